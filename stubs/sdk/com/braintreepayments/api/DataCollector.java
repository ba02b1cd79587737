// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

import android.content.Context;

public class DataCollector {
    private final BraintreeClient braintreeClient;

    public DataCollector(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** Collects nothing from the device: the answer is an empty device-data record. */
    public void collectDeviceData(Context context, String merchantId, DataCollectorCallback callback) {
        callback.onResult("{\"device_session_id\":\"\",\"fraud_merchant_id\":\"" + merchantId + "\"}", null);
    }
}
