/*
 * Records one change entry as three strings, userName, notes and modifyDate, and converts it to
 * and from org.json objects. newFromJSON fills a new instance via setFieldsFromJSON, and toJSON
 * writes the same keys with a fixed typeName of changeHistory. modifyDate is held as plain text:
 * nothing here parses it, so equality and hashing compare it character by character. equals and
 * hashCode use the same three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHistory implements Serializable
    {
    private String mModifyDate;

    private String mNotes;

    private String mUserName;

    /**
     * Null input returns null; otherwise the new instance has each field set from the
     * corresponding key, and a JSONException while reading propagates.
     */
    public static ChangeHistory newFromJSON(JSONObject inJsonObj) throws JSONException
        {
        if (inJsonObj == null)
            {
            return null;
            }

        return new ChangeHistory().setFieldsFromJSON(inJsonObj);
        }

    @Override
    public boolean equals(Object inObj)
        {
        if (this == inObj)
            {
            return true;
            }
        if (inObj == null)
            {
            return false;
            }
        // instanceof accepts subclasses, so a subclass instance with matching fields is equal.
        if (!(inObj instanceof ChangeHistory))
            {
            return false;
            }
        ChangeHistory other = (ChangeHistory) inObj;
        // A null field equals only another null; two different spellings of the same date in
        // modifyDate count as different values.
        if (mUserName == null)
            {
            if (other.mUserName != null)
                {
                return false;
                }
            }
        else if (!mUserName.equals(other.mUserName))
            {
            return false;
            }
        if (mNotes == null)
            {
            if (other.mNotes != null)
                {
                return false;
                }
            }
        else if (!mNotes.equals(other.mNotes))
            {
            return false;
            }
        if (mModifyDate == null)
            {
            if (other.mModifyDate != null)
                {
                return false;
                }
            }
        else if (!mModifyDate.equals(other.mModifyDate))
            {
            return false;
            }
        return true;
        }

    public String getModifyDate()
        {
        return mModifyDate;
        }

    public String getNotes()
        {
        return mNotes;
        }

    public String getUserName()
        {
        return mUserName;
        }

    @Override
    public int hashCode()
        {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUserName == null) ? 0 : mUserName.hashCode());
        result = prime * result + ((mNotes == null) ? 0 : mNotes.hashCode());
        result = prime * result + ((mModifyDate == null) ? 0 : mModifyDate.hashCode());
        // With all three fields null the result is 31 * (31 * (31 * 1 + 0) + 0) + 0 = 29791; a
        // non-null field adds its String hash at its position.
        return result;
        }

    /**
     * Keys are read in the same order as equals and toJSON use; each setter replaces the field, so
     * earlier values are overwritten.
     */
    protected ChangeHistory setFieldsFromJSON(JSONObject inJsonObj) throws JSONException
        {
        setUserName(JSONUtils.optString(inJsonObj, "userName"));
        setNotes(JSONUtils.optString(inJsonObj, "notes"));
        setModifyDate(JSONUtils.optString(inJsonObj, "modifyDate"));
        return this;
        }

    public ChangeHistory setModifyDate(String inModifyDate)
        {
        mModifyDate = inModifyDate;
        return this;
        }

    public ChangeHistory setNotes(String inNotes)
        {
        mNotes = inNotes;
        return this;
        }

    public ChangeHistory setUserName(String inUserName)
        {
        mUserName = inUserName;
        return this;
        }

    public JSONObject toJSON() throws JSONException
        {
        JSONObject jo = new JSONObject();
        // typeName appears only in the output and is ignored when reading back.
        jo.put("typeName", "changeHistory");
        JSONUtils.putString(jo, "userName", mUserName);
        JSONUtils.putString(jo, "notes", mNotes);
        JSONUtils.putString(jo, "modifyDate", mModifyDate);

        return jo;
        }

    }
