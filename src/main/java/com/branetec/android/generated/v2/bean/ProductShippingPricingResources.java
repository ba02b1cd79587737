/*
 * Wraps a single ShippingPriceInfo under the JSON key resource and parses it from, and writes it
 * to, org.json objects with a typeName marker. Equality and hashing are defined on that one field.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated code - ProductShippingPricingResources
 * 
 * 
 */
public class ProductShippingPricingResources implements Serializable {

        private ShippingPriceInfo mResource;

        
    
    /**
     * Returns null for null input; otherwise the nested parse is delegated to
     * ShippingPriceInfo.newFromJSON.
     */
    public static ProductShippingPricingResources newFromJSON(JSONObject jsonObject) throws JSONException {
        
        if (jsonObject == null) {
            return null;
        }

        return new ProductShippingPricingResources().setFieldsFromJSON(jsonObject);
    }
        
        @Override
    public boolean equals(Object obj) {
        if (this == obj) {
                return true;
        }
        if (obj == null) {
                return false;
        }
        if (!(obj instanceof ProductShippingPricingResources)) {
                return false;
        }
        ProductShippingPricingResources other = (ProductShippingPricingResources) obj;
        if (mResource == null) {
            if (other.mResource != null) {
                return false;
            }
        } else if (!mResource.equals(other.mResource)) {
                return false;
        }
        
        return true;
    }
            
    
         public ShippingPriceInfo getResource() {
         return mResource;
     }
        
    /**
     * A null resource gives 31 * 1 + 0 = 31; otherwise the result is 31 plus the resource's own
     * hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mResource == null) ? 0 : mResource.hashCode());
        
        return result;
    }
        
    /**
     * Whatever ShippingPriceInfo.newFromJSON returns for the resource key, null included, is
     * stored directly.
     */
    protected ProductShippingPricingResources setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
        
        setResource(ShippingPriceInfo.newFromJSON(JSONUtils.optJSONObject(jsonObject, "resource")));
        
        return this;
    }
        
    
    
         public ProductShippingPricingResources setResource(ShippingPriceInfo resource) {
         this.mResource=resource;
         return this;
     }
        
    
    public JSONObject toJSON() throws JSONException {
        
        final JSONObject jsonObject = new JSONObject();
                jsonObject.put("typeName", "productShippingPricingResources");
                // Leaves the resource key out when the field is null, so such a wrapper writes
                // only typeName.
                if (mResource != null) {
                jsonObject.put("resource", mResource.toJSON());
            }

        return jsonObject;
    }
        

}
