package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the PersonGroups type.
 */
public class PersonGroups {

    /**
     * A null object yields null. No JSONException is declared because only plain values are read.
     */
    public static PersonGroups newFromJSON(JSONObject jsonObject) {
        return jsonObject == null ? null : new PersonGroups().setFieldsFromJSON(jsonObject);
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
        if (!(o instanceof PersonGroups)) {
            return false;
        }
        PersonGroups other = (PersonGroups) o;
        if (mGroupId == null) {
            if (other.mGroupId != null)
                return false;
        }
        else if (!mGroupId.equals(other.mGroupId))
            return false;
        if (mGroupName == null) {
            if (other.mGroupName != null)
                return false;
        }
        else if (!mGroupName.equals(other.mGroupName))
            return false;
        return true;
    }

    /**
     * Get the value of the groupId property.
     * 
     * @return the groupId value (may be null).
     */
    public String getGroupId() {
        return this.mGroupId;
    }

    /**
     * Get the value of the groupName property.
     * 
     * @return the groupName value (may be null).
     */
    public String getGroupName() {
        return this.mGroupName;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // This must match the fields in equals. With both fields null the hash is 961. With only
        // groupName set it is 961 + groupName.hashCode().
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mGroupId == null) ? 0 : mGroupId.hashCode());
        result = prime * result + ((mGroupName == null) ? 0 : mGroupName.hashCode());

        return result;
    }

    protected PersonGroups setFieldsFromJSON(JSONObject json) {

        setGroupId(JsonHelper.getString(json, "groupId"));
        setGroupName(JsonHelper.getString(json, "groupName"));
        return this;
    }

    /**
     * Set the value of the groupId property.
     * 
     * @param groupId The groupId value to set.
     */
    public PersonGroups setGroupId(String groupId) {

        mGroupId = groupId;
        return this;
    }

    /**
     * Set the value of the groupName property.
     * 
     * @param groupName The groupName value to set.
     */
    public PersonGroups setGroupName(String groupName) {

        mGroupName = groupName;
        return this;
    }

    public JSONObject toJSON() throws JSONException {

        // Starts from a new, empty object because there is no superclass. The typeName value keeps
        // its lower-case first letter.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("typeName", "personGroups");
        JsonHelper.put(jsonObject, "groupId", mGroupId);
        JsonHelper.put(jsonObject, "groupName", mGroupName);
        return jsonObject;
    }

    private String mGroupId;

    private String mGroupName;
}
