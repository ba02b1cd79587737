// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public class CardClient {
    private final BraintreeClient braintreeClient;

    public CardClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /**
     * Declined, unless a test approved payments. The nonce carries what the processor would hand
     * the backend for this card: "stand-in-card:" + brand + ":" + last four digits + ":" + expiry
     * month + ":" + expiry year, all read from the typed card.
     */
    public void tokenize(Card card, CardTokenizeCallback callback) {
        if (BraintreeStandIn.approves()) {
            String digits = card.number == null ? "" : card.number.replaceAll("\\D", "");
            String last4 = digits.substring(Math.max(0, digits.length() - 4));
            String nonce = "stand-in-card:" + brand(digits) + ":" + last4 + ":" + card.expirationMonth + ":" + card.expirationYear;
            callback.onResult(new CardNonce(nonce, new ThreeDSecureInfo(true, null)), null);
        } else {
            callback.onResult(null, BraintreeStandIn.declined());
        }
    }

    /** The card's brand from its first digits (the issuer ranges the processor knows). */
    private static String brand(String digits) {
        if (digits.startsWith("4")) {
            return "Visa";
        } else if (digits.matches("(5[1-5]|2[2-7]).*")) {
            return "MasterCard";
        } else if (digits.matches("3[47].*")) {
            return "AmericanExpress";
        } else if (digits.matches("(6011|65|64[4-9]).*")) {
            return "Discover";
        }
        return "Unknown";
    }
}
