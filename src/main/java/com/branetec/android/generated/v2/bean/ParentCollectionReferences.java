/*
 * Holds two optional numeric references, an owner account id and a collection id, and maps them to
 * and from a JSONObject. newFromJSON fills a new instance through setFieldsFromJSON, and equals
 * and hashCode compare both ids.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentCollectionReferences implements Serializable {

    /**
     * 
     * required(false)
     */
    private Long mOwnerAccountId;

    public Long getOwnerAccountId() {
        return mOwnerAccountId;
    }

    public ParentCollectionReferences setOwnerAccountId(Long ownerAccountId) {
        mOwnerAccountId = ownerAccountId;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private Long mCollectionId;

    public Long getCollectionId() {
        return mCollectionId;
    }

    public ParentCollectionReferences setCollectionId(Long collectionId) {
        mCollectionId = collectionId;
        return this;
    }

    /**
     * Unlike the other beans alongside it, this writes no typeName key, so the output holds only
     * what JSONUtils.putLong writes for the two ids.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONUtils.putLong(json, "ownerAccountId", mOwnerAccountId);
        JSONUtils.putLong(json, "collectionId", mCollectionId);

        return json;
    }

    public static ParentCollectionReferences newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new ParentCollectionReferences().setFieldsFromJSON(json);
    }

    /**
     * Both ids come from JSONUtils.optLong and overwrite any previous values on this instance.
     */
    protected ParentCollectionReferences setFieldsFromJSON(JSONObject json) throws JSONException {
        setOwnerAccountId(JSONUtils.optLong(json, "ownerAccountId"));
        setCollectionId(JSONUtils.optLong(json, "collectionId"));

        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ParentCollectionReferences))
            return false;
        ParentCollectionReferences other = (ParentCollectionReferences) obj;
        if (mOwnerAccountId == null) {
            if (other.mOwnerAccountId != null)
                return false;
        } else if (!mOwnerAccountId.equals(other.mOwnerAccountId))
            return false;
        // Long.equals compares by value, so two separately parsed ids of 5 are equal even when
        // they are different Long objects.
        if (mCollectionId == null) {
            if (other.mCollectionId != null)
                return false;
        } else if (!mCollectionId.equals(other.mCollectionId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // With both ids null the result is 31*(31*1+0)+0 = 961; with only collectionId set to 7,
        // whose Long hash is 7, the result is 968.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOwnerAccountId == null) ? 0 : mOwnerAccountId.hashCode());
        result = prime * result + ((mCollectionId == null) ? 0 : mCollectionId.hashCode());
        return result;
    }
}
