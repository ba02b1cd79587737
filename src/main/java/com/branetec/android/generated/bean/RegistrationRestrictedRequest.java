/*
 * Holds the fields of a restricted registration request (names, ruby names, type code, email,
 * password and confirmation, campaign, country, terms and subscription flags, context strings, an
 * OAuth2 flag and a list of RegistrationAttribute) and moves them to and from org.json objects.
 * newFromJSON builds a fresh instance and fills it through setFieldsFromJSON, which routes every
 * value through the public setters and appends each array element through addAttributesInfo.
 * toJSON writes the same keys back plus a fixed "typeName" tag. equals and hashCode cover the same
 * sixteen fields, so two requests built from the same JSON compare equal and hash alike.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable bean whose setters each return this, so calls can be chained, for example new
 * RegistrationRestrictedRequest().setEmail(e).setPassword(p).
 */
public class RegistrationRestrictedRequest{
    // constructors
    public RegistrationRestrictedRequest() {
    }

    // static methods
    public static RegistrationRestrictedRequest newFromJSON(final JSONObject json)
        throws JSONException {
        // A null JSONObject gives null rather than an empty request; any other input gets a new
        // instance, so the attribute list starts empty before parsing appends to it.
        return (json == null) ? null : new RegistrationRestrictedRequest().setFieldsFromJSON(json);
    }

    // object methods
    public RegistrationRestrictedRequest addAttributesInfo(final RegistrationAttribute value) {
        // Appends to whatever list is currently held, so it throws NullPointerException if
        // setAttributesInfoList(null) was called before; duplicates and null values are added as
        // given.
        mAttributesInfo.add(value);

        return this;
    }

     @Override
     public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        // instanceof rather than a class comparison, so an instance of a subclass can compare
        // equal to this type when all fields match.
        if (!(other instanceof RegistrationRestrictedRequest)) {
            return false;
        }

        RegistrationRestrictedRequest equalsBuddy = (RegistrationRestrictedRequest) other;

        // Never changes: every mismatch below returns false at once, so reaching the end means all
        // sixteen fields matched.
        boolean isEqual = true;

        // Each field is compared null-safely: two nulls match, one null against a value does not,
        // otherwise the field's own equals decides.
        if (mRubyFirstName == null) {

            if (equalsBuddy.mRubyFirstName != null) {
                return false;
            }
        } else if (!mRubyFirstName.equals(equalsBuddy.mRubyFirstName)) {
            return false;
        }

        if (mRubyLastName == null) {

            if (equalsBuddy.mRubyLastName != null) {
                return false;
            }
        } else if (!mRubyLastName.equals(equalsBuddy.mRubyLastName)) {
            return false;
        }
        if (mFirstName == null) {

            if (equalsBuddy.mFirstName != null) {
                return false;
            }
        } else if (!mFirstName.equals(equalsBuddy.mFirstName)) {
            return false;
        }
        if (mLastName == null) {

            if (equalsBuddy.mLastName != null) {
                return false;
            }
        } else if (!mLastName.equals(equalsBuddy.mLastName)) {
            return false;
        }
        if (mTypeCode == null) {

            if (equalsBuddy.mTypeCode != null) {
                return false;
            }
        } else if (!mTypeCode.equals(equalsBuddy.mTypeCode)) {
            return false;
        }
        if (mEmail == null) {

            if (equalsBuddy.mEmail != null) {
                return false;
            }
        } else if (!mEmail.equals(equalsBuddy.mEmail)) {
            return false;
        }
        if (mPassword == null) {

            if (equalsBuddy.mPassword != null) {
                return false;
            }
        } else if (!mPassword.equals(equalsBuddy.mPassword)) {
            return false;
        }
        if (mConfirmPassword == null) {

            if (equalsBuddy.mConfirmPassword != null) {
                return false;
            }
        } else if (!mConfirmPassword.equals(equalsBuddy.mConfirmPassword)) {
            return false;
        }
        if (mCampaignName == null) {

            if (equalsBuddy.mCampaignName != null) {
                return false;
            }
        } else if (!mCampaignName.equals(equalsBuddy.mCampaignName)) {
            return false;
        }
        if (mCountryCode == null) {

            if (equalsBuddy.mCountryCode != null) {
                return false;
            }
        } else if (!mCountryCode.equals(equalsBuddy.mCountryCode)) {
            return false;
        }
        if (mTermsConditionsFlag == null) {

            if (equalsBuddy.mTermsConditionsFlag != null) {
                return false;
            }
        } else if (!mTermsConditionsFlag.equals(equalsBuddy.mTermsConditionsFlag)) {
            return false;
        }
        if (mSubscriptionFlag == null) {

            if (equalsBuddy.mSubscriptionFlag != null) {
                return false;
            }
        } else if (!mSubscriptionFlag.equals(equalsBuddy.mSubscriptionFlag)) {
            return false;
        }
        if (mContext == null) {

            if (equalsBuddy.mContext != null) {
                return false;
            }
        } else if (!mContext.equals(equalsBuddy.mContext)) {
            return false;
        }
        if (mIsOAuth2 == null) {

            if (equalsBuddy.mIsOAuth2 != null) {
                return false;
            }
        } else if (!mIsOAuth2.equals(equalsBuddy.mIsOAuth2)) {
            return false;
        }
        if (mRegistrationContext == null) {

            if (equalsBuddy.mRegistrationContext != null) {
                return false;
            }
        } else if (!mRegistrationContext.equals(equalsBuddy.mRegistrationContext)) {
            return false;
        }
        // List.equals compares size and then elements in order, so [a, b] and [b, a] make two
        // requests unequal.
        if (mAttributesInfo == null) {

            if (equalsBuddy.mAttributesInfo != null) {
                return false;
            }
        } else if (!mAttributesInfo.equals(equalsBuddy.mAttributesInfo)) {
            return false;
        }

        return isEqual;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or clearing it changes this request
     * and its equals, hashCode and toJSON results.
     */
    public List<RegistrationAttribute> getAttributesInfoList() {
        return mAttributesInfo;
    }

    public String getCampaignName() {
        return mCampaignName;
    }

    public String getConfirmPassword() {
        return mConfirmPassword;
    }

    public String getContext() {
        return mContext;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    /**
     * Boxed Boolean, so it may return null when the flag was never set; unboxing it directly would
     * throw NullPointerException.
     */
    public Boolean getIsOAuth2() {
        return mIsOAuth2;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getRegistrationContext() {
        return mRegistrationContext;
    }

    public String getRubyFirstName() {
        return mRubyFirstName;
    }

    public String getRubyLastName() {
        return mRubyLastName;
    }

    public String getSubscriptionFlag() {
        return mSubscriptionFlag;
    }

    public String getTermsConditionsFlag() {
        return mTermsConditionsFlag;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

     @Override
     public int hashCode() {
        // Standard 31-multiplier fold over the same fields, in the same order, as equals; a null
        // field adds 0. With two fields hashing to 3 and 5 the first steps give 31*1+3 = 34 and
        // then 31*34+5 = 1059. Arithmetic wraps on int overflow.
        final int prime = 31;
        int result = 1;

        int maybeHash = 0;

        // No else branch is needed here because maybeHash was initialised to 0 just above; later
        // fields reset it explicitly.
        if (mRubyFirstName != null) {
            maybeHash = mRubyFirstName.hashCode();
        }
        result = prime * result + maybeHash;

        if (mRubyLastName != null) {
            maybeHash = mRubyLastName.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mFirstName != null) {
            maybeHash = mFirstName.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mLastName != null) {
            maybeHash = mLastName.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mTypeCode != null) {
            maybeHash = mTypeCode.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mEmail != null) {
            maybeHash = mEmail.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mPassword != null) {
            maybeHash = mPassword.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mConfirmPassword != null) {
            maybeHash = mConfirmPassword.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mCampaignName != null) {
            maybeHash = mCampaignName.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mCountryCode != null) {
            maybeHash = mCountryCode.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mTermsConditionsFlag != null) {
            maybeHash = mTermsConditionsFlag.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mSubscriptionFlag != null) {
            maybeHash = mSubscriptionFlag.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mContext != null) {
            maybeHash = mContext.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mIsOAuth2 != null) {
            maybeHash = mIsOAuth2.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mRegistrationContext != null) {
            maybeHash = mRegistrationContext.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        // The default empty ArrayList hashes to 1 under the List contract, so a new request's hash
        // differs from one whose list was set to null.
        if (mAttributesInfo != null) {
            maybeHash = mAttributesInfo.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        return result;
    }

    /**
     * Stores the caller's list by reference; later changes the caller makes to that list show up
     * in this request, and null is accepted.
     */
    public RegistrationRestrictedRequest setAttributesInfoList(final List<RegistrationAttribute> value) {
        mAttributesInfo = value;

        return this;
    }

    public RegistrationRestrictedRequest setCampaignName(final String value) {
        mCampaignName = value;

        return this;
    }

    public RegistrationRestrictedRequest setConfirmPassword(final String value) {
        mConfirmPassword = value;

        return this;
    }

    public RegistrationRestrictedRequest setContext(final String value) {
        mContext = value;

        return this;
    }

    public RegistrationRestrictedRequest setCountryCode(final String value) {
        mCountryCode = value;

        return this;
    }

    public RegistrationRestrictedRequest setEmail(final String value) {
        mEmail = value;

        return this;
    }

    /**
     * Sets every scalar field from the JSON, replacing earlier values, then appends the parsed
     * attributes to the current list. Through newFromJSON the list is new and empty, so it ends
     * holding only the parsed elements; calling this on a used instance keeps the old elements
     * ahead of the new ones.
     */
    protected RegistrationRestrictedRequest setFieldsFromJSON(final JSONObject json)
        throws JSONException {
        // Alias of this; all writes go through the public setters on the same object.
        RegistrationRestrictedRequest replacement = this;

        replacement.setRubyFirstName(JsonHelper.optString(json, "rubyFirstName"));
        replacement.setRubyLastName(JsonHelper.optString(json, "rubyLastName"));
        replacement.setFirstName(JsonHelper.optString(json, "firstName"));
        replacement.setLastName(JsonHelper.optString(json, "lastName"));
        replacement.setTypeCode(JsonHelper.optString(json, "typeCode"));
        replacement.setEmail(JsonHelper.optString(json, "email"));
        replacement.setPassword(JsonHelper.optString(json, "password"));
        replacement.setConfirmPassword(JsonHelper.optString(json, "confirmPassword"));
        replacement.setCampaignName(JsonHelper.optString(json, "campaignName"));
        replacement.setCountryCode(JsonHelper.optString(json, "countryCode"));
        replacement.setTermsConditionsFlag(JsonHelper.optString(json, "termsConditionsFlag"));
        replacement.setSubscriptionFlag(JsonHelper.optString(json, "subscriptionFlag"));
        replacement.setContext(JsonHelper.optString(json, "context"));
        // The only non-string scalar; it is read with optBoolean to match the Boolean field.
        replacement.setIsOAuth2(JsonHelper.optBoolean(json, "isOAuth2"));
        replacement.setRegistrationContext(JsonHelper.optString(json, "registrationContext"));

        // Elements are read in array order and appended, so list order follows the JSON array.
        JSONArray jsonArray4attributesInfo = JsonHelper.optJSONArray(json, "attributesInfo");

        if (jsonArray4attributesInfo != null) {
            final int length = jsonArray4attributesInfo.length();

            for (int index4attributesInfo = 0; index4attributesInfo < length;
                ++index4attributesInfo) {
                // getJSONObject throws JSONException when an element is not a JSON object, which
                // stops parsing after the earlier fields are already set.
                JSONObject object4attributesInfoElement = jsonArray4attributesInfo.getJSONObject(index4attributesInfo);

                replacement.addAttributesInfo(RegistrationAttribute.newFromJSON(
                        object4attributesInfoElement));
            }
        }

        return this;
    }

    public RegistrationRestrictedRequest setFirstName(final String value) {
        mFirstName = value;

        return this;
    }

    public RegistrationRestrictedRequest setIsOAuth2(final Boolean value) {
        mIsOAuth2 = value;

        return this;
    }

    public RegistrationRestrictedRequest setLastName(final String value) {
        mLastName = value;

        return this;
    }

    public RegistrationRestrictedRequest setPassword(final String value) {
        mPassword = value;

        return this;
    }

    public RegistrationRestrictedRequest setRegistrationContext(final String value) {
        mRegistrationContext = value;

        return this;
    }

    public RegistrationRestrictedRequest setRubyFirstName(final String value) {
        mRubyFirstName = value;

        return this;
    }

    public RegistrationRestrictedRequest setRubyLastName(final String value) {
        mRubyLastName = value;

        return this;
    }

    public RegistrationRestrictedRequest setSubscriptionFlag(final String value) {
        mSubscriptionFlag = value;

        return this;
    }

    public RegistrationRestrictedRequest setTermsConditionsFlag(final String value) {
        mTermsConditionsFlag = value;

        return this;
    }

    public RegistrationRestrictedRequest setTypeCode(final String value) {
        mTypeCode = value;

        return this;
    }

    /**
     * Builds a new JSONObject on each call; scalar values go through JsonHelper.putOpt and the
     * attribute list is written as a nested array. The password and confirmation values are
     * written as stored.
     */
    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();

        // Always written, even when every other field is null, so the output is never an empty
        // object.
        json.put("typeName", "registrationRestrictedRequest");
        JsonHelper.putOpt(json, "rubyFirstName", mRubyFirstName);
        JsonHelper.putOpt(json, "rubyLastName", mRubyLastName);
        JsonHelper.putOpt(json, "firstName", mFirstName);
        JsonHelper.putOpt(json, "lastName", mLastName);
        JsonHelper.putOpt(json, "typeCode", mTypeCode);
        JsonHelper.putOpt(json, "email", mEmail);
        JsonHelper.putOpt(json, "password", mPassword);
        JsonHelper.putOpt(json, "confirmPassword", mConfirmPassword);
        JsonHelper.putOpt(json, "campaignName", mCampaignName);
        JsonHelper.putOpt(json, "countryCode", mCountryCode);
        JsonHelper.putOpt(json, "termsConditionsFlag", mTermsConditionsFlag);
        JsonHelper.putOpt(json, "subscriptionFlag", mSubscriptionFlag);
        JsonHelper.putOpt(json, "context", mContext);
        JsonHelper.putOpt(json, "isOAuth2", mIsOAuth2);
        JsonHelper.putOpt(json, "registrationContext", mRegistrationContext);

        // A null list and an empty list both leave out the "attributesInfo" key, so the output
        // JSON does not tell those two states apart.
        if (mAttributesInfo != null) {
            final int length4attributesInfo = mAttributesInfo.size();

            if (length4attributesInfo != 0) {
                JSONArray jsonArray4attributesInfo = new JSONArray();

                for (int i = 0; i < length4attributesInfo; ++i) {
                    // Each element is serialised by its own toJSON in list order; a null element
                    // throws NullPointerException here.
                    jsonArray4attributesInfo.put(mAttributesInfo.get(i).toJSON());
                }
                json.put("attributesInfo", jsonArray4attributesInfo);
            }
        }

        return json;
    }

    /**
     * Starts as an empty list so addAttributesInfo works on a new instance without a setter call
     * first.
     */
    private List<RegistrationAttribute> mAttributesInfo = new ArrayList<RegistrationAttribute>();
    private String mCampaignName;
    private String mConfirmPassword;
    private String mContext;
    private String mCountryCode;
    private String mEmail;
    private String mFirstName;
    private Boolean mIsOAuth2;
    private String mLastName;
    private String mPassword;
    private String mRegistrationContext;
    private String mRubyFirstName;
    private String mRubyLastName;
    private String mSubscriptionFlag;
    private String mTermsConditionsFlag;
    private String mTypeCode;
}
