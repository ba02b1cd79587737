/*
 * Signals an internal failure with fixed message text, optionally keeping the exception that
 * caused it.
 */
package com.cymevo.jpegmini.error;

public class JMInternalFailureException extends JMBaseException {

    private Exception cause;

    public JMInternalFailureException() {
        super("Internal Failure");
        cause = null;
    }

    public JMInternalFailureException(Exception cause) {
        super("Internal Failure");
        this.cause = cause;
    }

    /**
     * Returns the same text whether or not a cause was given.
     */
    @Override
    public String getMessage() {
        return "Internal Failure";
    }
}
