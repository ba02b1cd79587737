/*
 * Looks up a SKU, or the pricing of a product, for the current or guest session, each through its
 * resource's singleton. Both bodies pass a non-null response to onSuccess and a null one to
 * onComplete, so a missing record gives no value instead of an error. getSkuPrice forwards a
 * thrown Throwable to onError, which getSkuById does not.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.api.v2.ProductPricingResource;
import com.branetec.mobile.checkout.api.v2.SKUResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

import f.a.s;

/**
 * Component that requests SKU data using the rx pattern. Requests are submitted when subscribed
 * and the results are cached.
 */
public class SkuDataManager {
    public static final String TAG = "com.branetec.mobile.checkout.internal.biz.SkuDataManager";

    /**
     * basePricing is passed straight to SKUResource.get. If the session is an ISFSession of
     * another type, the cast throws ClassCastException, which is caught below, so the subscriber
     * sees the same empty completion as for a missing SKU.
     */
    public s<SKUInfo> getSkuById(final Context context, final String skuId, final boolean basePricing) {
        return s.create(
            e -> {
                try {
                    ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    SKUInfo response =
                        SKUResource.getInstance().get((CSFSession) session, skuId, basePricing);
                    if (response != null) {
                        e.onSuccess(response);
                    } else {
                        e.onComplete();
                    }
                } catch (Throwable t) {
                    // errors are swallowed; the result simply completes empty
                    e.onComplete();
                }
            }).cache();
    }

    /**
     * Returns the price info for the product id provided.
     */
    public s<ProductPricingInfo> getSkuPrice(final Context context, final String productId) {
        // Here the same cast failure, or any error from the price request, reaches onError, so
        // callers can tell a failed request apart from a product whose lookup returned null, which
        // completes empty.
        return s.create(
            e -> {
                try {
                    ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    ProductPricingInfo response =
                        ProductPricingResource.getInstance().get((CSFSession) session, productId);
                    if (response != null) {
                        e.onSuccess(response);
                    } else {
                        e.onComplete();
                    }
                } catch (Throwable t) {
                    e.onError(t);
                }
            }).cache();
    }
}
