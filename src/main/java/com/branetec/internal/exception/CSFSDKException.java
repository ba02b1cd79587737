package com.branetec.internal.exception;

/**
 * <p>
 * {@link CSFSDKException} is the base unchecked exception of the Branetec SDK.
 * </p>
 * <p>
 * {@link CSFSDKException} extends {@link RuntimeException} and almost all
 * exceptions in the package are subclasses of this class.
 * </p>
 */
public class CSFSDKException extends RuntimeException {

    /**
     * No message and no cause, so getMessage returns null for instances made this way.
     */
    public CSFSDKException() {
        super();
    }

    /**
     * Create new instance of {@link CSFSDKException} with message.
     *
     * @param message A {@link String} description of this exception.
     */
    public CSFSDKException(String message) {
        super(message);
    }

    /**
     * Create new instance of {@link CSFSDKException} with description and cause.
     *
     * @param description A description of this error.
     * @param cause       A {@link Throwable} which caused this SFSDK exception to be thrown.
     */
    public CSFSDKException(String description, Throwable cause) {
        super(description, cause);
    }

    /**
     * Create new instance of {@link CSFSDKException} with a cause.
     *
     * @param cause A {@link Throwable} which caused this error.
     */
    public CSFSDKException(Throwable cause) {
        // Per RuntimeException, the message becomes cause.toString(), or null when the cause is
        // null.
        super(cause);
    }

}
