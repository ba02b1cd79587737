/*
 * Thin REST error subclass; its parent constructor parses the response body as JSON and throws
 * CSFSDKException if parsing fails.
 */
package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;

public class CInvalidLoginCredentialException extends
        CServerRestErrorException {

    private static final long serialVersionUID = 1L;

    public CInvalidLoginCredentialException(String message, String url, Response response) {
        super(message, url, response);
    }
}
