/*
 * Holds one order line item in nine nullable fields (String, Long, Integer, Float and Boolean) and
 * converts it to and from a JSONObject. newFromJSON builds an instance, and setFieldsFromJSON
 * fills it key by key. It uses the JsonHelper getter that matches each field's type and passes
 * each value through the setter. toJSON writes the same keys plus a typeName entry. equals and
 * hashCode both cover all nine fields null-safely. mParentLineItemId is only stored and compared
 * here, and no link to another item is checked.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherOrderLineItem
{

    /**
     * Null in, null out. Any JSONException from setFieldsFromJSON propagates to the caller, and
     * the half-filled instance is not returned.
     */
    public static PublisherOrderLineItem newFromJSON(JSONObject jsonObj) throws JSONException
    {
        return (jsonObj == null) ? null : new PublisherOrderLineItem().setFieldsFromJSON(jsonObj);
    }

    private String mDescription;

    /**
     * Boxed Boolean, so it has three states: true, false, or null when unset.
     */
    private Boolean mIsLeadingItem;

    /**
     * Ids are boxed Longs so that null (unset) stays distinct from 0.
     */
    private Long mItemId;

    /**
     * Prices are Float, and equals uses Float.equals, which compares bit patterns: 0.0f and -0.0f
     * differ, while two NaN values match.
     */
    private Float mItemPrice;

    private Long mParentLineItemId;

    private Long mProjectId;

    /**
     * Boxed Integer, so a missing quantity (null) is distinct from 0.
     */
    private Integer mQuantity;

    private Float mShippingPrice;

    private String mType;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof PublisherOrderLineItem))
        {
            return false;
        }
        final PublisherOrderLineItem other = (PublisherOrderLineItem) obj;
        // Long.equals matches only another Long with the same value; the only other way a field
        // passes is null against null. The remaining blocks repeat this with each field's own
        // equals.
        if (mItemId == null)
        {
            if (other.mItemId != null)
            {
                return false;
            }
        }
        else if (!mItemId.equals(other.mItemId))
        {
            return false;
        }
        if (mType == null)
        {
            if (other.mType != null)
            {
                return false;
            }
        }
        else if (!mType.equals(other.mType))
        {
            return false;
        }
        if (mDescription == null)
        {
            if (other.mDescription != null)
            {
                return false;
            }
        }
        else if (!mDescription.equals(other.mDescription))
        {
            return false;
        }
        if (mQuantity == null)
        {
            if (other.mQuantity != null)
            {
                return false;
            }
        }
        else if (!mQuantity.equals(other.mQuantity))
        {
            return false;
        }
        if (mProjectId == null)
        {
            if (other.mProjectId != null)
            {
                return false;
            }
        }
        else if (!mProjectId.equals(other.mProjectId))
        {
            return false;
        }
        if (mItemPrice == null)
        {
            if (other.mItemPrice != null)
            {
                return false;
            }
        }
        else if (!mItemPrice.equals(other.mItemPrice))
        {
            return false;
        }
        if (mShippingPrice == null)
        {
            if (other.mShippingPrice != null)
            {
                return false;
            }
        }
        else if (!mShippingPrice.equals(other.mShippingPrice))
        {
            return false;
        }
        // Boolean null never equals Boolean.FALSE, so an unset flag and an explicit false make two
        // items unequal.
        if (mIsLeadingItem == null)
        {
            if (other.mIsLeadingItem != null)
            {
                return false;
            }
        }
        else if (!mIsLeadingItem.equals(other.mIsLeadingItem))
        {
            return false;
        }
        if (mParentLineItemId == null)
        {
            if (other.mParentLineItemId != null)
            {
                return false;
            }
        }
        else if (!mParentLineItemId.equals(other.mParentLineItemId))
        {
            return false;
        }
        // Reached only after all nine fields matched.
        return true;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public Boolean getIsLeadingItem()
    {
        return mIsLeadingItem;
    }

    public Long getItemId()
    {
        return mItemId;
    }

    public Float getItemPrice()
    {
        return mItemPrice;
    }

    public Long getParentLineItemId()
    {
        return mParentLineItemId;
    }

    public Long getProjectId()
    {
        return mProjectId;
    }

    public Integer getQuantity()
    {
        return mQuantity;
    }

    public Float getShippingPrice()
    {
        return mShippingPrice;
    }

    public String getType()
    {
        return mType;
    }

    @Override
    public int hashCode()
    {
        // Folds the same nine fields as equals with multiplier 31. A Long hashes as (int)(v ^ (v
        // >>> 32)), a Float by its bit pattern and a Boolean as 1231 or 1237; null adds 0.
        // Example: with only mItemId = 5L, the first step gives 31*1+5 = 36, followed by eight
        // more multiplications by 31 with wrapping overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mItemId == null) ? 0 : mItemId.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mQuantity == null) ? 0 : mQuantity.hashCode());
        result = prime * result + ((mProjectId == null) ? 0 : mProjectId.hashCode());
        result = prime * result + ((mItemPrice == null) ? 0 : mItemPrice.hashCode());
        result = prime * result + ((mShippingPrice == null) ? 0 : mShippingPrice.hashCode());
        result = prime * result + ((mIsLeadingItem == null) ? 0 : mIsLeadingItem.hashCode());
        result = prime * result + ((mParentLineItemId == null) ? 0 : mParentLineItemId.hashCode());
        return result;
    }

    /**
     * @param description
     *            the description to set
     */
    public PublisherOrderLineItem setDescription(String description)
    {
        mDescription = description;
        return this;
    }

    /** Sets the fields from the JSON into the bean */
    protected PublisherOrderLineItem setFieldsFromJSON(JSONObject jsonObj) throws JSONException
    {
        // Fields are read in the same order toJSON writes them. If a getter throws, the fill stops
        // partway, but the exception reaches the caller, so newFromJSON returns nothing.
        setItemId(JsonHelper.getLong(jsonObj, "itemId"));

        setType(JsonHelper.getString(jsonObj, "type"));

        setDescription(JsonHelper.getString(jsonObj, "description"));

        setQuantity(JsonHelper.getInteger(jsonObj, "quantity"));

        setProjectId(JsonHelper.getLong(jsonObj, "projectId"));

        // Both prices come in through getFloat and are held as Float, so any precision beyond
        // float is lost on parse.
        setItemPrice(JsonHelper.getFloat(jsonObj, "itemPrice"));

        setShippingPrice(JsonHelper.getFloat(jsonObj, "shippingPrice"));

        setIsLeadingItem(JsonHelper.getBoolean(jsonObj, "isLeadingItem"));

        // Read last; the same instance is then returned for newFromJSON.
        setParentLineItemId(JsonHelper.getLong(jsonObj, "parentLineItemId"));
        return this;
    }

    /**
     * @param isLeadingItem
     *            the isLeadingItem to set
     */
    public PublisherOrderLineItem setIsLeadingItem(Boolean isLeadingItem)
    {
        // Passing null resets the flag to the unset state, which equals treats as different from
        // false.
        mIsLeadingItem = isLeadingItem;
        return this;
    }

    /**
     * @param itemId
     *            the itemId to set
     */
    public PublisherOrderLineItem setItemId(Long itemId)
    {
        mItemId = itemId;
        return this;
    }

    /**
     * @param itemPrice
     *            the itemPrice to set
     */
    public PublisherOrderLineItem setItemPrice(Float itemPrice)
    {
        mItemPrice = itemPrice;
        return this;
    }

    /**
     * @param parentLineItemId
     *            the parentLineItemId to set
     */
    public PublisherOrderLineItem setParentLineItemId(Long parentLineItemId)
    {
        mParentLineItemId = parentLineItemId;
        return this;
    }

    /**
     * @param projectId
     *            the projectId to set
     */
    public PublisherOrderLineItem setProjectId(Long projectId)
    {
        mProjectId = projectId;
        return this;
    }

    /**
     * @param quantity
     *            the quantity to set
     */
    public PublisherOrderLineItem setQuantity(Integer quantity)
    {
        mQuantity = quantity;
        return this;
    }

    /**
     * @param shippingPrice
     *            the shippingPrice to set
     */
    public PublisherOrderLineItem setShippingPrice(Float shippingPrice)
    {
        mShippingPrice = shippingPrice;
        return this;
    }

    /**
     * @param type
     *            the type to set
     */
    public PublisherOrderLineItem setType(String type)
    {
        mType = type;
        return this;
    }

    /** Converts this bean into JSON */
    public JSONObject toJSON() throws JSONException
    {
        // Each call builds a new JSONObject. The typeName entry is added with JSONObject.put and
        // ignored by setFieldsFromJSON on the way back in.
        final JSONObject result = new JSONObject();
        result.put("typeName", "publisherOrderLineItem");
        // JsonHelper.put receives the boxed values unchanged, so its handling of null decides
        // whether unset fields appear as keys.
        JsonHelper.put(result, "itemId", mItemId);
        JsonHelper.put(result, "type", mType);
        JsonHelper.put(result, "description", mDescription);
        JsonHelper.put(result, "quantity", mQuantity);
        JsonHelper.put(result, "projectId", mProjectId);
        JsonHelper.put(result, "itemPrice", mItemPrice);
        JsonHelper.put(result, "shippingPrice", mShippingPrice);
        JsonHelper.put(result, "isLeadingItem", mIsLeadingItem);
        JsonHelper.put(result, "parentLineItemId", mParentLineItemId);
        return result;
    }
}
