package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;

/**
 * <p>
 * Thrown when the network communication with server failed due to a redirect
 * response.
 * </p>
 * 
 */
public class CServerRedirectResponseException extends CSFSDKException {

    /**
     * Carries only the status code and body, not a Response, so it does not implement
     * IServerErrorResponse.
     */
    private final int m_code;
    private final String m_response;

    public CServerRedirectResponseException(int code, String response) {
        m_code = code;
        m_response = response;
    }

    public int getResponseCode() {
        return m_code;
    }

    public String getResponseString() {
        return m_response;
    }

    @Override
    public int getErrorMessageId() {
        return R.string.sf_error_network_inaccessible;
    }
}
