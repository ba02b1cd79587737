/*
 * Maps an account JSON response: tokens, endpoints, identifiers and dates as strings, plus nested
 * GlobalInfo, LocalInfos and Policies objects and an inner Account of the same type. The static
 * fromJson and toString pass through BaseModel, so reading and writing follow its setup. Every
 * field is a reference type, so a key missing from the input leaves null, including the boxed Long
 * and Boolean.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class Account extends BaseModel {

    /**
     * The JSON keys mix snake_case (access_token, expires_in) and camelCase (accountId), so each
     * field binds by its annotation, not by the field name.
     */
    @SerializedName("access_token")
    private String mAccessToken;

    /**
     * Same type as the enclosing class, so a response can nest an account object inside itself;
     * when absent it stays null.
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
     * Boxed, so an absent expires_in reads as null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    @SerializedName("expires_in")
    private Long mExpiresIn;

    @SerializedName("globalInfo")
    private GlobalInfo mGlobalInfo;

    /**
     * Holds the localInfos object, whose only mapped key is a path-like name.
     */
    @SerializedName("localInfos")
    private LocalInfos mLocalInfos;

    @SerializedName("namespace_userid")
    private String mNamespaceUserid;

    @SerializedName("partner")
    private String mPartner;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("policies")
    private Policies mPolicies;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("rest_end_point")
    private String mRestEndPoint;

    /**
     * Null when the key is missing, so using getTestAccount() directly in an if would throw
     * NullPointerException on unboxing.
     */
    @SerializedName("testAccount")
    private Boolean mTestAccount;

    @SerializedName("updateDate")
    private String mUpdateDate;

    @SerializedName("upload_end_point")
    private String mUploadEndPoint;

    @SerializedName("userid")
    private String mUserid;

    /**
     * Hands the JSON and Account.class to BaseModel.fromString and returns its result as an
     * Account.
     */
    public static Account fromJson(String json) {
        return BaseModel.fromString(json, Account.class);
    }

    /**
     * Static and taking an argument, so it overloads rather than overrides Object.toString; an
     * instance call like account.toString() does not reach it.
     */
    public static String toString(Account account) {
        return BaseModel.toJson(account);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Returns the nested account, not this one, and may be null.
     */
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

    /**
     * Returns the boxed value as parsed; null means the key was missing.
     */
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

    public Boolean getTestAccount() {
        return mTestAccount;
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

    public void setTestAccount(Boolean mTestAccount) {
        this.mTestAccount = mTestAccount;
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
