/*
 * Holds one page of shipping-pricing resources together with two reference strings, and converts
 * it to and from org.json objects. newFromJSON creates an empty instance and fills it through
 * setFieldsFromJSON, which reads nextRef and prevRef and appends one
 * ProductShippingPricingResources per element of the resources array. toJSON writes the same keys
 * back under a fixed typeName. equals and hashCode cover the same three fields, and every setter
 * returns this so calls can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a mapping of ProductShippingPricingResources within a category.  Provides
 * a nextRef and prevRef.
 */
public class CategoryShippingPricing implements Serializable
    {
    private String mNextRef;

    private String mPrevRef;

    /**
     * Starts as an empty ArrayList so addResources and setFieldsFromJSON can append at once;
     * setResourcesList may swap in any list, and addResources needs that list to be non-null.
     */
    private List<ProductShippingPricingResources> mResources = new ArrayList<ProductShippingPricingResources>();

    /**
     * Null input gives null instead of an exception; any JSONException raised while reading fields
     * passes straight to the caller.
     */
    public static CategoryShippingPricing newFromJSON(JSONObject inJsonObj) throws JSONException
        {
        if (inJsonObj == null)
            {
            return null;
            }

        return new CategoryShippingPricing().setFieldsFromJSON(inJsonObj);
        }

    /**
     * Appends to whatever list is held now, including one handed in through setResourcesList, so
     * the caller's own list sees the addition.
     */
    public CategoryShippingPricing addResources(ProductShippingPricingResources inResourcesList)
        {
        mResources.add(inResourcesList);
        return this;
        }

    @Override
    public boolean equals(Object inObj)
        {
        if (this == inObj)
            {
            return true;
            }
        if (inObj == null)
            {
            return false;
            }
        // instanceof rather than a class comparison, so a subclass instance with the same three
        // fields also compares equal.
        if (!(inObj instanceof CategoryShippingPricing))
            {
            return false;
            }
        CategoryShippingPricing other = (CategoryShippingPricing) inObj;
        if (mNextRef == null)
            {
            if (other.mNextRef != null)
                {
                return false;
                }
            }
        else if (!mNextRef.equals(other.mNextRef))
            {
            return false;
            }
        if (mPrevRef == null)
            {
            if (other.mPrevRef != null)
                {
                return false;
                }
            }
        else if (!mPrevRef.equals(other.mPrevRef))
            {
            return false;
            }
        // List.equals compares entries position by position, so the same resources in a different
        // order are not equal.
        if (mResources == null)
            {
            if (other.mResources != null)
                {
                return false;
                }
            }
        else if (!mResources.equals(other.mResources))
            {
            return false;
            }
        return true;
        }

    public String getNextRef()
        {
        return mNextRef;
        }

    public String getPrevRef()
        {
        return mPrevRef;
        }

    /**
     * Returns the held list itself, not a copy; changing it changes this object's equals and
     * hashCode results.
     */
    public List<ProductShippingPricingResources> getResourcesList()
        {
        return mResources;
        }

    @Override
    public int hashCode()
        {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mNextRef == null) ? 0 : mNextRef.hashCode());
        result = prime * result + ((mPrevRef == null) ? 0 : mPrevRef.hashCode());
        // Example: with both refs null and the initial empty list, whose hash is 1, the result is
        // 31 * (31 * (31 * 1 + 0) + 0) + 1 = 29792.
        result = prime * result + ((mResources == null) ? 0 : mResources.hashCode());
        return result;
        }

    protected CategoryShippingPricing setFieldsFromJSON(JSONObject inJsonObj) throws JSONException
        {
        setNextRef(JSONUtils.optString(inJsonObj, "nextRef"));
        setPrevRef(JSONUtils.optString(inJsonObj, "prevRef"));
        // Resources are appended, not replaced, so calling this on an instance that already holds
        // entries keeps them; when jsonArray0 is null nothing is added.
        JSONArray jsonArray0 = JSONUtils.optJSONArray(inJsonObj, "resources");
        if (jsonArray0 != null)
            {
            final int arrayLen0 = jsonArray0.length();
            for (int i = 0; i < arrayLen0; i++)
                {
                // getJSONObject throws JSONException if an element is not a JSON object, which
                // ends the loop with the earlier elements already added.
                addResources(ProductShippingPricingResources.newFromJSON(jsonArray0.getJSONObject(i)));
                }
            }
        return this;
        }

    public CategoryShippingPricing setNextRef(String inNextRef)
        {
        mNextRef = inNextRef;
        return this;
        }

    public CategoryShippingPricing setPrevRef(String inPrevRef)
        {
        mPrevRef = inPrevRef;
        return this;
        }

    public CategoryShippingPricing setResourcesList(List<ProductShippingPricingResources> inResourcesList)
        {
        mResources = inResourcesList;
        return this;
        }

    public JSONObject toJSON() throws JSONException
        {
        JSONObject jo = new JSONObject();
        // typeName is written on every call but setFieldsFromJSON never reads it back.
        jo.put("typeName", "categoryShippingPricing");
        JSONUtils.putString(jo, "nextRef", mNextRef);
        JSONUtils.putString(jo, "prevRef", mPrevRef);

        // The resources key is left out entirely when the list is null or empty, rather than
        // written as an empty array.
        if (mResources != null)
            {
            int mResourcesLen = mResources.size();
            if (mResourcesLen != 0)
                {
                JSONArray totArray = new JSONArray();

                for (int i = 0; i < mResourcesLen; i++)
                    {
                    // Each element is serialised by its own toJSON in list order, so array order
                    // matches getResourcesList.
                    totArray.put(mResources.get(i).toJSON());
                    }

                jo.put("resources", totArray);
                }
            }

        return jo;
        }

    }
