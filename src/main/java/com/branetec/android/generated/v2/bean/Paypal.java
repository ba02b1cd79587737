/*
 * Carries five PayPal payment identifiers, all kept as strings, and maps them to and from an
 * org.json object. newFromJSON creates an instance and lets setFieldsFromJSON read each key
 * through JSONUtils.optString. toJSON writes them back through JSONUtils.putString after a fixed
 * typeName of paypal. equals and hashCode use the same five fields in the same order, and each
 * setter returns this so calls can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Paypal implements Serializable {
    private String mBillingAgreementId;
    private String mEmailId;
    /**
     * Kept as a String rather than a boolean, so equals compares it by text: "true" and "TRUE"
     * count as different values.
     */
    private String mIsRefTransaction;
    private String mPayerId;
    private String mPaypalOrderId;

    /**
     * Returns null for a null argument instead of an empty Paypal.
     */
    public static Paypal newFromJSON(JSONObject json) throws JSONException {
        if (json == null) return null;
        return new Paypal().setFieldsFromJSON(json);
    }

    /**
     * Checks the fields in the order payerId, emailId, billingAgreementId, paypalOrderId,
     * isRefTransaction, and fails at the first mismatch. The last field's comparison is returned
     * directly, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Paypal)) {
            return false;
        }
        Paypal other = (Paypal) obj;
        if (mPayerId == null) {
            if (other.mPayerId != null) return false;
        } else if (!mPayerId.equals(other.mPayerId)) return false;
        if (mEmailId == null) {
            if (other.mEmailId != null) return false;
        } else if (!mEmailId.equals(other.mEmailId)) return false;
        if (mBillingAgreementId == null) {
            if (other.mBillingAgreementId != null) return false;
        } else if (!mBillingAgreementId.equals(other.mBillingAgreementId)) return false;
        if (mPaypalOrderId == null) {
            if (other.mPaypalOrderId != null) return false;
        } else if (!mPaypalOrderId.equals(other.mPaypalOrderId)) return false;
        if (mIsRefTransaction == null) {
            return other.mIsRefTransaction == null;
        } else {
            return mIsRefTransaction.equals(other.mIsRefTransaction);
        }
    }

    public String getBillingAgreementId() {
        return mBillingAgreementId;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public String getIsRefTransaction() {
        return mIsRefTransaction;
    }

    public String getPayerId() {
        return mPayerId;
    }

    public String getPaypalOrderId() {
        return mPaypalOrderId;
    }

    /**
     * Combines the fields in the same order as equals, with multiplier 31 and 0 for null. An
     * instance with all fields null gives 31 to the fifth power, which is 28629151.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        result = prime * result + ((mPayerId == null) ? 0 : mPayerId.hashCode());
        result = prime * result + ((mEmailId == null) ? 0 : mEmailId.hashCode());
        result = prime * result + ((mBillingAgreementId == null) ? 0 : mBillingAgreementId.hashCode());
        result = prime * result + ((mPaypalOrderId == null) ? 0 : mPaypalOrderId.hashCode());
        return prime * result + ((mIsRefTransaction == null) ? 0 : mIsRefTransaction.hashCode());
    }

    public Paypal setBillingAgreementId(String billingAgreementId) {
        mBillingAgreementId = billingAgreementId;
        return this;
    }

    public Paypal setEmailId(String emailId) {
        mEmailId = emailId;
        return this;
    }

    /**
     * Sets all five fields unconditionally, so on a reused instance every field is replaced, not
     * merged, by what this JSON yields.
     */
    protected Paypal setFieldsFromJSON(JSONObject json) throws JSONException {
        setPayerId(JSONUtils.optString(json, "payerId"));
        setEmailId(JSONUtils.optString(json, "emailId"));
        setBillingAgreementId(JSONUtils.optString(json, "billingAgreementId"));
        setPaypalOrderId(JSONUtils.optString(json, "paypalOrderId"));
        setIsRefTransaction(JSONUtils.optString(json, "isRefTransaction"));
        return this;
    }

    public Paypal setIsRefTransaction(String isRefTransaction) {
        mIsRefTransaction = isRefTransaction;
        return this;
    }

    public Paypal setPayerId(String payerId) {
        mPayerId = payerId;
        return this;
    }

    public Paypal setPaypalOrderId(String paypalOrderId) {
        mPaypalOrderId = paypalOrderId;
        return this;
    }

    /**
     * The output carries typeName alongside the five data keys. How null fields are written is
     * decided by JSONUtils.putString.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "paypal");
        JSONUtils.putString(json, "payerId", mPayerId);
        JSONUtils.putString(json, "emailId", mEmailId);
        JSONUtils.putString(json, "billingAgreementId", mBillingAgreementId);
        JSONUtils.putString(json, "paypalOrderId", mPaypalOrderId);
        JSONUtils.putString(json, "isRefTransaction", mIsRefTransaction);
        return json;
    }
}
