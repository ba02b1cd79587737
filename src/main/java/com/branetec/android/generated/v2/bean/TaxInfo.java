/*
 * Holds the tax settings for an order as a mutable bean of eight nullable fields: three flags, a
 * source string, two float rates, and nested ProductTax and ShippingTax objects. newFromJSON
 * builds one by chaining setFieldsFromJSON off the empty constructor, and toJSON writes the same
 * keys back under a typeName of taxInfo. Setters return this so calls can be chained. equals and
 * hashCode cover all eight fields in the same order, so a bean used as a hash key must not be
 * changed while it is stored.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about tax to be used at the time of order
 */
public class TaxInfo implements Serializable {
    
    /**
     * the parser for this class expects to be able to build this class without
     * parameters.
     */
    public TaxInfo() {
    }
    
    /**
     * Returns null, not an empty bean, when given null, so callers must check the result;
     * otherwise a fresh bean is filled by setFieldsFromJSON and returned.
     */
    public static TaxInfo newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        
        return new TaxInfo().setFieldsFromJSON(json);
    }

    /**
     * The empty constructor leaves every field null, and equals and hashCode treat null as a value
     * of its own.
     */
    private Boolean mTaxed;
    private String mSource;
    private Float mRate;
    private Float mShippingRate;
    private Boolean mInclusive;
    private Boolean mShipping;
    /**
     * Held by reference; Java serialization of a TaxInfo also serializes these two nested objects,
     * so they must be serializable too.
     */
    private ProductTax mProductTax;
    private ShippingTax mShippingTax;
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        
        if (other == null) {
            return false;
        }
        
        // A subclass instance passes this instanceof check, so it can compare equal to a plain
        // TaxInfo.
        if (!(other instanceof TaxInfo)) {
            return false;
        }
        
        TaxInfo object = (TaxInfo) other;
        
        if (mTaxed == null) {
            if (object.mTaxed != null) { 
                return false; 
            } 
        } else if (!mTaxed.equals(object.mTaxed)) { 
            return false; 
        } 
        
        if (mSource == null) {
            if (object.mSource != null) { 
                return false; 
            } 
        } else if (!mSource.equals(object.mSource)) { 
            return false; 
        } 
        
        // Float.equals compares bit patterns, so two NaN rates count as equal while 0.0f and -0.0f
        // do not.
        if (mRate == null) {
            if (object.mRate != null) { 
                return false; 
            } 
        } else if (!mRate.equals(object.mRate)) { 
            return false; 
        } 
        
        if (mShippingRate == null) {
            if (object.mShippingRate != null) { 
                return false; 
            } 
        } else if (!mShippingRate.equals(object.mShippingRate)) { 
            return false; 
        } 
        
        if (mInclusive == null) {
            if (object.mInclusive != null) { 
                return false; 
            } 
        } else if (!mInclusive.equals(object.mInclusive)) { 
            return false; 
        } 
        
        if (mShipping == null) {
            if (object.mShipping != null) { 
                return false; 
            } 
        } else if (!mShipping.equals(object.mShipping)) { 
            return false; 
        } 
        
        if (mProductTax == null) {
            if (object.mProductTax != null) { 
                return false; 
            } 
        } else if (!mProductTax.equals(object.mProductTax)) { 
            return false; 
        } 
        
        if (mShippingTax == null) {
            if (object.mShippingTax != null) { 
                return false; 
            } 
        } else if (!mShippingTax.equals(object.mShippingTax)) { 
            return false; 
        } 
        
        return true;
    }
    
    public Boolean getInclusive() {
        return this.mInclusive;
    }

    public ProductTax getProductTax() {
        return this.mProductTax;
    }

    public Float getRate() {
        return this.mRate;
    }

    public Boolean getShipping() {
        return this.mShipping;
    }

    public Float getShippingRate() {
        return this.mShippingRate;
    }

    public ShippingTax getShippingTax() {
        return this.mShippingTax;
    }

    /**
     * Source of tax data.
     */
    public String getSource() {
        return this.mSource;
    }

    /**
     * If tax is required true, otherwise false.
     */
    public Boolean getTaxed() {
        return this.mTaxed;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        
        // Each step multiplies by 31 and adds the field hash, with null counting as 0. With every
        // field null the result is 31 to the eighth power wrapped to int, which is -1807454463.
        hash = prime * hash + (mTaxed == null ? 0 : mTaxed.hashCode());
        hash = prime * hash + (mSource == null ? 0 : mSource.hashCode());
        hash = prime * hash + (mRate == null ? 0 : mRate.hashCode());
        hash = prime * hash + (mShippingRate == null ? 0 : mShippingRate.hashCode());
        hash = prime * hash + (mInclusive == null ? 0 : mInclusive.hashCode());
        hash = prime * hash + (mShipping == null ? 0 : mShipping.hashCode());
        hash = prime * hash + (mProductTax == null ? 0 : mProductTax.hashCode());
        hash = prime * hash + (mShippingTax == null ? 0 : mShippingTax.hashCode());
        
        return hash;
    }

    /**
     * Calls every setter unconditionally, so on an existing bean it replaces all eight fields with
     * whatever the JSONUtils readers return rather than merging.
     */
    protected TaxInfo setFieldsFromJSON(JSONObject json) throws JSONException {
        
        setTaxed(JSONUtils.optBoolean(json, "taxed"));
        setSource(JSONUtils.optString(json, "source"));
        setRate(JSONUtils.optFloat(json, "rate"));
        setShippingRate(JSONUtils.optFloat(json, "shippingRate"));
        setInclusive(JSONUtils.optBoolean(json, "inclusive"));
        setShipping(JSONUtils.optBoolean(json, "shipping"));
        
        // Each nested object is pulled out as a JSONObject and handed to that type's own
        // newFromJSON factory.
        setProductTax(ProductTax.newFromJSON(JSONUtils.optJSONObject(json, "productTax")));
        setShippingTax(ShippingTax.newFromJSON(JSONUtils.optJSONObject(json, "shippingTax")));
        
        return this;
    }

    public TaxInfo setInclusive(Boolean inclusive) {
        this.mInclusive = inclusive;
        return this;
    }

    public TaxInfo setProductTax(ProductTax productTax) {
        this.mProductTax = productTax;
        return this;
    }

    public TaxInfo setRate(Float rate) {
        this.mRate = rate;
        return this;
    }

    public TaxInfo setShipping(Boolean shipping) {
        this.mShipping = shipping;
        return this;
    }

    public TaxInfo setShippingRate(Float shippingRate) {
        this.mShippingRate = shippingRate;
        return this;
    }

    public TaxInfo setShippingTax(ShippingTax shippingTax) {
        this.mShippingTax = shippingTax;
        return this;
    }

    public TaxInfo setSource(String source) {
        this.mSource = source;
        return this;
    }

    public TaxInfo setTaxed(Boolean taxed) {
        this.mTaxed = taxed;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        
        // The typeName key is written on output, but setFieldsFromJSON never reads it, so it is
        // ignored on a round trip.
        json.put("typeName", "taxInfo");
        JSONUtils.putBoolean(json, "taxed", mTaxed);
        JSONUtils.putString(json, "source", mSource);
        JSONUtils.putFloat(json, "rate", mRate);
        JSONUtils.putFloat(json, "shippingRate", mShippingRate);
        JSONUtils.putBoolean(json, "inclusive", mInclusive);
        JSONUtils.putBoolean(json, "shipping", mShipping);
        
        // Nested objects are added only when non-null, so a missing one leaves its key out of the
        // output.
        if (mProductTax != null) {
            json.put("productTax", mProductTax.toJSON());
        }
        
        if (mShippingTax != null) {
            json.put("shippingTax", mShippingTax.toJSON());
        }
        
        return json;
    }
}
