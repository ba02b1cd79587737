/*
 * Carries a status code and response text, and maps to the server-network message resource, the
 * same one the network exception uses.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;

/**
 * This exception is thrown when services are unavailable or unreachable.
 *
 */
public class CServiceUnavailableException extends CSFSDKException {

	private static final long serialVersionUID = -3359724921971008577L;
	private final int m_code;
	private final String m_response;
	
	public CServiceUnavailableException(int code, String response) {
		super();
		m_code = code;
		m_response = response;
	}

	@Override
	public int getErrorMessageId() {
		return R.string.sf_error_server_network;
	}

}
