/*
 * Holds a list of PublisherOrderState objects and maps it to and from the JSON array under
 * "publisherOrderState", tagged with typeName "orderStateResponse". Reading goes through
 * newFromJSON and setFieldsFromJSON, and each array element passes through
 * PublisherOrderState.newFromJSON and then addPublisherOrderState. Writing calls each element's
 * own toJSON. Unlike OrderStateRequest, parsing appends to the list the instance already holds
 * instead of replacing it.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateResponse extends Entry {
    /**
     * Must be non-null before parsing, because setFieldsFromJSON adds elements through
     * addPublisherOrderState rather than assigning a new list.
     */
    private List<PublisherOrderState> mPublisherOrderState = new ArrayList<PublisherOrderState>();

    public static OrderStateResponse newFromJSON(final JSONObject json) throws JSONException {
        // A null argument yields null; otherwise the instance starts with an empty list, so after
        // parsing it holds exactly the array's elements.
        return json == null ? null : new OrderStateResponse().setFieldsFromJSON(json);
    }

    public OrderStateResponse addPublisherOrderState(final PublisherOrderState publisherOrderState) {
        this.mPublisherOrderState.add(publisherOrderState);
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
        if (!(obj instanceof OrderStateResponse)) {
            return false;
        }
        final OrderStateResponse other = (OrderStateResponse) obj;
        if (this.mPublisherOrderState == null) {
            if (other.mPublisherOrderState != null) {
                return false;
            }
        } else if (!this.mPublisherOrderState.equals(other.mPublisherOrderState)) {
            return false;
        }
        return true;
    }

    public List<PublisherOrderState> getPublisherOrderStateList() {
        // Returns the live list, not a copy; changes made through it affect equals, hashCode and
        // toJSON.
        return this.mPublisherOrderState;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The result depends on each element's hashCode, so it is only stable if
        // PublisherOrderState's is.
        result = prime * result +   (this.mPublisherOrderState == null ? 0 : this.mPublisherOrderState.hashCode());
        return result;
    }

    @Override
    protected OrderStateResponse setFieldsFromJSON(final JSONObject json) throws JSONException {
        super.setFieldsFromJSON(json);
        final JSONArray publisherOrderState = JsonHelper.getJSONArray(json, "publisherOrderState");
        // With no array under the key, the list is left as it was, which is empty on a fresh
        // instance.
        if (publisherOrderState != null) {
            for (int i = 0, size = publisherOrderState.length(); i < size; i++) {
                // JSONObject.getJSONObject throws JSONException when an element is not an object,
                // which aborts parsing partway with earlier elements already added.
                addPublisherOrderState(PublisherOrderState.newFromJSON(publisherOrderState.getJSONObject(i)));
            }
        }
        return this;
    }

    public OrderStateResponse setPublisherOrderStateList(final List<PublisherOrderState> publisherOrderState) {
        this.mPublisherOrderState = publisherOrderState;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject json = super.toJSON();
        json.put("typeName", "orderStateResponse");
        // A null or empty list writes no "publisherOrderState" key at all. An empty list therefore
        // round-trips as an absent key, and parsing that back leaves the default empty list.
        if (this.mPublisherOrderState != null) {
            final int size = this.mPublisherOrderState.size();
            if (size != 0) {
                final JSONArray publisherOrderState = new JSONArray();
                for (int i = 0; i < size; i++) {
                    // Each element must be non-null here, since its toJSON is called directly.
                    publisherOrderState.put(this.mPublisherOrderState.get(i).toJSON());
                }
                json.put("publisherOrderState", publisherOrderState);
            }
        }
        return json;
    }
}
