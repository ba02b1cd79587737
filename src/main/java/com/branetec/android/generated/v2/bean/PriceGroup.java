/*
 * Holds one price group (start and end dates, a price model, a delivery method, a list of
 * PriceTier entries and a sale flag) and converts it to and from org.json objects. newFromJSON
 * builds an empty instance and fills it through setFieldsFromJSON, which hands each tier element
 * to PriceTier.newFromJSON. toJSON writes the same fields back out, calling PriceTier.toJSON once
 * per tier. Setters return this so calls can be chained, and equals and hashCode cover every
 * field, including the tier list element by element.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceGroup implements Serializable {


    private String mEffectiveDate;


    private String mEndEffectiveDate;


    private String mPriceModel;


    private String mDeliveryMethod;


    /**
     * Starts as an empty list so addTiers and the parser can append without a null check; if
     * setTiersList stores null, a later addTiers throws NullPointerException.
     */
    private List<PriceTier> mTiers = new ArrayList<PriceTier>();


    private Boolean mSalePrice;


    public PriceGroup() {

    }


    public String getEffectiveDate() {
        return mEffectiveDate;
    }


    public PriceGroup setEffectiveDate(String aEffectiveDate) {
        mEffectiveDate = aEffectiveDate;
        return this;
    }


    public String getEndEffectiveDate() {
        return mEndEffectiveDate;
    }


    public PriceGroup setEndEffectiveDate(String aEndEffectiveDate) {
        mEndEffectiveDate = aEndEffectiveDate;
        return this;
    }


    public String getPriceModel() {
        return mPriceModel;
    }


    public PriceGroup setPriceModel(String aPriceModel) {
        mPriceModel = aPriceModel;
        return this;
    }


    public String getDeliveryMethod() {
        return mDeliveryMethod;
    }


    public PriceGroup setDeliveryMethod(String aDeliveryMethod) {
        mDeliveryMethod = aDeliveryMethod;
        return this;
    }


    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * group and, with it, its hashCode.
     */
    public List<PriceTier> getTiersList() {
        return mTiers;
    }


    /**
     * Keeps the caller's list by reference, so later edits the caller makes to that list show up
     * in this group.
     */
    public PriceGroup setTiersList(final List<PriceTier> aTiers) {

        mTiers = aTiers;
        return this;
    }


    public PriceGroup addTiers(PriceTier aTiers) {

        mTiers.add(aTiers);
        return this;
    }


    public Boolean getSalePrice() {
        return mSalePrice;
    }


    public PriceGroup setSalePrice(Boolean aSalePrice) {
        mSalePrice = aSalePrice;
        return this;
    }


    public static PriceGroup newFromJSON(JSONObject json) throws JSONException {

        if (json == null) {
            return null;
        }

        return new PriceGroup().setFieldsFromJSON(json);
    }


    /**
     * Each scalar field is overwritten with whatever JSONUtils returns for its key, but tiers are
     * appended to the existing list. Calling this on an already filled object therefore
     * accumulates tiers rather than replacing them.
     */
    protected PriceGroup setFieldsFromJSON(JSONObject json) throws JSONException {

        setEffectiveDate(JSONUtils.optString(json, "effectiveDate"));

        setEndEffectiveDate(JSONUtils.optString(json, "endEffectiveDate"));

        setPriceModel(JSONUtils.optString(json, "priceModel"));

        setDeliveryMethod(JSONUtils.optString(json, "deliveryMethod"));

        final JSONArray tiersArray = JSONUtils.optJSONArray(json, "tiers");
        if (tiersArray != null) {
            for (int i = 0, size = tiersArray.length(); i < size; i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole parse, so a child is only ever built from a real object.
                final PriceTier child = PriceTier.newFromJSON(tiersArray.getJSONObject(i));
                addTiers(child);
            }
        }

        setSalePrice(JSONUtils.optBoolean(json, "salePrice"));

        return this;
    }


    public JSONObject toJSON() throws JSONException {


        final JSONObject json = new JSONObject();


        // The typeName tag is written on every call, but setFieldsFromJSON does not read it back.
        json.put("typeName", "priceGroup");

        JSONUtils.putString(json,"effectiveDate", mEffectiveDate);

        JSONUtils.putString(json,"endEffectiveDate", mEndEffectiveDate);

        JSONUtils.putString(json,"priceModel", mPriceModel);

        JSONUtils.putString(json,"deliveryMethod", mDeliveryMethod);


        // The tiers key is left out when the list is null or empty. On reading, a missing key
        // leaves the default empty list, so a null list comes back as an empty one.
        if (mTiers != null) {
            final int count = mTiers.size();
            if (count != 0) {
                final JSONArray tiersArray = new JSONArray();
                for (int i = 0; i < count; i += 1) {
                    final PriceTier child = mTiers.get(i);
                    tiersArray.put(child.toJSON());
                }
                json.put("tiers", tiersArray);
            }
        }

        JSONUtils.putBoolean(json,"salePrice", mSalePrice);

        return json;
    }


    /**
     * The instanceof test lets a subclass instance compare equal. Tier lists match only when they
     * hold equal PriceTier values in the same order, as List.equals requires.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof PriceGroup)) {
            return false;
        }

        final PriceGroup other = (PriceGroup) o;


        if (mEffectiveDate == null) {
            if (other.mEffectiveDate != null) {
                return false;
            }
        } else if (!mEffectiveDate.equals(other.mEffectiveDate)) {
            return false;
        }

        if (mEndEffectiveDate == null) {
            if (other.mEndEffectiveDate != null) {
                return false;
            }
        } else if (!mEndEffectiveDate.equals(other.mEndEffectiveDate)) {
            return false;
        }

        if (mPriceModel == null) {
            if (other.mPriceModel != null) {
                return false;
            }
        } else if (!mPriceModel.equals(other.mPriceModel)) {
            return false;
        }

        if (mDeliveryMethod == null) {
            if (other.mDeliveryMethod != null) {
                return false;
            }
        } else if (!mDeliveryMethod.equals(other.mDeliveryMethod)) {
            return false;
        }

        if (mTiers == null) {
            if (other.mTiers != null) {
                return false;
            }
        } else if (!mTiers.equals(other.mTiers)) {
            return false;
        }

        if (mSalePrice == null) {
            if (other.mSalePrice != null) {
                return false;
            }
        } else if (!mSalePrice.equals(other.mSalePrice)) {
            return false;
        }

        return true;
    }


    /**
     * Fields are combined in the same order as in equals, using the 31-multiplier scheme in
     * wrapping int arithmetic, with null counting as 0. A fresh instance has four null strings, an
     * empty tier list whose hash is 1 and a null flag; it gives 1, 31, 961, 29791, 923521,
     * 28629152, then 887503712.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int hashCode = 1;


        hashCode = prime * hashCode + ((mEffectiveDate == null) ? 0 : mEffectiveDate.hashCode());

        hashCode = prime * hashCode + ((mEndEffectiveDate == null) ? 0 : mEndEffectiveDate.hashCode());

        hashCode = prime * hashCode + ((mPriceModel == null) ? 0 : mPriceModel.hashCode());

        hashCode = prime * hashCode + ((mDeliveryMethod == null) ? 0 : mDeliveryMethod.hashCode());

        hashCode = prime * hashCode + ((mTiers == null) ? 0 : mTiers.hashCode());

        hashCode = prime * hashCode + ((mSalePrice == null) ? 0 : mSalePrice.hashCode());

        return hashCode;
    }
}
