// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public class ThreeDSecureRequest {
    String nonce, amount, email, versionRequested;
    boolean challengeRequested;
    ThreeDSecureAdditionalInformation additionalInformation;
    ThreeDSecurePostalAddress billingAddress;
    ThreeDSecureV2UiCustomization v2UiCustomization;
    ThreeDSecureV1UiCustomization v1UiCustomization;

    public void setNonce(String v) { nonce = v; }

    public void setAmount(String v) { amount = v; }

    public void setEmail(String v) { email = v; }

    public void setVersionRequested(String v) { versionRequested = v; }

    public void setAdditionalInformation(ThreeDSecureAdditionalInformation v) { additionalInformation = v; }

    public void setBillingAddress(ThreeDSecurePostalAddress v) { billingAddress = v; }

    public void setV2UiCustomization(ThreeDSecureV2UiCustomization v) { v2UiCustomization = v; }

    public void setV1UiCustomization(ThreeDSecureV1UiCustomization v) { v1UiCustomization = v; }

    public void setChallengeRequested(boolean v) { challengeRequested = v; }
}
