package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;

/**
 * <p>
 * Thrown when the network communication with server failed because the
 * service is unavailable.
 * </p>
 * 
 */
public class CServiceUnavailableException extends CSFSDKException {

    /**
     * Uses the same string as CServerNetworkException, so users see the same message as for a
     * network failure.
     */
    private static final long serialVersionUID = -3359724921971008577L;
    private final int m_code;
    private final String m_response;

    public CServiceUnavailableException(int code, String response) {
        m_code = code;
        m_response = response;
    }

    @Override
    public int getErrorMessageId() {
        return R.string.sf_error_server_network;
    }
}
