/*
 * Carries shipping prices for one project and quantity: an account id and a list of
 * ShippingPriceForDeliveryOption beans. The bean converts to and from JSON. newFromJSON creates an
 * empty instance, and setFieldsFromJSON sets the scalar fields through JSONUtils, then appends one
 * parsed price bean for each element of the prices array. toJSON reverses this by writing each
 * element's own toJSON output, and it leaves out the prices key when the list is empty. equals and
 * hashCode use all four fields, and the list is compared element by element in order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectShippingPrices implements Serializable {

    private String mProjectId = null;

    private Integer mQuantity = null;

    private String mAccountId = null;

    /**
     * The field starts as an empty list, so addPrices works on a fresh bean. setPricesList can
     * replace it with any list, and addPrices then needs that list to be non-null and modifiable.
     */
    private List<com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption> mPrices = new ArrayList<ShippingPriceForDeliveryOption>();

    public ProjectShippingPrices() {
        super();
    }

    public static ProjectShippingPrices newFromJSON(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;
 
        ProjectShippingPrices entity = new ProjectShippingPrices();
        entity.setFieldsFromJSON(jsonObject);
        return entity;
    }

    /**
     * Appends to whichever list is currently stored instead of copying it.
     */
    public ProjectShippingPrices addPrices(ShippingPriceForDeliveryOption value) {
        mPrices.add( value);
        return this;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof com.branetec.android.generated.v2.bean.ProjectShippingPrices == false) return false;
    
        com.branetec.android.generated.v2.bean.ProjectShippingPrices rhs = (com.branetec.android.generated.v2.bean.ProjectShippingPrices) other;

        // mProjectId
        if (mProjectId == null)
        {
            if (rhs.mProjectId != null)
                return false;
        }
        else if (mProjectId.equals(rhs.mProjectId) == false)
            return false;

        // mQuantity
        if (mQuantity == null)
        {
            if (rhs.mQuantity != null)
                return false;
        }
        else if (mQuantity.equals(rhs.mQuantity) == false)
            return false;

        // mAccountId
        if (mAccountId == null)
        {
            if (rhs.mAccountId != null)
                return false;
        }
        else if (mAccountId.equals(rhs.mAccountId) == false)
            return false;

        // mPrices
        if (mPrices == null)
        {
            // List.equals compares the size and then each pair of elements in order, so the same
            // prices in a different order are not equal.
            if (rhs.mPrices != null)
                return false;
        }
        else if (mPrices.equals(rhs.mPrices) == false)
            return false;

        return true;
    }

    public String getAccountId() {
        return mAccountId;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it alter this bean's
     * equals, hashCode and toJSON output.
     */
    public List<com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption> getPricesList() {
        return mPrices;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public Integer getQuantity() {
        return mQuantity;
    }

    public int hashCode() {
        // Folds the four fields with multiplier 31. A fresh bean has three null fields and an
        // empty list, and an empty list hashes to 1, so the result is 31*29791 + 1 = 923522.
        int result = 1;

        // mProjectId
        result = 31 * result + (mProjectId == null ?0 : mProjectId.hashCode());

        // mQuantity
        result = 31 * result + (mQuantity == null ?0 : mQuantity.hashCode());

        // mAccountId
        result = 31 * result + (mAccountId == null ?0 : mAccountId.hashCode());

        // mPrices
        result = 31 * result + (mPrices == null ?0 : mPrices.hashCode());

        return result;
    }

    public ProjectShippingPrices setAccountId(String accountId) {
        mAccountId = accountId;
        return this;
    }

    protected ProjectShippingPrices setFieldsFromJSON(JSONObject json) throws JSONException {

        // ProjectId
        setProjectId(JSONUtils.optString( json, "projectId"));
        // Quantity
        setQuantity(JSONUtils.optInteger( json, "quantity"));
        // AccountId
        setAccountId(JSONUtils.optString( json, "accountId"));
        // Prices
 {
            // Parsed elements are appended to the existing list. newFromJSON starts from an empty
            // list, but calling this on a bean that already has prices adds to them instead of
            // replacing them.
            JSONArray array = JSONUtils.optJSONArray( json, "prices");
            if (array != null){
                int length = array.length();
                for (int index = 0; index < length; index++)
                {
                    // getJSONObject throws JSONException if an element is not a JSON object, and
                    // that ends the whole parse.
                    addPrices( ShippingPriceForDeliveryOption.newFromJSON(array.getJSONObject( index)));
                }
            }
        }

        return this;
    }

    public ProjectShippingPrices setPricesList(List<ShippingPriceForDeliveryOption> prices) {
        mPrices = prices;
        return this;
    }

    public ProjectShippingPrices setProjectId(String projectId) {
        mProjectId = projectId;
        return this;
    }

    public ProjectShippingPrices setQuantity(Integer quantity) {
        mQuantity = quantity;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("typeName", "projectShippingPrices");

        // mProjectId
        JSONUtils.putString( jsonObject, "projectId", mProjectId);

        // mQuantity
        JSONUtils.putInteger( jsonObject, "quantity", mQuantity);

        // mAccountId
        JSONUtils.putString( jsonObject, "accountId", mAccountId);

        // mPrices
        if (mPrices != null)
        {
            JSONArray array = null;
            int size = mPrices.size();
            // An empty list leaves out the prices key entirely, which is the same output as a null
            // list, so the JSON form cannot tell the two apart.
            if (size != 0)
            {
                array = new JSONArray();
                // Every element must be non-null, because toJSON is called on each one.
                for (int index = 0; index < size; index++)
                    array.put(  mPrices.get( index).toJSON());
            }
            if (array != null)
                jsonObject.put("prices", array);
        }

        return jsonObject;
    }
}
