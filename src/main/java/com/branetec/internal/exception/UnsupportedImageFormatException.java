package com.branetec.internal.exception;

/**
 * Exception class to flag unsupported image formats.
 */
public class UnsupportedImageFormatException extends CSFSDKException {

    private static final long serialVersionUID = 6775018133704400358L;

    /**
     * Constructor with error message String.
     * 
     * @param message
     *            The error message to display.
     */
    public UnsupportedImageFormatException(String message) {
        // Unchecked through CSFSDKException, so callers need not declare it.
        super(message);
    }

    /**
     * Constructor with error message String and root cause.
     * 
     * @param message
     *            The error message to display.
     * @param cause
     *            The root cause to log.
     */
    public UnsupportedImageFormatException(String message, Throwable cause) {
        // The cause is passed on as the exception's cause through CSFSDKException.
        super(message, cause);
    }
}
