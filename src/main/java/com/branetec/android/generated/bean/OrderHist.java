/*
 * Holds a list of PublisherOrderHistory entries on top of Entry, read from and written to a JSON
 * array under the orders key. setFieldsFromJSON parses each array element with
 * PublisherOrderHistory.newFromJSON and appends it to the current list. toJSON writes the list
 * back element by element. The list is shared by reference, since neither getOrdersList nor
 * setOrdersList copies it.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHist extends Entry {
    
    /**
     * Starts as an empty list so addOrders and parsing can append at once; addOrders needs
     * whatever list is current, including one given to setOrdersList, to be non-null.
     */
    private List<PublisherOrderHistory> mOrders = new ArrayList<PublisherOrderHistory>();
    
    public static OrderHist newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new OrderHist().setFieldsFromJSON(json);
    }
    
    public OrderHist addOrders(PublisherOrderHistory orders) {
        this.mOrders.add(orders);
        return this;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof OrderHist))
            return false;
        OrderHist other = (OrderHist) obj;
        if (mOrders == null) {
            if (other.mOrders != null)
                return false;
        } else if (!mOrders.equals(other.mOrders))
            return false;
        return true;
    }

    public List<PublisherOrderHistory> getOrdersList() {
        return mOrders;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOrders == null) ? 0 : mOrders.hashCode());
        return result;
    }
    
    @Override
    protected OrderHist setFieldsFromJSON(JSONObject json) throws JSONException {
        super.setFieldsFromJSON(json);
        // When no array is obtained the list is left as it was; otherwise each element must be a
        // JSON object, since getJSONObject throws JSONException for anything else, and parsed
        // entries are appended after any existing ones.
        final JSONArray orders = JsonHelper.getJSONArray(json, "orders");
        if (orders != null) {
            final int ordersCount = orders.length();
            for (int i = 0; i < ordersCount; i++) {
                addOrders(PublisherOrderHistory.newFromJSON(orders.getJSONObject(i)));
            }
        }
        return this;
    }
    
    public OrderHist setOrdersList(List<PublisherOrderHistory> orders) {
        this.mOrders = orders;
        return this;
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        json.put("typeName", "orderHist");
        if (mOrders != null) {
            final int ordersCount = mOrders.size();
            // Both a null and an empty list omit the orders key entirely; every element must be
            // non-null because toJSON is called on each.
            if (ordersCount != 0) {
                final JSONArray orders = new JSONArray();
                for (int i = 0; i < ordersCount; i++) {
                    orders.put(mOrders.get(i).toJSON());
                }
                json.put("orders", orders);
            }
        }
        return json;
    }
}
