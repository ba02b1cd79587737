/*
 * Maps an account JSON document onto one Gson-bound object holding tokens, identifiers, endpoints,
 * dates, and nested info and policy objects. Parsing and writing go through the static fromJson
 * and toString helpers, which hand the work to BaseModel with a fresh Gson on each call. Each
 * field is bound by its @SerializedName key, so renaming a Java field is harmless, but changing a
 * key breaks the mapping. Keys missing from the JSON leave their fields null, and Gson ignores
 * keys that no field declares.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.datamodel.BaseModel;

public class Account extends BaseModel {
    @SerializedName("access_token")
    private String mAccessToken;

    /**
     * Nested value of the same type under the account key. Gson builds it recursively, so its
     * depth follows the JSON, and it stays null when the key is absent.
     */
    @SerializedName("account")
    private Account mAccount;

    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("createDate")
    private String mCreateDate;

    @SerializedName("dataCenter")
    private String mDataCenter;

    /**
     * Boxed Long, so a missing expires_in key gives null rather than zero; callers must check for
     * null before unboxing.
     */
    @SerializedName("expires_in")
    private Long mExpiresIn;

    @SerializedName("globalInfo")
    private GlobalInfo mGlobalInfo;

    @SerializedName("localInfos")
    private LocalInfos mLocalInfos;

    @SerializedName("namespace_userid")
    private String mNamespaceUserid;

    @SerializedName("partner")
    private String mPartner;

    /**
     * toString writes every non-null field into the JSON, including this password and both tokens.
     */
    @SerializedName("password")
    private String mPassword;

    @SerializedName("policies")
    private Policies mPolicies;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("rest_end_point")
    private String mRestEndPoint;

    @SerializedName("updateDate")
    private String mUpdateDate;

    @SerializedName("upload_end_point")
    private String mUploadEndPoint;

    @SerializedName("userid")
    private String mUserid;

    /**
     * Convert a JSON to an Account
     */
    public static Account fromJson(String json) {
        // Gson throws JsonSyntaxException on malformed input; a null or empty string returns null
        // rather than an Account.
        return fromString(json, Account.class);
    }

    /**
     * Convert an Account to JSON
     */
    public static String toString(Account account) {
        // Static overload that takes an Account argument. It does not override Object.toString, so
        // calling toString() on an instance still returns the default identity text. With Gson's
        // default settings, null fields are left out of the output.
        return BaseModel.toJson(account);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public String getDataCenter() {
        return mDataCenter;
    }

    public Long getExpiresIn() {
        return mExpiresIn;
    }

    public GlobalInfo getGlobalInfo() {
        return mGlobalInfo;
    }

    public LocalInfos getLocalInfos() {
        return mLocalInfos;
    }

    public String getNamespaceUserid() {
        return mNamespaceUserid;
    }

    public String getPartner() {
        return mPartner;
    }

    public String getPassword() {
        return mPassword;
    }

    public Policies getPolicies() {
        return mPolicies;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getRestEndPoint() {
        return mRestEndPoint;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public String getUploadEndPoint() {
        return mUploadEndPoint;
    }

    public String getUserid() {
        return mUserid;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    /**
     * Setters store the given reference without copying or checking it; passing null clears the
     * field, which then drops out of toString output.
     */
    public void setAccount(Account mAccount) {
        this.mAccount = mAccount;
    }

    public void setAccountId(String mAccountId) {
        this.mAccountId = mAccountId;
    }

    public void setCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public void setDataCenter(String mDataCenter) {
        this.mDataCenter = mDataCenter;
    }

    public void setExpiresIn(Long mExpiresIn) {
        this.mExpiresIn = mExpiresIn;
    }

    public void setGlobalInfo(GlobalInfo mGlobalInfo) {
        this.mGlobalInfo = mGlobalInfo;
    }

    public void setLocalInfos(LocalInfos mLocalInfos) {
        this.mLocalInfos = mLocalInfos;
    }

    public void setNamespaceUserid(String mNamespaceUserid) {
        this.mNamespaceUserid = mNamespaceUserid;
    }

    public void setPartner(String mPartner) {
        this.mPartner = mPartner;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setPolicies(Policies mPolicies) {
        this.mPolicies = mPolicies;
    }

    public void setRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public void setRestEndPoint(String mRestEndPoint) {
        this.mRestEndPoint = mRestEndPoint;
    }

    public void setUpdateDate(String mUpdateDate) {
        this.mUpdateDate = mUpdateDate;
    }

    public void setUploadEndPoint(String mUploadEndPoint) {
        this.mUploadEndPoint = mUploadEndPoint;
    }

    public void setUserid(String mUserid) {
        this.mUserid = mUserid;
    }
}
