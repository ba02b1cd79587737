/*
 * Holds a uri, a cookie_domain string and a list of shardedUri strings, and maps them to and from
 * org.json objects through JSONUtils. newFromJSON builds an empty instance and fills all three
 * fields via setFieldsFromJSON; toJSON writes the same keys plus a fixed typeName of cdnEndpoints.
 * equals and hashCode use the same three fields in the same order, and every setter returns this
 * for chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CdnEndpoints implements Serializable
    {
    private String mCookie_domain;

    /**
     * Starts as an empty ArrayList, but setFieldsFromJSON and setShardedUriList replace it
     * outright with the list they are given, after which addShardedUri appends to that list.
     */
    private List<String> mShardedUri = new ArrayList<String>();

    private String mUri;

    /**
     * Null input gives null; a JSONException from reading a field reaches the caller.
     */
    public static CdnEndpoints newFromJSON(JSONObject inJsonObj) throws JSONException
        {
        if (inJsonObj == null)
            {
            return null;
            }

        return new CdnEndpoints().setFieldsFromJSON(inJsonObj);
        }

    public CdnEndpoints addShardedUri(String inShardedUri)
        {
        mShardedUri.add(inShardedUri);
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
        // instanceof lets a subclass with equal fields match, while a CentraldesignEndpoints with
        // identical values never does, since it is a separate class.
        if (!(inObj instanceof CdnEndpoints))
            {
            return false;
            }
        CdnEndpoints other = (CdnEndpoints) inObj;
        if (mUri == null)
            {
            if (other.mUri != null)
                {
                return false;
                }
            }
        else if (!mUri.equals(other.mUri))
            {
            return false;
            }
        if (mCookie_domain == null)
            {
            if (other.mCookie_domain != null)
                {
                return false;
                }
            }
        else if (!mCookie_domain.equals(other.mCookie_domain))
            {
            return false;
            }
        // List.equals is order-sensitive, so the same sharded URIs listed in another order make
        // the objects unequal.
        if (mShardedUri == null)
            {
            if (other.mShardedUri != null)
                {
                return false;
                }
            }
        else if (!mShardedUri.equals(other.mShardedUri))
            {
            return false;
            }
        return true;
        }

    public String getCookie_domain()
        {
        return mCookie_domain;
        }

    public List<String> getShardedUriList()
        {
        // Returns the live list, so edits through it change equals and hashCode results.
        return mShardedUri;
        }

    public String getUri()
        {
        return mUri;
        }

    @Override
    public int hashCode()
        {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
        // Field order is uri, cookie_domain, shardedUri; with every field null the result is 31 *
        // 31 * 31 = 29791, and an empty list in place of null gives 29792, since an empty List
        // hashes to 1.
        result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
        return result;
        }

    public CdnEndpoints setCookie_domain(String inCookie_domain)
        {
        mCookie_domain = inCookie_domain;
        return this;
        }

    protected CdnEndpoints setFieldsFromJSON(JSONObject inJsonObj) throws JSONException
        {
        setUri(JSONUtils.optString(inJsonObj, "uri"));
        setCookie_domain(JSONUtils.optString(inJsonObj, "cookie_domain"));
        // Unlike the resources list in CategoryShippingPricing, this list is replaced rather than
        // appended to, so entries added earlier are dropped.
        setShardedUriList(JSONUtils.optStringList(inJsonObj, "shardedUri"));
        return this;
        }

    public CdnEndpoints setShardedUriList(List<String> inShardedUri)
        {
        mShardedUri = inShardedUri;
        return this;
        }

    public CdnEndpoints setUri(String inUri)
        {
        mUri = inUri;
        return this;
        }

    public JSONObject toJSON() throws JSONException
        {
        JSONObject jo = new JSONObject();
        // typeName is output only; setFieldsFromJSON does not read it.
        jo.put("typeName", "cdnEndpoints");
        JSONUtils.putString(jo, "uri", mUri);
        JSONUtils.putString(jo, "cookie_domain", mCookie_domain);
        JSONUtils.putStringList(jo, "shardedUri", mShardedUri);

        return jo;
        }

    }
