/*
 * Holds two URIs (endPoint, hiresUrl) and two strings (renderedFormat, md5sum) and moves them to
 * and from org.json objects. newFromJSON makes a fresh instance and fills it through
 * setFieldsFromJSON, which uses the chained setters; toJSON writes the same four keys plus a
 * constant "typeName" tag. equals and hashCode check the four fields in the same order, so objects
 * that compare equal also hash alike.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderedOutputType{
    // constructors
    public RenderedOutputType() {
    }

    // static methods
    public static RenderedOutputType newFromJSON(final JSONObject json) {
        // A null JSONObject gives null rather than an empty object.
        return (json == null) ? null : new RenderedOutputType().setFieldsFromJSON(json);
    }

    // object methods
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        // instanceof, so a subclass instance with matching fields compares equal.
        if (!(other instanceof RenderedOutputType)) {
            return false;
        }

        RenderedOutputType equalsBuddy = (RenderedOutputType) other;

        boolean isEqual = true;

        // Fields are checked null-safely: two nulls match, a null against a value does not.
        if (mEndPoint == null) {

            if (equalsBuddy.mEndPoint != null) {
                return false;
            }
        } else if (!mEndPoint.equals(equalsBuddy.mEndPoint)) {
            return false;
        }
        if (mRenderedFormat == null) {

            if (equalsBuddy.mRenderedFormat != null) {
                return false;
            }
        } else if (!mRenderedFormat.equals(equalsBuddy.mRenderedFormat)) {
            return false;
        }
        if (mHiresUrl == null) {

            if (equalsBuddy.mHiresUrl != null) {
                return false;
            }
        } else if (!mHiresUrl.equals(equalsBuddy.mHiresUrl)) {
            return false;
        }
        if (mMd5sum == null) {

            if (equalsBuddy.mMd5sum != null) {
                return false;
            }
        } else if (!mMd5sum.equals(equalsBuddy.mMd5sum)) {
            return false;
        }

        return isEqual;
    }

    public URI getEndPoint() {
        return mEndPoint;
    }

    public URI getHiresUrl() {
        return mHiresUrl;
    }

    public String getMd5sum() {
        return mMd5sum;
    }

    public String getRenderedFormat() {
        return mRenderedFormat;
    }

    /**
     * Folds the four fields with multiplier 31, each null adding 0; with all four null the result
     * is 31 to the fourth power, 923521. Changing a field after the object is put into a
     * hash-based collection changes this value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        int maybeHash = 0;

        if (mEndPoint != null) {
            maybeHash = mEndPoint.hashCode();
        }
        result = prime * result + maybeHash;

        if (mRenderedFormat != null) {
            maybeHash = mRenderedFormat.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mHiresUrl != null) {
            maybeHash = mHiresUrl.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        if (mMd5sum != null) {
            maybeHash = mMd5sum.hashCode();
        } else {
            maybeHash = 0;
        }
        result = prime * result + maybeHash;

        return result;
    }

    public RenderedOutputType setEndPoint(final URI value) {
        mEndPoint = value;

        return this;
    }

    /**
     * Overwrites all four fields from the JSON and returns this so newFromJSON can return the same
     * object.
     */
    protected RenderedOutputType setFieldsFromJSON(final JSONObject json) {
        RenderedOutputType replacement = this;

        // Both URI fields are read through JsonHelper.optUri and both string fields through
        // JsonHelper.optString.
        replacement.setEndPoint(JsonHelper.optUri(json, "endPoint"));
        replacement.setRenderedFormat(JsonHelper.optString(json, "renderedFormat"));
        replacement.setHiresUrl(JsonHelper.optUri(json, "hiresUrl"));
        replacement.setMd5sum(JsonHelper.optString(json, "md5sum"));

        return this;
    }

    public RenderedOutputType setHiresUrl(final URI value) {
        mHiresUrl = value;

        return this;
    }

    public RenderedOutputType setMd5sum(final String value) {
        mMd5sum = value;

        return this;
    }

    public RenderedOutputType setRenderedFormat(final String value) {
        mRenderedFormat = value;

        return this;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();

        // Constant tag written on every call; the four fields follow through JsonHelper.putOpt.
        json.put("typeName", "renderedOutputType");
        JsonHelper.putOpt(json, "endPoint", mEndPoint);
        JsonHelper.putOpt(json, "renderedFormat", mRenderedFormat);
        JsonHelper.putOpt(json, "hiresUrl", mHiresUrl);
        JsonHelper.putOpt(json, "md5sum", mMd5sum);

        return json;
    }

    private URI mEndPoint;
    private URI mHiresUrl;
    private String mMd5sum;
    private String mRenderedFormat;
}
