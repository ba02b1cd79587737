package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One name/value pair of notification parameters; both parts are plain strings and may be null.
 */
public class NotificationParameters implements Serializable {
        
    private String mName;
    private String mValue;

			
    /** 
      * @param object JSONObject for notificationParameters
      * @return deserialized notificationParameters, or null if object is null
    */
    public static NotificationParameters newFromJSON(JSONObject object) throws JSONException {
        if (object == null) {
           return null;
        }
        // A null input gives null rather than an empty pair.
        return new NotificationParameters().setFieldsFromJSON(object);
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
        if (!(obj instanceof NotificationParameters)) {
           return false;
        }
        NotificationParameters other = (NotificationParameters) obj;
        // Name and value must both match, each compared null-safely. hashCode uses the same two
        // fields in the same order.
        if (mName == null) {
           if (other.mName != null) {
            return false;
           }
        } else if (!mName.equals(other.mName)) {
           return false;
        }    
        if (mValue == null) {
           if (other.mValue != null) {
            return false;
           }
        } else if (!mValue.equals(other.mValue)) {
           return false;
        }    
        return true;
    }
        
        
    public String getName() {
        return mName;
    }
        
        
    public String getValue() {
        return mValue;
    }
        
        
    /** @return a hash code value for this object */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Name is weighted by 31 and value by 1, so swapping them usually changes the hash. With
        // both null: 31*(31*1+0)+0 = 961.
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
        return result;
    }
        
        
        
    /** 
     * @param object the JSONObject which has the fields of the notificationParameters
     */
    protected NotificationParameters setFieldsFromJSON(JSONObject object) 
                                                    throws JSONException {
        setName(JSONUtils.optString(object, "name"));
        setValue(JSONUtils.optString(object, "value"));
        return this;
    }
        
        
    public NotificationParameters setName(String name){
        mName = name;
        return this;
     }
        
        
    public NotificationParameters setValue(String value){
        mValue = value;
        return this;
     }
        

    /** 
     * Serializes this object.
     *
     * @return the JSONObject holding the fields of this object
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The type tag is always written, but setFieldsFromJSON does not read it back.
        object.put("typeName", "notificationParameters");
        JSONUtils.putString(object, "name", mName);
        JSONUtils.putString(object, "value", mValue);
        return object;
    }
}
