/*
 * Holds payment details for an order as eight String fields and one Boolean, and converts them to
 * and from a JSONObject. newFromJSON creates an instance and setFieldsFromJSON fills it through
 * the setters. Strings are read with JsonHelper.getString and the saveToAccount flag with
 * getBoolean. toJSON writes every field under the same key plus a typeName entry. equals and
 * hashCode compare and hash all nine fields null-safely, so two records that share
 * mDisplayCardNumber but differ in mCardNumber are unequal.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherOrderPaymentInfo
{

    /**
     * A null argument yields null, and a JSONException from setFieldsFromJSON reaches the caller.
     */
    public static PublisherOrderPaymentInfo newFromJSON(JSONObject jsonObj) throws JSONException
    {
        return (jsonObj == null) ? null : new PublisherOrderPaymentInfo().setFieldsFromJSON(jsonObj);
    }

    private String mCardHolderName;

    /**
     * mCardNumber and mDisplayCardNumber are independent strings; neither is derived from or
     * checked against the other here.
     */
    private String mCardNumber;

    private String mCardType;

    private String mCvv2;

    private String mDisplayCardNumber;

    /**
     * Raw text; no format or date check is applied when it is set or parsed.
     */
    private String mExpiration;

    private String mIssueNumber;

    /**
     * Plain String, so any value is accepted, and equals compares it case-sensitively.
     */
    private String mPaymentType;

    /**
     * Boxed Boolean: null means the flag was never set, and it compares unequal to false.
     */
    private Boolean mSaveToAccount;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof PublisherOrderPaymentInfo))
        {
            return false;
        }
        final PublisherOrderPaymentInfo other = (PublisherOrderPaymentInfo) obj;
        // Fields are compared in the same order hashCode folds them. In each block null matches
        // only null, otherwise String.equals decides.
        if (mPaymentType == null)
        {
            if (other.mPaymentType != null)
            {
                return false;
            }
        }
        else if (!mPaymentType.equals(other.mPaymentType))
        {
            return false;
        }
        if (mDisplayCardNumber == null)
        {
            if (other.mDisplayCardNumber != null)
            {
                return false;
            }
        }
        else if (!mDisplayCardNumber.equals(other.mDisplayCardNumber))
        {
            return false;
        }
        if (mCardNumber == null)
        {
            if (other.mCardNumber != null)
            {
                return false;
            }
        }
        else if (!mCardNumber.equals(other.mCardNumber))
        {
            return false;
        }
        if (mCardType == null)
        {
            if (other.mCardType != null)
            {
                return false;
            }
        }
        else if (!mCardType.equals(other.mCardType))
        {
            return false;
        }
        if (mCardHolderName == null)
        {
            if (other.mCardHolderName != null)
            {
                return false;
            }
        }
        else if (!mCardHolderName.equals(other.mCardHolderName))
        {
            return false;
        }
        if (mExpiration == null)
        {
            if (other.mExpiration != null)
            {
                return false;
            }
        }
        else if (!mExpiration.equals(other.mExpiration))
        {
            return false;
        }
        if (mCvv2 == null)
        {
            if (other.mCvv2 != null)
            {
                return false;
            }
        }
        else if (!mCvv2.equals(other.mCvv2))
        {
            return false;
        }
        if (mIssueNumber == null)
        {
            if (other.mIssueNumber != null)
            {
                return false;
            }
        }
        else if (!mIssueNumber.equals(other.mIssueNumber))
        {
            return false;
        }
        // Boolean.equals fails for TRUE against FALSE and for either against null.
        if (mSaveToAccount == null)
        {
            if (other.mSaveToAccount != null)
            {
                return false;
            }
        }
        else if (!mSaveToAccount.equals(other.mSaveToAccount))
        {
            return false;
        }
        // Reached only after all nine fields matched.
        return true;
    }

    public String getCardHolderName()
    {
        return mCardHolderName;
    }

    public String getCardNumber()
    {
        return mCardNumber;
    }

    public String getCardType()
    {
        return mCardType;
    }

    public String getCvv2()
    {
        return mCvv2;
    }

    public String getDisplayCardNumber()
    {
        return mDisplayCardNumber;
    }

    public String getExpiration()
    {
        return mExpiration;
    }

    public String getIssueNumber()
    {
        return mIssueNumber;
    }

    public String getPaymentType()
    {
        return mPaymentType;
    }

    public Boolean getSaveToAccount()
    {
        return mSaveToAccount;
    }

    @Override
    public int hashCode()
    {
        // Folds the nine fields with multiplier 31; null adds 0, and the Boolean adds 1231 or
        // 1237. Example: with only mPaymentType = "A", the first step gives 31*1+65 = 96, and the
        // last step adds 0, 1231 or 1237 depending on mSaveToAccount. Mutating any field changes
        // this value, so do not modify an instance while it keys a hash collection.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mPaymentType == null) ? 0 : mPaymentType.hashCode());
        result = prime * result + ((mDisplayCardNumber == null) ? 0 : mDisplayCardNumber.hashCode());
        result = prime * result + ((mCardNumber == null) ? 0 : mCardNumber.hashCode());
        result = prime * result + ((mCardType == null) ? 0 : mCardType.hashCode());
        result = prime * result + ((mCardHolderName == null) ? 0 : mCardHolderName.hashCode());
        result = prime * result + ((mExpiration == null) ? 0 : mExpiration.hashCode());
        result = prime * result + ((mCvv2 == null) ? 0 : mCvv2.hashCode());
        result = prime * result + ((mIssueNumber == null) ? 0 : mIssueNumber.hashCode());
        result = prime * result + ((mSaveToAccount == null) ? 0 : mSaveToAccount.hashCode());
        return result;
    }

    /**
     * @param cardHolderName
     *            the cardHolderName to set
     */
    public PublisherOrderPaymentInfo setCardHolderName(String cardHolderName)
    {
        // Returns this so setter calls can be chained.
        mCardHolderName = cardHolderName;
        return this;
    }

    /**
     * @param cardNumber
     *            the cardNumber to set
     */
    public PublisherOrderPaymentInfo setCardNumber(String cardNumber)
    {
        mCardNumber = cardNumber;
        return this;
    }

    /**
     * @param cardType
     *            the cardType to set
     */
    public PublisherOrderPaymentInfo setCardType(String cardType)
    {
        mCardType = cardType;
        return this;
    }

    /**
     * @param cvv2
     *            the cvv2 to set
     */
    public PublisherOrderPaymentInfo setCvv2(String cvv2)
    {
        mCvv2 = cvv2;
        return this;
    }

    /**
     * @param displayCardNumber
     *            the displayCardNumber to set
     */
    public PublisherOrderPaymentInfo setDisplayCardNumber(String displayCardNumber)
    {
        mDisplayCardNumber = displayCardNumber;
        return this;
    }

    /**
     * @param expiration
     *            the expiration to set
     */
    public PublisherOrderPaymentInfo setExpiration(String expiration)
    {
        mExpiration = expiration;
        return this;
    }

    /** Sets the fields from the JSON into the bean */
    protected PublisherOrderPaymentInfo setFieldsFromJSON(JSONObject jsonObj) throws JSONException
    {
        // Every field is assigned on each call, so refilling an existing instance replaces all
        // nine values, whatever keys the JSON contains.
        setPaymentType(JsonHelper.getString(jsonObj, "paymentType"));

        setDisplayCardNumber(JsonHelper.getString(jsonObj, "displayCardNumber"));

        setCardNumber(JsonHelper.getString(jsonObj, "cardNumber"));

        setCardType(JsonHelper.getString(jsonObj, "cardType"));

        setCardHolderName(JsonHelper.getString(jsonObj, "cardHolderName"));

        setExpiration(JsonHelper.getString(jsonObj, "expiration"));

        setCvv2(JsonHelper.getString(jsonObj, "cvv2"));

        setIssueNumber(JsonHelper.getString(jsonObj, "issueNumber"));

        // The only non-String field, read with getBoolean and stored boxed.
        setSaveToAccount(JsonHelper.getBoolean(jsonObj, "saveToAccount"));
        // Returning this lets newFromJSON build and fill in one expression.
        return this;
    }

    /**
     * @param issueNumber
     *            the issueNumber to set
     */
    public PublisherOrderPaymentInfo setIssueNumber(String issueNumber)
    {
        mIssueNumber = issueNumber;
        return this;
    }

    /**
     * @param paymentType
     *            the paymentType to set
     */
    public PublisherOrderPaymentInfo setPaymentType(String paymentType)
    {
        mPaymentType = paymentType;
        return this;
    }

    /**
     * @param saveToAccount
     *            the saveToAccount to set
     */
    public PublisherOrderPaymentInfo setSaveToAccount(Boolean saveToAccount)
    {
        mSaveToAccount = saveToAccount;
        return this;
    }

    /** Converts this bean into JSON */
    public JSONObject toJSON() throws JSONException
    {
        // A new object is built per call. typeName is written with JSONObject.put and is not read
        // back by setFieldsFromJSON.
        final JSONObject result = new JSONObject();
        result.put("typeName", "publisherOrderPaymentInfo");
        // Keys mirror the ones setFieldsFromJSON reads, so the output can be parsed back with
        // newFromJSON.
        JsonHelper.put(result, "paymentType", mPaymentType);
        JsonHelper.put(result, "displayCardNumber", mDisplayCardNumber);
        JsonHelper.put(result, "cardNumber", mCardNumber);
        JsonHelper.put(result, "cardType", mCardType);
        JsonHelper.put(result, "cardHolderName", mCardHolderName);
        JsonHelper.put(result, "expiration", mExpiration);
        JsonHelper.put(result, "cvv2", mCvv2);
        JsonHelper.put(result, "issueNumber", mIssueNumber);
        // Last entry; the Boolean is passed boxed, so JsonHelper.put sees null when the flag is
        // unset.
        JsonHelper.put(result, "saveToAccount", mSaveToAccount);
        return result;
    }
}
