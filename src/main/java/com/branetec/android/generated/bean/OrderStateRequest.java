/*
 * Holds a list of strings under the JSON key "orders" and converts it to and from a JSONObject
 * tagged with typeName "orderStateRequest". newFromJSON builds an empty instance and fills it
 * through setFieldsFromJSON, which lets the Entry superclass read its fields first. toJSON
 * likewise extends the object the superclass produces. Equality and hash code depend only on the
 * list and ignore any Entry state.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateRequest extends Entry {
    /**
     * Starts as an empty ArrayList so addOrders works on a fresh instance; addOrders needs it
     * non-null, and setOrdersList may replace it with any list, null included.
     */
    private List<String> mOrders = new ArrayList<String>();

    public static OrderStateRequest newFromJSON(final JSONObject json) throws JSONException {
        // A null argument yields null instead of an instance.
        return json == null ? null : new OrderStateRequest().setFieldsFromJSON(json);
    }

    /**
     * Appends to whatever list is currently held, including one handed in through setOrdersList.
     */
    public OrderStateRequest addOrders(final String orders) {
        this.mOrders.add(orders);
        return this;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof OrderStateRequest)) {
            return false;
        }
        final OrderStateRequest other = (OrderStateRequest) obj;
        // Null-safe: two null lists are equal. Otherwise List.equals compares element by element
        // in order, so ["a","b"] and ["b","a"] differ.
        if (this.mOrders == null) {
            if (other.mOrders != null) {
                return false;
            }
        } else if (!this.mOrders.equals(other.mOrders)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in equals, hashCode
     * and toJSON.
     */
    public List<String> getOrdersList() {
        return this.mOrders;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // An empty list hashes to 1, giving 31*1+1 = 32; a null list gives 31.
        result = prime * result + (this.mOrders == null ? 0 : this.mOrders.hashCode());
        return result;
    }

    @Override
    protected OrderStateRequest setFieldsFromJSON(final JSONObject json) throws JSONException {
        super.setFieldsFromJSON(json);
        // Replaces the list wholesale with what JsonHelper returns, discarding the initial empty
        // one.
        setOrdersList(JsonHelper.getStringList(json, "orders"));
        return this;
    }

    public OrderStateRequest setOrdersList(final List<String> orders) {
        this.mOrders = orders;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject json = super.toJSON();
        // JSONObject.put overwrites an existing key, so this wins over any typeName the superclass
        // object already holds.
        json.put("typeName", "orderStateRequest");
        JsonHelper.putStringList(json, "orders", this.mOrders);
        return json;
    }
}
