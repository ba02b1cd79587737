/*
 * Serializable value for one address result (id, text, grouped flag and URL), with factories that
 * parse it from a JSONObject or from a JSON string. Parse errors are logged rather than thrown.
 */
package com.branetec.mobile.library.checkout.ui.address;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressResult implements Serializable {
    private String mId;
    private String mText;
    private boolean mGrouped;
    private String mUrl;

    /**
     * Reads id, text, grouped and url in that order; the org.json getters throw on a missing or
     * mismatched key. The object is then returned with only the fields set before the failure.
     */
    public static AddressResult jsonToAddressResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AddressResult addressResult = null;

        try {
            addressResult = new AddressResult();

            addressResult.setId(jsonObject.getString("id"));
            addressResult.setText(jsonObject.getString("text"));
            addressResult.setGrouped(jsonObject.getBoolean("grouped"));
            addressResult.setUrl(jsonObject.getString("url"));
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return addressResult;
        }

    }

    /**
     * A null string gives null; text that is not a JSON object returns the empty result made just
     * before parsing, and a parsed object goes through jsonToAddressResult.
     */
    public static AddressResult stringToAddressResult(String jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AddressResult addressResult = null;

        try {
            addressResult = new AddressResult();
            addressResult = jsonToAddressResult(new JSONObject(jsonObject));
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return addressResult;
        }

    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isGrouped() {
        return mGrouped;
    }

    public void setGrouped(boolean grouped) {
        mGrouped = grouped;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
