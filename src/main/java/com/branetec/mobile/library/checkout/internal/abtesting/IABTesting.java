/*
 * Defines the A/B testing contract: reading a test value through a callback or as a boolean, and
 * reporting success and activation events. ABTestFactory keeps one shared implementation, and
 * ABTestUtil routes its calls through it.
 */
package com.branetec.mobile.library.checkout.internal.abtesting;

import android.app.Activity;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;

import java.util.Map;

/**
 * Interface for accessing A/B testing utilities
 */
public interface IABTesting {
    static final public String PARAMETER_ORDER_ID = "orderId";
    static final public String PARAMETER_PRODUCT_PURCHASE_ID = "purchasedProductIds";
    static final public String PARAMETER_ORDER_TOTAL = "orderTotal";

    static final public String MADE_FOR_YOU_PRODUCT = "upload_confirmation_made_for_u";
    static final public String CARDS_PREVIEW = "cards_preview_enabled";
    static final public String JPEG_MINI_ENABLED = "jpeg_mini_enabled";
    static final public String PHOTO_ON_PRODUCT = "photo_on_product";
    static final public String UPLOAD_ACTIVATION_EVENT = "upload_started";

    /**
     * The value is delivered through the callback, not returned.
     */
    public void getABTestDataWithCallback(String testName, ABTestCallback callback);
    public void sendABTestSuccess(String eventName, Map<String, Object> parameters);
    public void sendABTestActivationEvent(final Activity activity, final SKUInfo skuInfo);
    public boolean getABTestBooleanValue(final Context context, final String key);

    /**
     * ABTestUtil's Single replaces a null item with a default value before emitting.
     */
    public interface ABTestCallback {
        void result(Object item);
    }

}
