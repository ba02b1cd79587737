/*
 * Signals a server reply whose JSON lacked the expected type, keeping the expected type name and
 * the JSONException cause. Each constructor fills at most one of the raw response text and the
 * actual JSONObject, so the other getter returns null. getErrorMessageId points to the
 * mismatched-type string resource.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CServerMismatchedTypeException extends CSFSDKException {
	private final String m_expected_type;
	private String m_response;

	private JSONObject m_actual;
    
    public CServerMismatchedTypeException(String expected_type, String response, JSONException cause) {
        super(cause);
        m_expected_type = expected_type;
        m_response = response;
    }

    public CServerMismatchedTypeException(String expected_type, JSONException cause) {
    	super(cause);
    	m_expected_type = expected_type;    	
    }
    
    public CServerMismatchedTypeException(String expected_type, JSONObject actual, JSONException cause) {
    	super(cause);
    	m_expected_type = expected_type;
    	m_actual = actual;
    }
    
	@Override
	public int getErrorMessageId() {
		return R.string.sf_error_server_mismatched_type;
	}

	public String getExpectedType() {
		return m_expected_type;
	}

	public JSONObject getActualJSONObject() {
		return m_actual;
	}
	
	public String getActualResponseObject() {
		return m_response;
	}
}
