// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

import android.content.Context;

public class BraintreeClient {
    final Context context;
    final ClientTokenProvider clientTokenProvider;
    final String sessionId;

    public BraintreeClient(Context context, ClientTokenProvider clientTokenProvider) {
        this(context, clientTokenProvider, null);
    }

    public BraintreeClient(Context context, ClientTokenProvider clientTokenProvider, String sessionId) {
        this.context = context;
        this.clientTokenProvider = clientTokenProvider;
        this.sessionId = sessionId;
    }
}
