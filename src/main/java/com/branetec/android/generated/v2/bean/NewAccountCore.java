/*
 * Holds the core details for a new account (primary email, first name and last name) and converts
 * them to and from org.json objects. newFromJSON fills a new instance through setFieldsFromJSON,
 * and toJSON writes the three keys back with a "typeName" of "newAccountCore".
 * NewAccountGlobalInfo nests one of these under its "core" key and relies on this equals for its
 * own comparison.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountCore implements Serializable
{
    private String mPrimaryEmail;

    private String mFirstName;

    private String mLastName;

    /**
     * A null input returns null instead of an empty instance.
     */
    public static NewAccountCore newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;

        return new NewAccountCore().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof NewAccountCore))
            return false;
        NewAccountCore that = (NewAccountCore) object;
        // Strings compare with String.equals, so the comparison is exact: "A@x" and "a@x" are
        // different emails here, and null matches only null.
        if (this.mPrimaryEmail == null) 
        {
            if (that.mPrimaryEmail != null)
                return false;
        }
        else if (!this.mPrimaryEmail.equals(that.mPrimaryEmail))
            return false;
        if (this.mFirstName == null) 
        {
            if (that.mFirstName != null)
                return false;
        }
        else if (!this.mFirstName.equals(that.mFirstName))
            return false;
        if (this.mLastName == null) 
        {
            if (that.mLastName != null)
                return false;
        }
        else if (!this.mLastName.equals(that.mLastName))
            return false;
        return true;
    }

    public String getFirstName()
    {
        return this.mFirstName;
    }
    public String getLastName()
    {
        return this.mLastName;
    }
    public String getPrimaryEmail()
    {
        return this.mPrimaryEmail;
    }
    @Override
    public int hashCode()
    {
        // Fields are folded in a different order from equals (first name, last name, email), which
        // changes only the hash value; both methods still read the same three fields, so equal
        // objects hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mFirstName == null) ? 0 : this.mFirstName.hashCode());
        result = prime * result + ((this.mLastName == null) ? 0 : this.mLastName.hashCode());
        result = prime * result + ((this.mPrimaryEmail == null) ? 0 : this.mPrimaryEmail.hashCode());
        return result;
    }

    /**
     * Reads exactly three keys, so any other key, including the "typeName" that toJSON writes, is
     * ignored, and a toJSON result can be fed back in.
     */
    protected NewAccountCore setFieldsFromJSON(JSONObject json) throws JSONException
    {
        this.setFirstName(JSONUtils.optString(json, "firstName"));
        this.setLastName(JSONUtils.optString(json, "lastName"));
        this.setPrimaryEmail(JSONUtils.optString(json, "primaryEmail"));
        return this;
    }
    public NewAccountCore setFirstName(String firstName)
    {
        this.mFirstName = firstName;
        return this;
    }
    public NewAccountCore setLastName(String lastName)
    {
        this.mLastName = lastName;
        return this;
    }
    /**
     * Stored as given, with no format or null check on the email text.
     */
    public NewAccountCore setPrimaryEmail(String primaryEmail)
    {
        this.mPrimaryEmail = primaryEmail;
        return this;
    }

    /**
     * Builds a new JSONObject each time, tagged "newAccountCore" ahead of the three string fields.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        obj.put("typeName", "newAccountCore");
        JSONUtils.putString(obj, "firstName", this.mFirstName);
        JSONUtils.putString(obj, "lastName", this.mLastName);
        JSONUtils.putString(obj, "primaryEmail", this.mPrimaryEmail);
        return obj;
    }
}
