/*
 * Groups a national and a state component of shipping tax, each a separate bean, and converts the
 * pair to and from org.json objects. newFromJSON fills a new instance through setFieldsFromJSON,
 * which passes the national and state sub-objects to National.newFromJSON and State.newFromJSON.
 * toJSON writes each present component as a nested object under a typeName tag.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ShippingTax implements Serializable
{
    /**
     * Returns null for null input, so an absent tax block stays null.
     */
    public static ShippingTax newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;
        return new ShippingTax().setFieldsFromJSON(json);
    }

    private National mNational;
    private State mState;

    public ShippingTax()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ShippingTax))
            return false;
        ShippingTax other = (ShippingTax) obj;
        if (mNational == null)
        {
            if (other.mNational != null)
                return false;
        }
        else if (!mNational.equals(other.mNational))
            return false;
        if (mState == null)
        {
            if (other.mState != null)
                return false;
        }
        else if (!mState.equals(other.mState))
            return false;
        return true;
    }

    public National getNational()
    {
        return mNational;
    }

    public State getState()
    {
        return mState;
    }

    /**
     * With both components null the result is 31 * 31 = 961. That is the same value as for an
     * empty ShippingPriceForDeliveryOption, so these hashes do not separate bean types.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mNational == null) ? 0 : mNational.hashCode());
        result = prime * result + ((mState == null) ? 0 : mState.hashCode());
        return result;
    }

    /**
     * Both components are replaced outright, with parsing delegated to each class's newFromJSON.
     */
    protected ShippingTax setFieldsFromJSON(JSONObject json) throws JSONException
    {
        setNational(National.newFromJSON(JSONUtils.optJSONObject(json, "national")));
        setState(State.newFromJSON(JSONUtils.optJSONObject(json, "state")));

        return this;
    }

    public ShippingTax setNational(National val)
    {
        mNational = val;
        return this;
    }

    public ShippingTax setState(State val)
    {
        mState = val;
        return this;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("typeName", "shippingTax");
        // Null components are skipped, so the output carries only the keys that have values.
        if (mNational != null)
            json.put("national", mNational.toJSON());
        if (mState != null)
            json.put("state", mState.toJSON());

        return json;
    }

}
