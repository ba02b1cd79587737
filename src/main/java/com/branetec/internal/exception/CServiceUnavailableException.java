package com.branetec.internal.exception;

/**
 * Exception thrown when the service is unavailable.
 */
public class CServiceUnavailableException extends CSFSDKException {

    private static final long serialVersionUID = -3359724921971008577L;
    private final int m_code;
    private final String m_response;

    /**
     * Create new instance.
     *
     * @param code     The HTTP response code
     * @param response The response {@link String}
     */
    public CServiceUnavailableException(int code, String response) {
        // No message is passed to the superclass, so getMessage returns null.
        m_code = code;
        m_response = response;
    }

}
