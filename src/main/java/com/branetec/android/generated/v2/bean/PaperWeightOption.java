/*
 * Wraps a single optional Float weight and converts it to and from a JSONObject under the key
 * "value", adding a typeName marker on output.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperWeightOption implements Serializable {

    /**
     * 
     * required(false)
     */
    private Float mValue;

    public Float getValue() {
        return mValue;
    }

    /**
     * Null is accepted and means no value; toJSON then passes null on to JSONUtils.putFloat.
     */
    public PaperWeightOption setValue(Float value) {
        mValue = value;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "paperWeightOption");
        JSONUtils.putFloat(json, "value", mValue);

        return json;
    }

    public static PaperWeightOption newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new PaperWeightOption().setFieldsFromJSON(json);
    }

    protected PaperWeightOption setFieldsFromJSON(JSONObject json) throws JSONException {
        setValue(JSONUtils.optFloat(json, "value"));

        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PaperWeightOption))
            return false;
        PaperWeightOption other = (PaperWeightOption) obj;
        // Float.equals compares bit patterns, so here NaN equals NaN while 0.0f and -0.0f are
        // unequal, unlike the == operator.
        if (mValue == null) {
            if (other.mValue != null)
                return false;
        } else if (!mValue.equals(other.mValue))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // With mValue null the result is 31*1+0 = 31; otherwise it is 31 plus the Float hash of
        // the value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
        return result;
    }
}
