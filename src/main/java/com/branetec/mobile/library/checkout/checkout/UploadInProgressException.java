package com.branetec.mobile.library.checkout.checkout;

import com.branetec.mobile.library.checkout.internal.exception.CSFSDKException;

/**
 * Exception raised when a photo upload is still in progress.
 * 
 */
public class UploadInProgressException extends CSFSDKException {

    /**
     * Creates a new {@link UploadInProgressException} instance with a <code>null</code> message and <code>null</code>
     * cause
     */
    public UploadInProgressException() {
    }

    /**
     * Creates a new {@link UploadInProgressException} instance
     * 
     * @param detailMessage
     *            the detail message
     * @param throwable
     *            the cause
     */
    public UploadInProgressException(String detailMessage, Throwable throwable) {
        // Every constructor forwards to the CSFSDKException constructor of the same shape. This
        // class adds no state, so callers tell it apart by type alone.
        super(detailMessage, throwable);
    }

    /**
     * Creates a new {@link UploadInProgressException} instance with the given detail message
     * 
     * @param detailMessage
     *            the detail message
     */
    public UploadInProgressException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Creates a new {@link UploadInProgressException} instance with the given cause
     * 
     * @param throwable
     *            the cause
     */
    public UploadInProgressException(Throwable throwable) {
        super(throwable);
    }
}
