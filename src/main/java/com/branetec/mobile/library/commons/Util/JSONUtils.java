/*
 * optString gives null for a null object, a missing key or a JSON null value, and putString skips
 * null values so the key stays absent.
 */
package com.branetec.mobile.library.commons.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public final static String optString(final JSONObject json, final String name) throws JSONException {
        String ret = null;
        if (json != null && json.has(name) && !json.isNull(name)) {
            ret = json.optString(name, null);
        }
        return ret;
    }

    public final static void putString(final JSONObject json, final String name, final String value) throws JSONException {
        if (value != null) {
            json.put(name, value);
        }
    }
}
