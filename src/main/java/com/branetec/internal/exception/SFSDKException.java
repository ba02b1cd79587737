/*
 * Checked exception that pairs a string error code with a message. Both constructors store the
 * message twice, in Throwable and in a field, and getMessage returns the field, which holds the
 * same value passed in.
 */
package com.branetec.internal.exception;

/**
 * Generic SDK wrapper Exception to be used when uncertain of root cause of failure.
 */
public class SFSDKException extends Exception {

    private String m_errorCode;
    private String m_errorMessage;

    public SFSDKException(String errorCode, String errorMessage) {
        super(errorMessage);

        this.m_errorCode = errorCode;
        this.m_errorMessage = errorMessage;
    }

    public SFSDKException(String errorCode, String errorMessage, Throwable exception) {
        super(errorMessage, exception);

        this.m_errorCode = errorCode;
        this.m_errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return m_errorCode;
    }

    @Override
    public String getMessage() {
        return m_errorMessage;
    }
}
