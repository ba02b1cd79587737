/*
 * Holds six string attributes (cobrand, context, three product status values and a minimum Android
 * app version) and converts them to and from org.json objects. newFromJSON fills a fresh instance
 * through setFieldsFromJSON, which reads each attribute under its own key. toJSON writes them back
 * under the same keys plus a typeName tag. Each field is a plain String compared with
 * String.equals, so values match only exactly, case included, and no value is parsed or checked
 * here. Setters return this for chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionAvailability implements Serializable {
        
    private String mCobrand;
    private String mContext;
    /**
     * Kept as raw text and only compared for exact equality in equals. Nothing in this class reads
     * it as a version number.
     */
    private String mMinAndroidAppVersion;
    /**
     * The three product status fields are independent values, and none of them is derived from
     * another when parsing or serializing.
     */
    private String mProductStatus;
    private String mProductStatusMobile;
    private String mProductStatusMobileAndroid;

			
    /** 
      * @param object JSONObject for optionAvailability
      * @return deserialized optionAvailability, or null if object is null
    */
    public static OptionAvailability newFromJSON(JSONObject object) throws JSONException {
        if (object == null) {
           return null;
        }
        return new OptionAvailability().setFieldsFromJSON(object);
    }
        
        
        
    /** @return true if this object is the same as the obj argument; false otherwise */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
           return true;
        }
        if (obj == null) {
           return false;
        }
        // Besides rejecting null, the instanceof test lets a subclass instance compare equal when
        // all six fields match.
        if (!(obj instanceof OptionAvailability)) {
           return false;
        }
        OptionAvailability other = (OptionAvailability) obj;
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
        if (mProductStatus == null) {
           if (other.mProductStatus != null) {
            return false;
           }
        } else if (!mProductStatus.equals(other.mProductStatus)) {
           return false;
        }    
        if (mProductStatusMobile == null) {
           if (other.mProductStatusMobile != null) {
            return false;
           }
        } else if (!mProductStatusMobile.equals(other.mProductStatusMobile)) {
           return false;
        }    
        if (mProductStatusMobileAndroid == null) {
           if (other.mProductStatusMobileAndroid != null) {
            return false;
           }
        } else if (!mProductStatusMobileAndroid.equals(other.mProductStatusMobileAndroid)) {
           return false;
        }    
        // The version is matched as an exact string, so 1.0 and 1.0.0 make two objects unequal.
        if (mMinAndroidAppVersion == null) {
           if (other.mMinAndroidAppVersion != null) {
            return false;
           }
        } else if (!mMinAndroidAppVersion.equals(other.mMinAndroidAppVersion)) {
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
        
        
    public String getMinAndroidAppVersion() {
        return mMinAndroidAppVersion;
    }
        
        
    public String getProductStatus() {
        return mProductStatus;
    }
        
        
    public String getProductStatusMobile() {
        return mProductStatusMobile;
    }
        
        
    public String getProductStatusMobileAndroid() {
        return mProductStatusMobileAndroid;
    }
        
        
    /** @return a hash code value for this object */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCobrand == null) ? 0 : mCobrand.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mProductStatus == null) ? 0 : mProductStatus.hashCode());
        result = prime * result + ((mProductStatusMobile == null) ? 0 : mProductStatusMobile.hashCode());
        result = prime * result + ((mProductStatusMobileAndroid == null) ? 0 : mProductStatusMobileAndroid.hashCode());
        result = prime * result + ((mMinAndroidAppVersion == null) ? 0 : mMinAndroidAppVersion.hashCode());
        // With all six fields null the result is 31 to the sixth power, 887503681. Each field is
        // weighted by its position, so swapping the values of two fields usually changes the code.
        return result;
    }
        
        
    public OptionAvailability setCobrand(String cobrand){
        mCobrand = cobrand;
        return this;
     }
        
        
    public OptionAvailability setContext(String context){
        mContext = context;
        return this;
     }
        
        
    /** 
     * @param object the JSONObject which has the fields of the optionAvailability
     */
    protected OptionAvailability setFieldsFromJSON(JSONObject object) 
                                                throws JSONException {
        // Each attribute is read under a key spelled like its field. These keys must match the
        // ones toJSON writes, or a value is lost in a round trip.
        setCobrand(JSONUtils.optString(object, "cobrand"));
        setContext(JSONUtils.optString(object, "context"));
        setProductStatus(JSONUtils.optString(object, "productStatus"));
        setProductStatusMobile(JSONUtils.optString(object, "productStatusMobile"));
        setProductStatusMobileAndroid(JSONUtils.optString(object, "productStatusMobileAndroid"));
        setMinAndroidAppVersion(JSONUtils.optString(object, "minAndroidAppVersion"));
        return this;
    }
        
        
    /**
     * Stores the text as given, with no check that it looks like a version.
     */
    public OptionAvailability setMinAndroidAppVersion(String minAndroidAppVersion){
        mMinAndroidAppVersion = minAndroidAppVersion;
        return this;
     }
        
        
    public OptionAvailability setProductStatus(String productStatus){
        mProductStatus = productStatus;
        return this;
     }
        
        
    public OptionAvailability setProductStatusMobile(String productStatusMobile){
        mProductStatusMobile = productStatusMobile;
        return this;
     }
        
        
    public OptionAvailability setProductStatusMobileAndroid(String productStatusMobileAndroid){
        mProductStatusMobileAndroid = productStatusMobileAndroid;
        return this;
     }
        

    /** 
     * Serializes this object.
     *
     * @return the JSONObject holding the fields of this object
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The typeName tag is written only here and setFieldsFromJSON ignores it, so it adds
        // nothing to a round trip.
        object.put("typeName", "optionAvailability");
        JSONUtils.putString(object, "cobrand", mCobrand);
        JSONUtils.putString(object, "context", mContext);
        JSONUtils.putString(object, "productStatus", mProductStatus);
        JSONUtils.putString(object, "productStatusMobile", mProductStatusMobile);
        JSONUtils.putString(object, "productStatusMobileAndroid", mProductStatusMobileAndroid);
        JSONUtils.putString(object, "minAndroidAppVersion", mMinAndroidAppVersion);
        return object;
    }
}
