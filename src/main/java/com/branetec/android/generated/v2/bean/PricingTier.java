/*
 * Holds a quantity range and a list of price levels, with chained setters, JSON reading through
 * newFromJSON and setFieldsFromJSON, and JSON writing through toJSON under a typeName of
 * pricingTier. It carries the same keys as PriceTier minus units, yet the two classes are
 * unrelated, so equals never matches one against the other.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PricingTier implements Serializable {


    private Integer mQuantityLow;


    private Integer mQuantityHigh;


    /**
     * Empty at construction so addPriceLevel needs no null check. setPriceLevelList and the parser
     * can swap in another list, including null, after which addPriceLevel throws
     * NullPointerException.
     */
    private List<Float> mPriceLevel = new ArrayList<Float>();


    public PricingTier() {

    }


    public Integer getQuantityLow() {
        return mQuantityLow;
    }


    public PricingTier setQuantityLow(Integer aQuantityLow) {
        mQuantityLow = aQuantityLow;
        return this;
    }


    public Integer getQuantityHigh() {
        return mQuantityHigh;
    }


    public PricingTier setQuantityHigh(Integer aQuantityHigh) {
        mQuantityHigh = aQuantityHigh;
        return this;
    }


    public List<Float> getPriceLevelList() {
        return mPriceLevel;
    }


    /**
     * Stores the given reference, so the caller and this tier share one list.
     */
    public PricingTier setPriceLevelList(final List<Float> aPriceLevel) {

        mPriceLevel = aPriceLevel;
        return this;
    }


    /**
     * Appends to whichever list is currently stored, which may be the caller's own list if
     * setPriceLevelList was used.
     */
    public PricingTier addPriceLevel(Float aPriceLevel) {

        mPriceLevel.add(aPriceLevel);
        return this;
    }


    public static PricingTier newFromJSON(JSONObject json) throws JSONException {

        if (json == null) {
            return null;
        }

        return new PricingTier().setFieldsFromJSON(json);
    }


    /**
     * All three fields are overwritten in place, and the price-level list is replaced rather than
     * appended to, so a reused instance keeps nothing from before.
     */
    protected PricingTier setFieldsFromJSON(JSONObject json) throws JSONException {

        setQuantityLow(JSONUtils.optInteger(json, "quantityLow"));

        setQuantityHigh(JSONUtils.optInteger(json, "quantityHigh"));

        setPriceLevelList(JSONUtils.optFloatList(json, "priceLevel"));

        return this;
    }


    public JSONObject toJSON() throws JSONException {


        final JSONObject json = new JSONObject();


        // The typeName entry is output only; setFieldsFromJSON ignores it.
        json.put("typeName", "pricingTier");

        JSONUtils.putInteger(json,"quantityLow", mQuantityLow);

        JSONUtils.putInteger(json,"quantityHigh", mQuantityHigh);

        JSONUtils.putFloatList(json, "priceLevel", mPriceLevel);

        return json;
    }


    /**
     * The quantities are compared before the price-level list, and the first mismatch returns
     * false.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof PricingTier)) {
            return false;
        }

        final PricingTier other = (PricingTier) o;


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

        return true;
    }


    /**
     * A new instance hashes to 1, 31, 961, then 29792: each null quantity adds 0 and the empty
     * list adds 1.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int hashCode = 1;


        hashCode = prime * hashCode + ((mQuantityLow == null) ? 0 : mQuantityLow.hashCode());

        hashCode = prime * hashCode + ((mQuantityHigh == null) ? 0 : mQuantityHigh.hashCode());

        hashCode = prime * hashCode + ((mPriceLevel == null) ? 0 : mPriceLevel.hashCode());

        return hashCode;
    }
}
