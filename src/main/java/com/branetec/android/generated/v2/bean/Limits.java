/*
 * Holds three optional long limits, called global, order and customer, and converts them to and
 * from org.json objects. newFromJSON creates an instance and fills it through setFieldsFromJSON,
 * and toJSON writes the same three keys. The setters return this for chaining, and equals and
 * hashCode both use all three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Limits implements Serializable {

    private Long  mGlobal;
    private Long  mOrder;
    private Long  mCustomer;

    /**
     * Builds an entity from a JSON dictionary
     * @throws JSONException
     */
    public static Limits newFromJSON(JSONObject json) throws JSONException {
        // A null dictionary gives a null result, so callers must check for null before use.
        if( json == null ) return null;

        return new Limits().setFieldsFromJSON(json);
    }



    public Limits() {
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof Limits))
            return false;
        Limits that = (Limits) other;
        // Each field is compared null-safely: two nulls match, and a null against a value does
        // not.
        if (this.mGlobal == null) {
            if (that.mGlobal != null)
                return false;
        } else if (!this.mGlobal.equals(that.mGlobal))
            return false;
        if (this.mOrder == null) {
            if (that.mOrder != null)
                return false;
        } else if (!this.mOrder.equals(that.mOrder))
            return false;
        if (this.mCustomer == null) {
            if (that.mCustomer != null)
                return false;
        } else if (!this.mCustomer.equals(that.mCustomer))
            return false;
        return true;
    }

    public Long getCustomer() {
        return mCustomer;
    }

    public Long getGlobal() {
        return mGlobal;
    }

    public Long getOrder() {
        return mOrder;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With all three fields null the hash goes 1, then 31, then 961, then 29791.
        result = prime * result + ((mGlobal == null) ? 0 : mGlobal.hashCode());
        result = prime * result + ((mOrder == null) ? 0 : mOrder.hashCode());
        result = prime * result + ((mCustomer == null) ? 0 : mCustomer.hashCode());
        return result;
    }

    public Limits setCustomer(Long val) {
        mCustomer = val;
        return this;
    }

    /**
     * Uses JSON dictionary to set properties
     * @throws JSONException
     */
    protected Limits setFieldsFromJSON(JSONObject json) throws JSONException {

        // Only these three keys are read, and any other key in the dictionary is ignored.
        setGlobal(JSONUtils.optLong(json, "global"));
        setOrder(JSONUtils.optLong(json, "order"));
        setCustomer(JSONUtils.optLong(json, "customer"));

        return this;
    }

    public Limits setGlobal(Long val) {
        mGlobal = val;
        return this;
    }

    public Limits setOrder(Long val) {
        mOrder = val;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Adds a type tag under "typeName". Parsing never reads it, so it only matters to whatever
        // consumes the JSON.
        json.put("typeName", "limits");
        JSONUtils.putLong(json, "global", mGlobal);
        JSONUtils.putLong(json, "order", mOrder);
        JSONUtils.putLong(json, "customer", mCustomer);

        return json;
    }
}
