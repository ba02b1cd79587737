package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.util.BranetecUtils;

/** An exception thrown on any response from the server with an error code. */
public class CServerErrorResponseException extends CSFSDKException
        implements IServerErrorResponse {
    private static final long serialVersionUID = 1L;

    /** The request URL. */
    protected final String m_url;
    /** The response wrapper. */
    protected final Response m_response;

    /**
     * Create new instance.
     *
     * @param message  The error message.
     * @param url      The {@link String} URL.
     * @param response The {@link Response}.
     */
    public CServerErrorResponseException(String message, String url, Response response) {
        super(message);
        m_url = url;
        m_response = response;
    }

    @Override
    public String getNoodle() {
        // Needs a non-null response, because its header fields are passed to
        // CSFNetworkUtils.getNoodle.
        return CSFNetworkUtils.getNoodle(m_response.getHeaderFields());
    }

    /**
     * Retrieves the BraneTec server error request URI.
     *
     * @return The request URI {@link String}.
     */
    @Override
    public String getRequestUrl() {
        return m_url;
    }

    /**
     * Returns the response code.
     *
     * @return The HTTP response code.
     */
    @Override
    public int getResponseCode() {
        // Reads through the response, so a null response throws NullPointerException.
        return m_response.getResponseCode();
    }

    /**
     * Returns the response string.
     *
     * @return The message {@link String} in the payload.
     */
    @Override
    public String getResponseString() {
        return m_response.getResponseString();
    }

    /**
     * @return <code>true</code> if the response indicates an expired token.
     */
    public boolean isRefreshRequired() {
        boolean refreshRequired = false;
        if (m_response != null) {
            // 1. Check response code. If it's not 401, no point of checking the
            // response string.
            if (getResponseCode() == 401) {
                String resp = getResponseString();
                if (!BranetecUtils.isEmpty(resp)) {
                    // The match is case-sensitive. For example, a 401 body containing "Expired
                    // Token" gives true, while a 403 with the same text gives false.
                    int index = resp.indexOf("Expired Token");
                    // 2. Check if response string contains "Expired Token"
                    if (index >= 0) {
                        refreshRequired = true;
                    }
                }
            }
        }
        return refreshRequired;
    }

}
