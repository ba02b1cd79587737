/*
 * Holds one pricing record and converts it to and from org.json objects. The record is a set of
 * strings plus two lists: SKU ids, and PriceGroup objects. newFromJSON creates an empty instance,
 * and setFieldsFromJSON copies each key in through the chainable setters and addPriceGroups.
 * toJSON writes the same keys back, after a typeName marker. equals and hashCode cover all ten
 * fields, and the list getters hand out the same live lists that both conversion methods and the
 * equality checks read.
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
 * Generated code - ProductPricingInfo
 * 
 * 
 */
public class ProductPricingInfo implements Serializable {

        private String mShippingBundleId;
        private String m_id;
        private String mName;
        private String mCobrand;
        private String mContext;
        private String mUpdateDate;
        private String mTimeZone;
        /**
         * Starts as an empty ArrayList so addSkuIds works on a new instance; setSkuIdsList
         * replaces it outright, and after a null is stored there equals, hashCode and toJSON still
         * run but addSkuIds needs a list again.
         */
        private List <String> mSkuIds = new ArrayList<String> ();
        /**
         * Starts empty because setFieldsFromJSON appends parsed groups to this existing list
         * rather than replacing it.
         */
        private List <PriceGroup> mPriceGroups = new ArrayList<PriceGroup> ();
        private String mUri;

        
    
    /**
     * Returns null for a null object instead of throwing, so an optional nested object can be
     * passed straight in; a JSONException from reading price groups reaches the caller and no
     * partly filled record is returned.
     */
    public static ProductPricingInfo newFromJSON(JSONObject jsonObject) throws JSONException {
        
        if (jsonObject == null) {
            return null;
        }

        return new ProductPricingInfo().setFieldsFromJSON(jsonObject);
    }
        
    /**
     * Appends one group and returns this for chaining; from then on the group counts in equals,
     * hashCode and toJSON.
     */
    public ProductPricingInfo addPriceGroups(PriceGroup priceGroups) {
        this.mPriceGroups.add(priceGroups);
        
        return this;
    }
            
    public ProductPricingInfo addSkuIds(String skuIds) {
        this.mSkuIds.add(skuIds);
        
        return this;
    }
            
        /**
         * Compares all ten fields in declaration order with null-safe equality. The lists compare
         * element by element in order, so the same SKU ids in a different order make two records
         * unequal. The instanceof test lets a subclass instance equal a ProductPricingInfo.
         */
        @Override
    public boolean equals(Object obj) {
        if (this == obj) {
                return true;
        }
        if (obj == null) {
                return false;
        }
        if (!(obj instanceof ProductPricingInfo)) {
                return false;
        }
        ProductPricingInfo other = (ProductPricingInfo) obj;
        if (mShippingBundleId == null) {
            if (other.mShippingBundleId != null) {
                return false;
            }
        } else if (!mShippingBundleId.equals(other.mShippingBundleId)) {
                return false;
        }
        if (m_id == null) {
            if (other.m_id != null) {
                return false;
            }
        } else if (!m_id.equals(other.m_id)) {
                return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
                return false;
        }
        if (mCobrand == null) {
            if (other.mCobrand != null) {
                return false;
            }
        } else if (!mCobrand.equals(other.mCobrand)) {
                return false;
        }
        if (mContext == null) {
            if (other.mContext != null) {
                return false;
            }
        } else if (!mContext.equals(other.mContext)) {
                return false;
        }
        if (mUpdateDate == null) {
            if (other.mUpdateDate != null) {
                return false;
            }
        } else if (!mUpdateDate.equals(other.mUpdateDate)) {
                return false;
        }
        if (mTimeZone == null) {
            if (other.mTimeZone != null) {
                return false;
            }
        } else if (!mTimeZone.equals(other.mTimeZone)) {
                return false;
        }
        if (mSkuIds == null) {
            if (other.mSkuIds != null) {
                return false;
            }
        } else if (!mSkuIds.equals(other.mSkuIds)) {
                return false;
        }
        if (mPriceGroups == null) {
            if (other.mPriceGroups != null) {
                return false;
            }
        } else if (!mPriceGroups.equals(other.mPriceGroups)) {
                return false;
        }
        if (mUri == null) {
            if (other.mUri != null) {
                return false;
            }
        } else if (!mUri.equals(other.mUri)) {
                return false;
        }
        
        return true;
    }
            
    
         public String getCobrand() {
         return mCobrand;
     }
        
    
         public String getContext() {
         return mContext;
     }
        
    
         public String getName() {
         return mName;
     }
        
    
         /**
          * Returns the list object itself, not a copy, so adding to it changes this record's JSON
          * output, equality and hash.
          */
         public List <PriceGroup> getPriceGroupsList() {
         return mPriceGroups;
     }
        
    
         public String getShippingBundleId() {
         return mShippingBundleId;
     }
        
    
         /**
          * Also the live list, as with the price groups.
          */
         public List <String> getSkuIdsList() {
         return mSkuIds;
     }
        
    
         public String getTimeZone() {
         return mTimeZone;
     }
        
    
         public String getUpdateDate() {
         return mUpdateDate;
     }
        
    
         public String getUri() {
         return mUri;
     }
        
    
         public String get_id() {
         return m_id;
     }
        
    /**
     * Folds the same ten fields as equals with the multiplier 31, using 0 for nulls, and int
     * overflow wraps the result. Lists hash by their elements, so changing a list obtained from a
     * getter changes the hash of a record already stored in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mShippingBundleId == null) ? 0 : mShippingBundleId.hashCode());
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mCobrand == null) ? 0 : mCobrand.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
        result = prime * result + ((mTimeZone == null) ? 0 : mTimeZone.hashCode());
        result = prime * result + ((mSkuIds == null) ? 0 : mSkuIds.hashCode());
        result = prime * result + ((mPriceGroups == null) ? 0 : mPriceGroups.hashCode());
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        
        return result;
    }
        
    
         public ProductPricingInfo setCobrand(String cobrand) {
         this.mCobrand=cobrand;
         return this;
     }
        
    
         public ProductPricingInfo setContext(String context) {
         this.mContext=context;
         return this;
     }
        
    /**
     * Stores what JSONUtils returns for each key through the matching setter, so absent keys take
     * whatever value JSONUtils gives for them. It is protected and returns this so newFromJSON can
     * create and fill the record in one expression.
     */
    protected ProductPricingInfo setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
        
        JSONArray jsonArray;

        setShippingBundleId(JSONUtils.optString(jsonObject, "shippingBundleId"));
        set_id(JSONUtils.optString(jsonObject, "_id"));
        setName(JSONUtils.optString(jsonObject, "name"));
        setCobrand(JSONUtils.optString(jsonObject, "cobrand"));
        setContext(JSONUtils.optString(jsonObject, "context"));
        setUpdateDate(JSONUtils.optString(jsonObject, "updateDate"));
        setTimeZone(JSONUtils.optString(jsonObject, "timeZone"));
        // The SKU list is replaced wholesale, while the price groups below are appended to the
        // list already present.
        setSkuIdsList(JSONUtils.optStringList(jsonObject, "skuIds"));
                // Each array element must be a JSON object, or getJSONObject throws JSONException
                // and the parse stops with only the earlier fields set. Running this twice on one
                // instance would add every group twice.
                jsonArray = JSONUtils.optJSONArray(jsonObject, "priceGroups");
        if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    addPriceGroups(PriceGroup.newFromJSON(jsonArray.getJSONObject(i)));
                }
        }
                setUri(JSONUtils.optString(jsonObject, "uri"));
        
        return this;
    }
        
    
         public ProductPricingInfo setName(String name) {
         this.mName=name;
         return this;
     }
        
    
         public ProductPricingInfo setPriceGroupsList(List <PriceGroup> priceGroups) {
         this.mPriceGroups=priceGroups;
         return this;
     }
        
    
         public ProductPricingInfo setShippingBundleId(String shippingBundleId) {
         this.mShippingBundleId=shippingBundleId;
         return this;
     }
        
    
         public ProductPricingInfo setSkuIdsList(List <String> skuIds) {
         this.mSkuIds=skuIds;
         return this;
     }
        
    
         public ProductPricingInfo setTimeZone(String timeZone) {
         this.mTimeZone=timeZone;
         return this;
     }
        
    
         public ProductPricingInfo setUpdateDate(String updateDate) {
         this.mUpdateDate=updateDate;
         return this;
     }
        
    
         public ProductPricingInfo setUri(String uri) {
         this.mUri=uri;
         return this;
     }
        
    
         public ProductPricingInfo set_id(String _id) {
         this.m_id=_id;
         return this;
     }
        
    
    /**
     * Builds a new JSONObject on each call, with the typeName entry first; scalar fields and SKU
     * ids go through JSONUtils, which handles their null values.
     */
    public JSONObject toJSON() throws JSONException {
        
        int size;
        JSONArray jsonArray;
        
        final JSONObject jsonObject = new JSONObject();
                jsonObject.put("typeName", "productPricingInfo");
                JSONUtils.putString(jsonObject, "shippingBundleId", mShippingBundleId);
                JSONUtils.putString(jsonObject, "_id", m_id);
                JSONUtils.putString(jsonObject, "name", mName);
                JSONUtils.putString(jsonObject, "cobrand", mCobrand);
                JSONUtils.putString(jsonObject, "context", mContext);
                JSONUtils.putString(jsonObject, "updateDate", mUpdateDate);
                JSONUtils.putString(jsonObject, "timeZone", mTimeZone);
                JSONUtils.putStringList(jsonObject, "skuIds", mSkuIds);
                // Leaves the key out when the list is null or empty, so both cases produce the
                // same output. size is assigned only after the null check passes and then bounds
                // the loop; array order matches list order.
                if ((mPriceGroups != null) && ((size = mPriceGroups.size()) != 0)) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    jsonArray.put(mPriceGroups.get(i).toJSON());
                }
                jsonObject.put("priceGroups", jsonArray);
            }
                JSONUtils.putString(jsonObject, "uri", mUri);

        return jsonObject;
    }
        

}
