package com.branetec.mobile.checkout.internal.exception;

/**
 * {@link CItemNotFoundException} extends {@link CSFSDKException} which is an
 * unchecked exception type. Use this class when you need to check for the
 * existence of something in a context like a collection.
 */
public class CItemNotFoundException extends CSFSDKException {

    /**
     * Single-arg ctor: allows for a diagnostic message
     * @param detailMessage diagnostic message
     */
    public CItemNotFoundException(String detailMessage) {
        // No message id is set, so getErrorMessageId returns 0 for this exception.
        super(detailMessage);
    }

}
