/*
 * OAuth server error subclass with no state of its own. Message, URI and response go straight to
 * the parent.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;

public class CInvalidTokenException extends CServerOAuthErrorException {

    public CInvalidTokenException(String message, String uri, Response response) {
        super(message, uri, response);
    }

}
