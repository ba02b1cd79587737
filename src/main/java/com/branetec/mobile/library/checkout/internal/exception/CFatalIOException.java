/*
 * Runtime exception that takes a message and an IOException as its cause.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import java.io.IOException;

public class CFatalIOException extends CSFSDKException {
    public CFatalIOException(String message, IOException cause) {
        super(message, cause);
    }

}
