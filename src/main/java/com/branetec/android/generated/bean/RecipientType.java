/*
 * Holds a type string and an id string and converts them to and from a JSONObject. It has no
 * parent class, so toJSON starts from a new JSONObject and setFieldsFromJSON reads only its own
 * two keys. newFromJSON returns null for a null input and declares no checked exception, since
 * setFieldsFromJSON declares none.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipientType
{
    private String mType;
    private String mId;


    /**
     * Convenience method to allocate new instance of this class. 
     * @param jsonObject fields for new instance
     * @return new instance or null if jsonObject is null
     */
    public static RecipientType newFromJSON(JSONObject jsonObject)
    {
        return jsonObject == null ? null : new RecipientType().setFieldsFromJSON(jsonObject);
    }


    public RecipientType()
    {
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RecipientType))
            return false;
        // Two instances match only when both type and id match, with null equal only to null.
        RecipientType other = (RecipientType) obj;
        if (mType == null)
        {
            if (other.mType != null)
                return false;
        }
        else if (!mType.equals(other.mType))
            return false;
        if (mId == null)
        {
            if (other.mId != null)
                return false;
        }
        else if (!mId.equals(other.mId))
            return false;
        return true;
    }


    public String getId()
    {
        return mId;
    }

    public String getType()
    {
        return mType;
    }


    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal instances hash alike. With both fields null
        // the result is 31*(31*1+0)+0 = 961.
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        return result;
    }


    /**
     * Assigns fields from JSON object. 
     * @param obj RecipientType as JSONObject
     */
    protected RecipientType setFieldsFromJSON(JSONObject obj)
    {

        setType(JsonHelper.getString(obj, "type"));
        setId(JsonHelper.getString(obj, "id"));

        return this;
    }

    /**
     * Sets field. 
     * @param id new value
     */
    public RecipientType setId(String id)
    {
        mId = id;
        return this;
    }

    /**
     * Sets field. 
     * @param type new value
     */
    public RecipientType setType(String type)
    {
        mType = type;
        return this;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        // The typeName tag is written ahead of the two data fields and is not read back by
        // setFieldsFromJSON.
        obj.put("typeName", "recipientType");
        JsonHelper.putString(obj, "type", mType);
        JsonHelper.putString(obj, "id", mId);

        return obj;
    }
}
