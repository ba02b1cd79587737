/*
 * Unchecked SDK exception that carries only a detail message.
 */
package com.branetec.internal.exception;

public class CAppTemperarilySuspendedException extends CSFSDKException {

    public CAppTemperarilySuspendedException(String message) {
        super(message);
    }

}
