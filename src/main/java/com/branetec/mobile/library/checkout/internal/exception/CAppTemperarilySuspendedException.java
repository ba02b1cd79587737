/*
 * Exception with only a message, whose message resource id always points to the app-suspended
 * string.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;

public class CAppTemperarilySuspendedException extends CSFSDKException {

    public CAppTemperarilySuspendedException(String message) {
        super(message);
    }
        
    /**
     * Overrides the base getter and ignores mErrorMessageId, whatever a constructor set.
     */
    public int getErrorMessageId() {
        return R.string.sf_error_app_temperary_suspended;
    }
}
