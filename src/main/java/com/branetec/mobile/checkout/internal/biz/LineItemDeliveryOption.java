/*
 * Pairs a delivery option name with the SKU shipping requests it applies to. It converts to and
 * from a JSON object holding a skus array and a deliveryOption string. Setters return this so
 * calls can be chained, and parsing appends each skus entry through addSkus.
 */
package com.branetec.mobile.checkout.internal.biz;

import com.branetec.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineItemDeliveryOption {

    /**
     * setSkusList stores the caller's list object itself, so later changes to that list show up
     * here.
     */
    private List<LineItemShippingRequest> mSkus = new ArrayList<>();
    private String mDeliveryOption;


    public static LineItemDeliveryOption newFromJSON(JSONObject json) throws JSONException {
        // A null JSON object gives null instead of throwing.
        return (json==null)?null:new LineItemDeliveryOption().setFieldsFromJSON(json);
    }

    public LineItemDeliveryOption addSkus(LineItemShippingRequest skusListItem) {
        this.mSkus.add(skusListItem);
        return this;
    }

    public String getDeliveryOption() {
        return mDeliveryOption;
    }

    public List<LineItemShippingRequest> getSkusList() {
        return this.mSkus;
    }

    public LineItemDeliveryOption setDeliveryOption(String deliveryOption) {
        this.mDeliveryOption = deliveryOption;
        return this;
    }

    protected LineItemDeliveryOption setFieldsFromJSON(JSONObject json) throws JSONException {
        // A missing skus key leaves the list as it was. Parsed entries are appended, not swapped
        // in for existing ones.
        JSONArray skus = JSONUtils.optJSONArray(json, "skus");
        if (skus != null) {
            int skusLen = skus.length();
            for (int i = 0; i < skusLen; ++i) {
                // Each array element must be a JSON object, or getJSONObject throws JSONException.
                LineItemShippingRequest skusListItem = LineItemShippingRequest.newFromJSON(skus.getJSONObject(i));
                addSkus(skusListItem);
            }
        }
        setDeliveryOption(JSONUtils.optString(json, "deliveryOption"));
        return this;
    }

    public LineItemDeliveryOption setSkusList(List<LineItemShippingRequest> skusList) {
        this.mSkus = skusList;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        if (mSkus != null) {
            int skusListLen = mSkus.size();
            // A null or empty list leaves the skus key out entirely instead of writing an empty
            // array.
            if (skusListLen != 0) {
                JSONArray skusAry = new JSONArray();
                for (int idx = 0; idx < skusListLen; ++idx) {

                    // Each item is built from the sku, qty and vendor getters directly rather than
                    // through LineItemShippingRequest.toJSON.
                    JSONObject item = new JSONObject();
                    item.put("sku", mSkus.get(idx).getSku());
                    item.put("qty", mSkus.get(idx).getQty());
                    item.put("vendor", mSkus.get(idx).getVendor());
                    skusAry.put(item);
                }

                json.put("skus", skusAry);
            }
        }

        // A null or empty option name leaves deliveryOption out of the output.
        if (mDeliveryOption != null && mDeliveryOption.length() > 0) {
            JSONUtils.putString(json, "deliveryOption", mDeliveryOption);
        }

        return json;
    }
}
