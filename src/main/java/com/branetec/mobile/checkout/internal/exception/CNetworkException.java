package com.branetec.mobile.checkout.internal.exception;

import java.io.IOException;

/**
 * An exception thrown when there was a network error.  Examples of this type of exception are
 * java.net.SocketException or java.net.UnknownHostException
 */
public class CNetworkException extends CSFSDKException {

    /**
     * Always wraps an IOException cause; no localized message id is set, so it stays 0.
     */
    public CNetworkException(String detailMessage, IOException cause) {
        super(detailMessage, cause);
    }
}
