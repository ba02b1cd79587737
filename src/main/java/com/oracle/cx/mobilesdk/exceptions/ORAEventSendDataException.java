/*
 * Checked exception whose message is a fixed prefix followed by either the given text or another
 * exception's message.
 */
package com.oracle.cx.mobilesdk.exceptions;

/**
 * Oracle Exception Util for event
 */
public class ORAEventSendDataException extends Exception {
    public static final String PREFIX = "[Oracle Event Sending Data Exception] ";
    public ORAEventSendDataException(String message) {
        super(PREFIX + message);
    }

    /**
     * Only the wrapped exception's message is copied, not its cause; a null message shows as
     * "null".
     */
    public ORAEventSendDataException(Exception exception) {
        super(PREFIX + exception.getMessage());
    }
}
