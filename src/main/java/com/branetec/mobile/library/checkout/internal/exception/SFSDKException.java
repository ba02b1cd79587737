package com.branetec.mobile.library.checkout.internal.exception;

public class SFSDKException extends Exception {

    /** The error code. */
    private String m_errorCode;

    /** The error message. */
    private String m_errorMessage;

    /**
     * Creates the exception with an error code and message.
     *
     * @param errorCode the error code
     * @param errorMessage the error message
     */
    public SFSDKException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.m_errorCode = errorCode;
        this.m_errorMessage = errorMessage;
    }

    /**
     * Gets the error code
     *
     * @return the error code
     */
    public String getErrorCode() {
        return m_errorCode;
    }

    /**
     * Returns the stored message, which equals the superclass message because both constructors
     * pass the same string.
     */
    @Override
    public String getMessage(){
        return m_errorMessage;
    }

    /**
     * Same as the two-argument form, but keeps the underlying cause for getCause.
     */
    public SFSDKException(String errorCodeStr, String mErrorMessageStr, Throwable throwable) {
        super(mErrorMessageStr, throwable);
        this.m_errorCode = errorCodeStr;
        this.m_errorMessage = mErrorMessageStr;
    }

}
