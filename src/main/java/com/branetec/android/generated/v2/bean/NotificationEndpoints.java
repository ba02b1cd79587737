/*
 * Holds a URI, a cookie domain and a list of sharded URIs, with conversion to and from org.json
 * objects. newFromJSON fills a fresh instance through setFieldsFromJSON, which replaces all three
 * fields. toJSON writes them back under the same keys plus a typeName tag. The list field starts
 * as an empty ArrayList and is shared by reference through its getter and setter, so changes made
 * outside alter equals and hashCode here. Setters return this for chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEndpoints implements Serializable {
        
    private String mCookie_domain;
    private String mUri;
    /**
     * Starts empty so that addShardedUri works on a new instance. setShardedUriList or
     * setFieldsFromJSON may later replace it with a different list object.
     */
    private List<String> mShardedUri = new ArrayList<String>();

			
    /** 
      * @param object JSONObject for notificationEndpoints
      * @return deserialized notificationEndpoints, or null if object is null
    */
    public static NotificationEndpoints newFromJSON(JSONObject object) throws JSONException {
        if (object == null) {
           return null;
        }
        return new NotificationEndpoints().setFieldsFromJSON(object);
    }
        
        
        
    /** Adds the uri to the shardedUri list */
    public NotificationEndpoints addShardedUri(String uri){
        // Appends to whatever list is held at the moment, which after setShardedUriList is the
        // caller's own list object.
        mShardedUri.add(uri);
        return this;
    }
        
        
    /** @return true if this object is the same as the obj argument; false otherwise */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
           return true;
        }
        if (obj == null) {
           return false;
        }
        if (!(obj instanceof NotificationEndpoints)) {
           return false;
        }
        NotificationEndpoints other = (NotificationEndpoints) obj;
        if (mUri == null) {
           if (other.mUri != null) {
            return false;
           }
        } else if (!mUri.equals(other.mUri)) {
           return false;
        }    
        if (mCookie_domain == null) {
           if (other.mCookie_domain != null) {
            return false;
           }
        } else if (!mCookie_domain.equals(other.mCookie_domain)) {
           return false;
        }    
        // List equality goes element by element in order, so the same URIs in a different order
        // make the objects unequal. The null branch covers a list that the setter replaced with
        // null.
        if (mShardedUri == null) {
           if (other.mShardedUri != null) {
            return false;
           }
        } else if (!mShardedUri.equals(other.mShardedUri)) {
           return false;
        }    
        return true;
    }
        
        
    public String getCookie_domain() {
        return mCookie_domain;
    }
        
        
    /**
     * Returns the held list itself rather than a copy, so adding or removing entries through it
     * changes this object.
     */
    public List<String> getShardedUriList() {
        return mShardedUri;
    }
        
        
    public String getUri() {
        return mUri;
    }
        
        
    /** @return a hash code value for this object */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
        // An empty list hashes to 1, so a fresh instance with uri and cookie_domain both null
        // gives 31 * (31 * (31 * 1 + 0) + 0) + 1 = 29792.
        result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
        return result;
    }
        
        
    public NotificationEndpoints setCookie_domain(String cookie_domain){
        mCookie_domain = cookie_domain;
        return this;
     }
        
        
    /** 
     * @param object the JSONObject which has the fields of the notificationEndpoints
     */
    protected NotificationEndpoints setFieldsFromJSON(JSONObject object) 
                                                   throws JSONException {
        setUri(JSONUtils.optString(object, "uri"));
        setCookie_domain(JSONUtils.optString(object, "cookie_domain"));
        // Replaces the list object instead of appending to it, so any URIs added before this call
        // are dropped.
        setShardedUriList(JSONUtils.optStringList(object, "shardedUri"));
        return this;
    }
        
        
    /** Sets the shardedUri list */
    public NotificationEndpoints setShardedUriList(List<String> shardedUriList){
        // Keeps the given reference without copying it, so later changes to that list show up in
        // this object.
        mShardedUri = shardedUriList;
        return this;
    }
        
        
    public NotificationEndpoints setUri(String uri){
        mUri = uri;
        return this;
     }
        

    /** 
     * Serializes this object.
     *
     * @return the JSONObject holding the fields of this object
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("typeName", "notificationEndpoints");
        JSONUtils.putString(object, "uri", mUri);
        JSONUtils.putString(object, "cookie_domain", mCookie_domain);
        // The list is written through JSONUtils.putStringList under the same shardedUri key that
        // setFieldsFromJSON reads.
        JSONUtils.putStringList(object, "shardedUri", mShardedUri);
        return object;
    }
}
