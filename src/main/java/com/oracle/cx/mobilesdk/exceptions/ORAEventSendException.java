/*
 * Checked exception for event sending whose message is a fixed prefix plus a text or another
 * exception's message.
 */
package com.oracle.cx.mobilesdk.exceptions;

/**
 * Oracle Exception Util for event
 */
public class ORAEventSendException extends Exception {
    public static final String PREFIX = "[Oracle Event Sending Exception] ";
    public ORAEventSendException(String message) {
        super(PREFIX + message);
    }

    /**
     * The wrapped exception is not kept as the cause; only its message text is copied.
     */
    public ORAEventSendException(Exception exception) {
        super(PREFIX + exception.getMessage());
    }
}
