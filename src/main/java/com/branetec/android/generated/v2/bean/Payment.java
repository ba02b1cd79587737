/*
 * Holds one payment record (account keys, currency, nested card, PayPal, Afterpay, metadata and
 * token objects, a billing address and name, flags and a nonce) and moves it between org.json
 * objects and Java serialization. newFromJSON creates an empty instance and fills it through
 * setFieldsFromJSON, and toJSON writes the same keys back out plus a "typeName" tag. Java
 * serialization writes the ordinary fields by default and sends the transient device data as text
 * through writeObject and readObject, which must stay in step. equals and hashCode cover every
 * field, compared in the same order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment implements Serializable {
    //PRIVATE FIELDS
    private Long mAccountHash;
    /**
     * Each field is a wrapper type or an object reference, so null can stand for a value that was
     * never set. equals and hashCode treat two nulls as equal.
     */
    private Long mShardKey;
    private String mContext;
    private String mCurrencyCode;
    private String mAccountId;
    /**
     * The nested card, PayPal, Afterpay, metadata and token objects are written into toJSON only
     * when they are non-null.
     */
    private CreditCard mCreditCard;
    private Paypal mPaypal;
    private Afterpay mAfterpay;
    private PaymentMetadata mMetadata;
    private Long m_id;
    private String mLine1;
    private String mLine2;
    private String mLine3;
    private String mPhone;
    private String mCity;
    private String mState;
    private String mCountry;
    private String mZip;
    private Boolean mDeleted;
    private PaymentToken mTokens;
    private String mFirstName;
    private String mLastName;
    private Boolean mIsSystemReversalType;
    private String mPaymentMethodNonce;
    /**
     * Marked transient because org.json's JSONObject does not implement Serializable. writeObject
     * and readObject carry it as its string form instead.
     */
    private transient JSONObject mDeviceData;
    private Boolean mSavecctoaccount;

    /**
     * Custom serialization hook. The default fields go first and the device data string goes
     * second, and readObject reads them back in exactly that order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        // A null is written when there is no device data, so the stream always holds one extra
        // object after the default fields and readObject can read it without checking.
        out.writeObject(mDeviceData == null ? null : mDeviceData.toString());
    }

    /**
     * Mirrors writeObject. It reads the default fields, then the one extra string, and rebuilds
     * the JSONObject from that string.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The cast holds because writeObject always writes either a String or null in this
        // position.
        String deviceData = (String) in.readObject();
        try {
            // A null string restores a null field, so a payment that had no device data
            // round-trips as null rather than as an empty object.
            mDeviceData = deviceData == null ? null : new JSONObject(deviceData);
        } catch (JSONException e) {
            // Wraps the parse failure in an IOException, because that is the checked exception
            // readObject may throw. The original JSONException is kept as the cause.
            throw new IOException("Invalid deviceData", e);
        }
    }

    /**
     * A null input returns null instead of an empty Payment, so callers can pass the result of an
     * optional lookup straight in. Otherwise it returns the instance filled by setFieldsFromJSON.
     */
    public static Payment newFromJSON(JSONObject json) throws JSONException
    {
        return json == null ? null : new Payment().setFieldsFromJSON(json);
    }

    /**
     * Assigns every field from the given JSON, including fields whose keys are absent. Calling it
     * on a populated instance therefore replaces each field with whatever the JSONUtils helpers
     * return for that key. It returns this so newFromJSON can return the result directly. The
     * "typeName" key that toJSON writes is not read here.
     */
    protected Payment setFieldsFromJSON(JSONObject json) throws JSONException
    {
        setAccountHash(JSONUtils.optLong(json, "accountHash"));
        setShardKey(JSONUtils.optLong(json, "shardKey"));
        setContext(JSONUtils.optString(json, "context"));
        setCurrencyCode(JSONUtils.optString(json, "currencyCode"));
        setAccountId(JSONUtils.optString(json, "accountId"));
        // Nested objects are built through each type's own newFromJSON, using the JSONObject that
        // JSONUtils finds under the key.
        setCreditCard(CreditCard.newFromJSON(JSONUtils.optJSONObject(json, "creditCard")));
        setPaypal(Paypal.newFromJSON(JSONUtils.optJSONObject(json, "paypal")));
        setAfterpay(Afterpay.newFromJSON(JSONUtils.optJSONObject(json, "afterpay")));
        setMetadata(PaymentMetadata.newFromJSON(JSONUtils.optJSONObject(json, "metadata")));
        set_id(JSONUtils.optLong(json, "_id"));
        setLine1(JSONUtils.optString(json, "line1"));
        setLine2(JSONUtils.optString(json, "line2"));
        setLine3(JSONUtils.optString(json, "line3"));
        setPhone(JSONUtils.optString(json, "phone"));
        setCity(JSONUtils.optString(json, "city"));
        setState(JSONUtils.optString(json, "state"));
        setCountry(JSONUtils.optString(json, "country"));
        setZip(JSONUtils.optString(json, "zip"));
        setDeleted(JSONUtils.optBoolean(json, "deleted"));
        setTokens(PaymentToken.newFromJSON(JSONUtils.optJSONObject(json, "tokens")));
        setFirstName(JSONUtils.optString(json, "firstName"));
        setLastName(JSONUtils.optString(json, "lastName"));
        setIsSystemReversalType(JSONUtils.optBoolean(json, "isSystemReversalType"));
        setPaymentMethodNonce(JSONUtils.optString(json, "paymentMethodNonce"));
        // Device data is kept as a raw JSONObject, not parsed into a bean.
        setDeviceData(JSONUtils.optJSONObject(json, "deviceData"));
        setSavecctoaccount(JSONUtils.optBoolean(json, "savecctoaccount"));
        return this;
    }

    /**
     * Builds a new JSONObject on each call, using the same keys that setFieldsFromJSON reads. It
     * first adds a "typeName" of "payment" that the reader ignores.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("typeName", "payment");
        JSONUtils.putLong(json, "accountHash", mAccountHash);
        JSONUtils.putLong(json, "shardKey", mShardKey);
        JSONUtils.putString(json, "context", mContext);
        JSONUtils.putString(json, "currencyCode", mCurrencyCode);
        JSONUtils.putString(json, "accountId", mAccountId);
        // Each nested object is added only when it is non-null, so an unset card, PayPal,
        // Afterpay, metadata or token entry leaves its key out entirely. No null value is written
        // for it.
        if (mCreditCard != null)
        {
            json.put("creditCard", mCreditCard.toJSON());
        }
        if (mPaypal != null)
        {
            json.put("paypal", mPaypal.toJSON());
        }
        if (mAfterpay != null)
        {
            json.put("afterpay", mAfterpay.toJSON());
        }
        if (mMetadata != null)
        {
            json.put("metadata", mMetadata.toJSON());
        }
        JSONUtils.putLong(json, "_id", m_id);
        JSONUtils.putString(json, "line1", mLine1);
        JSONUtils.putString(json, "line2", mLine2);
        JSONUtils.putString(json, "line3", mLine3);
        JSONUtils.putString(json, "phone", mPhone);
        JSONUtils.putString(json, "city", mCity);
        JSONUtils.putString(json, "state", mState);
        JSONUtils.putString(json, "country", mCountry);
        JSONUtils.putString(json, "zip", mZip);
        JSONUtils.putBoolean(json, "deleted", mDeleted);
        if (mTokens != null)
        {
            json.put("tokens", mTokens.toJSON());
        }
        JSONUtils.putString(json, "firstName", mFirstName);
        JSONUtils.putString(json, "lastName", mLastName);
        JSONUtils.putBoolean(json, "isSystemReversalType", mIsSystemReversalType);
        JSONUtils.putString(json, "paymentMethodNonce", mPaymentMethodNonce);
        // Device data goes through JSONUtils.putJSONObject as the held object itself, not a
        // serialized copy.
        JSONUtils.putJSONObject(json, "deviceData", mDeviceData);
        JSONUtils.putBoolean(json, "savecctoaccount", mSavecctoaccount);
        return json;
    }

    //ACCESSOR METHODS
    public Long getAccountHash()
    {
        return mAccountHash;
    }
    /**
     * Every setter stores its argument as given, with no checks or copies, and returns this so
     * that calls can be chained.
     */
    public Payment setAccountHash(Long accountHash)
    {
        mAccountHash = accountHash;
        return this;
    }
    public Long getShardKey()
    {
        return mShardKey;
    }
    public Payment setShardKey(Long shardKey)
    {
        mShardKey = shardKey;
        return this;
    }
    public String getContext()
    {
        return mContext;
    }
    public Payment setContext(String context)
    {
        mContext = context;
        return this;
    }
    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }
    public Payment setCurrencyCode(String currencyCode)
    {
        mCurrencyCode = currencyCode;
        return this;
    }
    public String getAccountId()
    {
        return mAccountId;
    }
    public Payment setAccountId(String accountId)
    {
        mAccountId = accountId;
        return this;
    }
    public CreditCard getCreditCard()
    {
        return mCreditCard;
    }
    public Payment setCreditCard(CreditCard creditCard)
    {
        mCreditCard = creditCard;
        return this;
    }
    public Paypal getPaypal()
    {
        return mPaypal;
    }
    public Payment setPaypal(Paypal paypal)
    {
        mPaypal = paypal;
        return this;
    }
    public Afterpay getAfterpay()
    {
        return mAfterpay;
    }
    public Payment setAfterpay(Afterpay afterpay)
    {
        mAfterpay = afterpay;
        return this;
    }
    public PaymentMetadata getMetadata()
    {
        return mMetadata;
    }
    public Payment setMetadata(PaymentMetadata metadata)
    {
        mMetadata = metadata;
        return this;
    }
    public Long get_id()
    {
        return m_id;
    }
    public Payment set_id(Long a_id)
    {
        m_id = a_id;
        return this;
    }
    public String getLine1()
    {
        return mLine1;
    }
    public Payment setLine1(String line1)
    {
        mLine1 = line1;
        return this;
    }
    public String getLine2()
    {
        return mLine2;
    }
    public Payment setLine2(String line2)
    {
        mLine2 = line2;
        return this;
    }
    public String getLine3()
    {
        return mLine3;
    }
    public Payment setLine3(String line3)
    {
        mLine3 = line3;
        return this;
    }
    public String getPhone()
    {
        return mPhone;
    }
    public Payment setPhone(String phone)
    {
        mPhone = phone;
        return this;
    }
    public String getCity()
    {
        return mCity;
    }
    public Payment setCity(String city)
    {
        mCity = city;
        return this;
    }
    public String getState()
    {
        return mState;
    }
    public Payment setState(String state)
    {
        mState = state;
        return this;
    }
    public String getCountry()
    {
        return mCountry;
    }
    public Payment setCountry(String country)
    {
        mCountry = country;
        return this;
    }
    public String getZip()
    {
        return mZip;
    }
    public Payment setZip(String zip)
    {
        mZip = zip;
        return this;
    }
    public Boolean getDeleted()
    {
        return mDeleted;
    }
    public Payment setDeleted(Boolean deleted)
    {
        mDeleted = deleted;
        return this;
    }
    public PaymentToken getTokens()
    {
        return mTokens;
    }
    public Payment setTokens(PaymentToken tokens)
    {
        mTokens = tokens;
        return this;
    }
    public String getFirstName()
    {
        return mFirstName;
    }
    public Payment setFirstName(String firstName)
    {
        mFirstName = firstName;
        return this;
    }
    public String getLastName()
    {
        return mLastName;
    }
    public Payment setLastName(String lastName)
    {
        mLastName = lastName;
        return this;
    }
    public Boolean getIsSystemReversalType()
    {
        return mIsSystemReversalType;
    }
    public Payment setIsSystemReversalType(Boolean isSystemReversalType)
    {
        mIsSystemReversalType = isSystemReversalType;
        return this;
    }
    public String getPaymentMethodNonce()
    {
        return mPaymentMethodNonce;
    }
    public Payment setPaymentMethodNonce(String paymentMethodNonce)
    {
        mPaymentMethodNonce = paymentMethodNonce;
        return this;
    }
    /**
     * Returns the same JSONObject instance the Payment holds, so changes made through it are
     * visible in later toJSON and serialization output.
     */
    public JSONObject getDeviceData()
    {
        return mDeviceData;
    }
    /**
     * Stores the reference directly. Later changes to the passed object change this Payment's
     * device data.
     */
    public Payment setDeviceData(JSONObject deviceData)
    {
        mDeviceData = deviceData;
        return this;
    }
    public Boolean getSavecctoaccount()
    {
        return mSavecctoaccount;
    }
    public Payment setSavecctoaccount(Boolean savecctoaccount)
    {
        mSavecctoaccount = savecctoaccount;
        return this;
    }
    //STANDARD METHODS
    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over every field, with null counted as 0. For example, if
        // mAccountHash is null the first step gives 31. If mShardKey is 5L, whose Long hash is 5,
        // the next step gives 31*31+5 = 966. The int arithmetic wraps on overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mAccountHash == null) ? 0 : mAccountHash.hashCode());
        result = prime * result + ((mShardKey == null) ? 0 : mShardKey.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mCurrencyCode == null) ? 0 : mCurrencyCode.hashCode());
        result = prime * result + ((mAccountId == null) ? 0 : mAccountId.hashCode());
        result = prime * result + ((mCreditCard == null) ? 0 : mCreditCard.hashCode());
        result = prime * result + ((mPaypal == null) ? 0 : mPaypal.hashCode());
        result = prime * result + ((mAfterpay == null) ? 0 : mAfterpay.hashCode());
        result = prime * result + ((mMetadata == null) ? 0 : mMetadata.hashCode());
        result = prime * result + ((m_id== null) ? 0 : m_id.hashCode());
        result = prime * result + ((mLine1 == null) ? 0 : mLine1.hashCode());
        result = prime * result + ((mLine2 == null) ? 0 : mLine2.hashCode());
        result = prime * result + ((mLine3 == null) ? 0 : mLine3.hashCode());
        result = prime * result + ((mPhone == null) ? 0 : mPhone.hashCode());
        result = prime * result + ((mCity == null) ? 0 : mCity.hashCode());
        result = prime * result + ((mState == null) ? 0 : mState.hashCode());
        result = prime * result + ((mCountry == null) ? 0 : mCountry.hashCode());
        result = prime * result + ((mZip == null) ? 0 : mZip.hashCode());
        result = prime * result + ((mDeleted == null) ? 0 : mDeleted.hashCode());
        result = prime * result + ((mTokens == null) ? 0 : mTokens.hashCode());
        result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
        result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
        result = prime * result + ((mIsSystemReversalType == null) ? 0 : mIsSystemReversalType.hashCode());
        result = prime * result + ((mPaymentMethodNonce == null) ? 0 : mPaymentMethodNonce.hashCode());
        // Uses JSONObject's own hashCode. It must stay on the same field set as equals to keep the
        // equals/hashCode contract.
        result = prime * result + ((mDeviceData == null) ? 0 : mDeviceData.hashCode());
        result = prime * result + ((mSavecctoaccount == null) ? 0 : mSavecctoaccount.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        // The checks run in order: first the same reference, then null, then the type. instanceof
        // also accepts subclasses of Payment.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Payment))
            return false;
        Payment other = (Payment) obj;
        // Each field is compared null-safely. Both null counts as equal, one null counts as
        // unequal, and otherwise the field's own equals decides. The first mismatch returns false.
        if (mAccountHash == null) {
            if (other.mAccountHash != null)
                return false;
        } else if (!mAccountHash.equals(other.mAccountHash))
            return false;
        if (mShardKey == null) {
            if (other.mShardKey != null)
                return false;
        } else if (!mShardKey.equals(other.mShardKey))
            return false;
        if (mContext == null) {
            if (other.mContext != null)
                return false;
        } else if (!mContext.equals(other.mContext))
            return false;
        if (mCurrencyCode == null) {
            if (other.mCurrencyCode != null)
                return false;
        } else if (!mCurrencyCode.equals(other.mCurrencyCode))
            return false;
        if (mAccountId == null) {
            if (other.mAccountId != null)
                return false;
        } else if (!mAccountId.equals(other.mAccountId))
            return false;
        if (mCreditCard == null) {
            if (other.mCreditCard != null)
                return false;
        } else if (!mCreditCard.equals(other.mCreditCard))
            return false;
        if (mPaypal == null) {
            if (other.mPaypal != null)
                return false;
        } else if (!mPaypal.equals(other.mPaypal))
            return false;
        if (mAfterpay == null) {
            if (other.mAfterpay != null)
                return false;
        } else if (!mAfterpay.equals(other.mAfterpay))
            return false;
        if (mMetadata == null) {
            if (other.mMetadata != null)
                return false;
        } else if (!mMetadata.equals(other.mMetadata))
            return false;
        if (m_id == null) {
            if (other.m_id != null)
                return false;
        } else if (!m_id.equals(other.m_id))
            return false;
        if (mLine1 == null) {
            if (other.mLine1 != null)
                return false;
        } else if (!mLine1.equals(other.mLine1))
            return false;
        if (mLine2 == null) {
            if (other.mLine2 != null)
                return false;
        } else if (!mLine2.equals(other.mLine2))
            return false;
        if (mLine3 == null) {
            if (other.mLine3 != null)
                return false;
        } else if (!mLine3.equals(other.mLine3))
            return false;
        if (mPhone == null) {
            if (other.mPhone != null)
                return false;
        } else if (!mPhone.equals(other.mPhone))
            return false;
        if (mCity == null) {
            if (other.mCity != null)
                return false;
        } else if (!mCity.equals(other.mCity))
            return false;
        if (mState == null) {
            if (other.mState != null)
                return false;
        } else if (!mState.equals(other.mState))
            return false;
        if (mCountry == null) {
            if (other.mCountry != null)
                return false;
        } else if (!mCountry.equals(other.mCountry))
            return false;
        if (mZip == null) {
            if (other.mZip != null)
                return false;
        } else if (!mZip.equals(other.mZip))
            return false;
        if (mDeleted == null) {
            if (other.mDeleted != null)
                return false;
        } else if (!mDeleted.equals(other.mDeleted))
            return false;
        if (mTokens == null) {
            if (other.mTokens != null)
                return false;
        } else if (!mTokens.equals(other.mTokens))
            return false;
        if (mFirstName == null) {
            if (other.mFirstName != null)
                return false;
        } else if (!mFirstName.equals(other.mFirstName))
            return false;
        if (mLastName == null) {
            if (other.mLastName != null)
                return false;
        } else if (!mLastName.equals(other.mLastName))
            return false;
        if (mIsSystemReversalType == null) {
            if (other.mIsSystemReversalType != null)
                return false;
        } else if (!mIsSystemReversalType.equals(other.mIsSystemReversalType))
            return false;
        if (mPaymentMethodNonce == null) {
            if (other.mPaymentMethodNonce != null)
                return false;
        } else if (!mPaymentMethodNonce.equals(other.mPaymentMethodNonce))
            return false;
        if (mDeviceData == null) {
            if (other.mDeviceData != null)
                return false;
        } else if (!mDeviceData.equals(other.mDeviceData))
            return false;
        if (mSavecctoaccount == null) {
            if (other.mSavecctoaccount != null)
                return false;
        } else if (!mSavecctoaccount.equals(other.mSavecctoaccount))
            return false;
        // Reached only when all fields matched.
        return true;
    }
}
