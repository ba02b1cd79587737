package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the PrefStoreType type.
 */
public class PrefStoreType extends Entry {

    /**
     * A null object yields null. A JSONException raised while reading the inherited fields is
     * passed on to the caller.
     */
    public static PrefStoreType newFromJSON(JSONObject jsonObject) throws JSONException {
        return jsonObject == null ? null : new PrefStoreType().setFieldsFromJSON(jsonObject);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {

        // Only the three fields declared here decide equality. super.equals is not called, so
        // inherited Entry state does not count. Two nulls in the same field count as equal.
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof PrefStoreType)) {
            return false;
        }
        PrefStoreType other = (PrefStoreType) o;
        if (mAccountOid == null) {
            if (other.mAccountOid != null)
                return false;
        }
        else if (!mAccountOid.equals(other.mAccountOid))
            return false;
        if (mStoreId == null) {
            if (other.mStoreId != null)
                return false;
        }
        else if (!mStoreId.equals(other.mStoreId))
            return false;
        if (mRetailer == null) {
            if (other.mRetailer != null)
                return false;
        }
        else if (!mRetailer.equals(other.mRetailer))
            return false;
        return true;
    }

    /**
     * Get the value of the accountOid property.
     * 
     * @return the accountOid value (may be null).
     */
    public String getAccountOid() {
        return this.mAccountOid;
    }

    /**
     * Get the value of the retailer property.
     * 
     * @return the retailer value (may be null).
     */
    public String getRetailer() {
        return this.mRetailer;
    }

    /**
     * Get the value of the storeId property.
     * 
     * @return the storeId value (may be null).
     */
    public String getStoreId() {
        return this.mStoreId;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // This must combine the same three fields as equals. With all three null the hash is 1 →
        // 31 → 961 → 29791. Reordering these lines changes every hash value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAccountOid == null) ? 0 : mAccountOid.hashCode());
        result = prime * result + ((mStoreId == null) ? 0 : mStoreId.hashCode());
        result = prime * result + ((mRetailer == null) ? 0 : mRetailer.hashCode());

        return result;
    }

    /**
     * Set the value of the accountOid property.
     * 
     * @param accountOid The accountOid value to set.
     */
    public PrefStoreType setAccountOid(String accountOid) {

        mAccountOid = accountOid;
        return this;
    }

    @Override
    protected PrefStoreType setFieldsFromJSON(JSONObject json) throws JSONException {

        // The inherited fields are read first. accountOid is read as a string, and each field is
        // assigned even on a reused instance.
        super.setFieldsFromJSON(json);
        setAccountOid(JsonHelper.getString(json, "accountOid"));
        setStoreId(JsonHelper.getString(json, "storeId"));
        setRetailer(JsonHelper.getString(json, "retailer"));
        return this;
    }

    /**
     * Set the value of the retailer property.
     * 
     * @param retailer The retailer value to set.
     */
    public PrefStoreType setRetailer(String retailer) {

        mRetailer = retailer;
        return this;
    }

    /**
     * Set the value of the storeId property.
     * 
     * @param storeId The storeId value to set.
     */
    public PrefStoreType setStoreId(String storeId) {

        mStoreId = storeId;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        // typeName is put after super.toJSON, so it replaces any typeName the superclass wrote.
        // The value is written exactly as spelled.
        JSONObject jsonObject = super.toJSON();
        jsonObject.put("typeName", "prefStoreType");
        JsonHelper.put(jsonObject, "accountOid", mAccountOid);
        JsonHelper.put(jsonObject, "storeId", mStoreId);
        JsonHelper.put(jsonObject, "retailer", mRetailer);
        return jsonObject;
    }

    private String mAccountOid;

    private String mRetailer;

    private String mStoreId;
}
