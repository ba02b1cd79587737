/*
 * Contract for A/B testing: reporting activation and success events, reading a boolean test value,
 * and fetching a test's data asynchronously through ABTestCallback. The string constants supply
 * test names and parameter keys that callers pass in.
 */
package com.branetec.mobile.checkout.internal.abtesting;

import android.app.Activity;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;

import java.util.Map;

public interface IABTesting {
    public static final String CARDS_PREVIEW = "cards_preview_enabled";
    public static final String JPEG_MINI_ENABLED = "jpeg_mini_enabled";
    public static final String PHOTO_ON_PRODUCT = "photo_on_product";

    public static final String PARAMETER_ORDER_ID = "orderId";
    public static final String PARAMETER_PRODUCT_PURCHASE_ID = "purchasedProductIds";
    public static final String PARAMETER_ORDER_TOTAL = "orderTotal";

    public void sendABTestActivationEvent(Activity activity, SKUInfo skuInfo);
    public void sendABTestSuccess(String eventName, Map<String, Object> params);

    public boolean getABTestBooleanValue(Context context, String testName);

    public void getABTestDataWithCallback(String testName, ABTestCallback callback);

    /**
     * Receives the fetched test data; ABTestUtil treats a null value as absent and substitutes its
     * default.
     */
    public static interface ABTestCallback{
        public void result(Object data);
    }


}
