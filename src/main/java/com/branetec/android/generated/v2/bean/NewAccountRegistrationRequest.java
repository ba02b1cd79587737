/*
 * Holds a password and a nested NewAccountGlobalInfo, and converts them to and from org.json
 * objects. newFromJSON builds a fresh instance and fills it through setFieldsFromJSON. toJSON
 * writes the same keys back, plus a fixed typeName tag. equals and hashCode compare both fields
 * and treat null as a value of its own. Setters return this so calls can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountRegistrationRequest implements Serializable {
        
    private NewAccountGlobalInfo mGlobalInfo;
    private String mPassword;

			
    /** 
      * @param object JSONObject for newAccountRegistrationRequest
      * @return deserialized newAccountRegistrationRequest, or null if object is null
    */
    public static NewAccountRegistrationRequest newFromJSON(JSONObject object) throws JSONException {
        if (object == null) {
           return null;
        }
        // A fresh instance is used, so any field that setFieldsFromJSON leaves untouched keeps its
        // default, which is null for both fields here.
        return new NewAccountRegistrationRequest().setFieldsFromJSON(object);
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
        // The instanceof test is also false for null, so the null check above only returns early.
        // A subclass instance can compare equal when both fields match.
        if (!(obj instanceof NewAccountRegistrationRequest)) {
           return false;
        }
        NewAccountRegistrationRequest other = (NewAccountRegistrationRequest) obj;
        if (mPassword == null) {
           if (other.mPassword != null) {
            return false;
           }
        } else if (!mPassword.equals(other.mPassword)) {
           return false;
        }    
        if (mGlobalInfo == null) {
           if (other.mGlobalInfo != null) {
            return false;
           }
        } else if (!mGlobalInfo.equals(other.mGlobalInfo)) {
           return false;
        }    
        return true;
    }
        
        
    public NewAccountGlobalInfo getGlobalInfo() {
        return mGlobalInfo;
    }
        
        
    public String getPassword() {
        return mPassword;
    }
        
        
    /** @return a hash code value for this object */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field counts as 0, so with both fields null the result is 31 * (31 * 1 + 0) + 0 =
        // 961.
        result = prime * result + ((mPassword == null) ? 0 : mPassword.hashCode());
        result = prime * result + ((mGlobalInfo == null) ? 0 : mGlobalInfo.hashCode());
        return result;
    }
        
        
        
    /** 
     * @param object the JSONObject which has the fields of the newAccountRegistrationRequest
     */
    protected NewAccountRegistrationRequest setFieldsFromJSON(JSONObject object) 
                                                           throws JSONException {
        setPassword(JSONUtils.optString(object, "password"));
        // The nested globalInfo object is handed to NewAccountGlobalInfo.newFromJSON, and whatever
        // that returns replaces any value already held.
        setGlobalInfo(NewAccountGlobalInfo.newFromJSON(JSONUtils.optJSONObject(object, "globalInfo")));
        return this;
    }
        
        
    public NewAccountRegistrationRequest setGlobalInfo(NewAccountGlobalInfo globalInfo){
        mGlobalInfo = globalInfo;
        return this;
     }
        
        
    public NewAccountRegistrationRequest setPassword(String password){
        mPassword = password;
        return this;
     }
        

    /** 
     * Serializes this object.
     *
     * @return the JSONObject holding the fields of this object
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // setFieldsFromJSON never reads the typeName tag back, so it only labels the output.
        object.put("typeName", "newAccountRegistrationRequest");
        JSONUtils.putString(object, "password", mPassword);
        // globalInfo is nested as its own JSON object. When the field is null the key is left out
        // of the output entirely.
        if (mGlobalInfo != null) {
            object.put("globalInfo", mGlobalInfo.toJSON());
        }
        return object;
    }
}
