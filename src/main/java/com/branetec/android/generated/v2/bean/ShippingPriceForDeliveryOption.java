/*
 * Pairs a delivery option name with its shipping price, held as a Float, and converts the pair to
 * and from org.json objects. newFromJSON fills a new instance through setFieldsFromJSON, and
 * toJSON writes both fields under a typeName tag.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ShippingPriceForDeliveryOption implements Serializable
{
    /**
     * A null argument gives null rather than an empty object.
     */
    public static ShippingPriceForDeliveryOption newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;
        return new ShippingPriceForDeliveryOption().setFieldsFromJSON(json);
    }

    private String mDeliveryOption;
    private Float mShippingPrice;

    public ShippingPriceForDeliveryOption()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ShippingPriceForDeliveryOption))
            return false;
        ShippingPriceForDeliveryOption other = (ShippingPriceForDeliveryOption) obj;
        if (mDeliveryOption == null)
        {
            if (other.mDeliveryOption != null)
                return false;
        }
        else if (!mDeliveryOption.equals(other.mDeliveryOption))
            return false;
        // Float.equals compares bit patterns, so two NaN prices are equal while 0.0f and -0.0f are
        // not. hashCode follows the same rule.
        if (mShippingPrice == null)
        {
            if (other.mShippingPrice != null)
                return false;
        }
        else if (!mShippingPrice.equals(other.mShippingPrice))
            return false;
        return true;
    }

    public String getDeliveryOption()
    {
        return mDeliveryOption;
    }

    public Float getShippingPrice()
    {
        return mShippingPrice;
    }

    /**
     * With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDeliveryOption == null) ? 0 : mDeliveryOption.hashCode());
        result = prime * result + ((mShippingPrice == null) ? 0 : mShippingPrice.hashCode());
        return result;
    }

    public ShippingPriceForDeliveryOption setDeliveryOption(String val)
    {
        mDeliveryOption = val;
        return this;
    }

    /**
     * Overwrites both fields of this instance, so values from an earlier call do not survive.
     */
    protected ShippingPriceForDeliveryOption setFieldsFromJSON(JSONObject json) throws JSONException
    {
        setDeliveryOption(JSONUtils.optString(json, "deliveryOption"));
        setShippingPrice(JSONUtils.optFloat(json, "shippingPrice"));

        return this;
    }

    public ShippingPriceForDeliveryOption setShippingPrice(Float val)
    {
        mShippingPrice = val;
        return this;
    }

    /**
     * Each bean here writes its own typeName string, this one shippingPriceForDeliveryOption. The
     * price is handed to JSONUtils.putFloat as a possibly null Float.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("typeName", "shippingPriceForDeliveryOption");
        JSONUtils.putString(json, "deliveryOption", mDeliveryOption);
        JSONUtils.putFloat(json, "shippingPrice", mShippingPrice);

        return json;
    }

}
