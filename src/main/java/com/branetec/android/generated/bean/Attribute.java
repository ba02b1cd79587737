/*
 * Models a named attribute whose value sits in up to three typed slots (string, numeric and
 * color), plus a Boolean delete flag. newFromJSON creates an instance and setFieldsFromJSON fills
 * it, handing each nested JSON object to that value type's own factory. toJSON reverses this,
 * nesting each non-null value's toJSON under the key the parser reads. equals and hashCode walk
 * the same five fields in the same order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Attribute {

    /**
     * Gives null for a null argument; otherwise returns a new instance populated by
     * setFieldsFromJSON, and any JSONException from nested parsing passes to the caller.
     */
    public static Attribute newFromJSON(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        Attribute r = new Attribute();
        r.setFieldsFromJSON(jsonObj);
        return r;
    }
    private String mAttrName;
    /**
     * The three value slots are independent fields, and nothing here requires exactly one of them
     * to be set, so an attribute may carry several values or none.
     */
    private ColorValue mColorValue;
    /**
     * A boxed Boolean keeps three states, and null differs from false in both equals and hashCode:
     * null adds 0, while Boolean.FALSE adds 1237.
     */
    private Boolean mDeleteFlag;
    private NumericValue mNumericValue;
    private StringValue mStringValue;

    /**
     * No-args ctor
     */
    public Attribute() {
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = true;

        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (!(obj instanceof Attribute)) {
            equals = false;
        } else {
            Attribute other = (Attribute) obj;

            // Nested values are compared with their own equals methods, so equality here depends
            // on how StringValue, NumericValue and ColorValue define it.
            if (mAttrName == null) {
                if (other.mAttrName != null) {
                    return false;
                }
            } else if (!mAttrName.equals(other.mAttrName)) {
                return false;
            }
            if (mStringValue == null) {
                if (other.mStringValue != null) {
                    return false;
                }
            } else if (!mStringValue.equals(other.mStringValue)) {
                return false;
            }
            if (mNumericValue == null) {
                if (other.mNumericValue != null) {
                    return false;
                }
            } else if (!mNumericValue.equals(other.mNumericValue)) {
                return false;
            }
            if (mColorValue == null) {
                if (other.mColorValue != null) {
                    return false;
                }
            } else if (!mColorValue.equals(other.mColorValue)) {
                return false;
            }
            if (mDeleteFlag == null) {
                if (other.mDeleteFlag != null) {
                    return false;
                }
            } else if (!mDeleteFlag.equals(other.mDeleteFlag)) {
                return false;
            }
        }

        return equals;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getAttrName() {
        return mAttrName;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public ColorValue getColorValue() {
        return mColorValue;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public Boolean getDeleteFlag() {
        return mDeleteFlag;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public NumericValue getNumericValue() {
        return mNumericValue;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public StringValue getStringValue() {
        return mStringValue;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result = 31 * result + fieldHash, with null giving 0. With only
        // deleteFlag set to TRUE (hash 1231) the steps run 31, 961, 29791, 923521, then 923521 *
        // 31 + 1231 = 28630382.
        final int prime = 31;
        final int PRIME_RESULT = 1;
        int result = PRIME_RESULT;
        result = prime * result + (mAttrName == null ? 0 : mAttrName.hashCode());
        result = prime * result + (mStringValue == null ? 0 : mStringValue.hashCode());
        result = prime * result + (mNumericValue == null ? 0 : mNumericValue.hashCode());
        result = prime * result + (mColorValue == null ? 0 : mColorValue.hashCode());
        result = prime * result + (mDeleteFlag == null ? 0 : mDeleteFlag.hashCode());
        return result;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public Attribute setAttrName(String theValue) {
        mAttrName = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public Attribute setColorValue(ColorValue theValue) {
        mColorValue = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public Attribute setDeleteFlag(Boolean theValue) {
        mDeleteFlag = theValue;
        return this;
    }

    /**
     * sets fields from JSONObject
     * 
     * @return this
     */
    protected Attribute setFieldsFromJSON(JSONObject jsonObj) throws JSONException {

        // Each nested lookup result goes straight to the matching factory, so the value a slot
        // receives for an absent key is whatever that lookup and factory yield; a parse error
        // inside a nested value propagates as a JSONException.
        this.setAttrName(JsonHelper.getString(jsonObj, "attrName"));
        this.setStringValue(StringValue.newFromJSON(JsonHelper.getJSONObject(jsonObj, "stringValue")));
        this.setNumericValue(NumericValue.newFromJSON(JsonHelper.getJSONObject(jsonObj, "numericValue")));
        this.setColorValue(ColorValue.newFromJSON(JsonHelper.getJSONObject(jsonObj, "colorValue")));
        this.setDeleteFlag(JsonHelper.getBoolean(jsonObj, "deleteFlag"));

        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public Attribute setNumericValue(NumericValue theValue) {
        mNumericValue = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public Attribute setStringValue(StringValue theValue) {
        mStringValue = theValue;
        return this;
    }

    /**
     * @return this instance's properties in a JSONObject with additional typeName property.
     */
    public JSONObject toJSON() throws JSONException {
        // The typeName tag is written first, and the nested values are added only when non-null,
        // so an unset slot leaves no key at all rather than a JSON null.
        JSONObject jsonObj = new JSONObject();

        // add polymorphic subtype info
        jsonObj.put("typeName", "attribute");
        JsonHelper.put(jsonObj, "attrName", mAttrName);
        if (mStringValue != null) {
            jsonObj.put("stringValue", mStringValue.toJSON());
        }
        if (mNumericValue != null) {
            jsonObj.put("numericValue", mNumericValue.toJSON());
        }
        if (mColorValue != null) {
            jsonObj.put("colorValue", mColorValue.toJSON());
        }
        JsonHelper.put(jsonObj, "deleteFlag", mDeleteFlag);

        return jsonObj;
    }
}
