package com.branetec.internal.exception;

/**
 * An exception thrown when an unref'd URL is fetched that response with an HTTP
 * redirect.
 */
public class CServerRedirectResponseException extends CSFSDKException {

    /** Response code. */
    private final int m_code;
    /** Response string. */
    private final String m_response;

    /**
     * Create new instance.
     *
     * @param code     The response code.
     * @param response The response {@link String}.
     */
    public CServerRedirectResponseException(int code, String response) {
        // No message or cause is set, so the code and body are available only through the getters.
        m_code = code;
        m_response = response;
    }

    /**
     * Returns the HTTP response code.
     *
     * @return The HTTP response code.
     */
    public int getResponseCode() {
        return m_code;
    }

    /**
     * Returns the response string.
     *
     * @return The {@link String} HTTP response.
     */
    public String getResponseString() {
        return m_response;
    }
}
