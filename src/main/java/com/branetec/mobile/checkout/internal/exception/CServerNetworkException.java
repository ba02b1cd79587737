package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.net.Response;

/**
 * <p>
 * Thrown when the network communication with server failed due to any reason,
 * such as timeout, network error etc. will be translated into a
 * {@link CServerNetworkException}.
 * </p>
 * <p>
 * This exception is user consumable, the caller may query the server response
 * string for further details for fail reason.
 * </p>
 * 
 */
public class CServerNetworkException extends CServerErrorResponseException {

    /**
     * Adds only a message mapping. The raw response and status stay available through the
     * inherited getters.
     */
    private static final long serialVersionUID = 1L;

    public CServerNetworkException(String message, String requestUrl, Response rawResponse) {
        super(message, requestUrl, rawResponse);
    }

    /**
     * Every network failure shows the same localized message regardless of cause.
     */
    @Override
    public int getErrorMessageId() {
        return R.string.sf_error_server_network;
    }
}
