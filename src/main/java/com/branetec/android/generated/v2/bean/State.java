/*
 * Holds a tax rate, a tax amount and a tax description, and converts them to and from org.json
 * objects. newFromJSON builds an instance through setFieldsFromJSON, and toJSON writes the same
 * three keys back plus a "typeName" tag. equals and hashCode cover the same three fields in the
 * same order, so equal objects hash alike, and the setters return the instance so calls can be
 * chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class State implements Serializable {

    private Float mTaxAmount;
    private String mTaxDescription;
    private Float mTaxRate;

    /**
     * A null object yields null rather than an empty State, so callers must check the result;
     * otherwise a fresh instance is filled from the JSON.
     */
    public static State newFromJSON(final JSONObject pJSON) throws JSONException {
        return pJSON == null ? null : new State().setFieldsFromJSON(pJSON);
    }

    @Override
    public boolean equals(final Object pObject) {
        if (this == pObject)
            return true;
        if (pObject == null)
            return false;
        // Using instanceof rather than comparing classes lets a subclass instance compare equal
        // when its three fields match.
        if (!(pObject instanceof State))
            return false;
        final State other = (State)pObject;
        // Float.equals compares bit patterns, so two NaN rates are equal while 0.0f and -0.0f are
        // not, unlike ==.
        if (mTaxRate == null) {
            if (other.mTaxRate != null)
                return false;
        } else if (!mTaxRate.equals(other.mTaxRate))
            return false;
        if (mTaxAmount == null) {
            if (other.mTaxAmount != null)
                return false;
        } else if (!mTaxAmount.equals(other.mTaxAmount))
            return false;
        if (mTaxDescription == null) {
            if (other.mTaxDescription != null)
                return false;
        } else if (!mTaxDescription.equals(other.mTaxDescription))
            return false;
        return true;
    }

    public Float getTaxAmount() {
        return mTaxAmount;
    }

    public String getTaxDescription() {
        return mTaxDescription;
    }

    public Float getTaxRate() {
        return mTaxRate;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With all three fields null the result goes 1 -> 31 -> 961 -> 29791; a non-null field
        // adds its own hash at its step.
        result = prime * result + ((mTaxRate == null) ? 0 : mTaxRate.hashCode());
        result = prime * result + ((mTaxAmount == null) ? 0 : mTaxAmount.hashCode());
        result = prime * result + ((mTaxDescription == null) ? 0 : mTaxDescription.hashCode());
        return result;
    }

    /**
     * Each key goes through JSONUtils, which decides what a missing key yields; the "typeName" tag
     * that toJSON writes is not read back here.
     */
    protected State setFieldsFromJSON(final JSONObject pJSON) throws JSONException {
        setTaxRate(JSONUtils.optFloat(pJSON, "taxRate"));
        setTaxAmount(JSONUtils.optFloat(pJSON, "taxAmount"));
        setTaxDescription(JSONUtils.optString(pJSON, "taxDescription"));
        return this;
    }

    public State setTaxAmount(final Float pTaxAmount) {
        mTaxAmount = pTaxAmount;
        return this;
    }

    public State setTaxDescription(final String pTaxDescription) {
        mTaxDescription = pTaxDescription;
        return this;
    }

    public State setTaxRate(final Float pTaxRate) {
        mTaxRate = pTaxRate;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject result = new JSONObject();
        // The tag is written first and is the only key not taken from a field.
        result.put("typeName", "state");

        JSONUtils.putFloat(result, "taxRate", mTaxRate);
        JSONUtils.putFloat(result, "taxAmount", mTaxAmount);
        JSONUtils.putString(result, "taxDescription", mTaxDescription);

        return result;
    }
}
