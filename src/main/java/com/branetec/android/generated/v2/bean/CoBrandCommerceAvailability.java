/*
 * Holds co-brand commerce settings for one product: several status and version strings, a
 * tri-state retailOnly flag and a list of retailer strings. newFromJSON builds an empty instance
 * and fills all eight fields through setFieldsFromJSON, and toJSON writes the same keys with a
 * fixed typeName of coBrandCommerceAvailability. The version and status values are kept as raw
 * strings, so nothing here compares versions numerically. equals and hashCode check all eight
 * fields in the same order, and every setter returns this for chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to represent co-brand commerce availability and product status information.
 */
public class CoBrandCommerceAvailability implements Serializable
    {
    private String mCobrand;

    private String mContext;

    private String mMinAndroidAppVersion;

    private String mProductStatus;

    private String mProductStatusMobile;

    private String mProductStatusMobileAndroid;

    /**
     * A Boolean object, not a primitive, so it has three states: null, false and true, which
     * equals and hashCode all treat as distinct.
     */
    private Boolean mRetailOnly;

    /**
     * Starts empty, but setFieldsFromJSON and setRetailersList replace it outright; addRetailers
     * then appends to whichever list is current and needs it non-null.
     */
    private List<String> mRetailers = new ArrayList<String>();

    /**
     * Returns null for null input; a JSONException from any of the eight reads reaches the caller.
     */
    public static CoBrandCommerceAvailability newFromJSON(JSONObject inJsonObj) throws JSONException
        {
        if (inJsonObj == null)
            {
            return null;
            }

        return new CoBrandCommerceAvailability().setFieldsFromJSON(inJsonObj);
        }

    public CoBrandCommerceAvailability addRetailers(String inRetailers)
        {
        mRetailers.add(inRetailers);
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
        // instanceof lets a subclass with equal fields compare equal.
        if (!(inObj instanceof CoBrandCommerceAvailability))
            {
            return false;
            }
        CoBrandCommerceAvailability other = (CoBrandCommerceAvailability) inObj;
        if (mCobrand == null)
            {
            if (other.mCobrand != null)
                {
                return false;
                }
            }
        else if (!mCobrand.equals(other.mCobrand))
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
        if (mProductStatus == null)
            {
            if (other.mProductStatus != null)
                {
                return false;
                }
            }
        else if (!mProductStatus.equals(other.mProductStatus))
            {
            return false;
            }
        if (mProductStatusMobile == null)
            {
            if (other.mProductStatusMobile != null)
                {
                return false;
                }
            }
        else if (!mProductStatusMobile.equals(other.mProductStatusMobile))
            {
            return false;
            }
        if (mProductStatusMobileAndroid == null)
            {
            if (other.mProductStatusMobileAndroid != null)
                {
                return false;
                }
            }
        else if (!mProductStatusMobileAndroid.equals(other.mProductStatusMobileAndroid))
            {
            return false;
            }
        // The minimum app version is compared as text, so values such as 2.0 and 2.0.0 count as
        // different.
        if (mMinAndroidAppVersion == null)
            {
            if (other.mMinAndroidAppVersion != null)
                {
                return false;
                }
            }
        else if (!mMinAndroidAppVersion.equals(other.mMinAndroidAppVersion))
            {
            return false;
            }
        // Boolean.equals compares values, so two separate Boolean objects both holding true are
        // equal; null matches only null.
        if (mRetailOnly == null)
            {
            if (other.mRetailOnly != null)
                {
                return false;
                }
            }
        else if (!mRetailOnly.equals(other.mRetailOnly))
            {
            return false;
            }
        // List.equals requires the same retailers in the same order.
        if (mRetailers == null)
            {
            if (other.mRetailers != null)
                {
                return false;
                }
            }
        else if (!mRetailers.equals(other.mRetailers))
            {
            return false;
            }
        return true;
        }

    public String getCobrand()
        {
        return mCobrand;
        }

    public String getContext()
        {
        return mContext;
        }

    public String getMinAndroidAppVersion()
        {
        return mMinAndroidAppVersion;
        }

    public String getProductStatus()
        {
        return mProductStatus;
        }

    public String getProductStatusMobile()
        {
        return mProductStatusMobile;
        }

    public String getProductStatusMobileAndroid()
        {
        return mProductStatusMobileAndroid;
        }

    /**
     * Can return null; unboxing the result into a boolean without a check throws
     * NullPointerException.
     */
    public Boolean getRetailOnly()
        {
        return mRetailOnly;
        }

    public List<String> getRetailersList()
        {
        // Returns the stored list itself, so changes through it affect equals and hashCode.
        return mRetailers;
        }

    @Override
    public int hashCode()
        {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCobrand == null) ? 0 : mCobrand.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mProductStatus == null) ? 0 : mProductStatus.hashCode());
        result = prime * result + ((mProductStatusMobile == null) ? 0 : mProductStatusMobile.hashCode());
        result =
                prime
                        * result
                        + ((mProductStatusMobileAndroid == null) ? 0 : mProductStatusMobileAndroid.hashCode());
        result = prime * result + ((mMinAndroidAppVersion == null) ? 0 : mMinAndroidAppVersion.hashCode());
        // Boolean hashes to 1231 for true and 1237 for false, and null adds 0, so each of the
        // three states gives a different contribution.
        result = prime * result + ((mRetailOnly == null) ? 0 : mRetailOnly.hashCode());
        // Int arithmetic wraps silently: with all seven earlier fields null the running value is
        // 31^7, which already exceeds the int range, so hashes can be negative.
        result = prime * result + ((mRetailers == null) ? 0 : mRetailers.hashCode());
        return result;
        }

    public CoBrandCommerceAvailability setCobrand(String inCobrand)
        {
        mCobrand = inCobrand;
        return this;
        }

    public CoBrandCommerceAvailability setContext(String inContext)
        {
        mContext = inContext;
        return this;
        }

    /**
     * Fields are read in the same order equals and toJSON use; each setter overwrites its field,
     * and the retailers list is replaced rather than merged.
     */
    protected CoBrandCommerceAvailability setFieldsFromJSON(JSONObject inJsonObj) throws JSONException
        {
        setCobrand(JSONUtils.optString(inJsonObj, "cobrand"));
        setContext(JSONUtils.optString(inJsonObj, "context"));
        setProductStatus(JSONUtils.optString(inJsonObj, "productStatus"));
        setProductStatusMobile(JSONUtils.optString(inJsonObj, "productStatusMobile"));
        setProductStatusMobileAndroid(JSONUtils.optString(inJsonObj, "productStatusMobileAndroid"));
        setMinAndroidAppVersion(JSONUtils.optString(inJsonObj, "minAndroidAppVersion"));
        // Whatever optBoolean returns goes straight into the nullable Boolean field without
        // conversion.
        setRetailOnly(JSONUtils.optBoolean(inJsonObj, "retailOnly"));
        setRetailersList(JSONUtils.optStringList(inJsonObj, "retailers"));
        return this;
        }

    public CoBrandCommerceAvailability setMinAndroidAppVersion(String inMinAndroidAppVersion)
        {
        mMinAndroidAppVersion = inMinAndroidAppVersion;
        return this;
        }

    public CoBrandCommerceAvailability setProductStatus(String inProductStatus)
        {
        mProductStatus = inProductStatus;
        return this;
        }

    public CoBrandCommerceAvailability setProductStatusMobile(String inProductStatusMobile)
        {
        mProductStatusMobile = inProductStatusMobile;
        return this;
        }

    public CoBrandCommerceAvailability setProductStatusMobileAndroid(String inProductStatusMobileAndroid)
        {
        mProductStatusMobileAndroid = inProductStatusMobileAndroid;
        return this;
        }

    public CoBrandCommerceAvailability setRetailOnly(Boolean inRetailOnly)
        {
        mRetailOnly = inRetailOnly;
        return this;
        }

    public CoBrandCommerceAvailability setRetailersList(List<String> inRetailers)
        {
        mRetailers = inRetailers;
        return this;
        }

    public JSONObject toJSON() throws JSONException
        {
        JSONObject jo = new JSONObject();
        // typeName is written for output only and is not read by setFieldsFromJSON.
        jo.put("typeName", "coBrandCommerceAvailability");
        JSONUtils.putString(jo, "cobrand", mCobrand);
        JSONUtils.putString(jo, "context", mContext);
        JSONUtils.putString(jo, "productStatus", mProductStatus);
        JSONUtils.putString(jo, "productStatusMobile", mProductStatusMobile);
        JSONUtils.putString(jo, "productStatusMobileAndroid", mProductStatusMobileAndroid);
        JSONUtils.putString(jo, "minAndroidAppVersion", mMinAndroidAppVersion);
        // The Boolean object is passed as is, so a null flag reaches putBoolean unconverted.
        JSONUtils.putBoolean(jo, "retailOnly", mRetailOnly);
        JSONUtils.putStringList(jo, "retailers", mRetailers);

        return jo;
        }

    }
