// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public class CardClient {
    private final BraintreeClient braintreeClient;

    public CardClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** Declined, unless a test approved payments. */
    public void tokenize(Card card, CardTokenizeCallback callback) {
        if (BraintreeStandIn.approves()) {
            callback.onResult(new CardNonce("stand-in-nonce", new ThreeDSecureInfo(true, null)), null);
        } else {
            callback.onResult(null, BraintreeStandIn.declined());
        }
    }
}
