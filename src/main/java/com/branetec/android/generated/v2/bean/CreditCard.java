/*
 * Holds one payment card record as a mutable bean that converts to and from org.json objects.
 * newFromJSON creates an empty instance, and setFieldsFromJSON copies eleven keys into it through
 * the JSONUtils readers. toJSON writes those same key names back, so a record written by toJSON
 * and read by newFromJSON keeps each field under the same key. Every setter returns this so calls
 * can be chained. equals and hashCode read the same eleven fields, so equal cards hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard implements Serializable {
    /**
     * The only non-String field: it is read through optLong and written through putLong, while the
     * other ten fields use the String helpers.
     */
    private Long m_id;
    private String mPanFirst6;
    private String mType;
    /**
     * The card number and mCvv are handled like every other field: both are written by toJSON and
     * both take part in equals and hashCode. Two cards that differ only in these values are
     * therefore unequal.
     */
    private String mCardNumber;
    private String mTypeName;
    private String mDisplayNumber;
    private String mPanLength;
    private String mCvv;
    private String mExpireMonth;
    private String mPanLast4;
    private String mExpireYear;


    public CreditCard setCardNumber(String pCardNumber) {
        mCardNumber = pCardNumber;
        return this;
    }

    public CreditCard setCvv(String pCvv) {
        mCvv = pCvv;
        return this;
    }

    public CreditCard setDisplayNumber(String pDisplayNumber) {
        mDisplayNumber = pDisplayNumber;
        return this;
    }

    public CreditCard setExpireMonth(String pExpireMonth) {
        mExpireMonth = pExpireMonth;
        return this;
    }

    public CreditCard setExpireYear(String pExpireYear) {
        mExpireYear = pExpireYear;
        return this;
    }

    /**
     * Each field is overwritten with whatever the JSONUtils reader returns for its key, so no
     * value set before this call survives. Each key string here must match the one toJSON writes;
     * otherwise that field is lost when an object is written and then read back.
     */
    protected CreditCard setFieldsFromJSON(JSONObject pJo) throws JSONException {
        setTypeName(JSONUtils.optString(pJo, "typeName"));
        // _id is the only numeric key and is read into a Long rather than a String.
        set_id(JSONUtils.optLong(pJo, "_id"));
        setDisplayNumber(JSONUtils.optString(pJo, "displayNumber"));
        setExpireMonth(JSONUtils.optString(pJo, "expireMonth"));
        setExpireYear(JSONUtils.optString(pJo, "expireYear"));
        setPanFirst6(JSONUtils.optString(pJo, "panFirst6"));
        setPanLast4(JSONUtils.optString(pJo, "panLast4"));
        setPanLength(JSONUtils.optString(pJo, "panLength"));
        setType(JSONUtils.optString(pJo, "type"));
        setCardNumber(JSONUtils.optString(pJo, "cardNumber"));
        setCvv(JSONUtils.optString(pJo, "cvv"));
        return this;
    }

    public CreditCard setPanFirst6(String pPanFirst6) {
        mPanFirst6 = pPanFirst6;
        return this;
    }

    public CreditCard setPanLast4(String pPanLast4) {
        mPanLast4 = pPanLast4;
        return this;
    }

    public CreditCard setPanLength(String pPanLength) {
        mPanLength = pPanLength;
        return this;
    }

    public CreditCard setType(String pType) {
        mType = pType;
        return this;
    }

    public CreditCard setTypeName(String pTypeName) {
        mTypeName = pTypeName;
        return this;
    }

    public CreditCard set_id(Long p_id) {
        this.m_id = p_id;
        return this;
    }

    /**
     * Compares all eleven fields one by one. Two nulls count as equal, and a null against a value
     * counts as unequal. Because the test uses instanceof, a subclass instance with the same field
     * values also compares equal.
     */
    @Override
    public boolean equals(Object pObj) {
        if (this == pObj) return true;
        if (pObj == null) return false;
        if (!(pObj instanceof CreditCard)) return false;
        CreditCard other = (CreditCard) pObj;
        if (mTypeName == null) {
            if (other.mTypeName != null) return false;
        } else if (!mTypeName.equals(other.mTypeName)) return false;
        if (m_id == null) {
            if (other.m_id != null) return false;
        } else if (!m_id.equals(other.m_id)) return false;
        if (mDisplayNumber == null) {
            if (other.mDisplayNumber != null) return false;
        } else if (!mDisplayNumber.equals(other.mDisplayNumber)) return false;
        if (mExpireMonth == null) {
            if (other.mExpireMonth != null) return false;
        } else if (!mExpireMonth.equals(other.mExpireMonth)) return false;
        if (mExpireYear == null) {
            if (other.mExpireYear != null) return false;
        } else if (!mExpireYear.equals(other.mExpireYear)) return false;
        if (mPanFirst6 == null) {
            if (other.mPanFirst6 != null) return false;
        } else if (!mPanFirst6.equals(other.mPanFirst6)) return false;
        if (mPanLast4 == null) {
            if (other.mPanLast4 != null) return false;
        } else if (!mPanLast4.equals(other.mPanLast4)) return false;
        if (mPanLength == null) {
            if (other.mPanLength != null) return false;
        } else if (!mPanLength.equals(other.mPanLength)) return false;
        if (mType == null) {
            if (other.mType != null) return false;
        } else if (!mType.equals(other.mType)) return false;
        if (mCardNumber == null) {
            if (other.mCardNumber != null) return false;
        } else if (!mCardNumber.equals(other.mCardNumber)) return false;
        if (mCvv == null) {
            if (other.mCvv != null) return false;
        } else if (!mCvv.equals(other.mCvv)) return false;
        return true;
    }

    public String getPanFirst6() {
        return mPanFirst6;
    }

    public String getType() {
        return mType;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public String getDisplayNumber() {
        return mDisplayNumber;
    }

    public String getPanLength() {
        return mPanLength;
    }

    public String getCvv() {
        return mCvv;
    }

    public String getExpireMonth() {
        return mExpireMonth;
    }

    public String getPanLast4() {
        return mPanLast4;
    }

    public String getExpireYear() {
        return mExpireYear;
    }

    public Long get_id() {
        return m_id;
    }

    /**
     * Folds the same eleven fields, in the same order as equals. Each step multiplies the running
     * result by 31 and adds the field's hash, or 0 for null; int overflow simply wraps. A field
     * that is compared in equals but left out here, or the reverse, would break the rule that
     * equal objects share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mTypeName == null) ? 0 : mTypeName.hashCode());
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((mDisplayNumber == null) ? 0 : mDisplayNumber.hashCode());
        result = prime * result + ((mExpireMonth == null) ? 0 : mExpireMonth.hashCode());
        result = prime * result + ((mExpireYear == null) ? 0 : mExpireYear.hashCode());
        result = prime * result + ((mPanFirst6 == null) ? 0 : mPanFirst6.hashCode());
        result = prime * result + ((mPanLast4 == null) ? 0 : mPanLast4.hashCode());
        result = prime * result + ((mPanLength == null) ? 0 : mPanLength.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        result = prime * result + ((mCardNumber == null) ? 0 : mCardNumber.hashCode());
        result = prime * result + ((mCvv == null) ? 0 : mCvv.hashCode());
        return result;
    }

    /**
     * Factory method to create a new instance of this class from JSON....
     * @param pJo
     * @return null if pJo is null otherwise the newly created instance, potentially partially
     * populated
     * @throws JSONException
     */
    public static CreditCard newFromJSON(JSONObject pJo) throws JSONException {
        if (pJo == null) {
            return null;
        }
        return new CreditCard().setFieldsFromJSON(pJo);
    }

    /**
     * Builds a new JSONObject on each call. The fixed type marker goes in first, and the field
     * keys follow.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        // The putString call for typeName on the next line writes to this same key. JSONObject.put
        // replaces an existing value, so whatever that call stores takes the place of this marker.
        jo.put("typeName", "creditCard");
        JSONUtils.putString(jo, "typeName", mTypeName);
        JSONUtils.putLong(jo, "_id", m_id);
        JSONUtils.putString(jo, "displayNumber", mDisplayNumber);
        JSONUtils.putString(jo, "expireMonth", mExpireMonth);
        JSONUtils.putString(jo, "expireYear", mExpireYear);
        JSONUtils.putString(jo, "panFirst6", mPanFirst6);
        JSONUtils.putString(jo, "panLast4", mPanLast4);
        JSONUtils.putString(jo, "panLength", mPanLength);
        JSONUtils.putString(jo, "type", mType);
        // The card number and CVV are written out like any other field, so the resulting object
        // carries both values.
        JSONUtils.putString(jo, "cardNumber", mCardNumber);
        JSONUtils.putString(jo, "cvv", mCvv);
        return jo;
    }
}
