package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import org.json.JSONObject;

/**
 * An exception thrown on an OAuth related error response from the server.
 */
public class CServerOAuthException extends CServerErrorResponseException
    implements IServerErrorResponse {

    /** Logger **/
    private static final CLogger sLogger = CLogger
        .getInstance(CServerOAuthException.class.getName());

    private String m_respString;
    private final int m_responseCode;
    /**
     * Shadows the superclass's m_url, and getRequestUrl here returns this copy.
     */
    private final String m_url;
    /**
     * Null after the three-argument constructor. getErrorCode, getErrorMessage and getStatusCode
     * then return null or -1, while getResponseString and isRefreshRequired fall back to
     * the raw text.
     */
    private JSONObject m_base;

    public CServerOAuthException(String message, String url, Response response) {
        super(message, url, response);
        m_respString = response.getResponseString();
        m_responseCode = response.getResponseCode();
        m_url = url;
    }

    /**
     * Constructs a new <code>CServerOAuthException</code> exception that
     * includes a detail message and the server's error details.
     *
     * @param message  The detail message (which is saved for later retrieval by
     *                 the
     *                 <code>{@link #getMessage()}</code> method).
     * @param url      The request URL.
     * @param response The response wrapper.
     * @param base     The original server error JSON.
     */
    public CServerOAuthException(String message, String url, Response response,
            JSONObject base) {
        super(message, url, response);
        m_responseCode = response.getResponseCode();
        m_respString = response.getResponseString();
        m_base = base;
        m_url = url;
    }

    public JSONObject getBase() {
        return m_base;
    }

    public String getErrorCode() {
        return (m_base != null) ? m_base.optString("errorCode", null) : null;

    }

    public String getErrorId() {
        // Always null; the OAuth error body is not searched for an id.
        return null;
    }

    public String getErrorMessage() {
        return (m_base != null) ? m_base.optString("errorMessage", null) : null;
    }

    @Override
    public String getNoodle() {
        // Always null, unlike the superclass, which reads it from the response headers.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return m_url;
    }

    @Override
    public int getResponseCode() {
        return m_responseCode;
    }

    @Override
    public String getResponseString() {
        // Tries the raw text first, then the stored JSON, then an empty string, so the result is
        // never null.
        return !BranetecUtils.isEmpty(m_respString) ? m_respString
                : (m_base != null) ? m_base.toString() : "";
    }

    public int getStatusCode() {
        // Returns -1 when statusCode is absent from the JSON.
        return (m_base != null) ? m_base.optInt("statusCode", -1) : -1;
    }

    /**
     * To check if the one hour token is expired, hit refresh url to fix the
     * problem.
     *
     * @return boolean
     */
    @Override
    public boolean isRefreshRequired() {
        boolean refreshRequired = true;
        if (m_base != null) {
            // Commerce passes the error code as 'token_expired'.
            if ("token_expired".equals(getErrorCode())) {
                return refreshRequired;
            } else {
                String s = m_base.toString();
                if (s == null) {
                    return false;
                }
                // Both markers must appear in the JSON text; either one alone does not ask for a
                // refresh.
                int index = s.indexOf("Oauth2TokenValidationFailed");
                if (index >= 0 && s.indexOf("Expired Token") >= 0) {
                    sLogger.debug(
                            "Commerce Oauth2TokenValidationFailed && Expired Token");
                    return refreshRequired;
                }
                sLogger.debug("Commerce refresh need is not detected.");
                index = s.indexOf("INVALID_TOKEN");
                // Needs both INVALID_TOKEN and the literal substring "timesta".
                if ((index >= 0) && -1 != s.indexOf("timesta")) {
                    return refreshRequired;
                }
            }
        } else if (m_respString != null) {
            // Without JSON, a refresh is asked for when the text has INVALID_TOKEN together with
            // "timesta", or when the lowercased text contains "expired" after its first character.
            if ((m_respString.indexOf("INVALID_TOKEN") >= 0 && m_respString.indexOf("timesta") >= 0) ||
                    (m_respString.toLowerCase().indexOf("expired") > 0)) {
                return refreshRequired;
            } else {
                return false; //not trying to refresh token and just ignore.
            }
        }
        // Also reached when there is neither JSON nor raw text, and when the JSON matched no
        // marker.
        return false;
    }

}
