/*
 * Server error response exception that only forwards message, request URL and response to its
 * parent; unlike the REST errors, it never parses the body.
 */
package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;

public class CServerNetworkException extends CServerErrorResponseException {

    private static final long serialVersionUID = 1L;

    public CServerNetworkException(String message, String requestUrl,
            Response response) {
        super(message, requestUrl, response);
    }

}
