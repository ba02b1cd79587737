package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This extends the base class {@link ConfigValidator} for checking the validity of the controller info.
 *
 * This subclass is to check the validity of endpoint info set through controller.
 */

class EndpointConfigValidator extends ConfigValidator {


    private static final String LOG_TAG3 = "ORAEndPointConfigValida";

    /**
     * Convert the string to JSON Array.
     *
     * @param value String data corresponding to the changed key
     * @return JSONArray made of string data, or null if parsing fails
     */
    private JSONArray parseJsonArray(final String value) {
        JSONArray parsedJson;
        try {
            parsedJson = new JSONArray(value);
        } catch (final JSONException e) {
            LogUtil.errorWithException(LOG_TAG3, "JSON parsing exception", e);
            parsedJson = null;
        }
        return parsedJson;
    }

    /**
     * Check if url and name are valid for each endpoint.
     *
     * @param endpoint JSONobject for a endpoint
     * @return true if the url is a valid collection url and the name is non-empty without spaces
     */
    private boolean isValidEndpoint(final JSONObject endpoint) {
        if (endpoint == null) {
            return false;
        }
        String url = endpoint.optString("ora_dc_collection_url");
        if (TextUtils.isEmpty(url) || !OraUtils.isValidCollectionUrl(url)) {
            return false;
        }
        String name = endpoint.optString("ora_dc_account_guid");
        return !TextUtils.isEmpty(name) && !name.contains(" ");
    }

    /**
     * Loop through the endpoint JSON array.
     *
     * @param endpointArray JSONArray object made from string data
     * @return true if every endpoint is valid
     */
    private boolean allEndpointsValid(final JSONArray endpointArray) {
        if (endpointArray.length() == 0) {
            return true;
        }
        for (int i = 0; i < endpointArray.length(); i++) {
            JSONObject endpoint = endpointArray.optJSONObject(i);
            if (!isValidEndpoint(endpoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * parse the string data
     *
     * @param value String data
     * @return true if the data parses and every endpoint is valid
     */
    private boolean isValidConfigString(final String value) {
        JSONArray endpoints = parseJsonArray(value);
        if (endpoints == null) {
            return false;
        }
        return allEndpointsValid(endpoints);
    }

    @Override
    boolean isPositiveInteger(final String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return isValidConfigString(value);
    }
}
