package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for AttrValue types; newFromJSON picks the concrete subclass by typeName.
 */
public abstract class AttrValue {

    /**
     * constructs instance of correct class based on typeName and scans for fields from JSON object
     */
    public static AttrValue newFromJSON(JSONObject obj) throws JSONException {
        // Null input or a missing typeName yields null. An unknown typeName throws
        // IllegalArgumentException rather than JSONException. A new subtype needs its own branch
        // here.
        if (obj == null) {
            return null;
        }

        String typeName = JsonHelper.getString(obj, "typeName");
        if (typeName == null) {
            return null;
        } else if (typeName.equals("stringValue")) {
            return StringValue.newFromJSON(obj);
        } else if (typeName.equals("colorValue")) {
            return ColorValue.newFromJSON(obj);
        } else if (typeName.equals("numericValue")) {
            return NumericValue.newFromJSON(obj);
        } else {
            throw new IllegalArgumentException("Unexpected type: '" + typeName + "' while parsing AttrValue");
        }
    }

    /**
     * No-args ctor
     */
    public AttrValue() {
    }

    /**
     * There are no fields, so under this method any two AttrValue instances compare equal, even
     * across subclasses. hashCode returns the constant 1 to match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals;

        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (!(obj instanceof AttrValue)) {
            equals = false;
        } else {
            equals = true;
        }

        return equals;
    }

    @Override
    public int hashCode() {
        final int PRIME_RESULT = 1;
        return PRIME_RESULT;
    }

    /**
     * sets fields from JSONObject
     * 
     * @return this
     */
    protected AttrValue setFieldsFromJSON(JSONObject jsonObj) throws JSONException {

        return this;
    }

    /**
     * @return this instance's properties in a JSONObject with additional typeName property.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();

        // add polymorphic subtype info
        jsonObj.put("typeName", "attrValue");
        return jsonObj;
    }
}
