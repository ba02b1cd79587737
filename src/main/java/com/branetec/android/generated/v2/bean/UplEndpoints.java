/*
 * Describes a set of endpoints as a mutable bean holding a root or single uri, a cookie domain and
 * an ordered list of sharded URIs. newFromJSON builds it through setFieldsFromJSON, and toJSON
 * emits the same keys tagged with typeName uplEndpoints. equals and hashCode use all three fields.
 * The list object is shared by addShardedUri, setShardedUriList and getShardedUriList, so changing
 * it through one is visible through the others.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Domain bean for a set of upl endpoints
 */
public class UplEndpoints implements Serializable {
    
    /**
     * the parser for this class expects to be able to build this class without
     * parameters.
     */
    public UplEndpoints() {
    }
    
    public static UplEndpoints newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        
        return new UplEndpoints().setFieldsFromJSON(json);
    }

    private String mUri;
    private String mCookie_domain;
    /**
     * Begins as an empty ArrayList so addShardedUri can be called on a new bean. A null passed to
     * setShardedUriList makes a later addShardedUri throw NullPointerException.
     */
    private List<String> mShardedUri = new ArrayList<String>();
    
    /**
     * Adds to the currently held list, which may be a list the caller supplied earlier, so that
     * list is modified as well.
     */
    public UplEndpoints addShardedUri(String value) {
        this.mShardedUri.add(value);
        return this;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        
        if (other == null) {
            return false;
        }
        
        if (!(other instanceof UplEndpoints)) {
            return false;
        }
        
        UplEndpoints object = (UplEndpoints) other;
        
        if (mUri == null) {
            if (object.mUri != null) { 
                return false; 
            } 
        } else if (!mUri.equals(object.mUri)) { 
            return false; 
        } 
        
        if (mCookie_domain == null) {
            if (object.mCookie_domain != null) { 
                return false; 
            } 
        } else if (!mCookie_domain.equals(object.mCookie_domain)) { 
            return false; 
        } 
        
        // The lists must hold equal URIs in the same order; a reordered list makes the beans
        // unequal.
        if (mShardedUri == null) {
            if (object.mShardedUri != null) { 
                return false; 
            } 
        } else if (!mShardedUri.equals(object.mShardedUri)) { 
            return false; 
        } 
        
        return true;
    }
    
    /**
     * cookie domain
     */
    public String getCookie_domain() {
        return this.mCookie_domain;
    }

    /**
     * Hands out the internal list rather than a copy, so changes to it alter equals and hashCode
     * of this bean.
     */
    public List<String> getShardedUriList() {
        return this.mShardedUri;
    }

    /**
     * single or root endpoint
     */
    public String getUri() {
        return this.mUri;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        
        // A new bean hashes to 29792: uri and cookie domain contribute 0, and the empty list
        // contributes 1 after 31 cubed.
        hash = prime * hash + (mUri == null ? 0 : mUri.hashCode());
        hash = prime * hash + (mCookie_domain == null ? 0 : mCookie_domain.hashCode());
        hash = prime * hash + (mShardedUri == null ? 0 : mShardedUri.hashCode());
        
        return hash;
    }

    public UplEndpoints setCookie_domain(String cookie_domain) {
        this.mCookie_domain = cookie_domain;
        return this;
    }

    protected UplEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
        
        setUri(JSONUtils.optString(json, "uri"));
        setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
        // Overwrites the list, discarding any URIs added before through addShardedUri.
        setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
        
        return this;
    }

    public UplEndpoints setShardedUriList(List<String> shardedUri) {
        this.mShardedUri = shardedUri;
        return this;
    }

    public UplEndpoints setUri(String uri) {
        this.mUri = uri;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        
        // The typeName entry is output only; setFieldsFromJSON does not read it.
        json.put("typeName", "uplEndpoints");
        JSONUtils.putString(json, "uri", mUri);
        JSONUtils.putString(json, "cookie_domain", mCookie_domain);
        JSONUtils.putStringList(json, "shardedUri", mShardedUri);
        
        return json;
    }
}
