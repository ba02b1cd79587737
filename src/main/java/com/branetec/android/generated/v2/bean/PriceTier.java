/*
 * Holds one price tier (a low and a high quantity, a list of price levels and a units count) with
 * chained setters and conversion to and from org.json objects. newFromJSON wraps
 * setFieldsFromJSON, which PriceGroup calls for each element of its tiers array. toJSON writes the
 * same keys back under a typeName of priceTier, and equals and hashCode cover all four fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceTier implements Serializable {


    private Integer mQuantityLow;


    private Integer mQuantityHigh;


    /**
     * Starts empty so addPriceLevel works on a new instance. setFieldsFromJSON and
     * setPriceLevelList replace this list outright, and if they store null, addPriceLevel throws
     * NullPointerException.
     */
    private List<Float> mPriceLevel = new ArrayList<Float>();


    private Integer mUnits;


    public PriceTier() {

    }


    public Integer getQuantityLow() {
        return mQuantityLow;
    }


    public PriceTier setQuantityLow(Integer aQuantityLow) {
        mQuantityLow = aQuantityLow;
        return this;
    }


    public Integer getQuantityHigh() {
        return mQuantityHigh;
    }


    public PriceTier setQuantityHigh(Integer aQuantityHigh) {
        mQuantityHigh = aQuantityHigh;
        return this;
    }


    /**
     * Returns the live list, not a copy, so edits through it change this tier.
     */
    public List<Float> getPriceLevelList() {
        return mPriceLevel;
    }


    public PriceTier setPriceLevelList(final List<Float> aPriceLevel) {

        mPriceLevel = aPriceLevel;
        return this;
    }


    public PriceTier addPriceLevel(Float aPriceLevel) {

        mPriceLevel.add(aPriceLevel);
        return this;
    }


    public Integer getUnits() {
        return mUnits;
    }


    public PriceTier setUnits(Integer aUnits) {
        mUnits = aUnits;
        return this;
    }


    /**
     * A null argument yields null rather than an empty tier.
     */
    public static PriceTier newFromJSON(JSONObject json) throws JSONException {

        if (json == null) {
            return null;
        }

        return new PriceTier().setFieldsFromJSON(json);
    }


    /**
     * Unlike the tiers in PriceGroup, the price-level list is replaced with whatever
     * JSONUtils.optFloatList returns, so any levels added before are discarded.
     */
    protected PriceTier setFieldsFromJSON(JSONObject json) throws JSONException {

        setQuantityLow(JSONUtils.optInteger(json, "quantityLow"));

        setQuantityHigh(JSONUtils.optInteger(json, "quantityHigh"));

        setPriceLevelList(JSONUtils.optFloatList(json, "priceLevel"));

        setUnits(JSONUtils.optInteger(json, "units"));

        return this;
    }


    public JSONObject toJSON() throws JSONException {


        final JSONObject json = new JSONObject();


        json.put("typeName", "priceTier");

        JSONUtils.putInteger(json,"quantityLow", mQuantityLow);

        JSONUtils.putInteger(json,"quantityHigh", mQuantityHigh);

        JSONUtils.putFloatList(json, "priceLevel", mPriceLevel);

        JSONUtils.putInteger(json,"units", mUnits);

        return json;
    }


    /**
     * Lists are compared element by element in order through Float.equals, which treats two NaN
     * values as equal and treats 0.0f and -0.0f as different.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof PriceTier)) {
            return false;
        }

        final PriceTier other = (PriceTier) o;


        if (mQuantityLow == null) {
            if (other.mQuantityLow != null) {
                return false;
            }
        } else if (!mQuantityLow.equals(other.mQuantityLow)) {
            return false;
        }

        if (mQuantityHigh == null) {
            if (other.mQuantityHigh != null) {
                return false;
            }
        } else if (!mQuantityHigh.equals(other.mQuantityHigh)) {
            return false;
        }

        if (mPriceLevel == null) {
            if (other.mPriceLevel != null) {
                return false;
            }
        } else if (!mPriceLevel.equals(other.mPriceLevel)) {
            return false;
        }

        if (mUnits == null) {
            if (other.mUnits != null) {
                return false;
            }
        } else if (!mUnits.equals(other.mUnits)) {
            return false;
        }

        return true;
    }


    /**
     * With all fields null except the empty default list (hash 1), the steps give 1, 31, 961,
     * 29792, then 923552. Mutating a tier that sits in a hash-based collection changes this value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int hashCode = 1;


        hashCode = prime * hashCode + ((mQuantityLow == null) ? 0 : mQuantityLow.hashCode());

        hashCode = prime * hashCode + ((mQuantityHigh == null) ? 0 : mQuantityHigh.hashCode());

        hashCode = prime * hashCode + ((mPriceLevel == null) ? 0 : mPriceLevel.hashCode());

        hashCode = prime * hashCode + ((mUnits == null) ? 0 : mUnits.hashCode());

        return hashCode;
    }
}
