/*
 * Records which type was expected when a server response could not be read as JSON of that type,
 * and passes the JSON cause to the parent. Each constructor keeps at most one form of the actual
 * data: the JSONObject, the raw response string, or neither. The getter for a form not given
 * returns null. getErrorMessageId maps this error to a string resource.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CServerMismatchedTypeException extends CSFSDKException {

    private final String m_expected_type;
    private String m_response;
    private JSONObject m_actual;

    public CServerMismatchedTypeException(String expectedType, JSONObject actual, JSONException e) {
        super(e);
        m_expected_type = expectedType;
        m_actual = actual;
    }

    public JSONObject getActualJSONObject() {
        return m_actual;
    }

    public String getActualResponseObject() {
        return m_response;
    }

    public String getExpectedType() {
        return m_expected_type;
    }

    public CServerMismatchedTypeException(String expectedType, String response, JSONException e) {
        super(e);
        m_expected_type = expectedType;
        m_response = response;
    }

    public CServerMismatchedTypeException(String expectedType, JSONException e) {
        super(e);
        m_expected_type = expectedType;
    }

    @Override
    public int getErrorMessageId() {
        return R.string.sf_error_server_mismatched_type;
    }
}
