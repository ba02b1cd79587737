/*
 * Runtime exception with only a message. Its fixed serialVersionUID pins the serialized version
 * instead of letting Java compute one.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class CNetworkUnavailableException extends CSFSDKException {

    private static final long serialVersionUID = 6316699873384385486L;

    public CNetworkUnavailableException(String message) {
        super(message);
    }

}
