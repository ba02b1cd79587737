/*
 * Intent extra key names used by the checkout UI screens; OrdersHistoryActivity stores its
 * optional continuation bundle under CONTINUATION.
 */
package com.branetec.mobile.library.checkout.ui;

public interface Param {
    String APP_CREDENTIAL = "appcred";
    String LOGIN_EMAIL = "loginEmail";
    String SESSION_ID = "sessionId";
    String OLD_SESSION_ID = "oldSessionId";
    String COBRAND = "cobrand";
    String LOCALE = "locale";
    String COUNTRY_CODE = "countryCode";
    String CONTINUATION = "continuation";
    String INTENT_CREATED_BY_APP = "partnerIntent";
}
