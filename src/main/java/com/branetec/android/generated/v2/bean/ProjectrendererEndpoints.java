/*
 * Holds a uri, a cookie_domain and a list of sharded uri strings, and converts them to and from
 * JSON through JSONUtils. newFromJSON creates an empty instance, and setFieldsFromJSON sets the
 * two strings and then stores the list returned by JSONUtils.optStringList directly. toJSON writes
 * the same keys with the matching put helpers, plus a fixed typeName. equals and hashCode use all
 * three fields, in the order uri, cookie_domain, shardedUri.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectrendererEndpoints implements Serializable {

    /**
     * The field starts as an empty list, so addShardedUri works on a new bean. setShardedUriList
     * and setFieldsFromJSON replace it with the list object they are given.
     */
    private List<String> mShardedUri = new ArrayList<String>();

    private String mUri = null;

    private String mCookie_domain = null;

    public ProjectrendererEndpoints() {
        super();
    }

    public static ProjectrendererEndpoints newFromJSON(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;
 
        ProjectrendererEndpoints entity = new ProjectrendererEndpoints();
        entity.setFieldsFromJSON(jsonObject);
        return entity;
    }

    /**
     * Appends to the list currently stored, so that list must be non-null and modifiable.
     */
    public ProjectrendererEndpoints addShardedUri(String value) {
        mShardedUri.add( value);
        return this;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof com.branetec.android.generated.v2.bean.ProjectrendererEndpoints == false) return false;
    
        com.branetec.android.generated.v2.bean.ProjectrendererEndpoints rhs = (com.branetec.android.generated.v2.bean.ProjectrendererEndpoints) other;

        // mUri
        if (mUri == null)
        {
            if (rhs.mUri != null)
                return false;
        }
        else if (mUri.equals(rhs.mUri) == false)
            return false;

        // mCookie_domain
        if (mCookie_domain == null)
        {
            if (rhs.mCookie_domain != null)
                return false;
        }
        else if (mCookie_domain.equals(rhs.mCookie_domain) == false)
            return false;

        // mShardedUri
        if (mShardedUri == null)
        {
            // The list is compared element by element in order, so the same uris in a different
            // order make the beans unequal.
            if (rhs.mShardedUri != null)
                return false;
        }
        else if (mShardedUri.equals(rhs.mShardedUri) == false)
            return false;

        return true;
    }

    public String getCookie_domain() {
        return mCookie_domain;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect equals,
     * hashCode and toJSON.
     */
    public List<String> getShardedUriList() {
        return mShardedUri;
    }

    public String getUri() {
        return mUri;
    }

    public int hashCode() {
        // Folds uri, cookie_domain and shardedUri with multiplier 31. For a new bean the two
        // strings count as 0 and the empty list hashes to 1, which gives 31*961 + 1 = 29792.
        int result = 1;

        // mUri
        result = 31 * result + (mUri == null ?0 : mUri.hashCode());

        // mCookie_domain
        result = 31 * result + (mCookie_domain == null ?0 : mCookie_domain.hashCode());

        // mShardedUri
        result = 31 * result + (mShardedUri == null ?0 : mShardedUri.hashCode());

        return result;
    }

    public ProjectrendererEndpoints setCookie_domain(String value) {
        mCookie_domain = value;
        return this;
    }

    protected ProjectrendererEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {

        // Uri
        setUri(JSONUtils.optString( json, "uri"));
        // Cookie_domain
        setCookie_domain(JSONUtils.optString( json, "cookie_domain"));
        // ShardedUri
        {
            // The list is replaced, not appended to, so any uris added before parsing are dropped.
            setShardedUriList(JSONUtils.optStringList( json, "shardedUri") );
        }

        return this;
    }

    public ProjectrendererEndpoints setShardedUriList(List<String> value) {
        mShardedUri = value;
        return this;
    }

    public ProjectrendererEndpoints setUri(String value) {
        mUri = value;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("typeName", "projectrendererEndpoints");

        // mUri
        JSONUtils.putString( jsonObject, "uri", mUri);

        // mCookie_domain
        JSONUtils.putString( jsonObject, "cookie_domain", mCookie_domain);

        // mShardedUri
       {
            // The list goes to JSONUtils.putStringList without the empty-list check used for bean
            // lists in ProjectShippingPrices, so that helper decides how null or empty lists are
            // written.
            JSONUtils.putStringList( jsonObject, "shardedUri", mShardedUri);
        }

        return jsonObject;
    }
}
