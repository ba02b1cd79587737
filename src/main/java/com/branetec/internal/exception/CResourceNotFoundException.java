/*
 * Thin REST error subclass; constructing it parses the response body as JSON, and a
 * CSFSDKException is thrown instead when the body is not JSON.
 */
package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;

public class CResourceNotFoundException extends CServerRestErrorException {

    private static final long serialVersionUID = 1L;

    public CResourceNotFoundException(String message, String requestUrl,
            Response response) {
        super(message, requestUrl, response);
    }


}
