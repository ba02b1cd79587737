/*
 * Represents one project entry and converts it to and from org.json. The entry holds six scalar
 * values: id, project name, status, mrchId, product type code and app version. newFromJSON creates
 * an empty instance, and setFieldsFromJSON lets Entry read first, then sets every field through
 * its setter from what JsonHelper returns for the matching key. toJSON starts from Entry's object,
 * sets typeName and passes each field to JsonHelper.put. equals and hashCode cover the same six
 * fields in the same order, and every setter returns this for chaining.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericProjectListElement extends Entry {

    /*
     * Fields
     */
    /** id */
    private Long mId;
    /** projectName */
    private String mProjectName;
    /** status */
    private String mStatus;
    /** mrchId */
    private Long mMrchId;
    /** productTypeCode */
    private String mProductTypeCode;
    /** appVersion */
    private Integer mAppVersion;

    /**
     * Null in gives null out. Otherwise every field is assigned, since setFieldsFromJSON calls
     * each setter unconditionally with whatever JsonHelper returns.
     */
    public static GenericProjectListElement newFromJSON(JSONObject json)
            throws JSONException {
        if (null == json) {
            return null;
        }
        return new GenericProjectListElement().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares field by field with a null-aware branch for each: two nulls match, and null
        // against a value does not. Long and Integer values are compared by value, not identity,
        // and Entry's state is not part of the comparison.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GenericProjectListElement))
            return false;

        GenericProjectListElement test = (GenericProjectListElement) obj;

        if (mId == null) {
            if (test.mId != null)
                return false;
        } else {
            if (!mId.equals(test.mId))
                return false;
        }

        if (mProjectName == null) {
            if (test.mProjectName != null)
                return false;
        } else {
            if (!mProjectName.equals(test.mProjectName))
                return false;
        }

        if (mStatus == null) {
            if (test.mStatus != null)
                return false;
        } else {
            if (!mStatus.equals(test.mStatus))
                return false;
        }

        if (mMrchId == null) {
            if (test.mMrchId != null)
                return false;
        } else {
            if (!mMrchId.equals(test.mMrchId))
                return false;
        }

        if (mProductTypeCode == null) {
            if (test.mProductTypeCode != null)
                return false;
        } else {
            if (!mProductTypeCode.equals(test.mProductTypeCode))
                return false;
        }

        if (mAppVersion == null) {
            if (test.mAppVersion != null)
                return false;
        } else {
            if (!mAppVersion.equals(test.mAppVersion))
                return false;
        }

        return true;
    }

    public Integer getAppVersion() {
        return this.mAppVersion;
    }

    public Long getId() {
        return this.mId;
    }

    public Long getMrchId() {
        return this.mMrchId;
    }

    public String getProductTypeCode() {
        return this.mProductTypeCode;
    }

    public String getProjectName() {
        return this.mProjectName;
    }

    public String getStatus() {
        return this.mStatus;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: with only id set to 5, Long.hashCode(5) is 5, so this step gives 31*1+5=36.
        // Each of the five null fields after it multiplies by 31 and adds 0, giving
        // 36*28629151=1030649436.
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        result = prime * result
                + ((mProjectName == null) ? 0 : mProjectName.hashCode());
        result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
        result = prime * result + ((mMrchId == null) ? 0 : mMrchId.hashCode());
        result = prime
                * result
                + ((mProductTypeCode == null) ? 0 : mProductTypeCode.hashCode());
        result = prime * result
                + ((mAppVersion == null) ? 0 : mAppVersion.hashCode());
        return result;
    }

    public GenericProjectListElement setAppVersion(Integer item) {
        this.mAppVersion = item;
        return this;
    }

    @Override
    protected GenericProjectListElement setFieldsFromJSON(JSONObject json)
            throws JSONException {
        super.setFieldsFromJSON(json);

        // Each key is read in field order, and each setter call replaces the previous value, so no
        // field keeps a value from before the parse.
        this.setId(JsonHelper.getLong(json, "id"));

        this.setProjectName(JsonHelper.getString(json, "projectName"));

        this.setStatus(JsonHelper.getString(json, "status"));

        this.setMrchId(JsonHelper.getLong(json, "mrchId"));

        this.setProductTypeCode(JsonHelper.getString(json, "productTypeCode"));

        // appVersion is read as an Integer while id and mrchId are read as Long, matching the
        // field types.
        this.setAppVersion(JsonHelper.getInteger(json, "appVersion"));

        return this;
    }

    public GenericProjectListElement setId(Long item) {
        this.mId = item;
        return this;
    }

    public GenericProjectListElement setMrchId(Long item) {
        this.mMrchId = item;
        return this;
    }

    public GenericProjectListElement setProductTypeCode(String item) {
        this.mProductTypeCode = item;
        return this;
    }

    public GenericProjectListElement setProjectName(String item) {
        this.mProjectName = item;
        return this;
    }

    public GenericProjectListElement setStatus(String item) {
        this.mStatus = item;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();

        // Written after super.toJSON so this tag replaces any typeName already in the base object;
        // the other keys follow in field order.
        json.put("typeName", "genericProjectListElement");

        JsonHelper.put(json, "id", this.mId);

        JsonHelper.put(json, "projectName", this.mProjectName);

        JsonHelper.put(json, "status", this.mStatus);

        JsonHelper.put(json, "mrchId", this.mMrchId);

        JsonHelper.put(json, "productTypeCode", this.mProductTypeCode);

        JsonHelper.put(json, "appVersion", this.mAppVersion);

        return json;
    }
}
