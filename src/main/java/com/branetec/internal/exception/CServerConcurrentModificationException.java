package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.util.BranetecUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CServerConcurrentModificationException extends CServerErrorResponseException {

    private static final long serialVersionUID = 1L;

    private JSONObject m_base;

    public CServerConcurrentModificationException(String message, String requestUrl,
                                                  Response response) {
        super(message, requestUrl, response);
        try {
            // A body that is not JSON leaves m_base null instead of failing construction, unlike
            // CServerRestErrorException.
            m_base = new JSONObject(getResponseString());
        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * Returns the error ID from the server response. The error id is only
     * parsed if the response string contained server-side based error format.
     *
     * @return The {@link String} representation of the error id, or
     * <code>null</code> if the error id was not included as part of the
     * response string.
     */
    public String getErrorId() {
        String errorId = null;
        if (m_base != null) {
            // optString gives an empty string for a missing key, and the isEmpty check turns that
            // into null.
            String temp = m_base.optString("errorId");
            if (!BranetecUtils.isEmpty(temp)) {
                errorId = temp;
            }
        }
        return errorId;
    }
}
