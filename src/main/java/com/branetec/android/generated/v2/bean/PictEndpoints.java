/*
 * Describes a picture endpoint by a URI, a cookie domain and a list of sharded URIs, and builds it
 * from or turns it into an org.json object tagged pictEndpoints. Sharded URIs can be appended one
 * at a time through addShardedUri, or swapped as a whole list through setShardedUriList, which
 * setFieldsFromJSON also uses. The three fields feed equals and hashCode in the same order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PictEndpoints implements Serializable {
    private String mCookie_domain;
    private String mUri;
    /**
     * Initialised to an empty ArrayList, so addShardedUri works on a new instance without a prior
     * setter call.
     */
    private List<String> mShardedUri = new ArrayList<>();

    public static PictEndpoints newFromJSON(JSONObject json) throws JSONException {
        if (json == null) return null;
        return new PictEndpoints().setFieldsFromJSON(json);
    }

    /**
     * Throws NullPointerException if the list was earlier set to null.
     */
    public PictEndpoints addShardedUri(String shardedUri) {
        mShardedUri.add(shardedUri);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof PictEndpoints)) {
            return false;
        }
        PictEndpoints other = (PictEndpoints) obj;
        if (mUri == null) {
            if (other.mUri != null) return false;
        } else if (!mUri.equals(other.mUri)) return false;
        if (mCookie_domain == null) {
            if (other.mCookie_domain != null) return false;
        } else if (!mCookie_domain.equals(other.mCookie_domain)) return false;
        // List equality goes element by element and depends on order, so the same URIs in another
        // order make the objects unequal.
        if (mShardedUri == null) {
            return other.mShardedUri == null;
        } else {
            return mShardedUri.equals(other.mShardedUri);
        }
    }

    public String getCookie_domain() {
        return mCookie_domain;
    }

    public List<String> getShardedUriList() {
        return mShardedUri;
    }

    public String getUri() {
        return mUri;
    }

    /**
     * A new instance gives 29792: start at 1, then 31 and 961 for the two null strings, then 31 *
     * 961 + 1 for the empty list.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
        return prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
    }

    public PictEndpoints setCookie_domain(String cookie_domain) {
        mCookie_domain = cookie_domain;
        return this;
    }

    protected PictEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
        setUri(JSONUtils.optString(json, "uri"));
        setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
        // Replaces the list rather than appending to it, so any URIs added before parsing are
        // discarded.
        setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
        return this;
    }

    public PictEndpoints setShardedUriList(List<String> shardedUri) {
        mShardedUri = shardedUri;
        return this;
    }

    public PictEndpoints setUri(String uri) {
        mUri = uri;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "pictEndpoints");
        JSONUtils.putString(json, "uri", mUri);
        JSONUtils.putString(json, "cookie_domain", mCookie_domain);
        JSONUtils.putStringList(json, "shardedUri", mShardedUri);
        return json;
    }
}
