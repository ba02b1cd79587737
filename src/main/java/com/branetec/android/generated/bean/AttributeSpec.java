/*
 * Describes the rules for one attribute: its name, two Boolean flags, and three lists of permitted
 * values (enumerated values, numeric ranges and ARGB color choices). The constructor starts every
 * list empty and the add methods append to them. setFieldsFromJSON fills the lists by appending
 * one parsed element per JSON array entry, and newFromJSON runs it on a fresh instance. toJSON
 * writes each list back as an array of element objects, and equals and hashCode compare the name,
 * both flags and all three lists.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttributeSpec {

    /**
     * Gives null for a null argument; otherwise parses into a new instance, so the lists being
     * appended to start empty.
     */
    public static AttributeSpec newFromJSON(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        AttributeSpec r = new AttributeSpec();
        r.setFieldsFromJSON(jsonObj);
        return r;
    }
    /**
     * Each list field holds the list object itself: the getters return it and the list setters
     * store the caller's reference, so changes made through either side are shared with this
     * instance.
     */
    private List<ArgbColorChoice> mArgbColorChoice;
    private String mAttrName;
    private List<EnumeratedValue> mEnumeratedValue;
    private Boolean mIncludeInOrderManifest;
    private Boolean mIsRequired;
    private List<NumericRange> mNumericRange;

    /**
     * No-args ctor
     */
    public AttributeSpec() {
        // Lists start empty, not null, so the add methods and setFieldsFromJSON can append
        // straight after construction.
        mArgbColorChoice = new ArrayList<ArgbColorChoice>();
        mEnumeratedValue = new ArrayList<EnumeratedValue>();
        mNumericRange = new ArrayList<NumericRange>();
    }

    /**
     * list field "adder"
     * 
     * @param theValue
     * @return this
     */
    public AttributeSpec addArgbColorChoice(ArgbColorChoice theValue) {
        // Appends without any check for null or duplicates, and after setArgbColorChoiceList(null)
        // this call throws NullPointerException. A null element added here makes toJSON throw when
        // it calls toJSON on that element.
        mArgbColorChoice.add(theValue);
        return this;
    }

    /**
     * list field "adder"
     * 
     * @param theValue
     * @return this
     */
    public AttributeSpec addEnumeratedValue(EnumeratedValue theValue) {
        mEnumeratedValue.add(theValue);
        return this;
    }

    /**
     * list field "adder"
     * 
     * @param theValue
     * @return this
     */
    public AttributeSpec addNumericRange(NumericRange theValue) {
        mNumericRange.add(theValue);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Lists are compared with List.equals, element by element and in order, so [a, b] and [b,
        // a] are unequal, and an empty list is unequal to null.
        boolean equals = true;

        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (!(obj instanceof AttributeSpec)) {
            equals = false;
        } else {
            AttributeSpec other = (AttributeSpec) obj;

            if (mAttrName == null) {
                if (other.mAttrName != null) {
                    return false;
                }
            } else if (!mAttrName.equals(other.mAttrName)) {
                return false;
            }
            if (mIncludeInOrderManifest == null) {
                if (other.mIncludeInOrderManifest != null) {
                    return false;
                }
            } else if (!mIncludeInOrderManifest.equals(other.mIncludeInOrderManifest)) {
                return false;
            }
            if (mIsRequired == null) {
                if (other.mIsRequired != null) {
                    return false;
                }
            } else if (!mIsRequired.equals(other.mIsRequired)) {
                return false;
            }
            if (mEnumeratedValue == null) {
                if (other.mEnumeratedValue != null) {
                    return false;
                }
            } else if (!mEnumeratedValue.equals(other.mEnumeratedValue)) {
                return false;
            }
            if (mNumericRange == null) {
                if (other.mNumericRange != null) {
                    return false;
                }
            } else if (!mNumericRange.equals(other.mNumericRange)) {
                return false;
            }
            if (mArgbColorChoice == null) {
                if (other.mArgbColorChoice != null) {
                    return false;
                }
            } else if (!mArgbColorChoice.equals(other.mArgbColorChoice)) {
                return false;
            }
        }

        return equals;
    }

    /**
     * list field getter
     * 
     * @return the field value
     */
    public List<ArgbColorChoice> getArgbColorChoiceList() {
        return mArgbColorChoice;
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
     * list field getter
     * 
     * @return the field value
     */
    public List<EnumeratedValue> getEnumeratedValueList() {
        return mEnumeratedValue;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public Boolean getIncludeInOrderManifest() {
        return mIncludeInOrderManifest;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public Boolean getIsRequired() {
        return mIsRequired;
    }

    /**
     * list field getter
     * 
     * @return the field value
     */
    public List<NumericRange> getNumericRangeList() {
        return mNumericRange;
    }

    @Override
    public int hashCode() {
        // An empty list contributes 1 (the List hash of no elements) and null contributes 0, which
        // keeps hashCode consistent with equals. With the name and both flags null and three empty
        // lists, the steps run 31, 961, 29791, 923522, 28629183, 887504674.
        final int prime = 31;
        final int PRIME_RESULT = 1;
        int result = PRIME_RESULT;
        result = prime * result + (mAttrName == null ? 0 : mAttrName.hashCode());
        result = prime * result + (mIncludeInOrderManifest == null ? 0 : mIncludeInOrderManifest.hashCode());
        result = prime * result + (mIsRequired == null ? 0 : mIsRequired.hashCode());
        result = prime * result + (mEnumeratedValue == null ? 0 : mEnumeratedValue.hashCode());
        result = prime * result + (mNumericRange == null ? 0 : mNumericRange.hashCode());
        result = prime * result + (mArgbColorChoice == null ? 0 : mArgbColorChoice.hashCode());
        return result;
    }

    /**
     * list field setter
     * 
     * @param the new field value, list of values
     */
    public AttributeSpec setArgbColorChoiceList(List<ArgbColorChoice> theValue) {
        // Stores the given reference as is. Null is accepted; after that, the matching adder
        // throws and toJSON leaves the key out.
        mArgbColorChoice = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public AttributeSpec setAttrName(String theValue) {
        mAttrName = theValue;
        return this;
    }

    /**
     * list field setter
     * 
     * @param the new field value, list of values
     */
    public AttributeSpec setEnumeratedValueList(List<EnumeratedValue> theValue) {
        mEnumeratedValue = theValue;
        return this;
    }

    /**
     * sets fields from JSONObject
     * 
     * @return this
     */
    protected AttributeSpec setFieldsFromJSON(JSONObject jsonObj) throws JSONException {

        // Appends to the current lists rather than replacing them, so calling this on an instance
        // that already holds elements adds to them; newFromJSON avoids this by always passing a
        // fresh instance.
        this.setAttrName(JsonHelper.getString(jsonObj, "attrName"));
        this.setIncludeInOrderManifest(JsonHelper.getBoolean(jsonObj, "includeInOrderManifest"));
        this.setIsRequired(JsonHelper.getBoolean(jsonObj, "isRequired"));
        // When the lookup returns null, the loop is skipped and the list keeps its current
        // contents, which are empty for a fresh instance. JSONArray.getJSONObject throws
        // JSONException if an entry is not an object, and that aborts the whole parse.
        JSONArray jsonArray = JsonHelper.getJSONArray(jsonObj, "enumeratedValue");
        if (jsonArray != null) {
            int N = jsonArray.length();
            for (int i = 0; i < N; ++i) {
                this.addEnumeratedValue(EnumeratedValue.newFromJSON(jsonArray.getJSONObject(i)));
            }
        }
        // The array variable is reused for each key. Element order in the JSON array carries over
        // into the list, which matters because equals is order-sensitive.
        jsonArray = JsonHelper.getJSONArray(jsonObj, "numericRange");
        if (jsonArray != null) {
            int N = jsonArray.length();
            for (int i = 0; i < N; ++i) {
                this.addNumericRange(NumericRange.newFromJSON(jsonArray.getJSONObject(i)));
            }
        }
        jsonArray = JsonHelper.getJSONArray(jsonObj, "argbColorChoice");
        if (jsonArray != null) {
            int N = jsonArray.length();
            for (int i = 0; i < N; ++i) {
                this.addArgbColorChoice(ArgbColorChoice.newFromJSON(jsonArray.getJSONObject(i)));
            }
        }

        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public AttributeSpec setIncludeInOrderManifest(Boolean theValue) {
        mIncludeInOrderManifest = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public AttributeSpec setIsRequired(Boolean theValue) {
        mIsRequired = theValue;
        return this;
    }

    /**
     * list field setter
     * 
     * @param the new field value, list of values
     */
    public AttributeSpec setNumericRangeList(List<NumericRange> theValue) {
        mNumericRange = theValue;
        return this;
    }

    /**
     * @return this instance's properties in a JSONObject with additional typeName property.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();

        // add polymorphic subtype info
        jsonObj.put("typeName", "attributeSpec");
        JsonHelper.put(jsonObj, "attrName", mAttrName);
        JsonHelper.put(jsonObj, "includeInOrderManifest", mIncludeInOrderManifest);
        JsonHelper.put(jsonObj, "isRequired", mIsRequired);
        // An array is written only for a non-null, non-empty list, so an empty list and a null
        // list both leave the key out. Parsing that output gives an empty list whenever the lookup
        // returns null for the missing key, and that instance is not equal to one holding null.
        if (mEnumeratedValue != null) {
            int length = mEnumeratedValue.size();
            if (length != 0) {
                JSONArray jsonArr = new JSONArray();
                // Each element's own toJSON is nested in list order, so every element must be
                // non-null at this point.
                for (int i = 0; i < length; i++) {
                    jsonArr.put(mEnumeratedValue.get(i).toJSON());
                }
                jsonObj.put("enumeratedValue", jsonArr);
            }
        }
        if (mNumericRange != null) {
            int length = mNumericRange.size();
            if (length != 0) {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0; i < length; i++) {
                    jsonArr.put(mNumericRange.get(i).toJSON());
                }
                jsonObj.put("numericRange", jsonArr);
            }
        }
        if (mArgbColorChoice != null) {
            int length = mArgbColorChoice.size();
            if (length != 0) {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0; i < length; i++) {
                    jsonArr.put(mArgbColorChoice.get(i).toJSON());
                }
                jsonObj.put("argbColorChoice", jsonArr);
            }
        }

        return jsonObj;
    }
}
