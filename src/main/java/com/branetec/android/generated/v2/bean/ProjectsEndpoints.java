/*
 * Holds a uri, a cookie_domain and a list of sharded uri strings in the same layout as
 * ProjectrendererEndpoints. It differs only in its class and in the typeName it writes.
 * newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which stores the
 * list returned by JSONUtils.optStringList directly. toJSON writes the same keys back. equals and
 * hashCode both cover uri, cookie_domain and shardedUri, in that order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectsEndpoints implements Serializable {

    /**
     * The field starts empty so addShardedUri works on a new bean. Either list setter swaps in the
     * given list object as is.
     */
    private List<String> mShardedUri = new ArrayList<String>();

    private String mUri = null;

    private String mCookie_domain = null;

    public ProjectsEndpoints() {
        super();
    }

    public static ProjectsEndpoints newFromJSON(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;
 
        ProjectsEndpoints entity = new ProjectsEndpoints();
        entity.setFieldsFromJSON(jsonObject);
        return entity;
    }

    /**
     * Adds to the stored list, so that list must be non-null and modifiable.
     */
    public ProjectsEndpoints addShardedUri(String value) {
        mShardedUri.add( value);
        return this;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof com.branetec.android.generated.v2.bean.ProjectsEndpoints == false) return false;
    
        com.branetec.android.generated.v2.bean.ProjectsEndpoints rhs = (com.branetec.android.generated.v2.bean.ProjectsEndpoints) other;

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
            // Element order matters, because List.equals compares the entries pairwise by
            // position.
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
        // For a new bean the null strings count as 0 and the empty list hashes to 1, so the result
        // is 31*(31*(31*1+0)+0) + 1 = 29792.
        int result = 1;

        // mUri
        result = 31 * result + (mUri == null ?0 : mUri.hashCode());

        // mCookie_domain
        result = 31 * result + (mCookie_domain == null ?0 : mCookie_domain.hashCode());

        // mShardedUri
        result = 31 * result + (mShardedUri == null ?0 : mShardedUri.hashCode());

        return result;
    }

    public ProjectsEndpoints setCookie_domain(String value) {
        mCookie_domain = value;
        return this;
    }

    protected ProjectsEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {

        // Uri
        setUri(JSONUtils.optString( json, "uri"));
        // Cookie_domain
        setCookie_domain(JSONUtils.optString( json, "cookie_domain"));
        // ShardedUri
        {
            // Replaces the whole list with the parsed one, so any entries added earlier are lost.
            setShardedUriList(JSONUtils.optStringList( json, "shardedUri") );
        }

        return this;
    }

    public ProjectsEndpoints setShardedUriList(List<String> value) {
        mShardedUri = value;
        return this;
    }

    public ProjectsEndpoints setUri(String value) {
        mUri = value;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The typeName value here is the only difference from ProjectrendererEndpoints' JSON
        // output, and setFieldsFromJSON does not read it.
        jsonObject.put("typeName", "projectsEndpoints");

        // mUri
        JSONUtils.putString( jsonObject, "uri", mUri);

        // mCookie_domain
        JSONUtils.putString( jsonObject, "cookie_domain", mCookie_domain);

        // mShardedUri
       {
            JSONUtils.putStringList( jsonObject, "shardedUri", mShardedUri);
        }

        return jsonObject;
    }
}
