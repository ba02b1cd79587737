package com.branetec.mobile.checkout.internal.exception;

/**
 * An exception thrown when a cart fails to complete checkout.
 */
public class COrderFailedException extends CSFSDKException {

    private static final long serialVersionUID = -8342189687992017980L;
    /**
     * Set only by the constructor and never checked, so it may be null. No message id is set, so
     * it stays 0.
     */
    private String mReasonCode;

    /** ctor for COrderFailedException */
    public COrderFailedException(String detailMessage, Throwable cause, String reasonCode) {
        super(detailMessage, cause);
        mReasonCode = reasonCode;
    }

    /**
     * Context-sensitive short code which identifies the specific checkout issue.
     * @return a short code
     */
    public String getReasonCode() {
        return mReasonCode;
    }

}
