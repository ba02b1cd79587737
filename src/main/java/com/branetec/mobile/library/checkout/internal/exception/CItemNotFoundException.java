/*
 * Runtime exception that signals a missing item and carries only a message.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class CItemNotFoundException extends CSFSDKException {

    public CItemNotFoundException(String message) {
        super(message);
    }
}
