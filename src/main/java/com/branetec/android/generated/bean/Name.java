/*
 * A standalone bean of six name parts (given, family, additional, honorific prefix and suffix, and
 * a formatted form) with no superclass, converted to and from org.json objects. newFromJSON fills
 * a fresh instance through setFieldsFromJSON, whose reads raise no checked exception, so unlike
 * the Entry-based beans neither method declares JSONException. toJSON builds a new object holding
 * a typeName tag and the same six keys. equals and hashCode both cover all six fields, and the
 * setters return this for chaining.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Name {
    
    private String mAdditionalName;
    private String mFamilyName;
    private String mFormatted;
    private String mGivenName;
    private String mHonorificPrefix;
    private String mHonorificSuffix;
    
    /**
     * Returns null for a null argument; otherwise every field is taken from its own key, and the
     * input's typeName, if any, is never checked.
     */
    public static Name newFromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new Name().setFieldsFromJSON(json);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof lets a subclass instance through; from here equality depends only on the six
        // string fields.
        if (!(obj instanceof Name))
            return false;
        Name other = (Name) obj;
        if (mAdditionalName == null) {
            if (other.mAdditionalName != null)
                return false;
        } else if (!mAdditionalName.equals(other.mAdditionalName))
            return false;
        if (mFamilyName == null) {
            if (other.mFamilyName != null)
                return false;
        } else if (!mFamilyName.equals(other.mFamilyName))
            return false;
        if (mGivenName == null) {
            if (other.mGivenName != null)
                return false;
        } else if (!mGivenName.equals(other.mGivenName))
            return false;
        if (mHonorificPrefix == null) {
            if (other.mHonorificPrefix != null)
                return false;
        } else if (!mHonorificPrefix.equals(other.mHonorificPrefix))
            return false;
        if (mHonorificSuffix == null) {
            if (other.mHonorificSuffix != null)
                return false;
        } else if (!mHonorificSuffix.equals(other.mHonorificSuffix))
            return false;
        // mFormatted is stored independently and is not derived from the other parts, so two names
        // with identical parts but different formatted strings are unequal.
        if (mFormatted == null) {
            if (other.mFormatted != null)
                return false;
        } else if (!mFormatted.equals(other.mFormatted))
            return false;
        return true;
    }

    public String getAdditionalName() {
        return mAdditionalName;
    }
    
    public String getFamilyName() {
        return mFamilyName;
    }
    
    public String getFormatted() {
        return mFormatted;
    }
    
    public String getGivenName() {
        return mGivenName;
    }
    
    public String getHonorificPrefix() {
        return mHonorificPrefix;
    }
    
    public String getHonorificSuffix() {
        return mHonorificSuffix;
    }
    
    @Override
    public int hashCode() {
        // A 31-based fold over the six fields in equals order, with null counting as 0; a name
        // with every part null hashes to 31^6 = 887503681, and larger sums simply wrap on int
        // overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAdditionalName == null) ? 0 : mAdditionalName.hashCode());
        result = prime * result + ((mFamilyName == null) ? 0 : mFamilyName.hashCode());
        result = prime * result + ((mGivenName == null) ? 0 : mGivenName.hashCode());
        result = prime * result + ((mHonorificPrefix == null) ? 0 : mHonorificPrefix.hashCode());
        result = prime * result + ((mHonorificSuffix == null) ? 0 : mHonorificSuffix.hashCode());
        result = prime * result + ((mFormatted == null) ? 0 : mFormatted.hashCode());
        return result;
    }
    
    public Name setAdditionalName(String additionalName) {
        this.mAdditionalName = additionalName;
        return this;
    }
    
    public Name setFamilyName(String familyName) {
        this.mFamilyName = familyName;
        return this;
    }
    
    /**
     * newFromJSON calls this on a fresh instance; it assigns all six fields unconditionally, so an
     * absent key still sets its field to whatever JsonHelper.getString returns for it.
     */
    protected Name setFieldsFromJSON(JSONObject json) {
        setAdditionalName(JsonHelper.getString(json, "additionalName"));
        setFamilyName(JsonHelper.getString(json, "familyName"));
        setGivenName(JsonHelper.getString(json, "givenName"));
        setHonorificPrefix(JsonHelper.getString(json, "honorificPrefix"));
        setHonorificSuffix(JsonHelper.getString(json, "honorificSuffix"));
        setFormatted(JsonHelper.getString(json, "formatted"));
        return this;
    }
    
    public Name setFormatted(String formatted) {
        this.mFormatted = formatted;
        return this;
    }
    
    public Name setGivenName(String givenName) {
        this.mGivenName = givenName;
        return this;
    }
    
    public Name setHonorificPrefix(String honorificPrefix) {
        this.mHonorificPrefix = honorificPrefix;
        return this;
    }
    
    public Name setHonorificSuffix(String honorificSuffix) {
        this.mHonorificSuffix = honorificSuffix;
        return this;
    }
    
    /**
     * Starts from an empty JSONObject since there is no superclass output to extend; the typeName
     * value is capitalised as written here, unlike the lower-case tags of the other beans, so any
     * reader matching on it must use this exact spelling.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "Name");
        JsonHelper.put(json, "additionalName", mAdditionalName);
        JsonHelper.put(json, "familyName", mFamilyName);
        JsonHelper.put(json, "givenName", mGivenName);
        JsonHelper.put(json, "honorificPrefix", mHonorificPrefix);
        JsonHelper.put(json, "honorificSuffix", mHonorificSuffix);
        JsonHelper.put(json, "formatted", mFormatted);
        return json;
    }
}
