// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

import androidx.fragment.app.FragmentActivity;

public class ThreeDSecureClient {
    private final BraintreeClient braintreeClient;
    private ThreeDSecureListener listener;

    public ThreeDSecureClient(FragmentActivity activity, BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    public void setListener(ThreeDSecureListener listener) {
        this.listener = listener;
    }

    /** Declined, unless a test approved payments. */
    public void performVerification(FragmentActivity activity, ThreeDSecureRequest request, ThreeDSecureResultCallback callback) {
        if (BraintreeStandIn.approves()) {
            callback.onResult(new ThreeDSecureResult(new CardNonce(request.nonce, new ThreeDSecureInfo(true, null))), null);
        } else {
            callback.onResult(null, BraintreeStandIn.declined());
        }
    }

    public void continuePerformVerification(FragmentActivity activity, ThreeDSecureRequest request, ThreeDSecureResult result) {
        if (listener == null) {
            return;
        }
        if (BraintreeStandIn.approves()) {
            listener.onThreeDSecureSuccess(result);
        } else {
            listener.onThreeDSecureFailure(BraintreeStandIn.declined());
        }
    }
}
