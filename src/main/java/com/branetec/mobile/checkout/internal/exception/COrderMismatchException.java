package com.branetec.mobile.checkout.internal.exception;

/**
 * This {@link CSFSDKException} class is used when the caller provides a detail
 * that doesn't match, or is incompatible with, the order they mean to operate on.
 */
public class COrderMismatchException extends CSFSDKException {

    /**
     * Message only, with no cause or message id, so getErrorMessageId returns 0.
     */
    public COrderMismatchException(String detailMessage) {
        super(detailMessage);    
    }
}
