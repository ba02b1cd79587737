package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base REST server error Exception.
 */
public class CServerRestErrorException extends
        CServerErrorResponseException {
    private static final long serialVersionUID = 1L;
    /** Base JSON object. */
    protected JSONObject m_base;
    /** Request URL. */
    protected String m_requestUrl;

    /**
     * Constructs a new <code>CServerRestErrorException</code> exception that
     * includes a detail message and the server's response wrapper.
     *
     * @param message    The detail message (which is saved for later retrieval by
     *                   the
     *                   <code>{@link #getMessage()}</code> method).
     * @param requestUrl The exception request URL.
     * @param response   The response wrapper.
     */
    public CServerRestErrorException(String message, String requestUrl,
            Response response) {
        super(message, requestUrl, response);
        // Kept apart from the superclass's m_url; getRequestUrl reads this field.
        m_requestUrl = requestUrl;
        // parse the server response into the base
        try {
            // Parsing is done eagerly, so m_base is never null after construction. A non-JSON body
            // makes the constructor throw CSFSDKException with the body text, and no instance is
            // created.
            m_base = new JSONObject(response.getResponseString());
        } catch (JSONException e) {
            throw new CSFSDKException(
                    "Server response is not in JSON format: " +
                            response.getResponseString(), e);
        }
    }

    public JSONObject getBase() {
        return m_base;
    }

    public String getError() {
        return m_base.optString("error", null);
    }

    public String getErrorCode() {
        return m_base.optString("error_code", null);
    }

    public String getErrorDescription() {
        return m_base.optString("error_description", null);
    }

    /**
     * Returns the error ID from the server response. The error id is only
     * parsed if the response string contained server-side based error format.
     *
     * @return The {@link String} representation of the error id, or
     * <code>null</code> if the error id was not included as part of
     * the response string.
     */
    public String getErrorId() {
        // The lowercase key "errorid" is tried first, then "errorId"; the result is null when
        // neither is present.
        String errorId = m_base.optString("errorid", null);
        if (errorId == null) {
            errorId = m_base.optString("errorId", null);
            if (errorId == null) {
                errorId = null;
            }
        }
        return errorId;
    }

    /**
     * Returns the error request URL that initiated this exception.
     *
     * @return The request URL.
     */
    @Override
    public String getRequestUrl() {
        return m_requestUrl;
    }

    /**
     * Returns the response string.
     *
     * @return The message {@link String} in the payload.
     */
    public String getResponse() {
        // Serialized from the parsed JSON, so key order and spacing may differ from the raw body.
        return m_base.toString();
    }

    /**
     * Check if the server has matching error.
     *
     * @param text The error {@link String} to check for.
     * @return The boolean error match status; <code>true</code> if the error
     * is matched.
     */
    public boolean hasError(String text) {
        // The text may be found at any index, including the very start. A missing
        // error_description returns false.
        String description = getErrorDescription();
        return (description != null && description.indexOf(text) >= 0);
    }

}
