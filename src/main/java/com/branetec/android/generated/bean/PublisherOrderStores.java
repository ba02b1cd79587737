/*
 * Maps a store-listing record to and from a JSONObject: a nullable store count, a list of
 * RetailStore objects and a list of retailer strings, on top of what Entry handles. newFromJSON
 * fills a fresh instance through setFieldsFromJSON. That method appends each parsed RetailStore to
 * the current list and replaces the retailer list and count outright. toJSON writes them back,
 * each RetailStore through its own toJSON. Both lists start empty and the getters hand out the
 * live lists, so changes made through them show up in equals, hashCode and toJSON.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherOrderStores extends Entry
{
    private Long mNumberOfStores;
    /**
     * Starts as an empty list, but setRetailStoreList can replace it with any list, including
     * null, which equals, hashCode and toJSON each check for.
     */
    private List<RetailStore> mRetailStore = new ArrayList<RetailStore>();
    private List<String> mRetailers = new ArrayList<String>();


    /**
     * Convenience method to allocate new instance of this class. 
     * @param jsonObject fields for new instance
     * @return new instance or null if jsonObject is null
     * @throws JSONException
     */
    public static PublisherOrderStores newFromJSON(JSONObject jsonObject) throws JSONException
    {
        return jsonObject == null ? null : new PublisherOrderStores().setFieldsFromJSON(jsonObject);
    }


    public PublisherOrderStores()
    {
    }


    /**
     * Add new item to mRetailStore
     */
    public PublisherOrderStores addRetailStore(RetailStore retailStoreItem)
    {
        // Appends to whatever list is current, so it throws NullPointerException if
        // setRetailStoreList was given null.
        mRetailStore.add(retailStoreItem);
        return this;
    }


    /**
     * Add new item to mRetailers
     */
    public PublisherOrderStores addRetailers(String retailersItem)
    {
        mRetailers.add(retailersItem);
        return this;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PublisherOrderStores))
            return false;
        PublisherOrderStores other = (PublisherOrderStores) obj;
        // List equality follows the List contract: same size and pairwise equal elements in the
        // same order, so reordering the stores makes two instances unequal.
        if (mRetailStore == null)
        {
            if (other.mRetailStore != null)
                return false;
        }
        else if (!mRetailStore.equals(other.mRetailStore))
            return false;
        if (mRetailers == null)
        {
            if (other.mRetailers != null)
                return false;
        }
        else if (!mRetailers.equals(other.mRetailers))
            return false;
        if (mNumberOfStores == null)
        {
            if (other.mNumberOfStores != null)
                return false;
        }
        else if (!mNumberOfStores.equals(other.mNumberOfStores))
            return false;
        return true;
    }


    public Long getNumberOfStores()
    {
        return mNumberOfStores;
    }

    /**
     * @return list of items
     */
    public List<RetailStore> getRetailStoreList()
    {
        return mRetailStore;
    }

    /**
     * @return list of items
     */
    public List<String> getRetailersList()
    {
        return mRetailers;
    }


    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // An empty list hashes to 1 under the List contract. For a new instance with a null count
        // this gives 31*1+1 = 32, then 31*32+1 = 993, then 31*993+0 = 30783.
        result = prime * result + ((mRetailStore == null) ? 0 : mRetailStore.hashCode());
        result = prime * result + ((mRetailers == null) ? 0 : mRetailers.hashCode());
        result = prime * result + ((mNumberOfStores == null) ? 0 : mNumberOfStores.hashCode());
        return result;
    }


    /**
     * Assigns fields from JSON object. 
     * @param obj Entry as JSONObject
     * @throws JSONException 
     */
    @Override
    protected PublisherOrderStores setFieldsFromJSON(JSONObject obj) throws JSONException
    {
        super.setFieldsFromJSON(obj);

        JSONArray array1 = JsonHelper.getJSONArray(obj, "retailStore");
        // Items are appended rather than replacing the list, so on an instance that already holds
        // stores the parsed ones go after them; newFromJSON always starts from an empty list.
        // JSONArray.getJSONObject throws JSONException if an element is not an object.
        if (array1 != null)
        {
            for (int i = 0, len = array1.length(); i < len; i++)
                addRetailStore(RetailStore.newFromJSON(array1.getJSONObject(i)));
        }
        // Unlike retailStore, the retailer list is replaced by whatever the helper returns.
        setRetailersList(JsonHelper.getStringList(obj, "retailers"));
        setNumberOfStores(JsonHelper.getLong(obj, "numberOfStores"));

        return this;
    }

    /**
     * Sets field. 
     * @param numberofstores new value
     */
    public PublisherOrderStores setNumberOfStores(Long numberofstores)
    {
        mNumberOfStores = numberofstores;
        return this;
    }

    /**
     * Sets field. 
     * @param items list of items
     */
    public PublisherOrderStores setRetailStoreList(List<RetailStore> items)
    {
        // Stores the caller's list itself, so later changes to that list are seen by this object.
        mRetailStore = items;
        return this;
    }

    /**
     * Sets field. 
     * @param items list of items
     */
    public PublisherOrderStores setRetailersList(List<String> items)
    {
        mRetailers = items;
        return this;
    }
    @Override
    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = super.toJSON();

        obj.put("typeName", "publisherOrderStores");
        if ((mRetailStore != null))
        {
            int n = mRetailStore.size();
            // A null or empty store list leaves the retailStore key out altogether. Each element
            // must be non-null here, since toJSON is called on it.
            if (n != 0)
            {
                JSONArray array1 = new JSONArray();
                for (int i = 0; i < n; i++)
                    array1.put(mRetailStore.get(i).toJSON());
                obj.put("retailStore", array1);
            }
        }
        JsonHelper.putStringList(obj, "retailers", mRetailers);
        JsonHelper.putLong(obj, "numberOfStores", mNumberOfStores);

        return obj;
    }
}
