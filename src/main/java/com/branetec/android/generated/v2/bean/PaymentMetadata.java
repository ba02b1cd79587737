/*
 * Wraps a single optional savecctoaccount string that a Payment nests under its "metadata" key. It
 * offers the same newFromJSON, toJSON, accessor and equals/hashCode pattern as Payment, with no
 * custom serialization since the field is a plain String.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMetadata implements Serializable {
    //PRIVATE FIELDS
    private String mSavecctoaccount;

    public static PaymentMetadata newFromJSON(JSONObject json) throws JSONException
    {
        // A null JSON input returns null, which leaves Payment's metadata field null when the key
        // is absent.
        return json == null ? null : new PaymentMetadata().setFieldsFromJSON(json);
    }

    protected PaymentMetadata setFieldsFromJSON(JSONObject json) throws JSONException
    {
        // The value is read as a string here, unlike Payment's own savecctoaccount, which is read
        // with optBoolean.
        setSavecctoaccount(JSONUtils.optString(json, "savecctoaccount"));
        return this;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        // Tags the output with "typeName" set to "paymentMetadata". setFieldsFromJSON does not
        // read this key back.
        json.put("typeName", "paymentMetadata");
        JSONUtils.putString(json, "savecctoaccount", mSavecctoaccount);
        return json;
    }

    //ACCESSOR METHODS
    public String getSavecctoaccount()
    {
        return mSavecctoaccount;
    }
    public PaymentMetadata setSavecctoaccount(String savecctoaccount)
    {
        mSavecctoaccount = savecctoaccount;
        return this;
    }
    //STANDARD METHODS
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a null field the result is 31*1+0 = 31. With "a", whose String hash is 97, it is
        // 31+97 = 128.
        result = prime * result + ((mSavecctoaccount == null) ? 0 : mSavecctoaccount.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PaymentMetadata))
            return false;
        PaymentMetadata other = (PaymentMetadata) obj;
        // Null-safe comparison, in which both null counts as equal, consistent with hashCode
        // treating null as 0.
        if (mSavecctoaccount == null) {
            if (other.mSavecctoaccount != null)
                return false;
        } else if (!mSavecctoaccount.equals(other.mSavecctoaccount))
            return false;
        return true;
    }
}
