/*
 * Holds one order-history record as eleven nullable String fields and converts it to and from an
 * org.json JSONObject. newFromJSON creates an instance and hands it to setFieldsFromJSON. That
 * method reads each field by its JSON key with JsonHelper.getString and stores the value through
 * the matching setter. toJSON writes the same keys back, plus a fixed typeName entry. Setters
 * return the instance so calls can be chained. equals and hashCode cover every field with
 * null-safe comparisons, so two records match only when all eleven values are equal or both null.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherOrderHistory
{

    /**
     * Returns null for a null argument instead of throwing, so callers must check the result.
     * Otherwise it builds and fills the instance in one expression, which works because
     * setFieldsFromJSON returns the same object. No checked exception is declared here because
     * setFieldsFromJSON declares none.
     */
    public static PublisherOrderHistory newFromJSON(JSONObject jsonObj)
    {
        return (jsonObj == null) ? null : new PublisherOrderHistory().setFieldsFromJSON(jsonObj);
    }

    /**
     * Every field starts null and stays null until a setter or setFieldsFromJSON assigns it;
     * equals and hashCode treat null as a value of its own.
     */
    private String mCurrencyCode;

    private String mDisplayOrderId;

    /**
     * Dates are kept as raw text with no parsing, so equality is purely textual: the same day
     * written in two formats compares unequal.
     */
    private String mEstimateDate;

    /**
     * Stored separately from mCurrencyCode and never derived from it; the two are set, compared
     * and serialized independently.
     */
    private String mFormattedCurrency;

    private String mInvoiceDate;

    private String mOrderDescription;

    /**
     * mOrderId and mDisplayOrderId are separate strings, and nothing in this class keeps them
     * consistent with each other.
     */
    private String mOrderId;

    private String mOrderStatus;

    private String mProjectId;

    private String mTrackingNumber;

    private String mTrackingUrl;

    @Override
    public boolean equals(Object obj)
    {
        // Skips the field-by-field walk when both references point to the same object.
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // instanceof rather than a getClass comparison lets an instance of a subclass compare
        // equal to a base instance with the same field values.
        if (!(obj instanceof PublisherOrderHistory))
        {
            return false;
        }
        final PublisherOrderHistory other = (PublisherOrderHistory) obj;
        // Each block below follows one pattern: null matches only null, otherwise String.equals
        // decides. A field added to either equals or hashCode must be added to the other, or equal
        // records could hash differently.
        if (mOrderId == null)
        {
            if (other.mOrderId != null)
            {
                return false;
            }
        }
        else if (!mOrderId.equals(other.mOrderId))
        {
            return false;
        }
        if (mInvoiceDate == null)
        {
            if (other.mInvoiceDate != null)
            {
                return false;
            }
        }
        else if (!mInvoiceDate.equals(other.mInvoiceDate))
        {
            return false;
        }
        if (mOrderStatus == null)
        {
            if (other.mOrderStatus != null)
            {
                return false;
            }
        }
        else if (!mOrderStatus.equals(other.mOrderStatus))
        {
            return false;
        }
        if (mTrackingNumber == null)
        {
            if (other.mTrackingNumber != null)
            {
                return false;
            }
        }
        else if (!mTrackingNumber.equals(other.mTrackingNumber))
        {
            return false;
        }
        if (mOrderDescription == null)
        {
            if (other.mOrderDescription != null)
            {
                return false;
            }
        }
        else if (!mOrderDescription.equals(other.mOrderDescription))
        {
            return false;
        }
        if (mTrackingUrl == null)
        {
            if (other.mTrackingUrl != null)
            {
                return false;
            }
        }
        else if (!mTrackingUrl.equals(other.mTrackingUrl))
        {
            return false;
        }
        if (mEstimateDate == null)
        {
            if (other.mEstimateDate != null)
            {
                return false;
            }
        }
        else if (!mEstimateDate.equals(other.mEstimateDate))
        {
            return false;
        }
        if (mDisplayOrderId == null)
        {
            if (other.mDisplayOrderId != null)
            {
                return false;
            }
        }
        else if (!mDisplayOrderId.equals(other.mDisplayOrderId))
        {
            return false;
        }
        if (mProjectId == null)
        {
            if (other.mProjectId != null)
            {
                return false;
            }
        }
        else if (!mProjectId.equals(other.mProjectId))
        {
            return false;
        }
        if (mCurrencyCode == null)
        {
            if (other.mCurrencyCode != null)
            {
                return false;
            }
        }
        else if (!mCurrencyCode.equals(other.mCurrencyCode))
        {
            return false;
        }
        if (mFormattedCurrency == null)
        {
            if (other.mFormattedCurrency != null)
            {
                return false;
            }
        }
        else if (!mFormattedCurrency.equals(other.mFormattedCurrency))
        {
            return false;
        }
        // Reached only after all eleven fields matched.
        return true;
    }

    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }

    public String getDisplayOrderId()
    {
        return mDisplayOrderId;
    }

    public String getEstimateDate()
    {
        return mEstimateDate;
    }

    public String getFormattedCurrency()
    {
        return mFormattedCurrency;
    }

    public String getInvoiceDate()
    {
        return mInvoiceDate;
    }

    public String getOrderDescription()
    {
        return mOrderDescription;
    }

    public String getOrderId()
    {
        return mOrderId;
    }

    public String getOrderStatus()
    {
        return mOrderStatus;
    }

    public String getProjectId()
    {
        return mProjectId;
    }

    public String getTrackingNumber()
    {
        return mTrackingNumber;
    }

    public String getTrackingUrl()
    {
        return mTrackingUrl;
    }

    @Override
    public int hashCode()
    {
        // Folds the same eleven fields that equals compares, multiplying by 31 at each step, with
        // null adding 0. Example: with only mOrderId set to "A" (hash 65), the first step gives
        // 31*1+65 = 96. Each later step multiplies by 31 and adds 0, and int overflow wraps
        // silently. Because setters mutate these fields, changing a record while it is a HashMap
        // key or HashSet element leaves it in the wrong bucket.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOrderId == null) ? 0 : mOrderId.hashCode());
        result = prime * result + ((mInvoiceDate == null) ? 0 : mInvoiceDate.hashCode());
        result = prime * result + ((mOrderStatus == null) ? 0 : mOrderStatus.hashCode());
        result = prime * result + ((mTrackingNumber == null) ? 0 : mTrackingNumber.hashCode());
        result = prime * result + ((mOrderDescription == null) ? 0 : mOrderDescription.hashCode());
        result = prime * result + ((mTrackingUrl == null) ? 0 : mTrackingUrl.hashCode());
        result = prime * result + ((mEstimateDate == null) ? 0 : mEstimateDate.hashCode());
        result = prime * result + ((mDisplayOrderId == null) ? 0 : mDisplayOrderId.hashCode());
        result = prime * result + ((mProjectId == null) ? 0 : mProjectId.hashCode());
        result = prime * result + ((mCurrencyCode == null) ? 0 : mCurrencyCode.hashCode());
        result = prime * result + ((mFormattedCurrency == null) ? 0 : mFormattedCurrency.hashCode());
        return result;
    }

    /**
     * @param currencyCode
     *            the currencyCode to set
     */
    public PublisherOrderHistory setCurrencyCode(String currencyCode)
    {
        // Returns this so setters chain, e.g. new
        // PublisherOrderHistory().setOrderId(a).setOrderStatus(b).
        mCurrencyCode = currencyCode;
        return this;
    }

    /**
     * @param displayOrderId
     *            the displayOrderId to set
     */
    public PublisherOrderHistory setDisplayOrderId(String displayOrderId)
    {
        mDisplayOrderId = displayOrderId;
        return this;
    }

    /**
     * @param estimateDate
     *            the estimateDate to set
     */
    public PublisherOrderHistory setEstimateDate(String estimateDate)
    {
        mEstimateDate = estimateDate;
        return this;
    }

    /** Sets the fields from the JSON into the bean */
    protected PublisherOrderHistory setFieldsFromJSON(JSONObject jsonObj)
    {
        // Every field is assigned from its key on each call, so refilling an existing instance
        // overwrites all eleven values, not just those present in the JSON. What
        // JsonHelper.getString yields for an absent key decides what the field becomes. Going
        // through the setters means a subclass that overrides one also sees the parsed value.
        setOrderId(JsonHelper.getString(jsonObj, "orderId"));

        setInvoiceDate(JsonHelper.getString(jsonObj, "invoiceDate"));

        setOrderStatus(JsonHelper.getString(jsonObj, "orderStatus"));

        setTrackingNumber(JsonHelper.getString(jsonObj, "trackingNumber"));

        setOrderDescription(JsonHelper.getString(jsonObj, "orderDescription"));

        setTrackingUrl(JsonHelper.getString(jsonObj, "trackingUrl"));

        setEstimateDate(JsonHelper.getString(jsonObj, "estimateDate"));

        setDisplayOrderId(JsonHelper.getString(jsonObj, "displayOrderId"));

        setProjectId(JsonHelper.getString(jsonObj, "projectId"));

        setCurrencyCode(JsonHelper.getString(jsonObj, "currencyCode"));

        // Last key read; the instance is then returned so newFromJSON can hand it straight back.
        setFormattedCurrency(JsonHelper.getString(jsonObj, "formattedCurrency"));
        return this;
    }

    /**
     * @param formattedCurrency
     *            the formattedCurrency to set
     */
    public PublisherOrderHistory setFormattedCurrency(String formattedCurrency)
    {
        mFormattedCurrency = formattedCurrency;
        return this;
    }

    /**
     * @param invoiceDate
     *            the invoiceDate to set
     */
    public PublisherOrderHistory setInvoiceDate(String invoiceDate)
    {
        mInvoiceDate = invoiceDate;
        return this;
    }

    /**
     * @param orderDescription
     *            the orderDescription to set
     */
    public PublisherOrderHistory setOrderDescription(String orderDescription)
    {
        mOrderDescription = orderDescription;
        return this;
    }

    /**
     * @param orderId
     *            the orderId to set
     */
    public PublisherOrderHistory setOrderId(String orderId)
    {
        mOrderId = orderId;
        return this;
    }

    /**
     * @param orderStatus
     *            the orderStatus to set
     */
    public PublisherOrderHistory setOrderStatus(String orderStatus)
    {
        mOrderStatus = orderStatus;
        return this;
    }

    /**
     * @param projectId
     *            the projectId to set
     */
    public PublisherOrderHistory setProjectId(String projectId)
    {
        mProjectId = projectId;
        return this;
    }

    /**
     * @param trackingNumber
     *            the trackingNumber to set
     */
    public PublisherOrderHistory setTrackingNumber(String trackingNumber)
    {
        mTrackingNumber = trackingNumber;
        return this;
    }

    /**
     * @param trackingUrl
     *            the trackingUrl to set
     */
    public PublisherOrderHistory setTrackingUrl(String trackingUrl)
    {
        mTrackingUrl = trackingUrl;
        return this;
    }

    /** Converts this bean into JSON */
    public JSONObject toJSON() throws JSONException
    {
        // Builds a fresh JSONObject on each call, so later changes to the bean do not alter a JSON
        // already returned.
        final JSONObject result = new JSONObject();
        // typeName is written with JSONObject.put directly and is not read by setFieldsFromJSON,
        // so a round trip through toJSON and newFromJSON ignores it.
        result.put("typeName", "publisherOrderHistory");
        // Keys match the ones setFieldsFromJSON reads, so output from here parses back field for
        // field; how null fields are written depends on JsonHelper.put.
        JsonHelper.put(result, "orderId", mOrderId);
        JsonHelper.put(result, "invoiceDate", mInvoiceDate);
        JsonHelper.put(result, "orderStatus", mOrderStatus);
        JsonHelper.put(result, "trackingNumber", mTrackingNumber);
        JsonHelper.put(result, "orderDescription", mOrderDescription);
        JsonHelper.put(result, "trackingUrl", mTrackingUrl);
        JsonHelper.put(result, "estimateDate", mEstimateDate);
        JsonHelper.put(result, "displayOrderId", mDisplayOrderId);
        JsonHelper.put(result, "projectId", mProjectId);
        JsonHelper.put(result, "currencyCode", mCurrencyCode);
        JsonHelper.put(result, "formattedCurrency", mFormattedCurrency);
        return result;
    }
}
