/*
 * Process-wide singleton that loads the product catalog and SKU details, using the current session
 * or a guest session when there is none. The lambda held in mCatalogSingle fetches the catalog
 * through CatalogResource and also stores it in mCatalog. getCatalog returns that field without
 * fetching anything. invalidateCatalog clears the field and asks CatalogResource to drop its cache
 * for the active session. Each SKU lookup wraps one CatalogResource.getSkuInfo call per SKU.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.api.v2.CatalogResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

import f.a.b0;
import f.a.d0;
import f.a.d1.b_2;
import f.a.k0;
import f.a.m0;
import f.a.z0.f_2;

import java.util.List;

import org.json.JSONException;

public class CatalogDataManager {

    public static final String TAG = CatalogDataManager.class.getName();

    /**
     * Created when the class is initialized; the private constructor keeps it the only instance.
     */
    private static CatalogDataManager instance = new CatalogDataManager();

    /**
     * Last catalog loaded by mCatalogSingle. It is null before the first load and after
     * invalidateCatalog.
     */
    private Catalog mCatalog;

    private k0<Catalog> mCatalogSingle = k0.A((m0<Catalog> emitter) -> {
        try {
            // Uses the application-wide context, not a caller's context, to get or create the
            // session.
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(HpBranetecApp.getGlobalContext());
            mCatalog = CatalogResource.getInstance().get(session, true);
            emitter.onSuccess(mCatalog);
        } catch (Exception ex) {
            // Any failure, including the session lookup, goes to emitter.onError, and mCatalog
            // keeps its previous value.
            emitter.onError(ex);
        }
    });

    private CatalogDataManager() {
    }

    public static CatalogDataManager getInstance(){
        return instance;
    }

    public Catalog getCatalog() {
        return mCatalog;
    }

    public k0<Catalog> getCatalogSingle() {
        return mCatalogSingle.u1().g5().i2();
    }

    public k0<SKUInfo> getExternalSkuInfo(Context context, String sku) {
        return k0.A((m0<SKUInfo> emitter) -> {
            try {
                SKUInfo info = null;
                // Only JSONException is passed to emitter.onError here; other exceptions are not
                // caught in this lambda.
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                info = CatalogResource.getInstance().getSkuInfo(session, sku);
                emitter.onSuccess(info);
            } catch (JSONException e) {
                emitter.onError(e);
            }
        });
    }

    @SuppressLint("CheckResult")
    public void invalidateCatalog(Context context) throws  SFException {

        // Cleared at once, before the cache invalidation below runs, so getCatalog returns null
        // from this point on.
        mCatalog = null;

        SFSessionManager.getActiveSessionObservable(context)
                .b1(b_2.d())
                .G0(b_2.d())
                .c1(new f_2<ISFSession>() {
                    @Override
                    public void onError(Throwable e) {
                        // If the active session cannot be obtained, the resource cache is left as
                        // is and only a stack trace is printed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(ISFSession session) {
                        // clear cached resource

                        CatalogResource.getInstance().invalidateCache((CSFSession) session);
                    }
                });
    }

    /**
     * Emits one SKUInfo per SKU in list order, getting the session again for each SKU, and signals
     * completion after the loop.
     */
    public  b0<SKUInfo> getExternalSkuInfo(Context context, List<String> skuList) {

        return b0.p1((d0<SKUInfo> emitter) -> {
            for (String sku : skuList) {
                try {
                    SKUInfo info = null;
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    info = CatalogResource.getInstance().getSkuInfo(session, sku);
                    emitter.onNext(info);
                } catch (JSONException e) {
                    emitter.onError(e);
                }
            }
            emitter.onComplete();
        });
    }
}
