/*
 * Exception whose user-facing message resource is always the suspended-app string, whatever
 * message id was stored.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;

public class CAppTemperarilySuspendedException extends CSFSDKException {

    public CAppTemperarilySuspendedException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public int getErrorMessageId() {
        return R.string.sf_error_app_temperary_suspended;
    }

}
