package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the Permission type.
 */
public class Permission {

    /**
     * A null object yields null. Unlike the Entry-based beans, this reads no inherited fields and
     * declares no JSONException.
     */
    public static Permission newFromJSON(JSONObject jsonObject) {
        return jsonObject == null ? null : new Permission().setFieldsFromJSON(jsonObject);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {

        // Both fields decide equality, and two nulls in the same field count as equal.
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof Permission)) {
            return false;
        }
        Permission other = (Permission) o;
        if (mOid == null) {
            if (other.mOid != null)
                return false;
        }
        else if (!mOid.equals(other.mOid))
            return false;
        if (mType == null) {
            if (other.mType != null)
                return false;
        }
        else if (!mType.equals(other.mType))
            return false;
        return true;
    }

    /**
     * Get the value of the oid property.
     * 
     * @return the oid value.
     */
    public Long getOid() {
        return this.mOid;
    }

    /**
     * Get the value of the type property.
     * 
     * @return the type value (may be null).
     */
    public String getType() {
        return this.mType;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // This must match the fields in equals. With both fields null the hash is 31 * (31 * 1 +
        // 0) + 0 = 961. With only type set it is 961 + type.hashCode().
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOid == null) ? 0 : mOid.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());

        return result;
    }

    protected Permission setFieldsFromJSON(JSONObject json) {

        setOid(JsonHelper.getLong(json, "oid"));
        setType(JsonHelper.getString(json, "type"));
        return this;
    }

    /**
     * Set the value of the oid property.
     * 
     * @param oid The oid value to set.
     */
    public Permission setOid(Long oid) {

        mOid = oid;
        return this;
    }

    /**
     * Set the value of the type property.
     * 
     * @param type The type value to set.
     */
    public Permission setType(String type) {

        mType = type;
        return this;
    }

    public JSONObject toJSON() throws JSONException {

        // Starts from a new, empty object because there is no superclass output to extend.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("typeName", "Permission");
        JsonHelper.put(jsonObject, "oid", mOid);
        JsonHelper.put(jsonObject, "type", mType);
        return jsonObject;
    }

    private Long mOid;

    private String mType;
}
