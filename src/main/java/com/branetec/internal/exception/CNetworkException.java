/*
 * Unchecked SDK exception that wraps an IOException as its cause, with a message.
 */
package com.branetec.internal.exception;

import java.io.IOException;

public class CNetworkException extends CSFSDKException {

    public CNetworkException(String message, IOException cause) {
        super(message, cause);
    }
}
