/*
 * Holds one shipping option's effective date, price model, shipping-time range, default-delivery
 * flag and ordered PricingTier list, and converts it to and from org.json objects. newFromJSON
 * creates an empty instance and fills it through setFieldsFromJSON, which hands each element of
 * the tiers array to PricingTier.newFromJSON. toJSON writes the same fields back out under a
 * typeName tag. Setters return this, so calls can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ShippingOptionDetails implements Serializable
{
    /**
     * Returns null for a null argument instead of throwing, so callers can pass an optional nested
     * object straight through. Any other input yields a new instance filled by setFieldsFromJSON.
     */
    public static ShippingOptionDetails newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;
        return new ShippingOptionDetails().setFieldsFromJSON(json);
    }

    private String mEffectiveDate;
    private String mPriceModel;
    private Integer mShippingTimeMin;
    private Integer mShippingTimeMax;
    private Boolean mDefaultDeliveryOption;
    /**
     * Starts as an empty ArrayList so appends need no null check. getTiersList returns this very
     * object and setTiersList replaces it; neither makes a copy.
     */
    private List<PricingTier> mTiers = new ArrayList<PricingTier>();

    public ShippingOptionDetails()
    {
    }

    /**
     * Appends to whatever list is currently held, including one passed to setTiersList. Duplicates
     * and null elements are kept as given.
     */
    public ShippingOptionDetails addTiers(PricingTier element)
    {
        mTiers.add(element);
        return this;
    }

    /**
     * Fields are compared in declaration order with a null-safe pattern: two nulls match, one null
     * fails, and otherwise the value's own equals decides, so Integer values are compared by value
     * rather than identity. Because the check uses instanceof, subclass instances can also be
     * equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ShippingOptionDetails))
            return false;
        ShippingOptionDetails other = (ShippingOptionDetails) obj;
        if (mEffectiveDate == null)
        {
            if (other.mEffectiveDate != null)
                return false;
        }
        else if (!mEffectiveDate.equals(other.mEffectiveDate))
            return false;
        if (mPriceModel == null)
        {
            if (other.mPriceModel != null)
                return false;
        }
        else if (!mPriceModel.equals(other.mPriceModel))
            return false;
        if (mShippingTimeMin == null)
        {
            if (other.mShippingTimeMin != null)
                return false;
        }
        else if (!mShippingTimeMin.equals(other.mShippingTimeMin))
            return false;
        if (mShippingTimeMax == null)
        {
            if (other.mShippingTimeMax != null)
                return false;
        }
        else if (!mShippingTimeMax.equals(other.mShippingTimeMax))
            return false;
        if (mDefaultDeliveryOption == null)
        {
            if (other.mDefaultDeliveryOption != null)
                return false;
        }
        else if (!mDefaultDeliveryOption.equals(other.mDefaultDeliveryOption))
            return false;
        if (mTiers == null)
        {
            if (other.mTiers != null)
                return false;
        }
        else if (!mTiers.equals(other.mTiers))
            return false;
        return true;
    }

    public Boolean getDefaultDeliveryOption()
    {
        return mDefaultDeliveryOption;
    }

    public String getEffectiveDate()
    {
        return mEffectiveDate;
    }

    public String getPriceModel()
    {
        return mPriceModel;
    }

    public Integer getShippingTimeMax()
    {
        return mShippingTimeMax;
    }

    public Integer getShippingTimeMin()
    {
        return mShippingTimeMin;
    }

    public List<PricingTier> getTiersList()
    {
        return this.mTiers;
    }

    /**
     * Folds each field's hash into an accumulator with multiplier 31, using 0 for null. For a
     * fresh instance every scalar is null and the empty list hashes to 1, so after five nulls the
     * result is 31^5 = 28629151, and the last step gives 31 * 28629151 + 1 = 887503682.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mEffectiveDate == null) ? 0 : mEffectiveDate.hashCode());
        result = prime * result + ((mPriceModel == null) ? 0 : mPriceModel.hashCode());
        result = prime * result + ((mShippingTimeMin == null) ? 0 : mShippingTimeMin.hashCode());
        result = prime * result + ((mShippingTimeMax == null) ? 0 : mShippingTimeMax.hashCode());
        result = prime * result + ((mDefaultDeliveryOption == null) ? 0 : mDefaultDeliveryOption.hashCode());
        result = prime * result + ((mTiers == null) ? 0 : mTiers.hashCode());
        return result;
    }

    public ShippingOptionDetails setDefaultDeliveryOption(Boolean val)
    {
        mDefaultDeliveryOption = val;
        return this;
    }

    public ShippingOptionDetails setEffectiveDate(String val)
    {
        mEffectiveDate = val;
        return this;
    }

    /**
     * Copies each scalar from its JSON key through JSONUtils, then appends one parsed PricingTier
     * per element of the tiers array. Tiers are added to the existing list rather than swapped in,
     * so calling this twice on one instance keeps both sets. If the array is absent, the list is
     * left as it was.
     */
    protected ShippingOptionDetails setFieldsFromJSON(JSONObject json) throws JSONException
    {
        setEffectiveDate(JSONUtils.optString(json, "effectiveDate"));
        setPriceModel(JSONUtils.optString(json, "priceModel"));
        setShippingTimeMin(JSONUtils.optInteger(json, "shippingTimeMin"));
        setShippingTimeMax(JSONUtils.optInteger(json, "shippingTimeMax"));
        setDefaultDeliveryOption(JSONUtils.optBoolean(json, "defaultDeliveryOption"));

        JSONArray array;
        int len, i;
        array = JSONUtils.optJSONArray(json, "tiers");
        if (array != null)
        {
            len = array.length();
            for (i = 0; i < len; i++)
            {
                // getJSONObject throws JSONException when an element is not a JSON object, which
                // aborts parsing after the scalar fields are already set.
                addTiers(PricingTier.newFromJSON(array.getJSONObject(i)));
            }
        }

        return this;
    }

    public ShippingOptionDetails setPriceModel(String val)
    {
        mPriceModel = val;
        return this;
    }

    public ShippingOptionDetails setShippingTimeMax(Integer val)
    {
        mShippingTimeMax = val;
        return this;
    }

    public ShippingOptionDetails setShippingTimeMin(Integer val)
    {
        mShippingTimeMin = val;
        return this;
    }

    public ShippingOptionDetails setTiersList(List<PricingTier> val)
    {
        this.mTiers = val;
        return this;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("typeName", "shippingOptionDetails");
        int i, len;
        JSONUtils.putString(json, "effectiveDate", mEffectiveDate);
        JSONUtils.putString(json, "priceModel", mPriceModel);
        JSONUtils.putInteger(json, "shippingTimeMin", mShippingTimeMin);
        JSONUtils.putInteger(json, "shippingTimeMax", mShippingTimeMax);
        JSONUtils.putBoolean(json, "defaultDeliveryOption", mDefaultDeliveryOption);
        JSONArray array = null;
        if (mTiers != null)
        {
            len = mTiers.size();
            // An empty or null tier list writes no tiers key at all. Reading such JSON back leaves
            // the initial empty list.
            if ((len != 0))
            {
                array = new JSONArray();
                for (i = 0; i < len; i++)
                {
                    array.put(mTiers.get(i).toJSON());
                }
                json.put("tiers", array);
            }
        }

        return json;
    }

}
