/*
 * Holds a key string and a value string and converts them to and from a JSONObject, with no parent
 * class involved. newFromJSON fills a fresh instance through setFieldsFromJSON, which reads the
 * key and value entries through JsonHelper. toJSON writes them back under the same names and adds
 * a typeName tag. Setters return this, so calls can be chained.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationAttribute
{
    private String mKey;
    private String mValue;


    /**
     * Convenience method to allocate new instance of this class. 
     * @param jsonObject fields for new instance
     * @return new instance or null if jsonObject is null
     */
    public static RegistrationAttribute newFromJSON(JSONObject jsonObject)
    {
        return jsonObject == null ? null : new RegistrationAttribute().setFieldsFromJSON(jsonObject);
    }


    public RegistrationAttribute()
    {
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RegistrationAttribute))
            return false;
        // Key and value both take part in equality, compared null-safely and case-sensitively, so
        // two attributes with the same key but different values are unequal.
        RegistrationAttribute other = (RegistrationAttribute) obj;
        if (mKey == null)
        {
            if (other.mKey != null)
                return false;
        }
        else if (!mKey.equals(other.mKey))
            return false;
        if (mValue == null)
        {
            if (other.mValue != null)
                return false;
        }
        else if (!mValue.equals(other.mValue))
            return false;
        return true;
    }


    public String getKey()
    {
        return mKey;
    }

    public String getValue()
    {
        return mValue;
    }


    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals. For key "a" and a null value, "a".hashCode() is 97, so
        // 31*1+97 = 128, then 31*128+0 = 3968.
        result = prime * result + ((mKey == null) ? 0 : mKey.hashCode());
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
        return result;
    }


    /**
     * Assigns fields from JSON object. 
     * @param obj RegistrationAttribute as JSONObject
     */
    protected RegistrationAttribute setFieldsFromJSON(JSONObject obj)
    {

        // Fields are overwritten in place, so calling this on an existing instance replaces both
        // values.
        setKey(JsonHelper.getString(obj, "key"));
        setValue(JsonHelper.getString(obj, "value"));

        return this;
    }

    /**
     * Sets field. 
     * @param key new value
     */
    public RegistrationAttribute setKey(String key)
    {
        mKey = key;
        return this;
    }

    /**
     * Sets field. 
     * @param value new value
     */
    public RegistrationAttribute setValue(String value)
    {
        mValue = value;
        return this;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        // typeName is written on output only; setFieldsFromJSON never checks it, so input without
        // it still parses.
        obj.put("typeName", "registrationAttribute");
        JsonHelper.putString(obj, "key", mKey);
        JsonHelper.putString(obj, "value", mValue);

        return obj;
    }
}
