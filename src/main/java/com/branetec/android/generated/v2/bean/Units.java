/*
 * Pairs a unit-of-measure string with a float value as a mutable bean. newFromJSON reads it from
 * JSON through setFieldsFromJSON, and toJSON writes it back under a typeName of units. equals and
 * hashCode compare both fields, and either field may be null.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Units for an order item.
 */
public class Units implements Serializable {
    
    /**
     * the parser for this class expects to be able to build this class without
     * parameters.
     */
    public Units() {
    }
    
    /**
     * Null JSON gives null, not a Units with both fields empty.
     */
    public static Units newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        
        return new Units().setFieldsFromJSON(json);
    }

    private String mUnits;
    private Float mValue;
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        
        if (other == null) {
            return false;
        }
        
        if (!(other instanceof Units)) {
            return false;
        }
        
        Units object = (Units) other;
        
        if (mUnits == null) {
            if (object.mUnits != null) { 
                return false; 
            } 
        } else if (!mUnits.equals(object.mUnits)) { 
            return false; 
        } 
        
        if (mValue == null) {
            if (object.mValue != null) { 
                return false; 
            } 
        } else if (!mValue.equals(object.mValue)) { 
            // Float.equals compares bit patterns, so NaN matches NaN while 0.0f and -0.0f differ.
            // Unit strings above compare case-sensitively.
            return false; 
        } 
        
        return true;
    }
    
    /**
     * Unit of measure
     */
    public String getUnits() {
        return this.mUnits;
    }

    /**
     * Numerical value
     */
    public Float getValue() {
        return this.mValue;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        
        hash = prime * hash + (mUnits == null ? 0 : mUnits.hashCode());
        // With both fields null the hash is 31 times 31, which is 961.
        hash = prime * hash + (mValue == null ? 0 : mValue.hashCode());
        
        return hash;
    }

    /**
     * Both setters run every time, so calling this on an existing Units overwrites both fields.
     */
    protected Units setFieldsFromJSON(JSONObject json) throws JSONException {
        
        setUnits(JSONUtils.optString(json, "units"));
        setValue(JSONUtils.optFloat(json, "value"));
        
        return this;
    }

    public Units setUnits(String units) {
        this.mUnits = units;
        return this;
    }

    public Units setValue(Float value) {
        this.mValue = value;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        
        json.put("typeName", "units");
        JSONUtils.putString(json, "units", mUnits);
        JSONUtils.putFloat(json, "value", mValue);
        
        return json;
    }
}
