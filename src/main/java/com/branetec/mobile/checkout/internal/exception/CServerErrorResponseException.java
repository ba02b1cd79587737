package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.BranetecUtils;

/**
 * The base class for all server error response exceptions.
 * 
 * All error response exceptions are derived from this class to make it easier for the users of the API to catch generic and specific error response exceptions.
 * 
 * <p>
 * 
 * This class holds response's HTTP status code and the error response string from the server.
 */
public class CServerErrorResponseException extends CSFSDKException implements IServerErrorResponse {

    private static final long serialVersionUID = 1L;
    protected final String m_url;
    protected final Response m_response;
    protected final boolean m_logToSplunk;

    public CServerErrorResponseException(String message, String requestUrl, Response rawResponse) {
        super(message);
        m_url = requestUrl;
        m_response = rawResponse;
        m_logToSplunk = true;
    }

    /**
     * The three-argument constructor sets the logging flag to true; this one lets the thrower
     * choose.
     */
    public CServerErrorResponseException(String message, String requestUrl, Response rawResponse, boolean logToSplunk) {
        super(message);
        m_url = requestUrl;
        m_response = rawResponse;
        m_logToSplunk = logToSplunk;
    }

    /**
     * m_response must be non-null here, as it must be for the two getters below.
     */
    public String getNoodle() {
        return CSFNetworkUtils.getNoodle(m_response.getHeaderFields());
    }

    public String getRequestUrl() {
        return m_url;
    }

    public int getResponseCode() {
        return m_response.getResponseCode();
    }

    public String getResponseString() {
        return m_response.getResponseString();
    }

    /**
     * True only for a 401 whose body contains "Expired Token". The match is case-sensitive.
     */
    public boolean isRefreshRequired() {
        if (m_response == null) {
            return false;
        }
        int responseCode = getResponseCode();
        if (401 != responseCode) {
            return false;
        }
        String responseString = getResponseString();
        if (BranetecUtils.isEmpty(responseString)) {
            return false;
        }
        return responseString.indexOf("Expired Token") >= 0 ? true : false;
    }

    public boolean shouldLogToSplunk() {
        return m_logToSplunk;
    }
}
