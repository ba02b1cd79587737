/*
 * Holds four nullable String fields and converts them to and from org.json objects. newFromJSON
 * fills a fresh instance through setFieldsFromJSON, and toJSON writes the same keys back plus a
 * "typeName" marker. equals and hashCode cover all four fields in the same order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsellBuilder implements Serializable {
    private String mPriority;
    private String mRelatedProductContext;
    private String mSkuId;
    private String mType;

    /**
     * Returns null for a null argument; otherwise it returns the newly filled instance, and any
     * JSONException passes to the caller.
     */
    public static UpsellBuilder newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        } else {
            UpsellBuilder upsellBuilder = new UpsellBuilder();
            return upsellBuilder.setFieldsFromJSON(json);
        }
    }

    /**
     * Compares priority, skuId, type and relatedProductContext in turn, where null matches only
     * null and the first mismatch returns false. The instanceof check lets a subclass instance
     * compare equal to this class.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UpsellBuilder)) {
            return false;
        }
        UpsellBuilder upsellBuilder = (UpsellBuilder) obj;
        if (this.mPriority == null) {
            if (upsellBuilder.mPriority != null) {
                return false;
            }
        } else if (!this.mPriority.equals(upsellBuilder.mPriority)) {
            return false;
        }
        if (this.mSkuId == null) {
            if (upsellBuilder.mSkuId != null) {
                return false;
            }
        } else if (!this.mSkuId.equals(upsellBuilder.mSkuId)) {
            return false;
        }
        if (this.mType == null) {
            if (upsellBuilder.mType != null) {
                return false;
            }
        } else if (!this.mType.equals(upsellBuilder.mType)) {
            return false;
        }
        if (this.mRelatedProductContext == null) {
            if (upsellBuilder.mRelatedProductContext != null) {
                return false;
            }
        } else if (!this.mRelatedProductContext.equals(upsellBuilder.mRelatedProductContext)) {
            return false;
        }
        return true;
    }

    public String getPriority() {
        return this.mPriority;
    }

    public String getRelatedProductContext() {
        return this.mRelatedProductContext;
    }

    public String getSkuId() {
        return this.mSkuId;
    }

    public String getType() {
        return this.mType;
    }

    /**
     * Uses the same seed-1, multiply-by-31 scheme as UploadSession, unrolled over four fields.
     * With all fields null it returns 923521 (31 to the 4th power). With only priority set to "a"
     * (hash 97), it yields (97 + 31) * 31 = 3968, then 123008, then 3813248.
     */
    public int hashCode() {
        int lastHash = 0;
        int hashCode;
        if (this.mPriority == null) {
            hashCode = 0;
        } else {
            hashCode = this.mPriority.hashCode();
        }
        int partial = (hashCode + 31) * 31;
        if (this.mSkuId == null) {
            hashCode = 0;
        } else {
            hashCode = this.mSkuId.hashCode();
        }
        hashCode = (partial + hashCode) * 31;
        if (this.mType == null) {
            partial = 0;
        } else {
            partial = this.mType.hashCode();
        }
        partial = (hashCode + partial) * 31;
        if (this.mRelatedProductContext != null) {
            lastHash = this.mRelatedProductContext.hashCode();
        }
        return partial + lastHash;
    }

    /**
     * Overwrites all four fields from their keys through JSONUtils.optString; the "typeName" entry
     * written by toJSON is not read back.
     */
    protected UpsellBuilder setFieldsFromJSON(JSONObject json) throws JSONException {
        setPriority(JSONUtils.optString(json, "priority"));
        setSkuId(JSONUtils.optString(json, "skuId"));
        setType(JSONUtils.optString(json, "type"));
        setRelatedProductContext(JSONUtils.optString(json, "relatedProductContext"));
        return this;
    }

    /**
     * Setters store the argument as given, null included, and return this for chaining.
     */
    public UpsellBuilder setPriority(String priority) {
        this.mPriority = priority;
        return this;
    }

    public UpsellBuilder setRelatedProductContext(String relatedProductContext) {
        this.mRelatedProductContext = relatedProductContext;
        return this;
    }

    public UpsellBuilder setSkuId(String skuId) {
        this.mSkuId = skuId;
        return this;
    }

    public UpsellBuilder setType(String type) {
        this.mType = type;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "upsellBuilder");
        JSONUtils.putString(json, "priority", this.mPriority);
        JSONUtils.putString(json, "skuId", this.mSkuId);
        JSONUtils.putString(json, "type", this.mType);
        JSONUtils.putString(json, "relatedProductContext", this.mRelatedProductContext);
        return json;
    }
}
