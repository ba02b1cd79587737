/*
 * Shared key strings for intent extras and bundles; OrdersHistoryActivity nests its saved-state
 * Bundle under CONTINUATION.
 */
package com.branetec.mobile.checkout.ui;

public interface Param {
    String LOGIN_EMAIL = "loginEmail";

    String APP_CREDENTIAL = "appcred";

    String CONTINUATION = "continuation";

    String INTENT_CREATED_BY_APP = "partnerIntent";

    String SESSION_ID = "sessionId";
    String OLD_SESSION_ID = "oldSessionId";
    String LOCALE = "locale";
    String COUNTRY_CODE = "countryCode";
    String COBRAND = "cobrand";
}
