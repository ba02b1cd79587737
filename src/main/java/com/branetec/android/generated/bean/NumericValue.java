/*
 * Wraps a single BigDecimal value on top of AttrValue. newFromJSON fills a fresh instance through
 * setFieldsFromJSON, which reads the superclass keys first and then value. toJSON extends
 * AttrValue's object with a numericValue tag and the value.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class NumericValue extends AttrValue {
    
    private BigDecimal mValue;
    
    public static NumericValue newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new NumericValue().setFieldsFromJSON(json);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Equality looks only at mValue, and BigDecimal.equals counts scale, so 2.5 and 2.50 are
        // unequal.
        if (!(obj instanceof NumericValue))
            return false;
        NumericValue other = (NumericValue) obj;
        if (mValue == null) {
            if (other.mValue != null)
                return false;
        } else if (!mValue.equals(other.mValue))
            return false;
        return true;
    }

    public BigDecimal getValue() {
        return mValue;
    }
    
    @Override
    public int hashCode() {
        // A null value hashes to 31; otherwise the result is 31 plus the value's own hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
        return result;
    }
    
    @Override
    protected NumericValue setFieldsFromJSON(JSONObject json) throws JSONException {
        super.setFieldsFromJSON(json);
        setValue(JsonHelper.getBigDecimal(json, "value"));
        return this;
    }
    
    public NumericValue setValue(BigDecimal value) {
        this.mValue = value;
        return this;
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        // Tagging after super.toJSON means this typeName replaces any the superclass put.
        JSONObject json = super.toJSON();
        json.put("typeName", "numericValue");
        JsonHelper.put(json, "value", mValue);
        return json;
    }
}
