/*
 * Server error response reported as a network failure. It keeps the parent's default log flag of
 * true and maps to the server-network message resource.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.net.Response;

public class CServerNetworkException extends CServerErrorResponseException {
    private static final long serialVersionUID = 1L;

    public CServerNetworkException(String message, String requestUrl, Response rawResponse) {
		super(message, requestUrl, rawResponse);
	}

	@Override
    public int getErrorMessageId() {
    	return R.string.sf_error_server_network;
    }
}
