// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public class ThreeDSecureV2ToolbarCustomization {
    String headerText, backgroundColor, buttonText, textColor;
    int textFontSize;

    public void setHeaderText(String v) { headerText = v; }

    public void setBackgroundColor(String v) { backgroundColor = v; }

    public void setButtonText(String v) { buttonText = v; }

    public void setTextColor(String v) { textColor = v; }

    public void setTextFontSize(int v) { textFontSize = v; }
}
