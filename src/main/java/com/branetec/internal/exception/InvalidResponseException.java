/*
 * Checked exception, unlike the unchecked CSFSDKException family, so callers must catch or declare
 * it; its four constructors only forward to the matching constructors of Exception.
 */
package com.branetec.internal.exception;

/**
 * Checked exception signalling an invalid response.
 */
public class InvalidResponseException extends Exception {

    public InvalidResponseException() {
    }

    public InvalidResponseException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidResponseException(Throwable throwable) {
        super(throwable);
    }

}
