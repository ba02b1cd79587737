package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for wrapping account specific attributes
 * 
 */
public class AccountGlobalInfo implements Serializable {
	
    /**
     * From JSON object
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public static AccountGlobalInfo newFromJSON(JSONObject json) throws JSONException {
        if (json == null)
            return null;

        return new AccountGlobalInfo().setFieldsFromJSON(json);
    }

    /**
     * Either nested bean may be null. equals, hashCode and toJSON all handle that case.
     */
    private CoreData mCore;
    private AccountMetadata mMetadata;

    /**
     * Constructor
     */
    public AccountGlobalInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AccountGlobalInfo))
            return false;
        AccountGlobalInfo other = (AccountGlobalInfo)obj;
        // Delegates to the nested classes' equals, so equality here is only as deep as theirs.
        if (mCore == null) {
            if (other.mCore != null)
                return false;
        } else if (!mCore.equals(other.mCore))
            return false;
        if (mMetadata == null) {
            if (other.mMetadata != null)
                return false;
        } else if (!mMetadata.equals(other.mMetadata))
            return false;
        return true;
    }

    /**
     * Gets the core data
     * 
     * @return the mCore
     */
    public CoreData getCore() {
        return mCore;
    }

    /**
     * Gets the metadata
     * 
     * @return the mMetadata
     */
    public AccountMetadata getMetadata() {
        return mMetadata;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The field order must match equals. Swapping the two lines changes the hash but not
        // equality.
        result = prime * result + ((mCore == null) ? 0 : mCore.hashCode());
        result = prime * result + ((mMetadata == null) ? 0 : mMetadata.hashCode());
        return result;
    }

    /**
     * Sets the core data
     * 
     * @param core To set
     * 
     * @return For daisy-chaining
     */
    public AccountGlobalInfo setCore(CoreData core) {
        mCore = core;

        return this;
    }

    /**
     * Sets from JSON
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    protected AccountGlobalInfo setFieldsFromJSON(JSONObject json) throws JSONException {
        // When JSONUtils yields null for "core" or "metadata", newFromJSON passes the null through
        // and that field stays null instead of holding an empty bean.
        setCore(CoreData.newFromJSON(JSONUtils.optJSONObject(json, "core")));
        setMetadata(AccountMetadata.newFromJSON(JSONUtils.optJSONObject(json, "metadata")));

        return this;
    }

    /**
     * Sets the metadata
     * 
     * @param metadata To set
     * 
     * @return For daisy-chaining
     */
    public AccountGlobalInfo setMetadata(AccountMetadata metadata) {
        mMetadata = metadata;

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
        json.put("typeName", "accountGlobalInfo");

        // A null child is left out of the output entirely, not written as a JSON null. Each child
        // adds its own typeName.
        if (null != mCore) {
            json.put("core", mCore.toJSON());
        }
        if (null != mMetadata) {
            json.put("metadata", mMetadata.toJSON());
        }
        return json;
    }

}
