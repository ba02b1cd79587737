/*
 * Binds the core profile block of the account JSON, which is reached through GlobalInfo.getCore.
 * It holds country and language codes, first and last names with separate upper-case variants, the
 * primary email, home context, referer, and status and type codes. Every value is a plain String
 * bound by its @SerializedName key, with no parsing or validation, so codes keep whatever format
 * the JSON uses.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class Core {
    @SerializedName("countryCode")
    private String mCountryCode;

    @SerializedName("firstName")
    private String mFirstName;

    /**
     * The upper-case name variants are stored exactly as received. Nothing here derives them from
     * firstName or lastName, so setting one does not update the other.
     */
    @SerializedName("firstNameUpper")
    private String mFirstNameUpper;

    @SerializedName("homeContext")
    private String mHomeContext;

    @SerializedName("languageCode")
    private String mLanguageCode;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("lastNameUpper")
    private String mLastNameUpper;

    @SerializedName("primaryEmail")
    private String mPrimaryEmail;

    @SerializedName("refererSrcCode")
    private String mRefererSrcCode;

    /**
     * statusCode and typeCode are kept as Strings, so comparisons must use equals, not ==.
     */
    @SerializedName("statusCode")
    private String mStatusCode;

    @SerializedName("typeCode")
    private String mTypeCode;

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getFirstNameUpper() {
        return mFirstNameUpper;
    }

    public String getHomeContext() {
        return mHomeContext;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getLastNameUpper() {
        return mLastNameUpper;
    }

    public String getPrimaryEmail() {
        return mPrimaryEmail;
    }

    public String getRefererSrcCode() {
        return mRefererSrcCode;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    /**
     * Setters only assign the field; the next Account.toString call writes the new value under the
     * same key.
     */
    public void setCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public void setFirstNameUpper(String mFirstNameUpper) {
        this.mFirstNameUpper = mFirstNameUpper;
    }

    public void setHomeContext(String mHomeContext) {
        this.mHomeContext = mHomeContext;
    }

    public void setLanguageCode(String mLanguageCode) {
        this.mLanguageCode = mLanguageCode;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public void setLastNameUpper(String mLastNameUpper) {
        this.mLastNameUpper = mLastNameUpper;
    }

    public void setPrimaryEmail(String mPrimaryEmail) {
        this.mPrimaryEmail = mPrimaryEmail;
    }

    public void setRefererSrcCode(String mRefererSrcCode) {
        this.mRefererSrcCode = mRefererSrcCode;
    }

    public void setStatusCode(String mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    public void setTypeCode(String mTypeCode) {
        this.mTypeCode = mTypeCode;
    }
}
