/*
 * Wraps a single ProductPricingInfo under the JSON key resource and converts the wrapper to and
 * from org.json objects. Reading hands the nested object to ProductPricingInfo.newFromJSON, and
 * toJSON writes it back beside a typeName marker. Equality and hashing depend only on that one
 * field.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated code - ProductPricingResources
 * 
 * 
 */
public class ProductPricingResources implements Serializable {

        private ProductPricingInfo mResource;

        
    
    /**
     * Returns null for null input rather than an empty wrapper.
     */
    public static ProductPricingResources newFromJSON(JSONObject jsonObject) throws JSONException {
        
        if (jsonObject == null) {
            return null;
        }

        return new ProductPricingResources().setFieldsFromJSON(jsonObject);
    }
        
        @Override
    public boolean equals(Object obj) {
        if (this == obj) {
                return true;
        }
        if (obj == null) {
                return false;
        }
        if (!(obj instanceof ProductPricingResources)) {
                return false;
        }
        ProductPricingResources other = (ProductPricingResources) obj;
        if (mResource == null) {
            if (other.mResource != null) {
                return false;
            }
        } else if (!mResource.equals(other.mResource)) {
                return false;
        }
        
        return true;
    }
            
    
         public ProductPricingInfo getResource() {
         return mResource;
     }
        
    /**
     * With a null resource this gives 31 * 1 + 0 = 31; otherwise it is 31 plus the resource's
     * hash, so equal resources give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mResource == null) ? 0 : mResource.hashCode());
        
        return result;
    }
        
    /**
     * Stores the result of ProductPricingInfo.newFromJSON as is, so if JSONUtils yields null for
     * the resource key, the field ends up null.
     */
    protected ProductPricingResources setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
        
        setResource(ProductPricingInfo.newFromJSON(JSONUtils.optJSONObject(jsonObject, "resource")));
        
        return this;
    }
        
    
    
         public ProductPricingResources setResource(ProductPricingInfo resource) {
         this.mResource=resource;
         return this;
     }
        
    
    public JSONObject toJSON() throws JSONException {
        
        final JSONObject jsonObject = new JSONObject();
                jsonObject.put("typeName", "productPricingResources");
                // Omits the key when resource is null, so such a wrapper serializes to the
                // typeName entry alone.
                if (mResource != null) {
                jsonObject.put("resource", mResource.toJSON());
            }

        return jsonObject;
    }
        

}
