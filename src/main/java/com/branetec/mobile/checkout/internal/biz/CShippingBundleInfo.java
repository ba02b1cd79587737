/*
 * Holds one shipping bundle, made of a tag plus a minimum and a maximum shipping time. It is read
 * from and written to a JSON object with the keys tag, shippingTimeMin and shippingTimeMax.
 * newFromJSON and toJSon use the same keys, so a round trip keeps all three values.
 */
package com.branetec.mobile.checkout.internal.biz;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sample json object
 * [{
 * 	"tag":"FiveByFive",
 *    	"shippingTimeMin" :5,
 *  	"shippingTimeMax" :10
 * }...]
 */
public class CShippingBundleInfo implements Serializable {
    private int shippingTimeMin;
    private int shippingTimeMax;

    private String tag;

    public CShippingBundleInfo(String tag, int shippingTimeMin, int shippingTimeMax) {
        this.tag = tag;
        this.shippingTimeMin = shippingTimeMin;
        this.shippingTimeMax = shippingTimeMax;
    }

    public static CShippingBundleInfo newFromJSON(JSONObject shippingMethod) throws JSONException {

        // getString and getInt throw JSONException when a key is missing or cannot be converted,
        // so all three keys are required.
        String tag = shippingMethod.getString("tag");
        int shippingTimeMin = shippingMethod.getInt("shippingTimeMin");
        int shippingTimeMax = shippingMethod.getInt("shippingTimeMax");
        return new CShippingBundleInfo(tag, shippingTimeMin, shippingTimeMax);
    }

    public int getShippingTimeMax() {
        return shippingTimeMax;
    }

    public int getShippingTimeMin() {
        return shippingTimeMin;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Only the tag has a setter; the two times keep the values given to the constructor.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject toJSon() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("tag", tag);
        object.put("shippingTimeMin", shippingTimeMin);
        object.put("shippingTimeMax", shippingTimeMax);
        return object;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = null;
        try {
            jsonObject = toJSon();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON fails, the stack trace is printed and an empty string is returned
        // instead of throwing.
        return jsonObject == null ? "" : jsonObject.toString();
    }

}
