/*
 * Binds the policies block of an Account: the cookie, privacy and terms opt-in objects, plus a
 * nested Policies under the same key name. It extends BaseModel, so it can also be parsed and
 * written on its own through the static fromJson and toString helpers.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.datamodel.BaseModel;

public class Policies extends BaseModel {

    @SerializedName("cookieNotice")
    private CookieNotice mCookieNotice;

    /**
     * Same type as its owner, so JSON shaped like {policies:{policies:{...}}} is parsed level by
     * level; each level is null when the key is absent.
     */
    @SerializedName("policies")
    private Policies mPolicies;

    @SerializedName("privacyNotice")
    private PrivacyNotice mPrivacyNotice;

    @SerializedName("termsConditions")
    private TermsConditions mTermsConditions;

    /**
     * Convert a JSON to Policies
     */
    public static Policies fromJson(String json) {
        return fromString(json, Policies.class);
    }

    /**
     * Convert Policies to JSON
     */
    public static String toString(Policies policies) {
        // Static overload, not an override of Object.toString; null sub-objects are left out of
        // the output.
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
