/*
 * Runtime exception that holds a cause and a separate reason code string. getReasonCode returns
 * that code unchanged, and it may be null.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class COrderFailedException extends CSFSDKException {
    private static final long serialVersionUID = -8342189687992017980L;
    private String mReasonCode;

    public COrderFailedException(String message, Throwable cause, String reasonCode) {
        super(message, cause);
        mReasonCode = reasonCode;
    }

    public String getReasonCode() {
        return mReasonCode;
    }
}
