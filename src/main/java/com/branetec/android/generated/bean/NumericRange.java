/*
 * A bean for a numeric range layered on AllowedValue, holding BigDecimal lower and upper bounds
 * and a Long supplemental id. newFromJSON creates an instance, and setFieldsFromJSON lets
 * AllowedValue read its keys before the three declared here. toJSON likewise extends the
 * superclass's object, then tags it as numericRange. The getter and setter for the id override
 * AllowedValue's, so callers holding the supertype reach this field.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class NumericRange extends AllowedValue {
    
    private BigDecimal mLowerBound;
    private Long mSupplementalMrchId;
    private BigDecimal mUpperBound;
    
    public static NumericRange newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new NumericRange().setFieldsFromJSON(json);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // BigDecimal.equals is scale-sensitive, so bounds of 1.0 and 1.00 make two ranges unequal
        // even though they compare equal numerically; hashCode follows the same rule through
        // BigDecimal.hashCode.
        if (!(obj instanceof NumericRange))
            return false;
        NumericRange other = (NumericRange) obj;
        if (mSupplementalMrchId == null) {
            if (other.mSupplementalMrchId != null)
                return false;
        } else if (!mSupplementalMrchId.equals(other.mSupplementalMrchId))
            return false;
        if (mLowerBound == null) {
            if (other.mLowerBound != null)
                return false;
        } else if (!mLowerBound.equals(other.mLowerBound))
            return false;
        if (mUpperBound == null) {
            if (other.mUpperBound != null)
                return false;
        } else if (!mUpperBound.equals(other.mUpperBound))
            return false;
        return true;
    }

    public BigDecimal getLowerBound() {
        return mLowerBound;
    }
    
    @Override
    public Long getSupplementalMrchId() {
        return mSupplementalMrchId;
    }
    
    public BigDecimal getUpperBound() {
        return mUpperBound;
    }
    
    @Override
    public int hashCode() {
        // Same 31-based fold as the other beans, in equals order; with all three fields null it
        // gives 31^3 = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mSupplementalMrchId == null) ? 0 : mSupplementalMrchId.hashCode());
        result = prime * result + ((mLowerBound == null) ? 0 : mLowerBound.hashCode());
        result = prime * result + ((mUpperBound == null) ? 0 : mUpperBound.hashCode());
        return result;
    }
    
    public NumericRange setLowerBound(BigDecimal lowerBound) {
        this.mLowerBound = lowerBound;
        return this;
    }
    
    @Override
    protected NumericRange setFieldsFromJSON(JSONObject json) throws JSONException {
        // AllowedValue reads first; the three fields below are then assigned whatever JsonHelper
        // returns, absent keys included.
        super.setFieldsFromJSON(json);
        setSupplementalMrchId(JsonHelper.getLong(json, "supplementalMrchId"));
        setLowerBound(JsonHelper.getBigDecimal(json, "lowerBound"));
        setUpperBound(JsonHelper.getBigDecimal(json, "upperBound"));
        return this;
    }
    
    @Override
    public NumericRange setSupplementalMrchId(Long supplementalMrchId) {
        this.mSupplementalMrchId = supplementalMrchId;
        return this;
    }
    
    public NumericRange setUpperBound(BigDecimal upperBound) {
        this.mUpperBound = upperBound;
        return this;
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        // Set after super.toJSON so it replaces any typeName the superclass wrote.
        json.put("typeName", "numericRange");
        JsonHelper.put(json, "supplementalMrchId", mSupplementalMrchId);
        JsonHelper.put(json, "lowerBound", mLowerBound);
        JsonHelper.put(json, "upperBound", mUpperBound);
        return json;
    }
}
