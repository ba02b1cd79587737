package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for wrapping account endpoint information
 * 
 */
public class AccountEndpoints implements Serializable {
	
    /**
     * From JSON object
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public static AccountEndpoints newFromJSON(JSONObject json) throws JSONException {
        // A null input gives null instead of an empty object, so callers can pass an absent nested
        // object through without checking it first.
        if (json == null)
            return null;

        return new AccountEndpoints().setFieldsFromJSON(json);
    }

    private String mUri;
    private String mCookie_domain;
    private List<String> mShardedUri;

    /**
     * Constructor
     */
    public AccountEndpoints() {
        // Starts with an empty list so addShardedUri works on a fresh instance. setShardedUriList
        // and setFieldsFromJSON replace this list outright instead of adding to it.
        mShardedUri = new ArrayList<String>();
    }

    /**
     * Adds URI to the full list
     * 
     * @param uri
     * @return
     */
    public AccountEndpoints addShardedUri(String uri) {
        // Appends to whichever list is current. If that list came from setShardedUriList, the
        // caller's own list grows too. The current list must be non-null.
        mShardedUri.add(uri);

        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AccountEndpoints))
            return false;
        AccountEndpoints other = (AccountEndpoints)obj;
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
        // Lists compare element by element in order, so the same URIs in a different order are not
        // equal.
        if (mShardedUri == null) {
            if (other.mShardedUri != null)
                return false;
        } else if (!mShardedUri.equals(other.mShardedUri))
            return false;
        return true;
    }

    /**
     * Gets the cookie domain
     * 
     * @return the mCookie_domain
     */
    public String getCookie_domain() {
        return mCookie_domain;
    }

    /**
     * Gets the list of sharded instances
     * 
     * @return the mShardedUri
     */
    public List<String> getShardedUriList() {
        // Returns the live list, not a copy. Changing it changes what equals and hashCode see for
        // this object.
        return mShardedUri;
    }

    /**
     * Gets the default URI
     * 
     * @return the mUri
     */
    public String getUri() {
        return mUri;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Must use the same fields as equals. A fresh instance has both strings null and an empty
        // list, whose hash is 1: 31*(31*(31*1+0)+0)+1 = 29792.
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
        result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
        return result;
    }

    /**
     * Sets the cookie domain
     * 
     * @param cookie_domain To set
     * 
     * @return For daisy-chaining
     */
    public AccountEndpoints setCookie_domain(String cookie_domain) {
        mCookie_domain = cookie_domain;

        return this;
    }

    /**
     * Sets from JSON
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    protected AccountEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
        setUri(JSONUtils.optString(json, "uri"));
        setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
        // Discards the list made in the constructor and stores whatever JSONUtils returns for
        // "shardedUri".
        setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));

        return this;
    }

    /**
     * Sets the sharded instances
     * 
     * @param shardedUri To set
     * 
     * @return For daisy-chaining
     */
    public AccountEndpoints setShardedUriList(List<String> shardedUri) {
        mShardedUri = shardedUri;

        return this;
    }

    /**
     * Sets the default URI
     * 
     * @param uri To set
     * 
     * @return For daisy-chaining
     */
    public AccountEndpoints setUri(String uri) {
        mUri = uri;

        return this;
    }

    /**
     * Returns the account endpoints as json
     * 
     * @return JSONObject
     * 
     * @throws JSONException
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // typeName is only written. setFieldsFromJSON never reads it back, so it does not affect
        // parsing.
        json.put("typeName", "accountEndpoints");
        JSONUtils.putString(json, "uri", mUri);
        JSONUtils.putString(json, "cookie_domain", mCookie_domain);
        JSONUtils.putStringList(json, "shardedUri", mShardedUri);

        return json;
    }

}
