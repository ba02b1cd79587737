// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public class ThreeDSecureV2UiCustomization {
    ThreeDSecureV2ToolbarCustomization toolbarCustomization;
    final ThreeDSecureV2ButtonCustomization[] buttonCustomizations = new ThreeDSecureV2ButtonCustomization[5];
    ThreeDSecureV2TextBoxCustomization textBoxCustomization;

    public void setToolbarCustomization(ThreeDSecureV2ToolbarCustomization v) { toolbarCustomization = v; }

    public void setButtonCustomization(ThreeDSecureV2ButtonCustomization v, int buttonType) { buttonCustomizations[buttonType] = v; }

    public void setTextBoxCustomization(ThreeDSecureV2TextBoxCustomization v) { textBoxCustomization = v; }
}
