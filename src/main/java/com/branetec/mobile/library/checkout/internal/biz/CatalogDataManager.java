/*
 * Loads the catalog and SKU info for the current user, or for a guest session when there is no
 * current user, and caches the catalog in one process-wide singleton. getCatalogSingle builds its
 * Single lazily, and each successful fetch stores the result in mCatalog. getCatalog returns that
 * stored value, which is null before the first success and after invalidateCatalog. The SKU
 * lookups build a new reactive source on every call. invalidateCatalog clears the field at once
 * and clears the resource cache later on an io thread.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.api.v2.CatalogResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;

public class CatalogDataManager {
    private static CatalogDataManager instance = new CatalogDataManager();
    private Catalog mCatalog;
    /**
     * Created on first request and kept. Single.create is cold, so every subscription runs the
     * fetch again rather than replaying a stored result.
     */
    private Single<Catalog> mCatalogSingle;

    private CatalogDataManager() {
    }

    public static CatalogDataManager getInstance() {
        return instance;
    }

    public Catalog getCatalog() {
        return mCatalog;
    }

    public Single<Catalog> getCatalogSingle(final Context context) {
        if (mCatalogSingle == null) {
            mCatalogSingle = Single.create(emitter -> {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    // mCatalog is assigned before onSuccess, so getCatalog already returns the new
                    // catalog inside subscriber callbacks.
                    mCatalog = CatalogResource.getInstance().get(session, true);
                    emitter.onSuccess(mCatalog);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            });
            return mCatalogSingle;
        }
        // share() is applied to a fresh chain on each call, so subscribers are not pooled across
        // separate calls.
        return mCatalogSingle.toObservable().share().firstOrError();
    }

    public Single<SKUInfo> getExternalSkuInfo(final Context context, final String skuId) {
        return Single.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                SKUInfo skuInfo = CatalogResource.getInstance().getSkuInfo(session, skuId);
                emitter.onSuccess(skuInfo);
            } catch (JSONException e) {
                emitter.onError(e);
            }
        });
    }

    @SuppressLint("CheckResult")
    public void invalidateCatalog(final Context context) throws SFException {
        // The field is cleared synchronously, but the resource cache is only invalidated once the
        // active session resolves on an io thread. Failures there are only logged.
        mCatalog = null;
        SFSessionManager.getActiveSessionObservable(context)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ISFSession>() {
                    @Override
                    public void onError(final Throwable e) {
                        Logger.e(e);
                    }

                    @Override
                    public void onSuccess(final ISFSession session) {
                        CatalogResource.getInstance().invalidateCache((CSFSession) session);
                    }
                });
    }

    public Observable<SKUInfo> getExternalSkuInfo(final Context context, final List<String> skuIds) {
        // Session lookup and fetch run once per SKU, in list order, and an empty list completes at
        // once. After an error, RxJava's create emitter drops later onNext and onComplete calls,
        // so the stream ends with the first JSONException.
        return Observable.create(emitter -> {
            for (String skuId : skuIds) {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    SKUInfo skuInfo = CatalogResource.getInstance().getSkuInfo(session, skuId);
                    emitter.onNext(skuInfo);
                } catch (JSONException e) {
                    emitter.onError(e);
                }
            }
            emitter.onComplete();
        });
    }
}
