// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public final class BraintreeStandIn {
    private static boolean sApprove;

    private BraintreeStandIn() {
    }

    /** Only a test calls this: later card and 3-D Secure requests are approved. */
    public static void approveNextPayments(boolean approve) {
        sApprove = approve;
    }

    static boolean approves() {
        return sApprove;
    }

    static Exception declined() {
        return new BraintreeException("Payment declined");
    }
}
