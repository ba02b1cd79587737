package com.branetec.mobile.checkout.internal.exception;

import java.io.IOException;

/**
 * An exception thrown when there was a fatal IO error.
 */
public class CFatalIOException extends CSFSDKException {

    /**
     * The cause type is limited to IOException at compile time.
     */
    public CFatalIOException(String detailMessage, IOException cause) {
        super(detailMessage, cause);
    }
}
