/*
 * Checked exception whose four constructors pass their message and cause straight to the matching
 * Exception constructors, adding nothing else.
 */
package com.branetec.mobile.checkout.internal.exception;

public class InvalidResponseException extends Exception {

    public InvalidResponseException() {
    }
    
    public InvalidResponseException(String detailMessage) {
        super(detailMessage);
    }
    
    public InvalidResponseException(Throwable throwable) {
        super(throwable);
    }
    
    public InvalidResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
