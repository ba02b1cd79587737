/*
 * Unchecked general-purpose exception that puts a fixed prefix before every message it is
 * constructed with.
 */
package com.oracle.cx.mobilesdk.exceptions;

/**
 * Exception Util
 */
public class ORARuntimeException extends RuntimeException {
    public static final String PREFIX = "[Oracle Runtime Exception] ";
    public ORARuntimeException(String message) {
        super(PREFIX + message);
    }
}
