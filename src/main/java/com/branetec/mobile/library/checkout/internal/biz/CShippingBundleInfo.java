/*
 * Holds a shipping bundle's tag with its minimum and maximum shipping time and converts it to and
 * from a JSON object keyed tag, shippingTimeMin and shippingTimeMax. newFromJSON and toJSon use
 * the same keys, so an object written by one reads back through the other. Only the tag can change
 * after construction.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CShippingBundleInfo implements Serializable {

    // Members
    private String tag;
    private int shippingTimeMin;
    private int shippingTimeMax;

    // Constructors
    public static CShippingBundleInfo newFromJSON(JSONObject jsonObj) throws JSONException {
        // getString and getInt throw JSONException when a key is missing or cannot be read as that
        // type, so a partial object fails instead of taking defaults.
        String tag = jsonObj.getString("tag");
        int shipMinDays = jsonObj.getInt("shippingTimeMin");
        int shipMaxDays = jsonObj.getInt("shippingTimeMax");

        return new CShippingBundleInfo(tag, shipMinDays, shipMaxDays);
    }

    public CShippingBundleInfo(String tag, int shippingTimeMin, int shippingTimeMax) {
        this.tag = tag;
        this.shippingTimeMin = shippingTimeMin;
        this.shippingTimeMax = shippingTimeMax;
    }

    // Getters
    public int getShippingTimeMax() {
        return shippingTimeMax;
    }

    public int getShippingTimeMin() {
        return shippingTimeMin;
    }

    public String getTag() {
        return tag;
    }

    // Setters
    public void setTag(String tag) {
        this.tag = tag;
    }

    // Json serializer
    public JSONObject toJSon() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tag", tag);
        json.put("shippingTimeMin", shippingTimeMin);
        json.put("shippingTimeMax", shippingTimeMax);
        return json;
    }

    @Override
    public String toString() {
        // A JSON failure is logged and turns into "" instead of an exception.
        JSONObject shippingBundleInfoJson = null;
        try {
            shippingBundleInfoJson = toJSon();
        } catch (JSONException e) {
            Logger.e(e);
        }
        return shippingBundleInfoJson == null ? "" : shippingBundleInfoJson.toString();
    }
}
