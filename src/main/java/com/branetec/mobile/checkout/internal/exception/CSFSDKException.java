package com.branetec.mobile.checkout.internal.exception;

/**
 * The unchecked exception class to capture all relevant information around a
 * thrown exception.
 * <p>
 * This class in intended to be used by sdk client to give the user a relevant
 * message from which to work.<br>
 * Subclasses should be defined to give more detail as to the type/origin of the
 * throwable.<br>
 */
public class CSFSDKException extends RuntimeException implements IMessageMappableError {

    /**
     * Stays 0 unless set by an int-taking constructor or a subclass; 0 means no localized message.
     */
    protected int mErrorMessageId;

    public CSFSDKException() {
    }

    /**
     * Provides the res id for the localized error message
     * @return res id, or 0 if none was set
     */
    @Override
    public int getErrorMessageId() {
        return mErrorMessageId;
    }

    /**
     * Constructs exception with some error message.
     * @param detailMessage details message of the exception
     */
    public CSFSDKException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs exception with cause
     * @param throwable cause
     */
    public CSFSDKException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Only this and the (String, int) constructor set the message id; the other constructors leave
     * it at 0.
     */
    public CSFSDKException(String detailMessage, Throwable throwable, int errorMessageId) {
        super(detailMessage, throwable);
        mErrorMessageId = errorMessageId;
    }

    public CSFSDKException(String detailMessage, int errorMessageId) {
        super(detailMessage);
        mErrorMessageId = errorMessageId;
    }

    /**
     * Constructs exception with a message and cause.
     * @param detailMessage details message of the exception
     * @param throwable cause
     */
    public CSFSDKException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
