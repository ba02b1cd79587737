/*
 * Holds a uri, a cookie_domain string and a list of shardedUri strings, and converts them to and
 * from org.json objects through JSONUtils. newFromJSON creates an empty instance and fills it via
 * setFieldsFromJSON; toJSON writes the same three keys plus a typeName of centraldesignEndpoints.
 * The fields, equality rules and hashing match CdnEndpoints, but the two classes are unrelated
 * types, so their instances never compare equal to each other.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CentraldesignEndpoints implements Serializable
    {
    private String mCookie_domain;

    /**
     * Initially an empty ArrayList; setFieldsFromJSON and setShardedUriList replace the reference,
     * and addShardedUri adds to whichever list is current, which must be non-null.
     */
    private List<String> mShardedUri = new ArrayList<String>();

    private String mUri;

    /**
     * A null JSONObject yields null rather than an empty instance; JSONException from field
     * reading propagates.
     */
    public static CentraldesignEndpoints newFromJSON(JSONObject inJsonObj) throws JSONException
        {
        if (inJsonObj == null)
            {
            return null;
            }

        return new CentraldesignEndpoints().setFieldsFromJSON(inJsonObj);
        }

    public CentraldesignEndpoints addShardedUri(String inShardedUri)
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
        // A CdnEndpoints with the same uri, cookie_domain and shardedUri fails this check, because
        // neither class extends the other.
        if (!(inObj instanceof CentraldesignEndpoints))
            {
            return false;
            }
        CentraldesignEndpoints other = (CentraldesignEndpoints) inObj;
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
        // Compared with List.equals, which requires the same strings in the same positions.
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
        // Hands out the stored list, not a copy; adding to it alters this object's equality and
        // hash.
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
        // Example: uri, cookie_domain and shardedUri all null give 31 * (31 * (31 * 1)) = 29791;
        // an empty list adds 1 in the last step, giving 29792.
        result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
        return result;
        }

    public CentraldesignEndpoints setCookie_domain(String inCookie_domain)
        {
        mCookie_domain = inCookie_domain;
        return this;
        }

    protected CentraldesignEndpoints setFieldsFromJSON(JSONObject inJsonObj) throws JSONException
        {
        setUri(JSONUtils.optString(inJsonObj, "uri"));
        setCookie_domain(JSONUtils.optString(inJsonObj, "cookie_domain"));
        // The list read here replaces the current one, discarding anything added before the call.
        setShardedUriList(JSONUtils.optStringList(inJsonObj, "shardedUri"));
        return this;
        }

    public CentraldesignEndpoints setShardedUriList(List<String> inShardedUri)
        {
        mShardedUri = inShardedUri;
        return this;
        }

    public CentraldesignEndpoints setUri(String inUri)
        {
        mUri = inUri;
        return this;
        }

    public JSONObject toJSON() throws JSONException
        {
        JSONObject jo = new JSONObject();
        // Only this typeName value distinguishes the output from CdnEndpoints, since the other
        // keys are identical.
        jo.put("typeName", "centraldesignEndpoints");
        JSONUtils.putString(jo, "uri", mUri);
        JSONUtils.putString(jo, "cookie_domain", mCookie_domain);
        JSONUtils.putStringList(jo, "shardedUri", mShardedUri);

        return jo;
        }

    }
