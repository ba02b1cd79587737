/*
 * Holds a pickup time and a pickup type as plain strings, and converts them to and from an
 * org.json object tagged with typeName pickupDetails.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PickupDetails implements Serializable {
    private String mPickupTime;
    private String mPickupType;

    /**
     * Null input gives a null result, not an empty PickupDetails.
     */
    public static PickupDetails newFromJSON(JSONObject json) throws JSONException {
        if (json == null) return null;
        return new PickupDetails().setFieldsFromJSON(json);
    }

    /**
     * Time is compared before type. Each field matches only an equal string, or null against null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof PickupDetails)) {
            return false;
        }
        PickupDetails other = (PickupDetails) obj;
        if (mPickupTime == null) {
            if (other.mPickupTime != null) return false;
        } else if (!mPickupTime.equals(other.mPickupTime)) return false;
        if (mPickupType == null) {
            return other.mPickupType == null;
        } else {
            return mPickupType.equals(other.mPickupType);
        }
    }

    public String getPickupTime() {
        return mPickupTime;
    }

    public String getPickupType() {
        return mPickupType;
    }

    /**
     * Uses the same two fields as equals so that equal objects hash alike. With both fields null
     * the result is 31 * 31 = 961.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        result = prime * result + ((mPickupTime == null) ? 0 : mPickupTime.hashCode());
        return prime * result + ((mPickupType == null) ? 0 : mPickupType.hashCode());
    }

    /**
     * Both fields are overwritten even when a key is missing, using whatever JSONUtils.optString
     * returns for it.
     */
    protected PickupDetails setFieldsFromJSON(JSONObject json) throws JSONException {
        setPickupTime(JSONUtils.optString(json, "pickupTime"));
        setPickupType(JSONUtils.optString(json, "pickupType"));
        return this;
    }

    public PickupDetails setPickupTime(String pickupTime) {
        mPickupTime = pickupTime;
        return this;
    }

    public PickupDetails setPickupType(String pickupType) {
        mPickupType = pickupType;
        return this;
    }

    /**
     * The time and type text are not checked here and are written exactly as stored.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "pickupDetails");
        JSONUtils.putString(json, "pickupTime", mPickupTime);
        JSONUtils.putString(json, "pickupType", mPickupType);
        return json;
    }
}
