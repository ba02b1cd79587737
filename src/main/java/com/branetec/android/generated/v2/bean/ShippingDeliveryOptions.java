/*
 * Describes shipping delivery options: an effective date, a price model, a minimum and maximum
 * shipping time, and an ordered list of PriceTier entries under the key tires, with conversion to
 * and from org.json objects. newFromJSON creates an empty instance, and setFieldsFromJSON fills it
 * through the setters and addTires. toJSON writes the same keys back and omits the tier list when
 * it is null or empty. The tier list is shared state: the getter hands out the live list and the
 * list setter stores the caller's list, so changes on either side are visible to the other.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingDeliveryOptions implements
        Serializable {

    private String mEffectiveDate;

    private String mPriceModel;

    private Integer mShippingTimeMax;

    private Integer mShippingTimeMin;

    /**
     * Starts as an empty list so addTires works on a fresh instance. After setTiresList(null), a
     * later addTires throws NullPointerException, while equals, hashCode and toJSON all check for
     * null.
     */
    private List<com.branetec.android.generated.v2.bean.PriceTier> mTires = new ArrayList<com.branetec.android.generated.v2.bean.PriceTier>();

    public static ShippingDeliveryOptions newFromJSON(JSONObject json) throws JSONException {

        return json == null ? null : new ShippingDeliveryOptions().setFieldsFromJSON(json);
    }

    /**
     * Appends at the end, so tiers keep the order in which they were added or parsed; duplicates
     * are kept as separate entries.
     */
    public ShippingDeliveryOptions addTires(com.branetec.android.generated.v2.bean.PriceTier tires) {

        mTires.add(tires);
        return this;
    }

    /**
     * Uses the same null-matches-only-null rule for each field. The tier lists are compared with
     * List.equals, which needs equal size and pairwise-equal elements in the same order, so
     * reordered tiers make two options unequal.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof ShippingDeliveryOptions))
            return false;

        ShippingDeliveryOptions test = (ShippingDeliveryOptions) other;
        if (mEffectiveDate == null) {
            if (test.mEffectiveDate != null)
                return false;
        } else if (!mEffectiveDate.equals(test.mEffectiveDate))
            return false;

        if (mPriceModel == null) {
            if (test.mPriceModel != null)
                return false;
        } else if (!mPriceModel.equals(test.mPriceModel))
            return false;

        if (mShippingTimeMin == null) {
            if (test.mShippingTimeMin != null)
                return false;
        } else if (!mShippingTimeMin.equals(test.mShippingTimeMin))
            return false;

        if (mShippingTimeMax == null) {
            if (test.mShippingTimeMax != null)
                return false;
        } else if (!mShippingTimeMax.equals(test.mShippingTimeMax))
            return false;

        if (mTires == null) {
            if (test.mTires != null)
                return false;
        } else if (!mTires.equals(test.mTires))
            return false;

        return true;
    }

    public String getEffectiveDate() {

        return mEffectiveDate;
    }

    public String getPriceModel() {

        return mPriceModel;
    }

    public Integer getShippingTimeMax() {

        return mShippingTimeMax;
    }

    public Integer getShippingTimeMin() {

        return mShippingTimeMin;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this object and its equals and
     * hashCode.
     */
    public List<com.branetec.android.generated.v2.bean.PriceTier> getTiresList() {

        return mTires;
    }

    /**
     * Uses the five fields that equals compares, in the same order, so equal options hash alike;
     * List.hashCode also depends on element order.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mEffectiveDate == null ? 0 : mEffectiveDate.hashCode());
        result = prime * result + (mPriceModel == null ? 0 : mPriceModel.hashCode());
        result = prime * result + (mShippingTimeMin == null ? 0 : mShippingTimeMin.hashCode());
        result = prime * result + (mShippingTimeMax == null ? 0 : mShippingTimeMax.hashCode());
        result = prime * result + (mTires == null ? 0 : mTires.hashCode());
        return result;
    }

    public com.branetec.android.generated.v2.bean.ShippingDeliveryOptions setEffectiveDate(
            String effectiveDate) {

        mEffectiveDate = effectiveDate;
        return this;
    }

    /**
     * Unlike the scalar setters, tiers are appended to whatever list is already present, so
     * calling this twice on one instance doubles the tiers; newFromJSON always starts from a
     * fresh, empty instance.
     */
    protected ShippingDeliveryOptions setFieldsFromJSON(JSONObject json) throws JSONException {

        setEffectiveDate(JSONUtils.optString(json, "effectiveDate"));

        setPriceModel(JSONUtils.optString(json, "priceModel"));

        setShippingTimeMin(JSONUtils.optInteger(json, "shippingTimeMin"));

        setShippingTimeMax(JSONUtils.optInteger(json, "shippingTimeMax"));

        JSONArray rawlist = JSONUtils.optJSONArray(json, "tires");
        if (rawlist != null) {
            int length = rawlist.length();
            for (int index = 0; index < length; ++index) {
                // getJSONObject throws JSONException when an element is not a JSON object, which
                // ends the parse with the tiers read so far left in the list.
                JSONObject obj = rawlist.getJSONObject(index);
                addTires(
                    com.branetec.android.generated.v2.bean.PriceTier.newFromJSON(obj));
            }
        }

        return this;
    }

    public com.branetec.android.generated.v2.bean.ShippingDeliveryOptions setPriceModel(
            String priceModel) {

        mPriceModel = priceModel;
        return this;
    }

    public com.branetec.android.generated.v2.bean.ShippingDeliveryOptions setShippingTimeMax(
            Integer shippingTimeMax) {

        mShippingTimeMax = shippingTimeMax;
        return this;
    }

    public com.branetec.android.generated.v2.bean.ShippingDeliveryOptions setShippingTimeMin(
            Integer shippingTimeMin) {

        mShippingTimeMin = shippingTimeMin;
        return this;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are shared.
     */
    public com.branetec.android.generated.v2.bean.ShippingDeliveryOptions setTiresList(
            List<com.branetec.android.generated.v2.bean.PriceTier> tires) {

        mTires = tires;
        return this;
    }

    public JSONObject toJSON() throws JSONException {

        // Starts from a new JSONObject rather than a superclass result, since this class extends
        // only Object.
        JSONObject json = new JSONObject();
        json.put("typeName", "shippingDeliveryOptions");
        JSONUtils.putString(json, "effectiveDate", mEffectiveDate);
        JSONUtils.putString(json, "priceModel", mPriceModel);
        JSONUtils.putInteger(json, "shippingTimeMin", mShippingTimeMin);
        JSONUtils.putInteger(json, "shippingTimeMax", mShippingTimeMax);
        if (mTires != null) {
            int length = mTires.size();
            // An empty list writes no tires key at all, the same as a null list, so the two cases
            // look identical in the output.
            if (length != 0) {
                JSONArray array = new JSONArray();
                for (int index = 0; index < length; ++index) {
                    array.put(mTires.get(index).toJSON());
                }
                json.put("tires", array);
            }
        }
        return json;
    }

}
