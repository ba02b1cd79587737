/*
 * Maps the consent flags of an account: cookie notice, privacy notice and terms, each an optIn
 * Boolean, plus a nested Policies of the same type for a policies object inside policies. JSON
 * goes in and out through BaseModel, as with Account.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class Policies extends BaseModel {

    @SerializedName("cookieNotice")
    private CookieNotice mCookieNotice;

    /**
     * Self-typed, so the same class reads either level; the nesting depth follows the input and
     * ends where a level has no policies key.
     */
    @SerializedName("policies")
    private Policies mPolicies;

    @SerializedName("privacyNotice")
    private PrivacyNotice mPrivacyNotice;

    @SerializedName("termsConditions")
    private TermsConditions mTermsConditions;

    public static Policies fromJson(String json) {
        return BaseModel.fromString(json, Policies.class);
    }

    /**
     * Static with a parameter, so it does not override Object.toString.
     */
    public static String toString(Policies policies) {
        return BaseModel.toJson(policies);
    }

    public CookieNotice getCookieNotice() {
        return mCookieNotice;
    }

    public Policies getPolicies() {
        return mPolicies;
    }

    public PrivacyNotice getPrivacyNotice() {
        return mPrivacyNotice;
    }

    public TermsConditions getTermsConditions() {
        return mTermsConditions;
    }

    public void setCookieNotice(CookieNotice mCookieNotice) {
        this.mCookieNotice = mCookieNotice;
    }

    public void setPolicies(Policies mPolicies) {
        this.mPolicies = mPolicies;
    }

    public void setPrivacyNotice(PrivacyNotice mPrivacyNotice) {
        this.mPrivacyNotice = mPrivacyNotice;
    }

    public void setTermsConditions(TermsConditions mTermsConditions) {
        this.mTermsConditions = mTermsConditions;
    }

}
