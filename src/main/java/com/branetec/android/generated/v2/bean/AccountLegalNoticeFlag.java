package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for wrapping if the user have read the legal notice
 * 
 */
public class AccountLegalNoticeFlag implements Serializable {
	
    /**
     * From JSON object
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public static AccountLegalNoticeFlag newFromJSON(JSONObject json) throws JSONException {
        if (json == null)
            return null;

        return new AccountLegalNoticeFlag().setFieldsFromJSON(json);
    }

    /**
     * Boxed so opt-in can be null as well as true or false. For equals, null counts as a third
     * state, not as false.
     */
    private Boolean mOptIn;
    private String mLastModifiedDate;

    /**
     * Constructor
     */
    public AccountLegalNoticeFlag() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AccountLegalNoticeFlag))
            return false;
        // Two flags are equal only when opt-in and the date string both match exactly. Dates are
        // compared as text, not as instants.
        AccountLegalNoticeFlag other = (AccountLegalNoticeFlag)obj;
        if (mOptIn == null) {
            if (other.mOptIn != null)
                return false;
        } else if (!mOptIn.equals(other.mOptIn))
            return false;
        if (mLastModifiedDate == null) {
            if (other.mLastModifiedDate != null)
                return false;
        } else if (!mLastModifiedDate.equals(other.mLastModifiedDate))
            return false;
        return true;
    }

    /**
     * Gets the last modified date
     * 
     * @return the mLastModifiedDate
     */
    public String getLastModifiedDate() {
        return mLastModifiedDate;
    }

    /**
     * Gets the opt in status
     * 
     * @return the mOptIn
     */
    public Boolean getOptIn() {
        return mOptIn;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Boolean.TRUE hashes to 1231 and FALSE to 1237. With opt-in true and a null date:
        // 31*(31*1+1231)+0 = 39122.
        result = prime * result + ((mOptIn == null) ? 0 : mOptIn.hashCode());
        result = prime * result + ((mLastModifiedDate == null) ? 0 : mLastModifiedDate.hashCode());
        return result;
    }

    /**
     * Sets from JSON
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    protected AccountLegalNoticeFlag setFieldsFromJSON(JSONObject json) throws JSONException {
        // Each setter touches only its own field, so the read order does not matter.
        setOptIn(JSONUtils.optBoolean(json, "optIn"));
        setLastModifiedDate(JSONUtils.optString(json, "lastModifiedDate"));

        return this;
    }

    /**
     * Sets the last modified date
     * 
     * @param lastModifiedDate To set
     * 
     * @return For daisy-chaining
     */
    public AccountLegalNoticeFlag setLastModifiedDate(String lastModifiedDate) {
        mLastModifiedDate = lastModifiedDate;

        return this;
    }

    /**
     * Sets the opt in status
     * 
     * @param optIn To set
     * 
     * @return For daisy-chaining
     */
    public AccountLegalNoticeFlag setOptIn(Boolean optIn) {
        mOptIn = optIn;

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
        // typeName is written but never read by setFieldsFromJSON, so changing it only affects
        // consumers of this output.
        json.put("typeName", "accountLegalNoticeFlag");
        JSONUtils.putBoolean(json, "optIn", mOptIn);
        JSONUtils.putString(json, "lastModifiedDate", mLastModifiedDate);
        return json;
    }

}
