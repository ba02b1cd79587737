/*
 * Fetches the description or the pricing of a SKU by its id as RxJava Maybes, using the current
 * session from SFSessionManager or a new guest session. Each returned Maybe is cached. The request
 * runs on the first subscription, and later subscribers to that same instance get the stored
 * result. Each call creates a new instance and makes a new request.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.api.v2.ProductPricingResource;
import com.branetec.mobile.library.checkout.api.v2.SKUResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

public class SkuDataManager {

    public SkuDataManager() {
    }

    public Maybe<SKUInfo> getSkuById(final Context context, String skuId, boolean useCache) {
        // Any failure, including a failed session lookup, is swallowed and ends the Maybe empty.
        // Subscribers therefore cannot tell an error from a missing SKU.
        Maybe<SKUInfo> skuMaybe = Maybe.create((MaybeEmitter<SKUInfo> emitter) -> {
            try {
                ISFSession mCurrentSession = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                // useCache is passed to the resource unchanged.
                SKUInfo skuFromServer = SKUResource.getInstance().get((CSFSession) mCurrentSession, skuId, useCache);
                if (skuFromServer != null) {
                    emitter.onSuccess(skuFromServer);
                } else {
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                emitter.onComplete();

            }
        });
        return skuMaybe.cache();

    }

    public Maybe<ProductPricingInfo> getSkuPrice(final Context context, String skuId) {
        Maybe<ProductPricingInfo> skuMaybe = Maybe.create((MaybeEmitter<ProductPricingInfo> emitter) -> {
            try {
                ISFSession mCurrentSession = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                // Always passes true as the last argument to the pricing resource.
                ProductPricingInfo skuFromServer = ProductPricingResource.getInstance().get((CSFSession) mCurrentSession, skuId,true);
                if (skuFromServer != null) {
                    emitter.onSuccess(skuFromServer);
                } else {
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                // Unlike getSkuById, this method passes failures on as errors. Because the Maybe
                // is cached, the error is replayed to later subscribers too.
                emitter.onError(t);
            }
        });
        return skuMaybe.cache();
    }
}
