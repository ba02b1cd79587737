/*
 * Wraps a single SKUInfo under the JSON key "resource" and hands it parsing, serialization,
 * equality and hashing. A null resource is allowed throughout, and toJSON leaves it out.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SKUResources implements Serializable {
    
    private SKUInfo mResource;
    
    public static SKUResources newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new SKUResources().setFieldsFromJSON(json);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SKUResources)) return false;
        SKUResources obj = (SKUResources)o;
        if (mResource == null) {
            if (obj.mResource != null) return false;
        } else if (!mResource.equals(obj.mResource)) return false;
        return true;
    }
    
    /**
     * @return value of resource
     */
    public SKUInfo getResource() {
        return mResource;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a null resource the result is 31 * 1 + 0 = 31. Otherwise it is 31 plus the SKUInfo
        // hash, wrapped to int.
        result = prime * result + ((mResource == null) ? 0 : mResource.hashCode());
        return result;
    }
    
    /**
     * Special assignment such as nested beans are handled here
     */
    protected SKUResources setFieldsFromJSON(JSONObject json) throws JSONException {
        // If JSONUtils.optJSONObject gives null for a missing "resource" key, SKUInfo.newFromJSON
        // returns null and the field is set to null.
        setResource(SKUInfo.newFromJSON(JSONUtils.optJSONObject(json, "resource")));
        return this;
    }
    
    /**
     * @param p, SKUInfo to set resource to
     */
    public SKUResources setResource(final SKUInfo p) {
        mResource = p;
        return this;
    }
    
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The "typeName" marker is written for the reader's benefit, but setFieldsFromJSON ignores
        // it.
        json.put("typeName", "SKUResources");
        if (mResource != null) {
            json.put("resource", mResource.toJSON());
        }
        return json;
    }
}
