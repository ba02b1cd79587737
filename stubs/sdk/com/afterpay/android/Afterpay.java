// Stand-in for the Afterpay payment SDK's entry point (com.afterpay.android), which no registry
// serves here. It keeps the configuration it is given and opens no checkout: every checkout ends
// unpaid (no token, a declined result), as a payment stand-in must.
package com.afterpay.android;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

public final class Afterpay {

    /** Action of the intent createCheckoutIntent returns; no activity answers it. */
    public static final String ACTION_CHECKOUT = "com.afterpay.android.action.CHECKOUT";
    public static final String EXTRA_CHECKOUT_TOKEN = "com.afterpay.android.extra.TOKEN";

    private static String sMinimumAmount;
    private static String sMaximumAmount;
    private static String sCurrencyCode;
    private static Locale sLocale;
    private static AfterpayEnvironment sEnvironment;

    private Afterpay() {
    }

    public static void setConfiguration(String minimumAmount, String maximumAmount, String currencyCode, Locale locale,
                                        AfterpayEnvironment environment) {
        sMinimumAmount = minimumAmount;
        sMaximumAmount = maximumAmount;
        sCurrencyCode = currencyCode;
        sLocale = locale;
        sEnvironment = environment;
    }

    public static String getMinimumAmount() {
        return sMinimumAmount;
    }

    public static String getMaximumAmount() {
        return sMaximumAmount;
    }

    public static String getCurrencyCode() {
        return sCurrencyCode;
    }

    public static Locale getLocale() {
        return sLocale;
    }

    public static AfterpayEnvironment getEnvironment() {
        return sEnvironment;
    }

    public static Intent createCheckoutIntent(Context context, String checkoutToken) {
        return new Intent(ACTION_CHECKOUT).putExtra(EXTRA_CHECKOUT_TOKEN, checkoutToken);
    }

    /** No checkout is ever approved here: there is never a token to read. */
    public static String parseCheckoutSuccessResponse(Intent data) {
        return null;
    }

    /** Every checkout comes back declined. */
    public static CancellationStatus parseCheckoutCancellationResponse(Intent data) {
        return CancellationStatus.REQUEST_ERROR;
    }
}
