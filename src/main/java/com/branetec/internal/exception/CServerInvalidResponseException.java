/*
 * Unchecked exception keeping the raw response text alongside a JSONException cause; its message
 * comes from the cause's toString.
 */
package com.branetec.internal.exception;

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
