package com.branetec.mobile.checkout.internal.exception;

import org.json.JSONException;

/**
 * This exception is thrown when the body content of the server response does not
 * conform to any of the required content types for the request. Typically this exception
 * will be thrown when using JSON parsing of the response - the request explicitly requested
 * that the server's response be in the JSON format, but the server returns a different format.
 */

public class CServerInvalidResponseException extends CSFSDKException {

    /**
     * The raw body is kept so callers can see what failed to parse. The JSONException is the
     * cause.
     */
    private final String m_response;

    public CServerInvalidResponseException(String response, JSONException e) {
        super(e);
        m_response = response;
    }

    public String getResponse() {
        return m_response;
    }

}
