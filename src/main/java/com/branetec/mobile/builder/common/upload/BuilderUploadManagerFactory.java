/*
 * Decides which IBuilderUploadManager a builder screen gets for a SKU. create does its work on
 * subscription. It takes the current session, or a new guest one, and reads the builder-upload
 * version string that the session's metadata gives for the SKU's builder category. If the running
 * app is not behind that version, it emits the shared BuilderUploadManager; otherwise, or when the
 * check fails, it emits a MockBuilderUploadManager whose methods do nothing.
 */
package com.branetec.mobile.builder.common.upload;

import android.app.Application;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.util.OrderUploadUtil;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;

import io.reactivex.Single;

public class BuilderUploadManagerFactory {
    private Application mApplication;
    private CSessionManager mSessionManager;
    private CSKUManager mSkuManager;
    private AppUpgradeHelper mAppUpgradeHelper;

    public BuilderUploadManagerFactory(Application application,
                                       CSessionManager sessionManager,
                                       CSKUManager skuManager,
                                       AppUpgradeHelper appUpgradeHelper) {
        mApplication = application;
        mSessionManager = sessionManager;
        mSkuManager = skuManager;
        mAppUpgradeHelper = appUpgradeHelper;
    }

    /**
     * canBuilderUploadHappen catches its own exceptions, but a throw from the session lookup or
     * getInstance inside this lambda reaches the subscriber as an error.
     */
    public Single<IBuilderUploadManager> create(SKUInfo skuInfo) {
        return Single.create(singleEmitter -> {
            CSFSession session = (CSFSession) mSessionManager.getCurrentSessionOrCreateGuestSession(mApplication.getApplicationContext());
            if (canBuilderUploadHappen(mApplication.getApplicationContext(), session, skuInfo)) {
                // The helpers built here matter only on the call that constructs the shared
                // manager; once it exists, getInstance ignores them and returns the existing
                // instance.
                singleEmitter.onSuccess(BuilderUploadManager.getInstance(mApplication,
                                                                         CSessionManager.getInstance(),
                                                                         new OrderUploadUtil(),
                                                                         ThreadedUploader.getInstance(),
                                                                         new CEndpointsManager(),
                                                                         new SFProjectUtils(),
                                                                         new OrderPlacerHelper(),
                                                                         new CNetworkManager(),
                                                                         new AddToCartHelper(),
                                                                         new ProjectDataManager(new ProjectResource()),
                                                                         SplunkReporter.getInstance()));
            } else {
                singleEmitter.onSuccess(new MockBuilderUploadManager());
            }
        });
    }

    /**
     * Maps four categories to one metadata field each, with singlesurface reading the gifts field.
     * For example, "books" with version V returns true only when isCurrentAppVersionBehind says
     * the app is not behind V. An unknown category, a null version, or any exception returns
     * false; a null category also throws from the switch and lands in the catch.
     */
    private boolean canBuilderUploadHappen(Context context,
                                           CSFSession session,
                                           SKUInfo skuInfo) {
        try {
            String builderUploadAppVersion = null;

            String skuCategory = mSkuManager.getSkuBuilderCategoryNonStatic(skuInfo);

            switch (skuCategory) {
                case "prints":
                    builderUploadAppVersion = session.getApplicationMetaData().getPrintsBuilderUpload();
                    break;
                case "books":
                    builderUploadAppVersion = session.getApplicationMetaData().getBooksBuilderUpload();
                    break;
                case "cards":
                    builderUploadAppVersion = session.getApplicationMetaData().getCardsBuilderUpload();
                    break;
                case "singlesurface":
                    builderUploadAppVersion = session.getApplicationMetaData().getGiftsBuilderUpload();
                    break;
            }

            if (builderUploadAppVersion != null) {
                return !mAppUpgradeHelper.isCurrentAppVersionBehind(builderUploadAppVersion, context);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
