package com.branetec.internal.exception;

/**
 * This exception indicates that an order could not be successfully processed.
 */
public class COrderFailedException extends CSFSDKException {

    private static final long serialVersionUID = -8342189687992017980L;

    /**
     * Creates a new <code>COrderFailedException</code> exception that includes
     * a detail message and the cause.
     *
     * @param msg   The detail message (which is saved for later retrieval by the
     *              <code>{@link #getMessage()}</code> method).
     * @param cause The cause (a Throwable that caused this exception to be
     *              thrown).
     */
    public COrderFailedException(String msg, Throwable cause) {
        // No order identifier is kept, unlike CCleanProccessingOrderException; handlers get only
        // the message and the cause.
        super(msg, cause);
    }

}
