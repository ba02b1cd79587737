/*
 * A bean of four values (a description, a short description, a character code and a Float price)
 * layered on Entry, read from and written to org.json objects. newFromJSON builds an empty
 * instance and fills it through setFieldsFromJSON, which lets Entry read its own keys before the
 * four declared here. toJSON mirrors this by starting from Entry's object, then adding a typeName
 * tag and the same four keys. The setters return this so calls can chain, and equals and hashCode
 * agree on the same four fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MrchType extends Entry {
    
    private String mDescription;
    private String mShortDescription;
    private String mMrchCharacterCode;
    private Float mRetailPrice;
    
    /**
     * A null argument yields null rather than an empty bean, so callers must check the result; any
     * JSONException raised while reading propagates to the caller.
     */
    public static MrchType newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new MrchType().setFieldsFromJSON(json);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof rather than a class comparison, so a subclass instance passes this check;
        // equality then rests only on the four fields below, not on anything Entry holds.
        if (!(obj instanceof MrchType))
            return false;
        MrchType other = (MrchType) obj;
        if (mDescription == null) {
            if (other.mDescription != null)
                return false;
        } else if (!mDescription.equals(other.mDescription))
            return false;
        if (mShortDescription == null) {
            if (other.mShortDescription != null)
                return false;
        } else if (!mShortDescription.equals(other.mShortDescription))
            return false;
        if (mMrchCharacterCode == null) {
            if (other.mMrchCharacterCode != null)
                return false;
        } else if (!mMrchCharacterCode.equals(other.mMrchCharacterCode))
            return false;
        // Float.equals compares bit patterns, so two NaN prices count as equal while 0.0f and
        // -0.0f do not.
        if (mRetailPrice == null) {
            if (other.mRetailPrice != null)
                return false;
        } else if (!mRetailPrice.equals(other.mRetailPrice))
            return false;
        return true;
    }

    public String getDescription() {
        return mDescription;
    }
    
    public String getMrchCharacterCode() {
        return mMrchCharacterCode;
    }
    
    public Float getRetailPrice() {
        return mRetailPrice;
    }
    
    public String getShortDescription() {
        return mShortDescription;
    }
    
    @Override
    public int hashCode() {
        // Folds each field into a running total with multiplier 31, with null counting as 0, in
        // the same field order equals uses; with all four fields null the result is 31^4 = 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mShortDescription == null) ? 0 : mShortDescription.hashCode());
        result = prime * result + ((mMrchCharacterCode == null) ? 0 : mMrchCharacterCode.hashCode());
        result = prime * result + ((mRetailPrice == null) ? 0 : mRetailPrice.hashCode());
        return result;
    }
    
    public MrchType setDescription(String description) {
        this.mDescription = description;
        return this;
    }
    
    @Override
    protected MrchType setFieldsFromJSON(JSONObject json) throws JSONException {
        // Entry's fields are set first; each field here then takes whatever JsonHelper returns for
        // its key, so an absent key still overwrites the field.
        super.setFieldsFromJSON(json);
        setDescription(JsonHelper.getString(json, "description"));
        setShortDescription(JsonHelper.getString(json, "shortDescription"));
        setMrchCharacterCode(JsonHelper.getString(json, "mrchCharacterCode"));
        setRetailPrice(JsonHelper.getFloat(json, "retailPrice"));
        return this;
    }
    
    public MrchType setMrchCharacterCode(String mrchCharacterCode) {
        this.mMrchCharacterCode = mrchCharacterCode;
        return this;
    }
    
    public MrchType setRetailPrice(Float retailPrice) {
        this.mRetailPrice = retailPrice;
        return this;
    }
    
    public MrchType setShortDescription(String shortDescription) {
        this.mShortDescription = shortDescription;
        return this;
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        // JSONObject.put replaces an existing mapping, so this tag overrides any typeName written
        // by Entry.toJSON.
        json.put("typeName", "mrchType");
        JsonHelper.put(json, "description", mDescription);
        JsonHelper.put(json, "shortDescription", mShortDescription);
        JsonHelper.put(json, "mrchCharacterCode", mMrchCharacterCode);
        JsonHelper.put(json, "retailPrice", mRetailPrice);
        return json;
    }
}
