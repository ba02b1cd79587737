/*
 * Describes a shipping price record: an identifier under the JSON key _id, the name, cobrand,
 * context, update date and time zone strings, a processing-time range, and a nested
 * ShippingTypeDeliveryOptions. newFromJSON creates an instance and fills it through
 * setFieldsFromJSON, which reads the scalars through JSONUtils and hands the deliveryOptions
 * object to ShippingTypeDeliveryOptions.newFromJSON. toJSON reverses this. equals and hashCode
 * cover all nine fields, so two records match only when their nested options also match by that
 * class's own equals.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ShippingPriceInfo implements Serializable
{
    /**
     * Null input yields null. Otherwise the result is a fresh instance, so no state carries over
     * between parses.
     */
    public static ShippingPriceInfo newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;
        return new ShippingPriceInfo().setFieldsFromJSON(json);
    }

    /**
     * Named after the _id JSON key, and read and written through get_id and set_id.
     */
    private String m_id;
    private String mName;
    private String mCobrand;
    private String mContext;
    /**
     * Kept as the raw string from JSON. No date parsing happens here, so equals compares it as
     * text.
     */
    private String mUpdateDate;
    private String mTimeZone;
    /**
     * No ordering between min and max is enforced; each is stored exactly as given, including
     * null.
     */
    private Integer mProcessingTimeMin;
    private Integer mProcessingTimeMax;
    /**
     * Held by reference: setDeliveryOptions and parsing store the object itself, and
     * getDeliveryOptions returns it, so changes made to it alter this record's equals and
     * hashCode.
     */
    private ShippingTypeDeliveryOptions mDeliveryOptions;

    public ShippingPriceInfo()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ShippingPriceInfo))
            return false;
        // Every field uses the same null-safe check: two nulls match, one null fails, and
        // otherwise the field's equals decides. Because the check uses instanceof, subclass
        // instances can match too.
        ShippingPriceInfo other = (ShippingPriceInfo) obj;
        if (m_id == null)
        {
            if (other.m_id != null)
                return false;
        }
        else if (!m_id.equals(other.m_id))
            return false;
        if (mName == null)
        {
            if (other.mName != null)
                return false;
        }
        else if (!mName.equals(other.mName))
            return false;
        if (mCobrand == null)
        {
            if (other.mCobrand != null)
                return false;
        }
        else if (!mCobrand.equals(other.mCobrand))
            return false;
        if (mContext == null)
        {
            if (other.mContext != null)
                return false;
        }
        else if (!mContext.equals(other.mContext))
            return false;
        if (mUpdateDate == null)
        {
            if (other.mUpdateDate != null)
                return false;
        }
        else if (!mUpdateDate.equals(other.mUpdateDate))
            return false;
        if (mTimeZone == null)
        {
            if (other.mTimeZone != null)
                return false;
        }
        else if (!mTimeZone.equals(other.mTimeZone))
            return false;
        if (mProcessingTimeMin == null)
        {
            if (other.mProcessingTimeMin != null)
                return false;
        }
        else if (!mProcessingTimeMin.equals(other.mProcessingTimeMin))
            return false;
        if (mProcessingTimeMax == null)
        {
            if (other.mProcessingTimeMax != null)
                return false;
        }
        else if (!mProcessingTimeMax.equals(other.mProcessingTimeMax))
            return false;
        // The nested object is compared with ShippingTypeDeliveryOptions.equals, so deep equality
        // depends on that class.
        if (mDeliveryOptions == null)
        {
            if (other.mDeliveryOptions != null)
                return false;
        }
        else if (!mDeliveryOptions.equals(other.mDeliveryOptions))
            return false;
        return true;
    }

    public String getCobrand()
    {
        return mCobrand;
    }

    public String getContext()
    {
        return mContext;
    }

    public ShippingTypeDeliveryOptions getDeliveryOptions()
    {
        return mDeliveryOptions;
    }

    public String getName()
    {
        return mName;
    }

    public Integer getProcessingTimeMax()
    {
        return mProcessingTimeMax;
    }

    public Integer getProcessingTimeMin()
    {
        return mProcessingTimeMin;
    }

    public String getTimeZone()
    {
        return mTimeZone;
    }

    public String getUpdateDate()
    {
        return mUpdateDate;
    }

    public String get_id()
    {
        return m_id;
    }

    /**
     * Applies result = 31 * result + fieldHash nine times, with 0 for null. With every field null
     * the true value would be 31^9, about 2.6 × 10^13, which wraps silently modulo 2^32 in int
     * arithmetic.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mCobrand == null) ? 0 : mCobrand.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
        result = prime * result + ((mTimeZone == null) ? 0 : mTimeZone.hashCode());
        result = prime * result + ((mProcessingTimeMin == null) ? 0 : mProcessingTimeMin.hashCode());
        result = prime * result + ((mProcessingTimeMax == null) ? 0 : mProcessingTimeMax.hashCode());
        result = prime * result + ((mDeliveryOptions == null) ? 0 : mDeliveryOptions.hashCode());
        return result;
    }

    public ShippingPriceInfo setCobrand(String val)
    {
        mCobrand = val;
        return this;
    }

    public ShippingPriceInfo setContext(String val)
    {
        mContext = val;
        return this;
    }

    public ShippingPriceInfo setDeliveryOptions(ShippingTypeDeliveryOptions val)
    {
        mDeliveryOptions = val;
        return this;
    }

    /**
     * Each setter overwrites its field, so reusing an instance replaces everything. The nested
     * options are rebuilt from the deliveryOptions object rather than merged into any existing
     * one.
     */
    protected ShippingPriceInfo setFieldsFromJSON(JSONObject json) throws JSONException
    {
        set_id(JSONUtils.optString(json, "_id"));
        setName(JSONUtils.optString(json, "name"));
        setCobrand(JSONUtils.optString(json, "cobrand"));
        setContext(JSONUtils.optString(json, "context"));
        setUpdateDate(JSONUtils.optString(json, "updateDate"));
        setTimeZone(JSONUtils.optString(json, "timeZone"));
        setProcessingTimeMin(JSONUtils.optInteger(json, "processingTimeMin"));
        setProcessingTimeMax(JSONUtils.optInteger(json, "processingTimeMax"));
        // Parsing of the nested object is delegated entirely, so any JSONException it throws
        // propagates after the eight scalar fields are already set.
        setDeliveryOptions(ShippingTypeDeliveryOptions.newFromJSON(JSONUtils.optJSONObject(json, "deliveryOptions")));

        return this;
    }

    public ShippingPriceInfo setName(String val)
    {
        mName = val;
        return this;
    }

    public ShippingPriceInfo setProcessingTimeMax(Integer val)
    {
        mProcessingTimeMax = val;
        return this;
    }

    public ShippingPriceInfo setProcessingTimeMin(Integer val)
    {
        mProcessingTimeMin = val;
        return this;
    }

    public ShippingPriceInfo setTimeZone(String val)
    {
        mTimeZone = val;
        return this;
    }

    public ShippingPriceInfo setUpdateDate(String val)
    {
        mUpdateDate = val;
        return this;
    }

    public ShippingPriceInfo set_id(String val)
    {
        m_id = val;
        return this;
    }

    /**
     * Scalars go to the JSONUtils putters with possibly null values. deliveryOptions is written
     * only when present, as a nested object built by its own toJSON.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("typeName", "shippingPriceInfo");
        JSONUtils.putString(json, "_id", m_id);
        JSONUtils.putString(json, "name", mName);
        JSONUtils.putString(json, "cobrand", mCobrand);
        JSONUtils.putString(json, "context", mContext);
        JSONUtils.putString(json, "updateDate", mUpdateDate);
        JSONUtils.putString(json, "timeZone", mTimeZone);
        JSONUtils.putInteger(json, "processingTimeMin", mProcessingTimeMin);
        JSONUtils.putInteger(json, "processingTimeMax", mProcessingTimeMax);
        if (mDeliveryOptions != null)
            json.put("deliveryOptions", mDeliveryOptions.toJSON());

        return json;
    }

}
