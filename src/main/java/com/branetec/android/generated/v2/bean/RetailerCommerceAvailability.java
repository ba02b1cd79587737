/*
 * Holds seven optional string attributes describing one retailer's commerce availability, and
 * converts them to and from org.json objects. newFromJSON creates an empty instance and fills it
 * through setFieldsFromJSON, which sends each JSON key through the matching chained setter. toJSON
 * writes the same seven keys back, plus a "typeName" marker that parsing never reads. equals and
 * hashCode cover the same seven fields and treat nulls safely, so two instances parsed from
 * identical JSON compare equal and hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * relationship: retailerCommerceAvailability
 * </pre>
 *
 */

public class RetailerCommerceAvailability implements Serializable {
    
    /**
     * All seven fields start null and stay null until a setter or setFieldsFromJSON assigns them.
     * No method here checks or normalizes their contents, so any string, including an empty one,
     * is kept as given.
     */
    private String mRetailer;
    
    private String mProductStatus;
    
    private String mProductStatusMobile;
    
    private String mProductStatusMobileAndroid;
    
    private String mDefaultDeliveryMethod;
    
    private String mMinAndroidAppVersion;
    
    private String mVendorProductRenderingFormat;
    
    /**
     * A null argument yields null instead of an empty bean, so a caller parsing an optional nested
     * object gets null when that object is absent. Any non-null object always produces a new
     * instance, even one with none of the expected keys, in which case every field holds whatever
     * JSONUtils.optString returns for a missing key.
     */
    public static RetailerCommerceAvailability newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new RetailerCommerceAvailability().setFieldsFromJSON(json);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // instanceof also accepts subclasses. Each field is then compared in turn: two nulls count
        // as equal, a null against a non-null is unequal, and the first mismatch returns false
        // without checking the rest.
        if (!(o instanceof RetailerCommerceAvailability)) return false;
        RetailerCommerceAvailability obj = (RetailerCommerceAvailability)o;
        if (mRetailer == null) {
            if (obj.mRetailer != null) return false;
        } else if (!mRetailer.equals(obj.mRetailer)) return false;
        if (mProductStatus == null) {
            if (obj.mProductStatus != null) return false;
        } else if (!mProductStatus.equals(obj.mProductStatus)) return false;
        if (mProductStatusMobile == null) {
            if (obj.mProductStatusMobile != null) return false;
        } else if (!mProductStatusMobile.equals(obj.mProductStatusMobile)) return false;
        if (mProductStatusMobileAndroid == null) {
            if (obj.mProductStatusMobileAndroid != null) return false;
        } else if (!mProductStatusMobileAndroid.equals(obj.mProductStatusMobileAndroid)) return false;
        if (mDefaultDeliveryMethod == null) {
            if (obj.mDefaultDeliveryMethod != null) return false;
        } else if (!mDefaultDeliveryMethod.equals(obj.mDefaultDeliveryMethod)) return false;
        if (mMinAndroidAppVersion == null) {
            if (obj.mMinAndroidAppVersion != null) return false;
        } else if (!mMinAndroidAppVersion.equals(obj.mMinAndroidAppVersion)) return false;
        if (mVendorProductRenderingFormat == null) {
            if (obj.mVendorProductRenderingFormat != null) return false;
        } else if (!mVendorProductRenderingFormat.equals(obj.mVendorProductRenderingFormat)) return false;
        return true;
    }
    
    /**
     * @return value of defaultDeliveryMethod
     */
    public String getDefaultDeliveryMethod() {
        return mDefaultDeliveryMethod;
    }
    
    /**
     * @return value of minAndroidAppVersion
     */
    public String getMinAndroidAppVersion() {
        return mMinAndroidAppVersion;
    }
    
    /**
     * @return value of productStatus
     */
    public String getProductStatus() {
        return mProductStatus;
    }
    
    /**
     * @return value of productStatusMobile
     */
    public String getProductStatusMobile() {
        return mProductStatusMobile;
    }
    
    /**
     * @return value of productStatusMobileAndroid
     */
    public String getProductStatusMobileAndroid() {
        return mProductStatusMobileAndroid;
    }
    
    /**
     * @return value of retailer
     */
    public String getRetailer() {
        return mRetailer;
    }
    
    /**
     * @return value of vendorProductRenderingFormat
     */
    public String getVendorProductRenderingFormat() {
        return mVendorProductRenderingFormat;
    }
    
    /**
     * Must cover exactly the fields equals compares, or equal objects could hash differently
     * inside HashMap or HashSet. Worked example: with all seven fields null, each step is result =
     * 31 * result + 0. This gives 31^7 = 27512614111, which wraps in int arithmetic to 1742810335.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mRetailer == null) ? 0 : mRetailer.hashCode());
        result = prime * result + ((mProductStatus == null) ? 0 : mProductStatus.hashCode());
        result = prime * result + ((mProductStatusMobile == null) ? 0 : mProductStatusMobile.hashCode());
        result = prime * result + ((mProductStatusMobileAndroid == null) ? 0 : mProductStatusMobileAndroid.hashCode());
        result = prime * result + ((mDefaultDeliveryMethod == null) ? 0 : mDefaultDeliveryMethod.hashCode());
        result = prime * result + ((mMinAndroidAppVersion == null) ? 0 : mMinAndroidAppVersion.hashCode());
        result = prime * result + ((mVendorProductRenderingFormat == null) ? 0 : mVendorProductRenderingFormat.hashCode());
        return result;
    }
    
    /**
     * @param p, String to set defaultDeliveryMethod to
     */
    public RetailerCommerceAvailability setDefaultDeliveryMethod(final String p) {
        // Every setter returns this so calls can be chained, and setFieldsFromJSON and newFromJSON
        // build on that to fill and return the instance in one expression.
        mDefaultDeliveryMethod = p;
        return this;
    }
    
    /**
     * Special assignment such as nested beans are handled here
     */
    protected RetailerCommerceAvailability setFieldsFromJSON(JSONObject json) throws JSONException {
        // Each key is read independently, so a missing or oddly typed key affects only its own
        // field. Every setter is called unconditionally, so reusing an existing instance
        // overwrites all seven fields, not just those present in the JSON.
        setRetailer(JSONUtils.optString(json, "retailer"));
        setProductStatus(JSONUtils.optString(json, "productStatus"));
        setProductStatusMobile(JSONUtils.optString(json, "productStatusMobile"));
        setProductStatusMobileAndroid(JSONUtils.optString(json, "productStatusMobileAndroid"));
        setDefaultDeliveryMethod(JSONUtils.optString(json, "defaultDeliveryMethod"));
        setMinAndroidAppVersion(JSONUtils.optString(json, "minAndroidAppVersion"));
        setVendorProductRenderingFormat(JSONUtils.optString(json, "vendorProductRenderingFormat"));
        // Returning this is what lets newFromJSON construct and populate the bean in a single
        // return statement.
        return this;
    }
    
    /**
     * @param p, String to set minAndroidAppVersion to
     */
    public RetailerCommerceAvailability setMinAndroidAppVersion(final String p) {
        mMinAndroidAppVersion = p;
        return this;
    }
    
    /**
     * @param p, String to set productStatus to
     */
    public RetailerCommerceAvailability setProductStatus(final String p) {
        mProductStatus = p;
        return this;
    }
    
    /**
     * @param p, String to set productStatusMobile to
     */
    public RetailerCommerceAvailability setProductStatusMobile(final String p) {
        mProductStatusMobile = p;
        return this;
    }
    
    /**
     * @param p, String to set productStatusMobileAndroid to
     */
    public RetailerCommerceAvailability setProductStatusMobileAndroid(final String p) {
        mProductStatusMobileAndroid = p;
        return this;
    }
    
    /**
     * @param p, String to set retailer to
     */
    public RetailerCommerceAvailability setRetailer(final String p) {
        mRetailer = p;
        return this;
    }
    
    /**
     * @param p, String to set vendorProductRenderingFormat to
     */
    public RetailerCommerceAvailability setVendorProductRenderingFormat(final String p) {
        mVendorProductRenderingFormat = p;
        return this;
    }
    
    /**
     * Builds a fresh JSONObject on every call, so changing the result does not affect this bean.
     * The keys written match those setFieldsFromJSON reads, so the output can be passed back to
     * newFromJSON.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // "typeName" labels the kind of bean in the output. setFieldsFromJSON does not read it, so
        // it does not survive as a field when the JSON is parsed back.
        json.put("typeName", "retailerCommerceAvailability");
        // How a null field is written, or whether it is skipped, is decided by
        // JSONUtils.putString, the same for all seven keys.
        JSONUtils.putString(json, "retailer", mRetailer);
        JSONUtils.putString(json, "productStatus", mProductStatus);
        JSONUtils.putString(json, "productStatusMobile", mProductStatusMobile);
        JSONUtils.putString(json, "productStatusMobileAndroid", mProductStatusMobileAndroid);
        JSONUtils.putString(json, "defaultDeliveryMethod", mDefaultDeliveryMethod);
        JSONUtils.putString(json, "minAndroidAppVersion", mMinAndroidAppVersion);
        JSONUtils.putString(json, "vendorProductRenderingFormat", mVendorProductRenderingFormat);
        return json;
    }
}
