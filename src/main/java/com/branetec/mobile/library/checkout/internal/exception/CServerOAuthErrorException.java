/*
 * Server error whose body must be JSON: the constructor parses it into m_base, or throws a
 * CSFSDKException carrying the raw text, so no instance exists without a parsed body. The getters
 * read m_base in two shapes. One uses top-level keys such as error, error_code and errorId; the
 * other uses an Error object whose details array's first entry supplies code and description.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CServerOAuthErrorException extends CServerErrorResponseException {
    private static final long serialVersionUID = 1L;
    protected String m_requestUrl;
    protected JSONObject m_base;

    public CServerOAuthErrorException(String message, String requestUrl, Response rawResponse) {
        super(message, requestUrl, rawResponse);
        m_requestUrl = requestUrl;
        try {
            m_base = new JSONObject(rawResponse.getResponseString());
        } catch (JSONException ex) {
            throw new CSFSDKException("Server response is not in JSON format: " + rawResponse.getResponseString(), ex);
        }
    }

    public JSONObject getBase() {
        return m_base;
    }

    public String getError() {
        return m_base.optString("error", null);
    }

    /**
     * Prefers the first Error detail's errorCode, then a top-level error_code. Any parse failure
     * or missing key gives the string "unknown" rather than null.
     */
    public String getErrorCode() {
        JSONObject detailsObject = null;
        try {
            if (m_base.has("Error")) {
                JSONArray detailsArray = m_base.getJSONObject("Error").getJSONArray("details");
                detailsObject = detailsArray.getJSONObject(0);
            } else if (m_base.has("error_code")) {
                return m_base.optString("error_code");
            }
        } catch (JSONException e) {
        }

        if (detailsObject != null && detailsObject.has("errorCode")) {
            return detailsObject.optString("errorCode", null);
        }

        return "unknown";
    }

    /**
     * Any break in the Error, details or first-entry chain returns a fixed fallback text.
     * optString gives an empty string for a missing description, so the result is never null and
     * hasError can call indexOf on it.
     */
    public String getErrorDescription() {
        try {
            JSONObject error = m_base.getJSONObject("Error");
            JSONArray details = error.getJSONArray("details");
            JSONObject firstError = details.getJSONObject(0);
            return firstError.optString("description");
        } catch (JSONException ex) {
            return "could not get error description";
        }
    }

    /**
     * The lowercase key errorid is checked before errorId; null when neither is present.
     */
    public String getErrorId() {
        String errorid = m_base.optString("errorid", null);
        if (errorid != null) {
            return errorid;
        } else {
            String errorId = m_base.optString("errorId", null);
            if (errorId != null) {
                return errorId;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns this class's copy, which holds the same URL passed to the parent constructor.
     */
    @Override
    public String getRequestUrl() {
        return m_requestUrl;
    }

    public String getResponse() {
        return m_base.toString();
    }

    public boolean hasError(String error) {
        return getErrorDescription().indexOf(error) >= 0;
    }
}
