/*
 * Wraps the JSONException raised while parsing a server reply and keeps the unparsed reply text
 * for getResponse.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import org.json.JSONException;

public class CServerInvalidResponseException extends CSFSDKException {
    private final String m_response;

    public CServerInvalidResponseException(String response, JSONException cause) {
        super(cause);
        m_response = response;
    }
    
    public String getResponse() {
    	return m_response;
    }
}
