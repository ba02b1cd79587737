package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for wrapping account specific attributes
 * 
 */
public class AccountInfo implements Serializable {
	
    /**
     * From JSON object
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public static AccountInfo newFromJSON(JSONObject json) throws JSONException {
        if (json == null)
            return null;

        return new AccountInfo().setFieldsFromJSON(json);
    }

    /**
     * This field order matches equals, hashCode, setFieldsFromJSON and toJSON. A new field needs
     * all four updated, or round trips and equality stop agreeing.
     */
    private String mAccountId;
    private AccountGlobalInfo mGlobalInfo;
    /**
     * Kept as raw JSON with no bean of its own, so its keys pass through unexamined in both
     * directions.
     */
    private transient JSONObject mLocalInfos;
    private String mPartner;
    private String mDataCenter;
    /**
     * Boxed types let each value be null. equals and hashCode treat null as distinct from 0 or
     * false.
     */
    private Long mAccountHash;
    private Long mRecordSeq;
    /**
     * Dates stay as the strings received and are never parsed here. Two dates for the same instant
     * but in different text are unequal.
     */
    private String mCreateDate;
    private String mUpdateDate;
    private AccountPolicies mPolicies;
    private Boolean mTestAccount;

    /**
     * Constructor
     */
    public AccountInfo() {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mLocalInfos == null ? null : mLocalInfos.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String localInfos = (String) in.readObject();
        try {
            mLocalInfos = localInfos == null ? null : new JSONObject(localInfos);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AccountInfo))
            return false;
        AccountInfo other = (AccountInfo)obj;
        if (mAccountId == null) {
            if (other.mAccountId != null)
                return false;
        } else if (!mAccountId.equals(other.mAccountId))
            return false;
        if (mGlobalInfo == null) {
            if (other.mGlobalInfo != null)
                return false;
        } else if (!mGlobalInfo.equals(other.mGlobalInfo))
            return false;
        // org.json's JSONObject does not override equals, so this compares identity. Two instances
        // parsed from the same text are unequal here unless both have null localInfos.
        if (mLocalInfos == null) {
            if (other.mLocalInfos != null)
                return false;
        } else if (!mLocalInfos.equals(other.mLocalInfos))
            return false;
        if (mPartner == null) {
            if (other.mPartner != null)
                return false;
        } else if (!mPartner.equals(other.mPartner))
            return false;
        if (mDataCenter == null) {
            if (other.mDataCenter != null)
                return false;
        } else if (!mDataCenter.equals(other.mDataCenter))
            return false;
        if (mAccountHash == null) {
            if (other.mAccountHash != null)
                return false;
        } else if (!mAccountHash.equals(other.mAccountHash))
            return false;
        if (mRecordSeq == null) {
            if (other.mRecordSeq != null)
                return false;
        } else if (!mRecordSeq.equals(other.mRecordSeq))
            return false;
        if (mCreateDate == null) {
            if (other.mCreateDate != null)
                return false;
        } else if (!mCreateDate.equals(other.mCreateDate))
            return false;
        if (mUpdateDate == null) {
            if (other.mUpdateDate != null)
                return false;
        } else if (!mUpdateDate.equals(other.mUpdateDate))
            return false;
        if (mPolicies == null) {
            if (other.mPolicies != null)
                return false;
        } else if (!mPolicies.equals(other.mPolicies))
            return false;
        if (mTestAccount == null) {
            if (other.mTestAccount != null)
                return false;
        } else if (!mTestAccount.equals(other.mTestAccount))
            return false;
        return true;
    }

    /**
     * Gets the account hash
     * 
     * @return the mAccountHash
     */
    public Long getAccountHash() {
        return mAccountHash;
    }

    /**
     * Gets the account id
     * 
     * @return the mAccountId
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * Gets the create date
     * 
     * @return the mCreateDate
     */
    public String getCreateDate() {
        return mCreateDate;
    }

    /**
     * Gets the data center
     * 
     * @return the mDataCenter
     */
    public String getDataCenter() {
        return mDataCenter;
    }

    /**
     * Gets the global info
     * 
     * @return the mGlobalInfo
     */
    public AccountGlobalInfo getGlobalInfo() {
        return mGlobalInfo;
    }

    /**
     * Gets the local info
     * 
     * @return the mLocalInfos
     */
    public JSONObject getLocalInfos() {
        return mLocalInfos;
    }

    /**
     * Gets the partner
     * 
     * @return the mPartner
     */
    public String getPartner() {
        return mPartner;
    }

    /**
     * Gets the account policies
     * 
     * @return the mPolicies
     */
    public AccountPolicies getPolicies() {
        return mPolicies;
    }

    /**
     * Gets the record sequence
     * 
     * @return the mRecordSeq
     */
    public Long getRecordSeq() {
        return mRecordSeq;
    }

    /**
     * Gets the test account status
     * 
     * @return the mTestAccount
     */
    public Boolean getTestAccount() {
        return mTestAccount;
    }

    /**
     * Gets the update date
     * 
     * @return the mUpdateDate
     */
    public String getUpdateDate() {
        return mUpdateDate;
    }

    @Override
    public int hashCode() {
        // Arithmetic wraps on int overflow, as usual for hash codes. A Long hashes as (int)(v ^ (v
        // >>> 32)), so 5L contributes 5. Boolean adds 1231 for true or 1237 for false in the last
        // step, so the two differ by exactly 6 when everything else matches.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAccountId == null) ? 0 : mAccountId.hashCode());
        result = prime * result + ((mGlobalInfo == null) ? 0 : mGlobalInfo.hashCode());
        // Uses JSONObject's identity hash, which is consistent with the identity comparison in
        // equals.
        result = prime * result + ((mLocalInfos == null) ? 0 : mLocalInfos.hashCode());
        result = prime * result + ((mPartner == null) ? 0 : mPartner.hashCode());
        result = prime * result + ((mDataCenter == null) ? 0 : mDataCenter.hashCode());
        result = prime * result + ((mAccountHash == null) ? 0 : mAccountHash.hashCode());
        result = prime * result + ((mRecordSeq == null) ? 0 : mRecordSeq.hashCode());
        result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
        result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
        result = prime * result + ((mPolicies == null) ? 0 : mPolicies.hashCode());
        result = prime * result + ((mTestAccount == null) ? 0 : mTestAccount.hashCode());
        return result;
    }

    /**
     * Sets the account hash
     * 
     * @param accountHash To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setAccountHash(Long accountHash) {
        mAccountHash = accountHash;

        return this;
    }

    /**
     * Sets the account id
     * 
     * @param accountId To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setAccountId(String accountId) {
        mAccountId = accountId;

        return this;
    }

    /**
     * Sets the create date
     * 
     * @param createDate To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setCreateDate(String createDate) {
        mCreateDate = createDate;

        return this;
    }

    /**
     * Sets the data center
     * 
     * @param dataCenter To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setDataCenter(String dataCenter) {
        mDataCenter = dataCenter;

        return this;
    }

    /**
     * Sets from JSON
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    protected AccountInfo setFieldsFromJSON(JSONObject json) throws JSONException {
        setAccountId(JSONUtils.optString(json, "accountId"));
        // Nested beans are built through newFromJSON, so a null from JSONUtils leaves the field
        // null instead of an empty bean.
        setGlobalInfo(AccountGlobalInfo.newFromJSON(JSONUtils.optJSONObject(json, "globalInfo")));
        setLocalInfos(JSONUtils.optJSONObject(json, "localInfos"));
        setPartner(JSONUtils.optString(json, "partner"));
        setDataCenter(JSONUtils.optString(json, "dataCenter"));
        // Whatever the JSONUtils typed readers return for absent or mistyped values is stored
        // as-is, null included.
        setAccountHash(JSONUtils.optLong(json, "accountHash"));
        setRecordSeq(JSONUtils.optLong(json, "recordSeq"));
        setCreateDate(JSONUtils.optString(json, "createDate"));
        setUpdateDate(JSONUtils.optString(json, "updateDate"));
        setPolicies(AccountPolicies.newFromJSON(JSONUtils.optJSONObject(json, "policies")));
        setTestAccount(JSONUtils.optBoolean(json, "testAccount"));

        return this;
    }

    /**
     * Sets the global info
     * 
     * @param globalInfo To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setGlobalInfo(AccountGlobalInfo globalInfo) {
        mGlobalInfo = globalInfo;

        return this;
    }

    /**
     * Sets the local info
     * 
     * @param localInfos To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setLocalInfos(JSONObject localInfos) {
        mLocalInfos = localInfos;

        return this;
    }

    /**
     * Sets the partner
     * 
     * @param partner To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setPartner(String partner) {
        mPartner = partner;

        return this;
    }

    /**
     * Sets the policies
     * 
     * @param policies To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setPolicies(AccountPolicies policies) {
        mPolicies = policies;

        return this;
    }

    /**
     * Sets the record sequence
     * 
     * @param recordSeq To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setRecordSeq(Long recordSeq) {
        mRecordSeq = recordSeq;

        return this;
    }

    /**
     * Sets the test account status
     * 
     * @param testAccount To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setTestAccount(Boolean testAccount) {
        mTestAccount = testAccount;

        return this;
    }

    /**
     * Sets the update date
     * 
     * @param updateDate To set
     * 
     * @return For daisy-chaining
     */
    public AccountInfo setUpdateDate(String updateDate) {
        mUpdateDate = updateDate;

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
        // The typeName here starts with a capital letter, unlike AccountEndpoints. Anything
        // matching on it needs this exact spelling.
        json.put("typeName", "AccountInfo");
        JSONUtils.putString(json, "accountId", mAccountId);
        // Nested beans are omitted when null. Scalar fields go through the JSONUtils put helpers,
        // which decide how a null is written.
        if (null != mGlobalInfo) {
            json.put("globalInfo", mGlobalInfo.toJSON());
        }
        JSONUtils.putJSONObject(json, "localInfos", mLocalInfos);
        JSONUtils.putString(json, "partner", mPartner);
        JSONUtils.putString(json, "dataCenter", mDataCenter);
        JSONUtils.putLong(json, "accountHash", mAccountHash);
        JSONUtils.putLong(json, "recordSeq", mRecordSeq);
        JSONUtils.putString(json, "createDate", mCreateDate);
        JSONUtils.putString(json, "updateDate", mUpdateDate);
        if (null != mPolicies) {
            json.put("policies", mPolicies.toJSON());
        }
        // Written last, but JSON object key order is not significant, so readers must not depend
        // on it.
        JSONUtils.putBoolean(json, "testAccount", mTestAccount);
        return json;
    }

}
