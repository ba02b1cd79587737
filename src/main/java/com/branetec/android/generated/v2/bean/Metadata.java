/*
 * Holds a name, a metadata type and a value, all as plain strings, and converts them to and from
 * org.json objects. newFromJSON fills a new instance through setFieldsFromJSON; toJSON writes the
 * same three keys plus a "typeName" tag of "metadata". equals and hashCode read the same three
 * fields with null treated as a matching value.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Metadata implements Serializable
{
    private String mName;

    private String mMetadataType;

    private String mValue;

    /**
     * A null input gives a null result rather than an empty Metadata.
     */
    public static Metadata newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;

        return new Metadata().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof Metadata))
            return false;
        Metadata that = (Metadata) object;
        // Both-null counts as equal; one-null is unequal; otherwise String.equals decides, so the
        // comparison is case-sensitive.
        if (this.mName == null) 
        {
            if (that.mName != null)
                return false;
        }
        else if (!this.mName.equals(that.mName))
            return false;
        if (this.mMetadataType == null) 
        {
            if (that.mMetadataType != null)
                return false;
        }
        else if (!this.mMetadataType.equals(that.mMetadataType))
            return false;
        if (this.mValue == null) 
        {
            if (that.mValue != null)
                return false;
        }
        else if (!this.mValue.equals(that.mValue))
            return false;
        return true;
    }

    public String getMetadataType()
    {
        return this.mMetadataType;
    }
    public String getName()
    {
        return this.mName;
    }
    public String getValue()
    {
        return this.mValue;
    }
    @Override
    public int hashCode()
    {
        // Example: with all three fields null, the result goes 1 → 31 → 961 → 29791, the same for
        // every empty instance.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mName == null) ? 0 : this.mName.hashCode());
        result = prime * result + ((this.mMetadataType == null) ? 0 : this.mMetadataType.hashCode());
        result = prime * result + ((this.mValue == null) ? 0 : this.mValue.hashCode());
        return result;
    }

    /**
     * Replaces all three fields on every call and returns this so newFromJSON can chain it.
     */
    protected Metadata setFieldsFromJSON(JSONObject json) throws JSONException
    {
        this.setName(JSONUtils.optString(json, "name"));
        this.setMetadataType(JSONUtils.optString(json, "metadataType"));
        this.setValue(JSONUtils.optString(json, "value"));
        return this;
    }
    public Metadata setMetadataType(String metadataType)
    {
        this.mMetadataType = metadataType;
        return this;
    }
    public Metadata setName(String name)
    {
        this.mName = name;
        return this;
    }
    public Metadata setValue(String value)
    {
        this.mValue = value;
        return this;
    }

    /**
     * A new object is built per call, so callers may modify the result without affecting this
     * instance.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        obj.put("typeName", "metadata");
        JSONUtils.putString(obj, "name", this.mName);
        JSONUtils.putString(obj, "metadataType", this.mMetadataType);
        JSONUtils.putString(obj, "value", this.mValue);
        return obj;
    }
}
