/*
 * Null-tolerant JSONObject helpers: optString returns null for a null object, a missing key or a
 * JSON null, and putString writes nothing when the value is null.
 */
package com.branetec.mobile.commons.Util;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Utility class for interacting with JSONObjects easier.
 */
public class JSONUtils {

    public static final String optString(JSONObject json, String key) throws JSONException {
        if ( (json == null) || !json.has(key) || json.isNull(key) ) { return null; }
        return json.optString(key, null);
    }

    public static final void putString(JSONObject json, String key, String attribute) throws JSONException {
        if ( attribute != null ) {
            json.put(key, attribute);
        }
    }

}
