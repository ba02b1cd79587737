/*
 * Server error exception that also tries to parse the response body as JSON so getErrorId can read
 * its top-level errorId. A null response or a non-JSON body leaves m_base null, and getErrorId
 * then returns null.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CServerConcurrentModificationException extends CServerErrorResponseException {
    private static final long serialVersionUID = 1L;

	private JSONObject m_base;
	
	public CServerConcurrentModificationException(String message, String requestUrl, Response rawResponse, boolean logToSplunk) {
		super(message, requestUrl, rawResponse, logToSplunk);
		
		if (null == rawResponse)
			return;
		
		try {
			m_base = new JSONObject(getResponseString());
		} catch (JSONException e) {
//			silently ignore. just don't use it.
		}
	}

	public String getErrorId() {
		if (null == m_base)
			return null;
		
		String errorid = m_base.optString("errorId");
		
		// An empty errorId is reported as null as well.
		if (BranetecUtils.isEmpty(errorid))
			return null;
		
		return errorid;
	}

}
