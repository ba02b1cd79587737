/*
 * Adds only a serialVersionUID to its REST error parent and passes message, code and response
 * straight through, so its type alone marks this case.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.net.Response;

public class CInvalidLoginCredentialException extends CServerRestErrorException {
    private static final long serialVersionUID = 1L;

    public CInvalidLoginCredentialException(String errorMessage, String errorCode, Response response) {
        super(errorMessage, errorCode, response);
    }
}
