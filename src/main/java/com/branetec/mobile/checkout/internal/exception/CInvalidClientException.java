/*
 * Adds no state or behavior to its OAuth error parent; its type alone lets callers catch this
 * case.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.net.Response;

public class CInvalidClientException extends CServerOAuthErrorException {
    public CInvalidClientException(String errorCode, String errorDescription, Response response) {
        super(errorCode, errorDescription, response);
    }
}
