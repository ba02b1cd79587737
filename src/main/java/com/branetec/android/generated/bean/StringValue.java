/*
 * A string-valued kind of AttrValue: it adds one mValue field to whatever the parent class reads
 * and writes. setFieldsFromJSON and toJSON first delegate to AttrValue and then handle the "value"
 * key, so the parent's keys are carried in both directions.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StringValue extends AttrValue {
    private String mValue;

    public static StringValue newFromJSON(JSONObject json) throws JSONException {
        return json == null ? null : new StringValue().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only mValue, and hashCode likewise uses only mValue.
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (!(obj instanceof StringValue)) {
            result = false;
        } else {
            StringValue stringValue = (StringValue) obj;
            if (this.mValue == null) {
                if (stringValue.mValue != null) {
                    result = false;
                }
            } else if (!this.mValue.equals(stringValue.mValue)) {
                result = false;
            }
        }
        return result;
    }

    public String getValue() {
        return this.mValue;
    }

    @Override
    public int hashCode() {
        // A null value hashes to 31, and "a" (hash 97) hashes to 128.
        return (this.mValue == null ? 0 : this.mValue.hashCode()) + 31;
    }

    @Override
    protected StringValue setFieldsFromJSON(JSONObject json) throws JSONException {
        // Running the parent first lets AttrValue fill its own fields on this same instance before
        // the value is set. The narrowed return type keeps chained calls typed as StringValue.
        super.setFieldsFromJSON(json);
        setValue(JsonHelper.getString(json, "value"));
        return this;
    }

    public StringValue setValue(String value) {
        this.mValue = value;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        // Put after super.toJSON(), so it replaces any "typeName" the parent wrote.
        json.put("typeName", "stringValue");
        JsonHelper.put(json, "value", this.mValue);
        return json;
    }
}
