/*
 * Passes message, code and response straight to its REST error parent; its type alone tells a
 * caller which failure occurred.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.net.Response;

public class CProjectV2ConversionFailedException extends CServerRestErrorException {
    public CProjectV2ConversionFailedException(
                    String errorMessage,
                    String errorCode,
                    Response response) {
        super(errorMessage, errorCode, response);
    }
}
