/*
 * Unchecked exception whose message is a fixed prefix followed by the given text.
 */
package com.oracle.cx.mobilesdk.exceptions;

public class ORAModuleIDException extends RuntimeException{
    public static final String PREFIX = "[Invalid Module ID Exception] ";
    public ORAModuleIDException(String message) {
        super(PREFIX + message);
    }
}
