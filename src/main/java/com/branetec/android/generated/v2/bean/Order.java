/*
 * Holds one commerce order's amounts, discounts, identifiers, status and date strings, nested
 * lists and place data, and converts it to and from org.json objects. newFromJSON makes an empty
 * instance and fills it through setFieldsFromJSON, which lets the superclass read its own keys
 * first. toJSON likewise starts from the superclass object and then adds an "order" type name and
 * this class's keys. Setters and add methods return this, so calls can be chained. equals and
 * hashCode both use the same 21 fields declared here.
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
 * This class represents the Commerce "order" type.
 */
public class Order extends CommerceCommon implements Serializable
{   
    /**
     * Amounts are boxed Floats, so each one can be null; equals and hashCode treat null as a value
     * of its own.
     */
    private Float mProductTotal;

    private Float mProductTax;

    /**
     * Written to JSON as a nested object through its own toJSON, and only when it is non-null.
     */
    private Discount mProductDiscount;

    private Float mShippingTotal;

    private Float mShippingTax;

    private Discount mShippingDiscount;

    private Float mTotalRefund;

    /**
     * Read and written under the JSON key "_id".
     */
    private Long m_id;

    private String mAccountId;

    private String mLabel;

    private String mPaymentId;

    private String mStatus;

    private String mCreateDate;

    private String mUpdateDate;

    private String mInvoicedDate;

    private String mContext;

    /**
     * The three lists start empty rather than null, so the add methods can append at once. The
     * list setters can still replace them with any list, null included.
     */
    private List<ShipBin> mShipBins = new ArrayList<ShipBin>();

    private List<Metadata> mMetadata = new ArrayList<Metadata>();

    private List<PromotionCodesType> mPromotionCodes = new ArrayList<PromotionCodesType>();

    private String mDataCenter;

    private OrderPlaceData mOrderPlaceData;

    /**
     * @param json A JSON object, which is to be deserialized as an <tt>Order</tt> instance.
     * @return An <tt>Order</tt> instance, which has been initialized with the content of <tt>json</tt>
     * @throws JSONException
     */
    public static Order newFromJSON(JSONObject json) throws JSONException
    {
        // A null argument gives null back instead of throwing, so an optional lookup result can be
        // passed straight in. A non-null object goes to a fresh instance, so setFieldsFromJSON
        // appends list items to empty lists.
        return json == null ? null : new Order().setFieldsFromJSON(json);
    }

    /**
     * Appends to whichever list is held now, with no check for null or duplicates. It throws
     * NullPointerException if the list was set to null, and items must be non-null for toJSON to
     * succeed.
     */
    public Order addMetadata(Metadata metadata)
    {
        mMetadata.add(metadata);
        return this;
    }

    /**
     * Same rules as addMetadata: appends without checks and needs a non-null list.
     */
    public Order addPromotionCodes(PromotionCodesType promotionCodes)
    {
        mPromotionCodes.add(promotionCodes);
        return this;
    }

    /**
     * Also used by setFieldsFromJSON for each parsed ship bin, so the parse order becomes the list
     * order.
     */
    public Order addShipBins(ShipBin shipBins)
    {
        mShipBins.add(shipBins);
        return this;
    }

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

        if (!(obj instanceof Order))
        {
            return false;
        }

        Order other = (Order)obj;

        // Float.equals compares bit patterns, so NaN equals NaN but 0.0f and -0.0f differ.
        if (mProductTotal == null)
        {
            if (other.mProductTotal != null)
            {
                return false;
            }
        }
        else if (!mProductTotal.equals(other.mProductTotal))
        {
            return false;
        }

        if (mProductTax == null)
        {
            if (other.mProductTax != null)
            {
                return false;
            }
        }
        else if (!mProductTax.equals(other.mProductTax))
        {
            return false;
        }

        if (mProductDiscount == null)
        {
            if (other.mProductDiscount != null)
            {
                return false;
            }
        }
        else if (!mProductDiscount.equals(other.mProductDiscount))
        {
            return false;
        }

        if (mShippingTotal == null)
        {
            if (other.mShippingTotal != null)
            {
                return false;
            }
        }
        else if (!mShippingTotal.equals(other.mShippingTotal))
        {
            return false;
        }

        if (mShippingTax == null)
        {
            if (other.mShippingTax != null)
            {
                return false;
            }
        }
        else if (!mShippingTax.equals(other.mShippingTax))
        {
            return false;
        }

        if (mShippingDiscount == null)
        {
            if (other.mShippingDiscount != null)
            {
                return false;
            }
        }
        else if (!mShippingDiscount.equals(other.mShippingDiscount))
        {
            return false;
        }

        if (mTotalRefund == null)
        {
            if (other.mTotalRefund != null)
            {
                return false;
            }
        }
        else if (!mTotalRefund.equals(other.mTotalRefund))
        {
            return false;
        }

        if (m_id == null)
        {
            if (other.m_id != null)
            {
                return false;
            }
        }
        else if (!m_id.equals(other.m_id))
        {
            return false;
        }

        if (mAccountId == null)
        {
            if (other.mAccountId != null)
            {
                return false;
            }
        }
        else if (!mAccountId.equals(other.mAccountId))
        {
            return false;
        }

        if (mLabel == null)
        {
            if (other.mLabel != null)
            {
                return false;
            }
        }
        else if (!mLabel.equals(other.mLabel))
        {
            return false;
        }

        if (mPaymentId == null)
        {
            if (other.mPaymentId != null)
            {
                return false;
            }
        }
        else if (!mPaymentId.equals(other.mPaymentId))
        {
            return false;
        }

        if (mStatus == null)
        {
            if (other.mStatus != null)
            {
                return false;
            }
        }
        else if (!mStatus.equals(other.mStatus))
        {
            return false;
        }

        if (mCreateDate == null)
        {
            if (other.mCreateDate != null)
            {
                return false;
            }
        }
        else if (!mCreateDate.equals(other.mCreateDate))
        {
            return false;
        }

        if (mUpdateDate == null)
        {
            if (other.mUpdateDate != null)
            {
                return false;
            }
        }
        else if (!mUpdateDate.equals(other.mUpdateDate))
        {
            return false;
        }

        if (mInvoicedDate == null)
        {
            if (other.mInvoicedDate != null)
            {
                return false;
            }
        }
        else if (!mInvoicedDate.equals(other.mInvoicedDate))
        {
            return false;
        }

        if (mContext == null)
        {
            if (other.mContext != null)
            {
                return false;
            }
        }
        else if (!mContext.equals(other.mContext))
        {
            return false;
        }

        // List.equals compares elements pairwise in order, so the same bins in another order are
        // unequal. An empty list and null also differ here, even though toJSON writes neither.
        if (mShipBins == null)
        {
            if (other.mShipBins != null)
            {
                return false;
            }
        }
        else if (!mShipBins.equals(other.mShipBins))
        {
            return false;
        }

        if (mMetadata == null)
        {
            if (other.mMetadata != null)
            {
                return false;
            }
        }
        else if (!mMetadata.equals(other.mMetadata))
        {
            return false;
        }

        if (mPromotionCodes == null)
        {
            if (other.mPromotionCodes != null)
            {
                return false;
            }
        }
        else if (!mPromotionCodes.equals(other.mPromotionCodes))
        {
            return false;
        }

        if (mDataCenter == null)
        {
            if (other.mDataCenter != null)
            {
                return false;
            }
        }
        else if (!mDataCenter.equals(other.mDataCenter))
        {
            return false;
        }

        if (mOrderPlaceData == null)
        {
            if (other.mOrderPlaceData != null)
            {
                return false;
            }
        }
        else if (!mOrderPlaceData.equals(other.mOrderPlaceData))
        {
            return false;
        }

        return true;
    }

    public String getAccountId()
    {
        return mAccountId;
    }

    public String getContext()
    {
        return mContext;
    }

    public String getCreateDate()
    {
        return mCreateDate;
    }

    public String getDataCenter()
    {
        return mDataCenter;
    }

    public String getInvoicedDate()
    {
        return mInvoicedDate;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public List<Metadata> getMetadataList()
    {
        // Returns the held list itself, not a copy, so edits made by the caller change this order
        // and its equals and hashCode results.
        return mMetadata;
    }

    public OrderPlaceData getOrderPlaceData()
    {
        return mOrderPlaceData;
    }

    public String getPaymentId()
    {
        return mPaymentId;
    }

    @Override
    public Discount getProductDiscount()
    {
        return mProductDiscount;
    }

    @Override
    public Float getProductTax()
    {
        return mProductTax;
    }

    @Override
    public Float getProductTotal()
    {
        return mProductTotal;
    }

    public List<PromotionCodesType> getPromotionCodesList()
    {
        return mPromotionCodes;
    }

    public List<ShipBin> getShipBinsList()
    {
        return mShipBins;
    }

    @Override
    public Discount getShippingDiscount()
    {
        return mShippingDiscount;
    }

    @Override
    public Float getShippingTax()
    {
        return mShippingTax;
    }

    @Override
    public Float getShippingTotal()
    {
        return mShippingTotal;
    }

    public String getStatus()
    {
        return mStatus;
    }

    @Override
    public Float getTotalRefund()
    {
        return mTotalRefund;
    }

    public String getUpdateDate()
    {
        return mUpdateDate;
    }

    public Long get_id()
    {
        return m_id;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;

        result = prime * result + (mProductTotal == null ? 0 : mProductTotal.hashCode());
        result = prime * result + (mProductTax == null ? 0 : mProductTax.hashCode());
        result = prime * result + (mProductDiscount == null ? 0 : mProductDiscount.hashCode());
        result = prime * result + (mShippingTotal == null ? 0 : mShippingTotal.hashCode());
        result = prime * result + (mShippingTax == null ? 0 : mShippingTax.hashCode());
        result = prime * result + (mShippingDiscount == null ? 0 : mShippingDiscount.hashCode());
        result = prime * result + (mTotalRefund == null ? 0 : mTotalRefund.hashCode());
        result = prime * result + (m_id == null ? 0 : m_id.hashCode());
        result = prime * result + (mAccountId == null ? 0 : mAccountId.hashCode());
        result = prime * result + (mLabel == null ? 0 : mLabel.hashCode());
        result = prime * result + (mPaymentId == null ? 0 : mPaymentId.hashCode());
        result = prime * result + (mStatus == null ? 0 : mStatus.hashCode());
        result = prime * result + (mCreateDate == null ? 0 : mCreateDate.hashCode());
        result = prime * result + (mUpdateDate == null ? 0 : mUpdateDate.hashCode());
        result = prime * result + (mInvoicedDate == null ? 0 : mInvoicedDate.hashCode());
        result = prime * result + (mContext == null ? 0 : mContext.hashCode());
        // Under the List contract an empty list hashes to 1, not 0. So a fresh Order with empty
        // lists hashes differently from one whose lists were set to null.
        result = prime * result + (mShipBins == null ? 0 : mShipBins.hashCode());
        result = prime * result + (mMetadata == null ? 0 : mMetadata.hashCode());
        result = prime * result + (mPromotionCodes == null ? 0 : mPromotionCodes.hashCode());
        result = prime * result + (mDataCenter == null ? 0 : mDataCenter.hashCode());
        result = prime * result + (mOrderPlaceData == null ? 0 : mOrderPlaceData.hashCode());

        return result;
    }

    public Order setAccountId(String accountId)
    {
        mAccountId = accountId;
        return this;
    }

    public Order setContext(String context)
    {
        mContext = context;
        return this;
    }

    public Order setCreateDate(String createDate)
    {
        mCreateDate = createDate;
        return this;
    }

    public Order setDataCenter(String dataCenter)
    {
        mDataCenter = dataCenter;
        return this;
    }

    public Order setInvoicedDate(String invoicedDate)
    {
        mInvoicedDate = invoicedDate;
        return this;
    }

    public Order setLabel(String label)
    {
        mLabel = label;
        return this;
    }

    public Order setMetadataList(List<Metadata> metadata)
    {
        // Stores the given reference as it is, so later addMetadata calls change the caller's list
        // too.
        mMetadata = metadata;
        return this;
    }

    public Order setOrderPlaceData(OrderPlaceData orderPlaceData)
    {
        mOrderPlaceData = orderPlaceData;
        return this;
    }

    public Order setPaymentId(String paymentId)
    {
        mPaymentId = paymentId;
        return this;
    }

    @Override
    public Order setProductDiscount(Discount productDiscount)
    {
        mProductDiscount = productDiscount;
        return this;
    }

    @Override
    public Order setProductTax(Float productTax)
    {
        mProductTax = productTax;
        return this;
    }

    @Override
    public Order setProductTotal(Float productTotal)
    {
        mProductTotal = productTotal;
        return this;
    }

    public Order setPromotionCodesList(List<PromotionCodesType> promotionCodes)
    {
        mPromotionCodes = promotionCodes;
        return this;
    }

    public Order setShipBinsList(List<ShipBin> shipBins)
    {
        mShipBins = shipBins;
        return this;
    }

    @Override
    public Order setShippingDiscount(Discount shippingDiscount)
    {
        mShippingDiscount = shippingDiscount;
        return this;
    }

    @Override
    public Order setShippingTax(Float shippingTax)
    {
        mShippingTax = shippingTax;
        return this;
    }

    @Override
    public Order setShippingTotal(Float shippingTotal)
    {
        mShippingTotal = shippingTotal;
        return this;
    }

    public Order setStatus(String status)
    {
        mStatus = status;
        return this;
    }

    @Override
    public Order setTotalRefund(Float totalRefund)
    {
        mTotalRefund = totalRefund;
        return this;
    }

    public Order setUpdateDate(String updateDate)
    {
        mUpdateDate = updateDate;
        return this;
    }

    public Order set_id(Long _id)
    {
        m_id = _id;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = super.toJSON();

        // Written after super.toJSON, so it overrides any typeName the superclass set.
        json.put("typeName", "order");

        JSONUtils.putFloat(json, "productTotal", mProductTotal);

        JSONUtils.putFloat(json, "productTax", mProductTax);

        // A null discount leaves the key out entirely rather than writing a null value.
        if (mProductDiscount != null)
        {
            json.put("productDiscount", mProductDiscount.toJSON());
        }

        JSONUtils.putFloat(json, "shippingTotal", mShippingTotal);

        JSONUtils.putFloat(json, "shippingTax", mShippingTax);

        if (mShippingDiscount != null)
        {
            json.put("shippingDiscount", mShippingDiscount.toJSON());
        }

        JSONUtils.putFloat(json, "totalRefund", mTotalRefund);

        JSONUtils.putLong(json, "_id", m_id);

        JSONUtils.putString(json, "accountId", mAccountId);

        JSONUtils.putString(json, "label", mLabel);

        JSONUtils.putString(json, "paymentId", mPaymentId);

        JSONUtils.putString(json, "status", mStatus);

        JSONUtils.putString(json, "createDate", mCreateDate);

        JSONUtils.putString(json, "updateDate", mUpdateDate);

        JSONUtils.putString(json, "invoicedDate", mInvoicedDate);

        JSONUtils.putString(json, "context", mContext);

        // The array is written only when the list is non-null and non-empty, so both cases leave
        // "shipBins" out. Reading such JSON back with newFromJSON gives an empty list.
        if (mShipBins != null)
        {
            final int length = mShipBins.size();

            if (length != 0)
            {
                JSONArray array = new JSONArray();

                for (int i = 0; i < length; ++i)
                {
                    // Each element is turned into JSON by its own toJSON, in list order; a null
                    // element makes this throw NullPointerException.
                    array.put(mShipBins.get(i).toJSON());
                }

                json.put("shipBins", array);
            }
        }

        // Same null-or-empty rule as for ship bins, under the key "metadata".
        if (mMetadata != null)
        {
            final int length = mMetadata.size();

            if (length != 0)
            {
                JSONArray array = new JSONArray();

                for (int i = 0; i < length; ++i)
                {
                    array.put(mMetadata.get(i).toJSON());
                }

                json.put("metadata", array);
            }
        }

        // Same null-or-empty rule, under the key "promotionCodes".
        if (mPromotionCodes != null)
        {
            final int length = mPromotionCodes.size();

            if (length != 0)
            {
                JSONArray array = new JSONArray();

                for (int i = 0; i < length; ++i)
                {
                    array.put(mPromotionCodes.get(i).toJSON());
                }

                json.put("promotionCodes", array);
            }
        }

        JSONUtils.putString(json, "dataCenter", mDataCenter);

        // Like the discounts, this nested object is written only when present.
        if (mOrderPlaceData != null)
        {
            json.put("orderPlaceData", mOrderPlaceData.toJSON());
        }

        return json;
    }

    @Override
    protected Order setFieldsFromJSON(JSONObject json) throws JSONException
    {
        super.setFieldsFromJSON(json);

        setProductTotal(JSONUtils.optFloat(json, "productTotal"));

        setProductTax(JSONUtils.optFloat(json, "productTax"));

        // Whatever optJSONObject returns for the key is handed to Discount.newFromJSON, and its
        // result replaces the current discount.
        setProductDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "productDiscount")));

        setShippingTotal(JSONUtils.optFloat(json, "shippingTotal"));

        setShippingTax(JSONUtils.optFloat(json, "shippingTax"));

        setShippingDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "shippingDiscount")));

        setTotalRefund(JSONUtils.optFloat(json, "totalRefund"));

        // The id is read as a Long under the key "_id", matching what toJSON writes.
        set_id(JSONUtils.optLong(json, "_id"));

        setAccountId(JSONUtils.optString(json, "accountId"));

        setLabel(JSONUtils.optString(json, "label"));

        setPaymentId(JSONUtils.optString(json, "paymentId"));

        setStatus(JSONUtils.optString(json, "status"));

        setCreateDate(JSONUtils.optString(json, "createDate"));

        setUpdateDate(JSONUtils.optString(json, "updateDate"));

        setInvoicedDate(JSONUtils.optString(json, "invoicedDate"));

        setContext(JSONUtils.optString(json, "context"));

        JSONArray mShipBinsArray = JSONUtils.optJSONArray(json, "shipBins");

        if (mShipBinsArray != null)
        {
            final int mShipBinsLength = mShipBinsArray.length();

            for (int i = 0; i < mShipBinsLength; ++i)
            {
                // JSONArray.getJSONObject throws JSONException when an element is not a JSON
                // object; this stops the parse with earlier fields and items already stored.
                addShipBins(ShipBin.newFromJSON(mShipBinsArray.getJSONObject(i)));
            }
        }

        JSONArray mMetadataArray = JSONUtils.optJSONArray(json, "metadata");

        if (mMetadataArray != null)
        {
            final int mMetadataLength = mMetadataArray.length();

            for (int i = 0; i < mMetadataLength; ++i)
            {
                // Metadata items are appended in array order, using the same
                // append-to-current-list rule as ship bins.
                addMetadata(Metadata.newFromJSON(mMetadataArray.getJSONObject(i)));
            }
        }

        JSONArray mPromotionCodesArray = JSONUtils.optJSONArray(json, "promotionCodes");

        if (mPromotionCodesArray != null)
        {
            final int mPromotionCodesLength = mPromotionCodesArray.length();

            for (int i = 0; i < mPromotionCodesLength; ++i)
            {
                // Each promotion code is built by PromotionCodesType.newFromJSON and appended in
                // array order.
                addPromotionCodes(PromotionCodesType.newFromJSON(mPromotionCodesArray
                        .getJSONObject(i)));
            }
        }

        setDataCenter(JSONUtils.optString(json, "dataCenter"));

        // The nested place data is replaced by whatever OrderPlaceData.newFromJSON builds from
        // this key's object.
        setOrderPlaceData(OrderPlaceData.newFromJSON(JSONUtils.optJSONObject(json,
                "orderPlaceData")));

        return this;
    }
}
