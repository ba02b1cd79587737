/*
 * Groups shipping prices for an order: order, account and context identifiers as strings, plus an
 * ordered list of ShippingPriceForDeliveryOption entries. The list is created empty with the
 * object and grows through addPrices. setFieldsFromJSON uses addPrices to append one parsed entry
 * per element of the "prices" array, and toJSON turns each entry back into a nested object through
 * that entry's own toJSON. equals and hashCode include the list, so both the order and the
 * contents of the prices count.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShippingPrices implements Serializable {

    /**
     * 
     * required(false)
     */
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }

    public OrderShippingPrices setOrderId(String orderId) {
        mOrderId = orderId;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mAccountId;

    public String getAccountId() {
        return mAccountId;
    }

    public OrderShippingPrices setAccountId(String accountId) {
        mAccountId = accountId;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mContext;

    public String getContext() {
        return mContext;
    }

    public OrderShippingPrices setContext(String context) {
        mContext = context;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private List<ShippingPriceForDeliveryOption> mPrices = new ArrayList<ShippingPriceForDeliveryOption>();

    /**
     * Returns the live list, not a copy, so adding or removing through the result changes this
     * object and its equals and hashCode.
     */
    public List<ShippingPriceForDeliveryOption> getPricesList() {
        return mPrices;
    }

    /**
     * Replaces the list reference as given; after passing null, addPrices throws
     * NullPointerException because it calls add on the field.
     */
    public OrderShippingPrices setPricesList(List<ShippingPriceForDeliveryOption> prices) {
        mPrices = prices;
        return this;
    }
    
    public OrderShippingPrices addPrices(ShippingPriceForDeliveryOption prices) {
        mPrices.add(prices);
        return this;
    }
    
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "orderShippingPrices");
        JSONUtils.putString(json, "orderId", mOrderId);
        JSONUtils.putString(json, "accountId", mAccountId);
        JSONUtils.putString(json, "context", mContext);
        // The "prices" key is left out both when the list is null and when it is empty, so the
        // output cannot tell those two cases apart.
        if (mPrices != null) {
            int length = mPrices.size();
            if (length != 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < length; i++) {
                    // Every element must be non-null here, since toJSON is called on each one.
                    array.put(mPrices.get(i).toJSON());
                }
                json.put("prices", array);
            }
        }
        return json;
    }

    public static OrderShippingPrices newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new OrderShippingPrices().setFieldsFromJSON(json);
    }

    protected OrderShippingPrices setFieldsFromJSON(JSONObject json) throws JSONException {
        setOrderId(JSONUtils.optString(json, "orderId"));
        setAccountId(JSONUtils.optString(json, "accountId"));
        setContext(JSONUtils.optString(json, "context"));
        // Entries are appended to the existing list, so a fresh instance from newFromJSON keeps
        // the array order, while a second call on the same instance adds them after the earlier
        // ones. array.getJSONObject throws JSONException for an element that is not an object.
        JSONArray array = JSONUtils.optJSONArray(json, "prices");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                addPrices(ShippingPriceForDeliveryOption.newFromJSON(array.getJSONObject(i)));
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof OrderShippingPrices))
            return false;
        OrderShippingPrices other = (OrderShippingPrices) obj;
        if (mOrderId == null) {
            if (other.mOrderId != null)
                return false;
        } else if (!mOrderId.equals(other.mOrderId))
            return false;
        if (mAccountId == null) {
            if (other.mAccountId != null)
                return false;
        } else if (!mAccountId.equals(other.mAccountId))
            return false;
        if (mContext == null) {
            if (other.mContext != null)
                return false;
        } else if (!mContext.equals(other.mContext))
            return false;
        // List.equals compares the size and then each pair of elements in order, so the same
        // prices in a different order make the objects unequal.
        if (mPrices == null) {
            if (other.mPrices != null)
                return false;
        } else if (!mPrices.equals(other.mPrices))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOrderId == null) ? 0 : mOrderId.hashCode());
        result = prime * result + ((mAccountId == null) ? 0 : mAccountId.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mPrices == null) ? 0 : mPrices.hashCode());
        return result;
    }
}
