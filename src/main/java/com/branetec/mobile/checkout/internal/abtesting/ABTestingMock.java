/*
 * Implements IABTesting with no behavior: events are dropped, every boolean test reads false, and
 * data requests never invoke the callback, so a Single from ABTestUtil.getABCTestDataSingle built
 * on it would never emit.
 */
package com.branetec.mobile.checkout.internal.abtesting;

import android.app.Activity;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;

import java.util.Map;

public class ABTestingMock implements IABTesting {
    @Override
    public void sendABTestActivationEvent(Activity activity, SKUInfo skuInfo) {

    }

    @Override
    public void sendABTestSuccess(String eventName, Map<String, Object> params) {

    }

    @Override
    public boolean getABTestBooleanValue(Context context, String testName) {
        return false;
    }




    @Override
    public void getABTestDataWithCallback(String testName, ABTestCallback callback) {

    }
}
