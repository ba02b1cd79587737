/*
 * Static helpers that turn a payment id into a method name and test enum values against lists of
 * supported names, matching the names case-insensitively.
 */
package com.branetec.mobile.checkout.ui.payment;

import com.branetec.android.generated.v2.bean.Payment;

import java.util.List;

public class PaymentUtil {
    public static final String NOT_SET = "not-set";

    public enum PAYMENT_METHOD {
        CREDIT_CARD,
        PAYPAL,
        NOT_SET
    }

    public enum CREDIT_CARD {
        VISA,
        AMEX,
        DISCOVER,
        MASTERCARD
    }

    /**
     * Finds the first payment whose id text equals paymentId and names its kind in lowercase,
     * "credit_card" or "paypal". A card wins when both are set. A null id, a null or empty list,
     * no match, or a match with neither kind gives NOT_SET.
     */
    public static String getPaymentMethodAsString(String paymentId, List<Payment> paymentOptions) {
        if (paymentId == null || paymentOptions == null || paymentOptions.isEmpty()) {
            return NOT_SET;
        } else {
            for (Payment payment : paymentOptions) {
                // Every payment checked must have a non-null id, because toString is called on it
                // before the comparison.
                if (paymentId.equals(payment.get_id().toString())) {
                    if (null != payment.getCreditCard()) {
                        return PAYMENT_METHOD.CREDIT_CARD.toString().toLowerCase();
                    } else if (null != payment.getPaypal()) {
                        return PAYMENT_METHOD.PAYPAL.toString().toLowerCase();
                    }
                    return NOT_SET;
                }
            }
        }
        return NOT_SET;
    }

    /**
     * Matches the enum name case-insensitively, so "visa" and "VISA" both match VISA. The list
     * must be non-null, and an empty list gives false.
     */
    public static boolean isCreditCardSupported(PaymentUtil.CREDIT_CARD creditCard, List<String> supportedCreditCards) {
        for (String supportedCreditCard : supportedCreditCards) {
            if (creditCard.toString().equalsIgnoreCase(supportedCreditCard)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same case-insensitive name match for payment methods: for PAYPAL, a list entry of
     * "paypal" matches.
     */
    public static boolean isPaymentMethodSupported(PaymentUtil.PAYMENT_METHOD paypal, List<String> paymentMethodStrings) {
        for (String supportedPaymentMethod : paymentMethodStrings) {
            if (paypal.toString().equalsIgnoreCase(supportedPaymentMethod)) {
                return true;
            }
        }
        return false;
    }
}
