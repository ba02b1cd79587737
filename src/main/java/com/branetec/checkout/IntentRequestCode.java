package com.branetec.checkout;

/**
 * This interface defines all the intent request codes used in the mobile
 * checkout SDK.
 */
public interface IntentRequestCode
{
    /**
     * Request codes must stay distinct from each other and from the host app's codes, so that
     * results can be routed to the right flow.
     */
    int FORGET_PASSWORD_INTENT = 10192;

    int LOGIN_INTENT = 10190;

    int REGISTRATION_INTENT = 10191;
}
