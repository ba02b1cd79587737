/*
 * Judges a config value valid when it parses as a JSON array, logging any parse failure and
 * treating it as invalid.
 */
package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import com.oracle.cx.mobilesdk.utils.LogUtil;

class JsonArrayValidator extends ConfigValidator {
    private static final String LOG_TAG2 = "ORAJSONArrayValidator";

    private JSONArray parseJsonArray(String jsonArrayStr) {
        try {
            return new JSONArray(jsonArrayStr);
        } catch (JSONException e){
            LogUtil.errorWithException(LOG_TAG2, "JSON parsing exception", e);
            return null;
        }
    }

    private boolean isParsable(String str) {
        return parseJsonArray(str) != null;
    }

    /**
     * Empty or null input returns false before any parsing, so only non-empty text reaches the
     * JSONArray constructor.
     */
    @Override
    boolean isPositiveInteger(String value) {
        return TextUtils.isEmpty(value) ? false : isParsable(value);
    }
}
