/*
 * Holds four string properties of a cross-sell entry and converts them to and from org.json
 * objects. newFromJSON returns null for null input; otherwise it returns a fresh instance filled
 * by setFieldsFromJSON. toJSON writes the same four keys plus a fixed typeName marker. Setters
 * return this for chaining, and equals and hashCode cover the same four fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossSellBuilder implements Serializable {
    private String mPriority;
    private String mType;
    private String mSkuId;
    private String mRelatedProductContext;


    public String getPriority() {
        return mPriority;
    }

    public CrossSellBuilder setPriority(String pPriority) {
        mPriority = pPriority;
        return this;
    }

    public String getType() {
        return mType;
    }

    public CrossSellBuilder setType(String pType) {
        mType = pType;
        return this;
    }

    public String getSkuId() {
        return mSkuId;
    }

    public CrossSellBuilder setSkuId(String pSkuId) {
        mSkuId = pSkuId;
        return this;
    }

    public String getRelatedProductContext() {
        return mRelatedProductContext;
    }

    public CrossSellBuilder setRelatedProductContext(String pRelatedProductContext) {
        mRelatedProductContext = pRelatedProductContext;
        return this;
    }

    /**
     * Reads priority, skuId, type and relatedProductContext, overwriting each field with what the
     * JSONUtils reader returns. The typeName marker that toJSON adds is never read back, so it has
     * no effect on the bean.
     */
    protected CrossSellBuilder setFieldsFromJSON(JSONObject pJo) throws JSONException {
        setPriority(JSONUtils.optString(pJo, "priority"));
        setSkuId(JSONUtils.optString(pJo, "skuId"));
        setType(JSONUtils.optString(pJo, "type"));
        setRelatedProductContext(JSONUtils.optString(pJo, "relatedProductContext"));
        return this;
    }

    /**
     * Null-safe comparison of all four fields: two nulls match, and a null against a value does
     * not. Field order matches hashCode.
     */
    @Override
    public boolean equals(Object pObj) {
        if (this == pObj) return true;
        if (pObj == null) return false;
        if (!(pObj instanceof CrossSellBuilder)) return false;
        CrossSellBuilder other = (CrossSellBuilder) pObj;
        if (mPriority == null) {
            if (other.mPriority != null) return false;
        } else if (!mPriority.equals(other.mPriority)) return false;
        if (mSkuId == null) {
            if (other.mSkuId != null) return false;
        } else if (!mSkuId.equals(other.mSkuId)) return false;
        if (mType == null) {
            if (other.mType != null) return false;
        } else if (!mType.equals(other.mType)) return false;
        if (mRelatedProductContext == null) {
            if (other.mRelatedProductContext != null) return false;
        } else if (!mRelatedProductContext.equals(other.mRelatedProductContext)) return false;
        return true;
    }

    /**
     * Uses the same four fields as equals, so equal instances hash alike. Worked example: with
     * every field null, each step is result = 31 * result + 0, giving 31, then 961, then 29791,
     * and finally 923521.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mPriority == null) ? 0 : mPriority.hashCode());
        result = prime * result + ((mSkuId == null) ? 0 : mSkuId.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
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
    public static CrossSellBuilder newFromJSON(JSONObject pJo) throws JSONException {
        if (pJo == null) {
            return null;
        }
        return new CrossSellBuilder().setFieldsFromJSON(pJo);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        // No field of this class uses the typeName key, so this marker always stays as written
        // here.
        jo.put("typeName", "crossSellBuilder");
        JSONUtils.putString(jo, "priority", mPriority);
        JSONUtils.putString(jo, "skuId", mSkuId);
        JSONUtils.putString(jo, "type", mType);
        JSONUtils.putString(jo, "relatedProductContext", mRelatedProductContext);
        return jo;
    }
}
