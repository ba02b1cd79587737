package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.BranetecUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body is parsed once so getErrorId can read it later. A body that is not JSON, or a null
 * response, leaves m_base null.
 */
public class CServerConcurrentModificationException extends CServerErrorResponseException {

    private static final long serialVersionUID = 1L;
    private JSONObject m_base;

    public CServerConcurrentModificationException(String message, String requestUrl, Response rawResponse, boolean logToSplunk) {
        super(message, requestUrl, rawResponse, logToSplunk);
        if (rawResponse != null) {
            try {
                m_base = new JSONObject(getResponseString());
            } catch (JSONException e) {
                // do nothing, is not required
            }
        }
    }

    /**
     * Gets an application-level error ID reported by the server in the error response. This error ID is not HTTP status and can be used to identify some error cases.
     * 
     * @return an error ID, <code>null</code> this error ID was not reported by the server
     */
    public String getErrorId() {
        if (m_base == null) {
            return null;
        }
        // optString gives "" for a missing key, so the empty check turns both a missing and an
        // empty errorId into null.
        String str = m_base.optString("errorId");
        return (BranetecUtils.isEmpty(str) ? null : str);
    }

}
