/*
 * Unchecked exception holding an expected type name and the JSONObject actually received, with the
 * JSONException as cause; its message comes from the cause's toString.
 */
package com.branetec.internal.exception;

import org.json.JSONException;
import org.json.JSONObject;

public class CServerMismatchedTypeException extends CSFSDKException {

    private final String m_expected_type;
    private final JSONObject m_actual;

    public CServerMismatchedTypeException(String type, JSONObject actual, JSONException cause) {
        super(cause);
        m_expected_type = type;
        m_actual = actual;
    }

    public JSONObject getActualJSONObject() {
        return m_actual;
    }

    public String getExpectedType() {
        return m_expected_type;
    }
}
