/*
 * Exercises the validation and payment-filter utilities directly, without an Android runtime.
 * JUnit creates new validator instances for each test, and PaymentUtil is called through static
 * methods with plain lists of configured method and card names.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branetec.mobile.library.checkout.ui.payment.PaymentUtil;
import com.branetec.mobile.library.checkout.ui.utils.EmailAddressValidatorUtil;
import com.branetec.mobile.library.checkout.ui.utils.PasswordValidatorUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The rules that sign-in, registration and the payment choice rest on: which emails
 * are taken, how passwords are judged, which payment methods and cards are offered.
 */
public class AccountAndPaymentRulesTest {

    private final EmailAddressValidatorUtil emails = new EmailAddressValidatorUtil();
    private final PasswordValidatorUtil passwords = new PasswordValidatorUtil();

    @Test
    public void registrationTakesOnlyWholeWellFormedEmails() {
        assertFalse(emails.isInvalid("ada.lovelace+photos@example.co.uk"));
        assertTrue(emails.isInvalid("ada@example"));
        assertTrue(emails.isInvalid("ada..lovelace@example.com"));
        // A leading space makes the address invalid, so input must be trimmed before it is
        // checked.
        assertTrue(emails.isInvalid(" ada@example.com"));
    }

    @Test
    public void passwordsAreJudgedOnLengthSpacesAndTheUsersOwnName() {
        assertTrue(passwords.containsSpaces("open sesame".toCharArray()));
        assertFalse(passwords.containsSpaces("opensesame".toCharArray()));
        assertFalse(passwords.hasMinimumChar("short12"));
        assertTrue(passwords.hasMinimumChar("longer12"));
        // abc123 has six characters, fewer than short12, which already fails hasMinimumChar, and
        // it is rated at the lowest strength, TOO_WEAK.
        assertEquals(PasswordValidatorUtil.TOO_WEAK, passwords.getStrength("abc123", "ada@example.com", "Ada", "Lovelace"));
        assertEquals(Arrays.asList("adalovelace", "adalovelac", "adalovela", "adalovel"),
                passwords.getSanitizedInputsFromUsername("adalovelace@example.com"));
        // A password built on the sanitized username must rank below a longer one that shares
        // nothing with the user's email or name.
        assertTrue(passwords.getStrength("adalovelace1", "adalovelace@example.com", "Ada", "Lovelace")
                < passwords.getStrength("quartz-violin-harbor-47", "adalovelace@example.com", "Ada", "Lovelace"));
    }

    @Test
    public void onlyConfiguredPaymentMethodsAndCardsAreOffered() {
        List<String> methods = Arrays.asList("credit_card", "paypal");
        assertTrue(PaymentUtil.isPaymentMethodSupported(PaymentUtil.PAYMENT_METHOD.PAYPAL, methods));
        assertTrue(PaymentUtil.isPaymentMethodSupported(PaymentUtil.PAYMENT_METHOD.CREDIT_CARD, methods));
        assertFalse(PaymentUtil.isPaymentMethodSupported(PaymentUtil.PAYMENT_METHOD.AFTERPAY, methods));
        // Configured cards arrive as display names such as Visa, while the check takes the
        // CREDIT_CARD enum. DISCOVER is not in the list, so it is refused.
        assertTrue(PaymentUtil.isCreditCardSupported(PaymentUtil.CREDIT_CARD.VISA, Arrays.asList("Visa", "Amex")));
        assertFalse(PaymentUtil.isCreditCardSupported(PaymentUtil.CREDIT_CARD.DISCOVER, Arrays.asList("Visa", "Amex")));
    }
}
