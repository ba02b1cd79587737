/*
 * Holds five string properties of a cross-sell entry and converts them to and from org.json
 * objects. The fields are the four used by CrossSellBuilder plus one stored under
 * minAndroidAppVersion. Neither class extends the other, so an instance of one never equals an
 * instance of the other, even with matching values. newFromJSON returns null for null input;
 * otherwise it fills a fresh instance through setFieldsFromJSON. toJSON writes the same five keys
 * plus a fixed typeName marker.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossSellMobileBuilder implements Serializable {
    private String mPriority;
    private String mType;
    private String mSkuId;
    /**
     * Kept as an unparsed String, so no version ordering is applied here. equals treats any
     * difference in the text as a different value.
     */
    private String mMinAndroidAppVersion;
    private String mRelatedProductContext;

    public String getPriority() {
        return mPriority;
    }

    public CrossSellMobileBuilder setPriority(String pPriority) {
        mPriority = pPriority;
        return this;
    }

    public String getType() {
        return mType;
    }

    public CrossSellMobileBuilder setType(String pType) {
        mType = pType;
        return this;
    }

    public String getSkuId() {
        return mSkuId;
    }

    public CrossSellMobileBuilder setSkuId(String pSkuId) {
        mSkuId = pSkuId;
        return this;
    }

    public String getMinAndroidAppVersion() {
        return mMinAndroidAppVersion;
    }

    public CrossSellMobileBuilder setMinAndroidAppVersion(String pMinAndroidAppVersion) {
        mMinAndroidAppVersion = pMinAndroidAppVersion;
        return this;
    }

    public String getRelatedProductContext() {
        return mRelatedProductContext;
    }

    public CrossSellMobileBuilder setRelatedProductContext(String pRelatedProductContext) {
        mRelatedProductContext = pRelatedProductContext;
        return this;
    }

    /**
     * Overwrites all five fields from their keys. The typeName marker that toJSON adds is ignored
     * on read, so reading back a written object gives the same five values.
     */
    protected CrossSellMobileBuilder setFieldsFromJSON(JSONObject pJo) throws JSONException {
        setPriority(JSONUtils.optString(pJo, "priority"));
        setSkuId(JSONUtils.optString(pJo, "skuId"));
        setType(JSONUtils.optString(pJo, "type"));
        setMinAndroidAppVersion(JSONUtils.optString(pJo, "minAndroidAppVersion"));
        setRelatedProductContext(JSONUtils.optString(pJo, "relatedProductContext"));
        return this;
    }

    /**
     * Null-safe comparison of all five fields: two nulls match, and a null against a value does
     * not.
     */
    @Override
    public boolean equals(Object pObj) {
        if (this == pObj) return true;
        if (pObj == null) return false;
        if (!(pObj instanceof CrossSellMobileBuilder)) return false;
        CrossSellMobileBuilder other = (CrossSellMobileBuilder) pObj;
        if (mPriority == null) {
            if (other.mPriority != null) return false;
        } else if (!mPriority.equals(other.mPriority)) return false;
        if (mSkuId == null) {
            if (other.mSkuId != null) return false;
        } else if (!mSkuId.equals(other.mSkuId)) return false;
        if (mType == null) {
            if (other.mType != null) return false;
        } else if (!mType.equals(other.mType)) return false;
        if (mMinAndroidAppVersion == null) {
            if (other.mMinAndroidAppVersion != null) return false;
        } else if (!mMinAndroidAppVersion.equals(other.mMinAndroidAppVersion)) return false;
        if (mRelatedProductContext == null) {
            if (other.mRelatedProductContext != null) return false;
        } else if (!mRelatedProductContext.equals(other.mRelatedProductContext)) return false;
        return true;
    }

    /**
     * Folds the same five fields as equals. Worked example: with every field null, the result goes
     * 31, 961, 29791, 923521, and then 31 * 923521 = 28629151.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mPriority == null) ? 0 : mPriority.hashCode());
        result = prime * result + ((mSkuId == null) ? 0 : mSkuId.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        result = prime * result + ((mMinAndroidAppVersion == null) ? 0 : mMinAndroidAppVersion.hashCode());
        result = prime * result + ((mRelatedProductContext == null) ? 0 : mRelatedProductContext.hashCode());
        return result;
    }

    /**
     * Factory method to create a new instance of this class from JSON....
     * @param pJo
     * @return null if pJo is null otherwise the newly created instance, potentially partially
     * populated
     * @throws JSONException
     */
    public static CrossSellMobileBuilder newFromJSON(JSONObject pJo) throws JSONException {
        if (pJo == null) {
            return null;
        }
        return new CrossSellMobileBuilder().setFieldsFromJSON(pJo);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        // No field of this class uses the typeName key, so this marker stays as written.
        jo.put("typeName", "crossSellMobileBuilder");
        JSONUtils.putString(jo, "priority", mPriority);
        JSONUtils.putString(jo, "skuId", mSkuId);
        JSONUtils.putString(jo, "type", mType);
        JSONUtils.putString(jo, "minAndroidAppVersion", mMinAndroidAppVersion);
        JSONUtils.putString(jo, "relatedProductContext", mRelatedProductContext);
        return jo;
    }
}
