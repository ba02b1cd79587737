/*
 * Callback for a Google OAuth token request, reporting success or failure with a code.
 */
package com.branetec.mobile.ui.myphotos.google;

import java.io.Serializable;

public interface GoogleOAuthTokenEvent extends Serializable {
    void onTokenReceived();
    void onTokenFailed(int failureCode);
}
