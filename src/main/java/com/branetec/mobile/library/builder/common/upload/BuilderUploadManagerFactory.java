/*
 * Chooses, for a builder SKU, between the shared upload manager and a no-op implementation. When
 * create is subscribed, it takes the current session, or a new guest one, and maps the SKU's
 * builder category to a minimum app version from that session's metadata. The real manager is
 * returned only when the running app is not behind that version.
 */
package com.branetec.mobile.library.builder.common.upload;

import android.app.Application;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.util.OrderUploadUtil;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;

public class BuilderUploadManagerFactory {

    private Application mApplication;
    private CSessionManager mSessionManager;
    private CSKUManager mSkuManager;
    private AppUpgradeHelper mAppUpgradeHelper;

    public BuilderUploadManagerFactory(Application application, CSessionManager sessionManager, CSKUManager skuManager, AppUpgradeHelper appUpgradeHelper) {
        mApplication = application;
        mSessionManager = sessionManager;
        mSkuManager = skuManager;
        mAppUpgradeHelper = appUpgradeHelper;
    }

    /**
     * Only the categories cards, prints, books and singlesurface have a minimum version, so any
     * other category gives false. A null category makes the string switch throw, and that
     * exception, like any other, is logged and gives false. For example, a minimum of 5.2 while
     * the app is behind it gives false.
     */
    private boolean canBuilderUploadHappen(Context context, CSFSession csfSession, SKUInfo sku) {
        try {
            String builderCategory = mSkuManager.getSkuBuilderCategoryNonStatic(sku);
            String minAppVersion;

            switch (builderCategory) {
                case "cards":
                    minAppVersion = csfSession.getApplicationMetaData().getCardsBuilderUpload();
                    break;

                case "prints":
                    minAppVersion = csfSession.getApplicationMetaData().getPrintsBuilderUpload();
                    break;

                case "books":
                    minAppVersion = csfSession.getApplicationMetaData().getBooksBuilderUpload();
                    break;

                case "singlesurface":
                    minAppVersion = csfSession.getApplicationMetaData().getGiftsBuilderUpload();
                    break;

                default:
                    minAppVersion = null;
                    break;
            }

            // A missing minimum version for a known category also disables the upload.
            return (minAppVersion != null) ? !mAppUpgradeHelper.isCurrentAppVersionBehind(minAppVersion, context) : false;
        }
        catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * The check runs on the thread that subscribes to the Single. A new set of dependency objects
     * is built on each call, but once the singleton exists getInstance ignores them.
     */
    public Single<IBuilderUploadManager> create(SKUInfo builderSkuInfo) {
        return Single.create(emitter -> {
            CSFSession sfSession = (CSFSession) mSessionManager.getCurrentSessionOrCreateGuestSession(mApplication.getApplicationContext());

            if (canBuilderUploadHappen(mApplication.getApplicationContext(), sfSession, builderSkuInfo)) {
                IBuilderUploadManager iBuilderUploadManager = BuilderUploadManager.getInstance(mApplication, CSessionManager.getInstance(), new OrderUploadUtil(),
                        ThreadedUploader.getInstance(), new CEndpointsManager(), new SFProjectUtils(), new OrderPlacerHelper(),
                        new CNetworkManager(), new AddToCartHelper(), new ProjectDataManager(new ProjectResource()), SplunkReporter.getInstance());
                emitter.onSuccess(iBuilderUploadManager);
            }
            else {
                MockBuilderUploadManager mockBuilderUploadManager = new MockBuilderUploadManager();
                emitter.onSuccess(mockBuilderUploadManager);
            }
        });
    }
}
