/*
 * Holds the status code and body of a redirect-class server reply, readable through its two
 * getters, and maps to the network-inaccessible message resource.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;

/**
 * This exception is thrown when the server response is some redirection code.
 *
 */
public class CServerRedirectResponseException extends CSFSDKException {
    private final int m_code;
	private final String m_response;
	
	public CServerRedirectResponseException(int code, String response) {
		super();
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
