/*
 * Checks whether a card brand or payment method appears in a list of names, comparing the enum
 * constant's name without regard to case.
 */
package com.branetec.mobile.library.checkout.ui.payment;

import java.util.List;

public class PaymentUtil {

  public static final String NOT_SET = "not-set";

  public enum CREDIT_CARD {
    VISA,
    AMEX,
    DISCOVER,
    MASTERCARD
  }

  public enum PAYMENT_METHOD {
    CREDIT_CARD,
    PAYPAL,
    AFTERPAY,
    NOT_SET,
  }

  /**
   * Stops at the first match; an empty list gives false, while VISA against ["visa", "amex"] gives
   * true.
   */
  public static boolean isCreditCardSupported(CREDIT_CARD creditCard, List<String> supportedCards) {
    for (String card : supportedCards) {
      if (creditCard.toString().equalsIgnoreCase(card)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isPaymentMethodSupported(PAYMENT_METHOD paymentMethod, List<String> supportedPayments) {
    for (String paymentOption : supportedPayments) {
      if (paymentMethod.toString().equalsIgnoreCase(paymentOption)) {
        return true;
      }
    }
    return false;
  }
}
