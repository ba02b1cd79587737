/*
 * Holds two account flags, a subscription flag and a terms-and-conditions flag, and converts them
 * to and from org.json objects. newFromJSON fills a new instance through setFieldsFromJSON; toJSON
 * writes both keys plus a "typeName" of "newAccountMetaData". NewAccountGlobalInfo nests one of
 * these under its "metadata" key.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountMetaData implements Serializable
{
    /**
     * The flags are kept as raw strings, not booleans; nothing here parses or restricts their
     * values, so "Y", "true" and "1" are all stored as they come.
     */
    private String mSubscriptionFlag;

    private String mTermsConditionsFlag;

    /**
     * A null input returns null, which NewAccountGlobalInfo relies on when the "metadata" section
     * is absent.
     */
    public static NewAccountMetaData newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;

        return new NewAccountMetaData().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof NewAccountMetaData))
            return false;
        NewAccountMetaData that = (NewAccountMetaData) object;
        // Comparison is exact string equality, so "true" and "TRUE" are different flags; both-null
        // counts as equal.
        if (this.mSubscriptionFlag == null) 
        {
            if (that.mSubscriptionFlag != null)
                return false;
        }
        else if (!this.mSubscriptionFlag.equals(that.mSubscriptionFlag))
            return false;
        if (this.mTermsConditionsFlag == null) 
        {
            if (that.mTermsConditionsFlag != null)
                return false;
        }
        else if (!this.mTermsConditionsFlag.equals(that.mTermsConditionsFlag))
            return false;
        return true;
    }

    public String getSubscriptionFlag()
    {
        return this.mSubscriptionFlag;
    }
    public String getTermsConditionsFlag()
    {
        return this.mTermsConditionsFlag;
    }
    @Override
    public int hashCode()
    {
        // Example: with both flags null the hash is 31 * 31 = 961, the same as an empty
        // NewAccountGlobalInfo, which is harmless because equals still tells them apart.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mSubscriptionFlag == null) ? 0 : this.mSubscriptionFlag.hashCode());
        result = prime * result + ((this.mTermsConditionsFlag == null) ? 0 : this.mTermsConditionsFlag.hashCode());
        return result;
    }

    /**
     * Both fields are overwritten on every call; the method returns this so newFromJSON can chain
     * it.
     */
    protected NewAccountMetaData setFieldsFromJSON(JSONObject json) throws JSONException
    {
        this.setSubscriptionFlag(JSONUtils.optString(json, "subscriptionFlag"));
        this.setTermsConditionsFlag(JSONUtils.optString(json, "termsConditionsFlag"));
        return this;
    }
    public NewAccountMetaData setSubscriptionFlag(String subscriptionFlag)
    {
        this.mSubscriptionFlag = subscriptionFlag;
        return this;
    }
    public NewAccountMetaData setTermsConditionsFlag(String termsConditionsFlag)
    {
        this.mTermsConditionsFlag = termsConditionsFlag;
        return this;
    }

    /**
     * A fresh object is built per call, with the "typeName" tag first and both flags added through
     * JSONUtils.putString.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        obj.put("typeName", "newAccountMetaData");
        JSONUtils.putString(obj, "subscriptionFlag", this.mSubscriptionFlag);
        JSONUtils.putString(obj, "termsConditionsFlag", this.mTermsConditionsFlag);
        return obj;
    }
}
