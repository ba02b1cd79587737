/*
 * Maps an order-state record of six optional strings (order id, state, partner state, tracking
 * code, tracking vendor, error message) to and from a JSONObject, on top of whatever Entry
 * handles. newFromJSON builds an empty instance and fills it through setFieldsFromJSON. That
 * method lets Entry read its part first, then reads each field by key through JsonHelper. toJSON
 * runs the same path in reverse and adds a typeName tag. Every setter returns this so calls can be
 * chained, and equals and hashCode read the same six fields, so equal objects hash alike.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherOrderState extends Entry
{
    private String mOrderId;
    private String mState;
    private String mPartnerState;
    private String mTrackingCode;
    private String mTrackingVendor;
    private String mErrorMessage;


    /**
     * Convenience method to allocate new instance of this class. 
     * @param jsonObject fields for new instance
     * @return new instance or null if jsonObject is null
     * @throws JSONException
     */
    public static PublisherOrderState newFromJSON(JSONObject jsonObject) throws JSONException
    {
        // A null input gives null rather than an empty object; otherwise the result of
        // setFieldsFromJSON is returned, which is the new instance itself.
        return jsonObject == null ? null : new PublisherOrderState().setFieldsFromJSON(jsonObject);
    }


    public PublisherOrderState()
    {
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PublisherOrderState))
            return false;
        // Equality covers only the six fields declared in this class; no super.equals call is
        // made, so any state held by Entry does not affect the result.
        PublisherOrderState other = (PublisherOrderState) obj;
        // Each field is compared null-safely: two nulls match, a null against a non-null value
        // fails, and otherwise String.equals decides, which is case-sensitive.
        if (mOrderId == null)
        {
            if (other.mOrderId != null)
                return false;
        }
        else if (!mOrderId.equals(other.mOrderId))
            return false;
        if (mState == null)
        {
            if (other.mState != null)
                return false;
        }
        else if (!mState.equals(other.mState))
            return false;
        if (mPartnerState == null)
        {
            if (other.mPartnerState != null)
                return false;
        }
        else if (!mPartnerState.equals(other.mPartnerState))
            return false;
        if (mTrackingCode == null)
        {
            if (other.mTrackingCode != null)
                return false;
        }
        else if (!mTrackingCode.equals(other.mTrackingCode))
            return false;
        if (mTrackingVendor == null)
        {
            if (other.mTrackingVendor != null)
                return false;
        }
        else if (!mTrackingVendor.equals(other.mTrackingVendor))
            return false;
        if (mErrorMessage == null)
        {
            if (other.mErrorMessage != null)
                return false;
        }
        else if (!mErrorMessage.equals(other.mErrorMessage))
            return false;
        return true;
    }


    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    public String getOrderId()
    {
        return mOrderId;
    }

    public String getPartnerState()
    {
        return mPartnerState;
    }

    public String getState()
    {
        return mState;
    }

    public String getTrackingCode()
    {
        return mTrackingCode;
    }

    public String getTrackingVendor()
    {
        return mTrackingVendor;
    }


    @Override
    public int hashCode()
    {
        // Combines the same fields as equals, in the same order, with a null field counting as 0.
        // With all six fields null the result is 31^6 = 887503681. Larger string hashes wrap
        // around silently in int arithmetic.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOrderId == null) ? 0 : mOrderId.hashCode());
        result = prime * result + ((mState == null) ? 0 : mState.hashCode());
        result = prime * result + ((mPartnerState == null) ? 0 : mPartnerState.hashCode());
        result = prime * result + ((mTrackingCode == null) ? 0 : mTrackingCode.hashCode());
        result = prime * result + ((mTrackingVendor == null) ? 0 : mTrackingVendor.hashCode());
        result = prime * result + ((mErrorMessage == null) ? 0 : mErrorMessage.hashCode());
        return result;
    }


    /**
     * Sets field. 
     * @param errorMessage new value
     */
    public PublisherOrderState setErrorMessage(String errorMessage)
    {
        mErrorMessage = errorMessage;
        return this;
    }

    /**
     * Assigns fields from JSON object. 
     * @param obj Entry as JSONObject
     * @throws JSONException 
     */
    @Override
    protected PublisherOrderState setFieldsFromJSON(JSONObject obj) throws JSONException
    {
        // Entry's fields are read from the same object before this class's keys, so a
        // JSONException thrown there stops parsing before any field here is set.
        super.setFieldsFromJSON(obj);

        // Each value comes from JsonHelper.getString under the key named after the field, and the
        // setters overwrite any value the instance already had.
        setOrderId(JsonHelper.getString(obj, "orderId"));
        setState(JsonHelper.getString(obj, "state"));
        setPartnerState(JsonHelper.getString(obj, "partnerState"));
        setTrackingCode(JsonHelper.getString(obj, "trackingCode"));
        setTrackingVendor(JsonHelper.getString(obj, "trackingVendor"));
        setErrorMessage(JsonHelper.getString(obj, "errorMessage"));

        return this;
    }

    /**
     * Sets field. 
     * @param orderId new value
     */
    public PublisherOrderState setOrderId(String orderId)
    {
        mOrderId = orderId;
        return this;
    }

    /**
     * Sets field. 
     * @param partnerState new value
     */
    public PublisherOrderState setPartnerState(String partnerState)
    {
        mPartnerState = partnerState;
        return this;
    }

    /**
     * Sets field. 
     * @param state new value
     */
    public PublisherOrderState setState(String state)
    {
        mState = state;
        return this;
    }

    /**
     * Sets field. 
     * @param trackingCode new value
     */
    public PublisherOrderState setTrackingCode(String trackingCode)
    {
        mTrackingCode = trackingCode;
        return this;
    }

    /**
     * Sets field. 
     * @param trackingVendor new value
     */
    public PublisherOrderState setTrackingVendor(String trackingVendor)
    {
        mTrackingVendor = trackingVendor;
        return this;
    }
    @Override
    public JSONObject toJSON() throws JSONException
    {
        // Starts from the object Entry builds, so its keys appear alongside the ones added here.
        JSONObject obj = super.toJSON();

        // JSONObject.put replaces any value already under typeName, so this class's tag is the one
        // that ends up in the output.
        obj.put("typeName", "publisherOrderState");
        // These keys are the same ones setFieldsFromJSON reads, so each field is written and read
        // under one name.
        JsonHelper.putString(obj, "orderId", mOrderId);
        JsonHelper.putString(obj, "state", mState);
        JsonHelper.putString(obj, "partnerState", mPartnerState);
        JsonHelper.putString(obj, "trackingCode", mTrackingCode);
        JsonHelper.putString(obj, "trackingVendor", mTrackingVendor);
        JsonHelper.putString(obj, "errorMessage", mErrorMessage);

        return obj;
    }
}
