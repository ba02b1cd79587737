/*
 * Callback pair reporting token success, or failure with an int.
 */
package com.branetec.mobile.library.ui.myphotos.google;

import java.io.Serializable;

public interface GoogleOAuthTokenEvent extends Serializable {
     void onTokenReceived();
     void onTokenFailed(int message);
}
