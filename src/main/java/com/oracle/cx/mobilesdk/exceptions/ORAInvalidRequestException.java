/*
 * Unchecked exception that Request2 throws for invalid URLs or payloads, with a fixed prefix put
 * before the message.
 */
package com.oracle.cx.mobilesdk.exceptions;

/**
 * Exception Util
 */
public class ORAInvalidRequestException extends RuntimeException {
    public static final String PREFIX = "[Oracle Invalid Request] ";
    public ORAInvalidRequestException(String message) {
        super(PREFIX + message);
    }
}
