/*
 * Holds a National part and a State part, read from and written to the JSON keys national and
 * state, with a typeName marker on output. Each part is parsed by its own newFromJSON and
 * serialized by its own toJSON. Both parts take part in equals and hashCode.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated code - ProductTax
 * 
 * 
 */
public class ProductTax implements Serializable {

        private National mNational;
        private State mState;

        
    
    /**
     * Null input returns null instead of an empty ProductTax.
     */
    public static ProductTax newFromJSON(JSONObject jsonObject) throws JSONException {
        
        if (jsonObject == null) {
            return null;
        }

        return new ProductTax().setFieldsFromJSON(jsonObject);
    }
        
        @Override
    public boolean equals(Object obj) {
        if (this == obj) {
                return true;
        }
        if (obj == null) {
                return false;
        }
        if (!(obj instanceof ProductTax)) {
                return false;
        }
        ProductTax other = (ProductTax) obj;
        if (mNational == null) {
            if (other.mNational != null) {
                return false;
            }
        } else if (!mNational.equals(other.mNational)) {
                return false;
        }
        if (mState == null) {
            if (other.mState != null) {
                return false;
            }
        } else if (!mState.equals(other.mState)) {
                return false;
        }
        
        return true;
    }
            
    
         public National getNational() {
         return mNational;
     }
        
    
         public State getState() {
         return mState;
     }
        
    /**
     * Combines the two parts with multiplier 31, counting null as 0. With both parts null the
     * result is (1*31+0)*31+0 = 961, and with only national present it is (31 + national's hash) *
     * 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mNational == null) ? 0 : mNational.hashCode());
        result = prime * result + ((mState == null) ? 0 : mState.hashCode());
        
        return result;
    }
        
    /**
     * Parses national before state and stores whatever each newFromJSON returns, null included.
     */
    protected ProductTax setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
        
        setNational(National.newFromJSON(JSONUtils.optJSONObject(jsonObject, "national")));
        setState(State.newFromJSON(JSONUtils.optJSONObject(jsonObject, "state")));
        
        return this;
    }
        
    
    
         public ProductTax setNational(National national) {
         this.mNational=national;
         return this;
     }
        
    
         public ProductTax setState(State state) {
         this.mState=state;
         return this;
     }
        
    
    /**
     * Writes each part only when it is non-null, so a ProductTax with neither part serializes to
     * typeName alone.
     */
    public JSONObject toJSON() throws JSONException {
        
        final JSONObject jsonObject = new JSONObject();
                jsonObject.put("typeName", "productTax");
                if (mNational != null) {
                jsonObject.put("national", mNational.toJSON());
            }
                if (mState != null) {
                jsonObject.put("state", mState.toJSON());
            }

        return jsonObject;
    }
        

}
