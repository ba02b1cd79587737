package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for wrapping an account's metadata
 * 
 */
public class AccountMetadata implements Serializable {
	
    /**
     * From JSON object
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public static AccountMetadata newFromJSON(JSONObject json) throws JSONException {
        if (json == null)
            return null;

        return new AccountMetadata().setFieldsFromJSON(json);
    }

    private String mLastOrderDate;
    /**
     * Held as a string, not a Boolean, so its values are compared, hashed and written back as
     * text.
     */
    private String mSubscriptionFlag;

    /**
     * Constructor
     */
    public AccountMetadata() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AccountMetadata))
            return false;
        AccountMetadata other = (AccountMetadata)obj;
        // Null-safe comparison: two nulls count as equal, and null never equals a non-null string.
        if (mLastOrderDate == null) {
            if (other.mLastOrderDate != null)
                return false;
        } else if (!mLastOrderDate.equals(other.mLastOrderDate))
            return false;
        if (mSubscriptionFlag == null) {
            if (other.mSubscriptionFlag != null)
                return false;
        } else if (!mSubscriptionFlag.equals(other.mSubscriptionFlag))
            return false;
        return true;
    }

    /**
     * Gets the last order date
     * 
     * @return the mLastOrderDate
     */
    public String getLastOrderDate() {
        return mLastOrderDate;
    }

    /**
     * Gets the subscription flag
     * 
     * @return the mSubscriptionFlag
     */
    public String getSubscriptionFlag() {
        return mSubscriptionFlag;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Must use the same two fields as equals. With both null the result is 31*(31*1+0)+0 =
        // 961.
        result = prime * result + ((mLastOrderDate == null) ? 0 : mLastOrderDate.hashCode());
        result = prime * result + ((mSubscriptionFlag == null) ? 0 : mSubscriptionFlag.hashCode());
        return result;
    }

    /**
     * Sets from JSON
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    protected AccountMetadata setFieldsFromJSON(JSONObject json) throws JSONException {
        // Both values are stored exactly as JSONUtils returns them. Nothing here parses or
        // validates them.
        setLastOrderDate(JSONUtils.optString(json, "lastOrderDate"));
        setSubscriptionFlag(JSONUtils.optString(json, "subscriptionFlag"));

        return this;
    }

    /**
     * Sets the last order date
     * 
     * @param lastOrderDate To set
     * 
     * @return For daisy-chaining
     */
    public AccountMetadata setLastOrderDate(String lastOrderDate) {
        mLastOrderDate = lastOrderDate;

        return this;
    }

    /**
     * Sets the subscription flag
     * 
     * @param subscriptionFlag To set
     * 
     * @return For daisy-chaining
     */
    public AccountMetadata setSubscriptionFlag(String subscriptionFlag) {
        mSubscriptionFlag = subscriptionFlag;

        return this;
    }

    /**
     * Returns a JSON object representing this object
     * 
     * @return
     * @throws JSONException
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The typeName here starts with a capital letter, unlike AccountLegalNoticeFlag. Anything
        // matching on it needs this exact spelling.
        json.put("typeName", "AccountMetadata");
        JSONUtils.putString(json, "lastOrderDate", mLastOrderDate);
        JSONUtils.putString(json, "subscriptionFlag", mSubscriptionFlag);
        return json;
    }

}
