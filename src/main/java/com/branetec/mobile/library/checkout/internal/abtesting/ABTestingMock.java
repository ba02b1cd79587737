/*
 * Implements IABTesting with empty bodies, so no test data is fetched, no success or activation
 * event is reported, and every boolean lookup answers false.
 */
package com.branetec.mobile.library.checkout.internal.abtesting;

import android.app.Activity;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;

import java.util.Map;

public class ABTestingMock implements IABTesting {
    /**
     * Never calls the callback, so a caller waiting on its result receives nothing.
     */
    @Override
    public void getABTestDataWithCallback(String testName, ABTestCallback callback) {
        //Mock code
    }

    @Override
    public void sendABTestSuccess(String eventName, Map<String, Object> parameters) {
        //Mock code
    }

    @Override
    public void sendABTestActivationEvent(final Activity activity, final SKUInfo skuInfo) {
        //Mock Code
    }

    @Override
    public boolean getABTestBooleanValue(Context context, String testName) {
        //Mock Code
        return false;
    }
}
