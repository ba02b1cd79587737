/*
 * Holds one shipping address as a plain Gson-mapped bean: each field is bound to the JSON key in
 * its @SerializedName, and each getter and setter only reads or writes that one field, with no
 * checks. PayPalTokenPayload and PayPalTokenResponse both nest it under their shippingAddress key,
 * so the same object shape is read and written in both.
 */
package com.branetec.mobile.library.checkout.datamodel.payment;

import com.google.gson.annotations.SerializedName;

public class PayPalShippingAddress {

    /**
     * The Java field names differ from the JSON keys, so renaming a field leaves the JSON
     * unchanged, while editing an annotation value changes the format. Keys are case-sensitive,
     * for example "accountId" versus the all-lowercase "accountoid".
     */
    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("accountoid")
    private String mAccountOid;

    @SerializedName("addresstype")
    private String mAddressType;

    @SerializedName("city")
    private String mCity;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("firstname")
    private String mFirstName;

    /**
     * Mapped from the "_id" key and typed as a String here, while PayPalTokenPayload maps its own
     * "_id" to an int.
     */
    @SerializedName("_id")
    private String mId;

    /**
     * A primitive, so it reads false when the key is absent, and a default Gson always writes it
     * out. The String fields instead stay null when absent and are left out of the output while
     * null.
     */
    @SerializedName("isdefault")
    private boolean mIsDefault;

    @SerializedName("lastname")
    private String mLastName;

    @SerializedName("oid")
    private String mOid;

    @SerializedName("phone")
    private String mPhone;

    @SerializedName("postalcode")
    private String mPostalCode;

    @SerializedName("state")
    private String mState;

    @SerializedName("street1")
    private String mStreet1;

    @SerializedName("street2")
    private String mStreet2;

    @SerializedName("street3")
    private String mStreet3;

    @SerializedName("website")
    private String mWebsite;

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountOid() {
        return mAccountOid;
    }

    public String getAddressType() {
        return mAddressType;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getId() {
        return mId;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getOid() {
        return mOid;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getState() {
        return mState;
    }

    public String getStreet1() {
        return mStreet1;
    }

    public String getStreet2() {
        return mStreet2;
    }

    public String getStreet3() {
        return mStreet3;
    }

    public String getWebsite() {
        return mWebsite;
    }

    /**
     * The boolean getter is named isDefault and the matching setter is setDefault, so neither
     * follows the field name mIsDefault.
     */
    public boolean isDefault() {
        return mIsDefault;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setAccountOid(String accountOid) {
        mAccountOid = accountOid;
    }

    public void setAddressType(String addressType) {
        mAddressType = addressType;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setDefault(boolean aDefault) {
        mIsDefault = aDefault;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setOid(String oid) {
        mOid = oid;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public void setState(String state) {
        mState = state;
    }

    public void setStreet1(String street1) {
        mStreet1 = street1;
    }

    public void setStreet2(String street2) {
        mStreet2 = street2;
    }

    public void setStreet3(String street3) {
        mStreet3 = street3;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }
}
