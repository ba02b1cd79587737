/*
 * Serializable value holding one SKU, its quantity and its vendor, read from and written to JSON
 * under the keys sku, qty and vendor. Fields are filled through setters that return this, which
 * newFromJSON also uses.
 */
package com.branetec.mobile.checkout.internal.biz;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LineItemShippingRequest implements Serializable {

    private String mSku;
    /**
     * A boxed Integer, so the quantity can be null.
     */
    private Integer mQty;
    private String mVendor;


    public static LineItemShippingRequest newFromJSON(JSONObject json) throws JSONException {
        // A null JSON object yields null.
        return (json==null)?null:new LineItemShippingRequest().setFieldsFromJSON(json);
    }


    public Integer getQty() {
        return mQty;
    }

    public String getSku() {
        return mSku;
    }

    public String getVendor() {
        return mVendor;
    }

    /**
     * The three keys are read independently; none is checked for presence here.
     */
    protected LineItemShippingRequest setFieldsFromJSON(JSONObject json) throws JSONException {
        setSku(JSONUtils.optString(json, "sku"));
        setQty(JSONUtils.optInteger(json, "qty"));
        setVendor(JSONUtils.optString(json, "vendor"));
        return this;
    }

    public LineItemShippingRequest setQty(Integer qty) {
        this.mQty = qty;
        return this;
    }

    public LineItemShippingRequest setSku(String sku) {
        this.mSku = sku;
        return this;
    }

    public LineItemShippingRequest setVendor(String vendor) {
        this.mVendor = vendor;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONUtils.putString(json, "sku", mSku);
        JSONUtils.putInteger(json, "qty", mQty);
        JSONUtils.putString(json, "vendor", mVendor);
        return json;
    }
}
