package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the PaypalPaymentType type.
 */
public class PaypalPaymentType extends Entry {

    /**
     * A null object yields null rather than an empty bean. Any JSONException raised while reading
     * the fields is passed on to the caller.
     */
    public static PaypalPaymentType newFromJSON(JSONObject jsonObject) throws JSONException {
        return jsonObject == null ? null : new PaypalPaymentType().setFieldsFromJSON(jsonObject);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {

        // Equality uses only the nine fields declared in this class. super.equals is never called,
        // so inherited Entry state plays no part in the result. Two nulls in the same field count
        // as equal.
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same nine field
        // values compares equal.
        if (!(o instanceof PaypalPaymentType)) {
            return false;
        }
        PaypalPaymentType other = (PaypalPaymentType) o;
        if (mAcctId == null) {
            if (other.mAcctId != null)
                return false;
        }
        else if (!mAcctId.equals(other.mAcctId))
            return false;
        if (mPayerId == null) {
            if (other.mPayerId != null)
                return false;
        }
        else if (!mPayerId.equals(other.mPayerId))
            return false;
        if (mPaypalToken == null) {
            if (other.mPaypalToken != null)
                return false;
        }
        else if (!mPaypalToken.equals(other.mPaypalToken))
            return false;
        if (mPaymentMethod == null) {
            if (other.mPaymentMethod != null)
                return false;
        }
        else if (!mPaymentMethod.equals(other.mPaymentMethod))
            return false;
        if (mPaymentId == null) {
            if (other.mPaymentId != null)
                return false;
        }
        else if (!mPaymentId.equals(other.mPaymentId))
            return false;
        if (mEmailId == null) {
            if (other.mEmailId != null)
                return false;
        }
        else if (!mEmailId.equals(other.mEmailId))
            return false;
        if (mErrorCode == null) {
            if (other.mErrorCode != null)
                return false;
        }
        else if (!mErrorCode.equals(other.mErrorCode))
            return false;
        if (mErrorMsg == null) {
            if (other.mErrorMsg != null)
                return false;
        }
        else if (!mErrorMsg.equals(other.mErrorMsg))
            return false;
        if (mStatus == null) {
            if (other.mStatus != null)
                return false;
        }
        else if (!mStatus.equals(other.mStatus))
            return false;
        return true;
    }

    /**
     * Get the value of the acctId property.
     * 
     * @return the acctId value (may be null).
     */
    public String getAcctId() {
        return this.mAcctId;
    }

    /**
     * Get the value of the emailId property.
     * 
     * @return the emailId value (may be null).
     */
    public String getEmailId() {
        return this.mEmailId;
    }

    /**
     * Get the value of the errorCode property.
     * 
     * @return the errorCode value (may be null).
     */
    public Integer getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * Get the value of the errorMsg property.
     * 
     * @return the errorMsg value (may be null).
     */
    public String getErrorMsg() {
        return this.mErrorMsg;
    }

    /**
     * Get the value of the payerId property.
     * 
     * @return the payerId value (may be null).
     */
    public String getPayerId() {
        return this.mPayerId;
    }

    /**
     * Get the value of the paymentId property.
     * 
     * @return the paymentId value (may be null).
     */
    public String getPaymentId() {
        return this.mPaymentId;
    }

    /**
     * Get the value of the paymentMethod property.
     * 
     * @return the paymentMethod value (may be null).
     */
    public String getPaymentMethod() {
        return this.mPaymentMethod;
    }

    /**
     * Get the value of the paypalToken property.
     * 
     * @return the paypalToken value (may be null).
     */
    public String getPaypalToken() {
        return this.mPaypalToken;
    }

    /**
     * Get the value of the status property.
     * 
     * @return the status value (may be null).
     */
    public String getStatus() {
        return this.mStatus;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // This must combine exactly the fields that equals compares, or equal objects could hash
        // differently. Each step is result = 31 * result + fieldHash, with a null field counting
        // as 0. The int arithmetic may wrap on overflow, which is harmless for hashing. Reordering
        // these lines changes every hash value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAcctId == null) ? 0 : mAcctId.hashCode());
        result = prime * result + ((mPayerId == null) ? 0 : mPayerId.hashCode());
        result = prime * result + ((mPaypalToken == null) ? 0 : mPaypalToken.hashCode());
        result = prime * result + ((mPaymentMethod == null) ? 0 : mPaymentMethod.hashCode());
        result = prime * result + ((mPaymentId == null) ? 0 : mPaymentId.hashCode());
        result = prime * result + ((mEmailId == null) ? 0 : mEmailId.hashCode());
        result = prime * result + ((mErrorCode == null) ? 0 : mErrorCode.hashCode());
        result = prime * result + ((mErrorMsg == null) ? 0 : mErrorMsg.hashCode());
        result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());

        return result;
    }

    /**
     * Set the value of the acctId property.
     * 
     * @param acctId The acctId value to set.
     */
    public PaypalPaymentType setAcctId(String acctId) {

        // Setters return this so that calls can be chained.
        mAcctId = acctId;
        return this;
    }

    /**
     * Set the value of the emailId property.
     * 
     * @param emailId The emailId value to set.
     */
    public PaypalPaymentType setEmailId(String emailId) {

        mEmailId = emailId;
        return this;
    }

    /**
     * Set the value of the errorCode property.
     * 
     * @param errorCode The errorCode value to set.
     */
    public PaypalPaymentType setErrorCode(Integer errorCode) {

        mErrorCode = errorCode;
        return this;
    }

    /**
     * Set the value of the errorMsg property.
     * 
     * @param errorMsg The errorMsg value to set.
     */
    public PaypalPaymentType setErrorMsg(String errorMsg) {

        mErrorMsg = errorMsg;
        return this;
    }

    @Override
    protected PaypalPaymentType setFieldsFromJSON(JSONObject json) throws JSONException {

        // The inherited fields are read first. Every field below is then assigned unconditionally,
        // so a reused instance keeps none of its earlier values in these nine fields.
        super.setFieldsFromJSON(json);
        setAcctId(JsonHelper.getString(json, "acctId"));
        setPayerId(JsonHelper.getString(json, "payerId"));
        setPaypalToken(JsonHelper.getString(json, "paypalToken"));
        setPaymentMethod(JsonHelper.getString(json, "paymentMethod"));
        setPaymentId(JsonHelper.getString(json, "paymentId"));
        setEmailId(JsonHelper.getString(json, "emailId"));
        // errorCode is the only numeric field here and is read as an Integer. The other fields are
        // read as strings.
        setErrorCode(JsonHelper.getInteger(json, "errorCode"));
        setErrorMsg(JsonHelper.getString(json, "errorMsg"));
        setStatus(JsonHelper.getString(json, "status"));
        return this;
    }

    /**
     * Set the value of the payerId property.
     * 
     * @param payerId The payerId value to set.
     */
    public PaypalPaymentType setPayerId(String payerId) {

        mPayerId = payerId;
        return this;
    }

    /**
     * Set the value of the paymentId property.
     * 
     * @param paymentId The paymentId value to set.
     */
    public PaypalPaymentType setPaymentId(String paymentId) {

        mPaymentId = paymentId;
        return this;
    }

    /**
     * Set the value of the paymentMethod property.
     * 
     * @param paymentMethod The paymentMethod value to set.
     */
    public PaypalPaymentType setPaymentMethod(String paymentMethod) {

        mPaymentMethod = paymentMethod;
        return this;
    }

    /**
     * Set the value of the paypalToken property.
     * 
     * @param paypalToken The paypalToken value to set.
     */
    public PaypalPaymentType setPaypalToken(String paypalToken) {

        mPaypalToken = paypalToken;
        return this;
    }

    /**
     * Set the value of the status property.
     * 
     * @param status The status value to set.
     */
    public PaypalPaymentType setStatus(String status) {

        mStatus = status;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        // typeName is put after super.toJSON, so it replaces any typeName the superclass wrote.
        // The value is written exactly as spelled, including the lower-case first letter.
        JSONObject jsonObject = super.toJSON();
        jsonObject.put("typeName", "paypalPaymentType");
        JsonHelper.put(jsonObject, "acctId", mAcctId);
        JsonHelper.put(jsonObject, "payerId", mPayerId);
        JsonHelper.put(jsonObject, "paypalToken", mPaypalToken);
        JsonHelper.put(jsonObject, "paymentMethod", mPaymentMethod);
        JsonHelper.put(jsonObject, "paymentId", mPaymentId);
        JsonHelper.put(jsonObject, "emailId", mEmailId);
        JsonHelper.put(jsonObject, "errorCode", mErrorCode);
        JsonHelper.put(jsonObject, "errorMsg", mErrorMsg);
        JsonHelper.put(jsonObject, "status", mStatus);
        return jsonObject;
    }

    private String mAcctId;

    private String mEmailId;

    private Integer mErrorCode;

    private String mErrorMsg;

    private String mPayerId;

    private String mPaymentId;

    private String mPaymentMethod;

    private String mPaypalToken;

    private String mStatus;
}
