/*
 * Adds no behavior to CServerErrorResponseException. The three-argument constructor leaves the
 * logging flag to the parent, which sets it to true, while the four-argument constructor passes
 * the flag through.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.net.Response;

public class CUnsupportedMediaTypeException extends CServerErrorResponseException implements IServerErrorResponse {

    public CUnsupportedMediaTypeException(String message, String requestUrl, Response rawResponse) {
        super(message, requestUrl, rawResponse);
    }
    
    public CUnsupportedMediaTypeException(String message, String requestUrl, Response rawResponse, boolean logToSplunk) {
        super(message, requestUrl, rawResponse, logToSplunk);
    }
}
