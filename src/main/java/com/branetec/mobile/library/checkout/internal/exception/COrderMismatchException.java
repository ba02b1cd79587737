/*
 * Runtime exception that signals an order mismatch and carries only a message.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class COrderMismatchException extends CSFSDKException {

    public COrderMismatchException(String message) {
        super(message);
    }
}
