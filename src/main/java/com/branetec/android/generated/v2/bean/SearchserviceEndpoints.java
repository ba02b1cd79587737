/*
 * Holds a search service endpoint, namely a URI, a cookie domain and a list of sharded URIs, and
 * converts it to and from org.json objects. newFromJSON creates an empty instance and fills it
 * through setFieldsFromJSON, which passes each value read by JSONUtils to its setter, while toJSON
 * writes the same three keys back plus a typeName entry. Setters return this for chaining, and
 * equals and hashCode both cover all three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchserviceEndpoints implements Serializable {

    private String mUri;

    private String mCookie_domain;

    /**
     * Starts empty so addShardedUri works on a new instance; once setShardedUriList replaces it,
     * additions go into the caller's list, which then must be non-null and modifiable.
     */
    private List<String> mShardedUri = new ArrayList<String>();


    /**
     * Returns null for a null input; a JSONException from reading any field propagates.
     */
    public static SearchserviceEndpoints newFromJSON(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        return new SearchserviceEndpoints()
                .setFieldsFromJSON(json);
    }

    public SearchserviceEndpoints addShardedUri(String shardedUri) {
        mShardedUri.add(shardedUri);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because of instanceof, a subclass instance with equal fields counts as equal.
        if (!(obj instanceof SearchserviceEndpoints))
            return false;
        SearchserviceEndpoints other = (SearchserviceEndpoints) obj;
        if (mUri == null) {
            if (other.mUri != null)
                return false;
        } else if (!mUri.equals(other.mUri))
            return false;
        if (mCookie_domain == null) {
            if (other.mCookie_domain != null)
                return false;
        } else if (!mCookie_domain.equals(other.mCookie_domain))
            return false;
        // Sharded URIs are compared in order, so a reordered list makes two instances unequal.
        if (mShardedUri == null) {
            if (other.mShardedUri != null)
                return false;
        } else if (!mShardedUri.equals(other.mShardedUri))
            return false;
        return true;
    }

    public String getCookie_domain() {
        return mCookie_domain;
    }

    /**
     * Hands out the stored list, not a copy, so edits through it change equality and hashing.
     */
    public List<String> getShardedUriList() {
        return mShardedUri;
    }

    public String getUri() {
        return mUri;
    }


    @Override
    public int hashCode() {
        // For a new instance with null uri and cookie domain and the empty list, the result goes
        // 1, 31, 961, then 961*31+1 = 29792 because an empty list hashes to 1.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
        result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
        return result;
    }

    public SearchserviceEndpoints setCookie_domain(String cookie_domain) {
        this.mCookie_domain = cookie_domain;
        return this;
    }

    /**
     * Values are stored exactly as JSONUtils returns them, so an absent key sets its field to
     * whatever that call yields.
     */
    protected SearchserviceEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
        this.setUri(JSONUtils.optString(json, "uri"));
        this.setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
        this.setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
        return this;
    }

    public SearchserviceEndpoints setShardedUriList(List<String> shardedUri) {
        this.mShardedUri = shardedUri;
        return this;
    }

    public SearchserviceEndpoints setUri(String uri) {
        this.mUri = uri;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The typeName entry is not read back by setFieldsFromJSON; the three keys after it match
        // the ones that method reads.
        json.put("typeName", "searchserviceEndpoints");

        JSONUtils.putString(json, "uri", this.mUri);
        JSONUtils.putString(json, "cookie_domain", this.mCookie_domain);
        JSONUtils.putStringList(json, "shardedUri", this.mShardedUri);
        return json;
    }
}
