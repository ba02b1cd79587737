/*
 * REST server error subclass with no state of its own. Message, URI and HTTP response go straight
 * to the parent constructor.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;

public class CProjectV2ConversionFailedException extends CServerRestErrorException {
    public CProjectV2ConversionFailedException(String message, String uri, Response httpResponse) {
        super(message, uri, httpResponse);
    }
}
