/*
 * Groups a NewAccountCore and a NewAccountMetaData into one object and converts the pair to and
 * from org.json. setFieldsFromJSON reads the "core" and "metadata" sub-objects and hands each to
 * that class's newFromJSON; toJSON calls each part's toJSON and nests the result under the same
 * keys. equals and hashCode delegate to the two parts, so comparison is field-by-field all the way
 * down.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountGlobalInfo implements Serializable
{
    private NewAccountCore mCore;

    private NewAccountMetaData mMetadata;

    /**
     * A null input returns null, matching the nested classes, so absent sections stay null at
     * every level.
     */
    public static NewAccountGlobalInfo newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;

        return new NewAccountGlobalInfo().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof NewAccountGlobalInfo))
            return false;
        NewAccountGlobalInfo that = (NewAccountGlobalInfo) object;
        // Both parts compare through their own equals, which compare their string fields, so two
        // instances built from identical JSON compare equal.
        if (this.mCore == null) 
        {
            if (that.mCore != null)
                return false;
        }
        else if (!this.mCore.equals(that.mCore))
            return false;
        if (this.mMetadata == null) 
        {
            if (that.mMetadata != null)
                return false;
        }
        else if (!this.mMetadata.equals(that.mMetadata))
            return false;
        return true;
    }

    public NewAccountCore getCore()
    {
        return this.mCore;
    }
    public NewAccountMetaData getMetadata()
    {
        return this.mMetadata;
    }
    @Override
    public int hashCode()
    {
        // Example: with both parts null the result is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mCore == null) ? 0 : this.mCore.hashCode());
        result = prime * result + ((this.mMetadata == null) ? 0 : this.mMetadata.hashCode());
        return result;
    }
    public NewAccountGlobalInfo setCore(NewAccountCore core)
    {
        this.mCore = core;
        return this;
    }

    /**
     * Each nested newFromJSON returns null for a null argument, so if optJSONObject yields null
     * for a key, that part is left null.
     */
    protected NewAccountGlobalInfo setFieldsFromJSON(JSONObject json) throws JSONException
    {
        this.setCore(NewAccountCore.newFromJSON(JSONUtils.optJSONObject(json, "core")));
        this.setMetadata(NewAccountMetaData.newFromJSON(JSONUtils.optJSONObject(json, "metadata")));
        return this;
    }
    public NewAccountGlobalInfo setMetadata(NewAccountMetaData metadata)
    {
        this.mMetadata = metadata;
        return this;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        obj.put("typeName", "newAccountGlobalInfo");
        // A null part is left out of the output entirely rather than written as an empty object;
        // each nested object carries its own "typeName".
        if (this.mCore != null)
        {
            obj.put("core", this.mCore.toJSON());
        }
        if (this.mMetadata != null)
        {
            obj.put("metadata", this.mMetadata.toJSON());
        }
        return obj;
    }
}
