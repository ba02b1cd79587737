/*
 * Models a photo endpoint as a base URI, a cookie domain and a list of sharded URIs, and converts
 * it to and from org.json. The list starts as an empty ArrayList that addShardedUri appends to,
 * but setShardedUriList and setFieldsFromJSON replace it outright. equals and hashCode cover all
 * three fields in the same order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosEndpoints implements Serializable {
    private String mCookie_domain;
    private String mUri;
    /**
     * Starts empty rather than null. getShardedUriList returns this same list object, so changes
     * made through it show up in equals, hashCode and toJSON.
     */
    private List<String> mShardedUri = new ArrayList<>();

    public static PhotosEndpoints newFromJSON(JSONObject json) throws JSONException {
        if (json == null) return null;
        return new PhotosEndpoints().setFieldsFromJSON(json);
    }

    /**
     * Appends to the current list, so after setShardedUriList(null) this throws
     * NullPointerException.
     */
    public PhotosEndpoints addShardedUri(String shardedUri) {
        mShardedUri.add(shardedUri);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof PhotosEndpoints)) {
            return false;
        }
        PhotosEndpoints other = (PhotosEndpoints) obj;
        if (mUri == null) {
            if (other.mUri != null) return false;
        } else if (!mUri.equals(other.mUri)) return false;
        if (mCookie_domain == null) {
            if (other.mCookie_domain != null) return false;
        } else if (!mCookie_domain.equals(other.mCookie_domain)) return false;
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
     * A fresh instance hashes 1 -> 31 -> 961 -> 29792. The last step adds 1 because an empty List
     * has hash code 1.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
        return prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
    }

    public PhotosEndpoints setCookie_domain(String cookie_domain) {
        mCookie_domain = cookie_domain;
        return this;
    }

    /**
     * The string list from JSONUtils.optStringList replaces the default empty list rather than
     * being appended to it.
     */
    protected PhotosEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
        setUri(JSONUtils.optString(json, "uri"));
        setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
        setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
        return this;
    }

    /**
     * Stores the given reference itself, so later changes the caller makes to that list also
     * change this object.
     */
    public PhotosEndpoints setShardedUriList(List<String> shardedUri) {
        mShardedUri = shardedUri;
        return this;
    }

    public PhotosEndpoints setUri(String uri) {
        mUri = uri;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "photosEndpoints");
        JSONUtils.putString(json, "uri", mUri);
        JSONUtils.putString(json, "cookie_domain", mCookie_domain);
        JSONUtils.putStringList(json, "shardedUri", mShardedUri);
        return json;
    }
}
