// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public class ThreeDSecureInfo {
    private final boolean liabilityShifted;
    private final String errorMessage;

    ThreeDSecureInfo(boolean liabilityShifted, String errorMessage) {
        this.liabilityShifted = liabilityShifted;
        this.errorMessage = errorMessage;
    }

    public boolean isLiabilityShifted() {
        return liabilityShifted;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** No 3-D Secure service is reached, so there is no authentication to name. */
    public String getThreeDSecureAuthenticationId() {
        return null;
    }
}
