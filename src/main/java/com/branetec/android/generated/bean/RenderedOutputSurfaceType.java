/*
 * Holds a URI and a string from the fields named hiresUrl and md5sum, read from an org.json object
 * with newFromJSON and written back with toJSON under a fixed "typeName" tag. equals and hashCode
 * cover both fields in the same order, with nulls treated as matching each other.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderedOutputSurfaceType{
    // constructors
    public RenderedOutputSurfaceType() {
    }

    // static methods
    public static RenderedOutputSurfaceType newFromJSON(final JSONObject json) {
        // Null input gives null; otherwise a new instance is filled from the JSON.
        return (json == null)
            ? null : new RenderedOutputSurfaceType().setFieldsFromJSON(json);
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

        if (!(other instanceof RenderedOutputSurfaceType)) {
            return false;
        }

        // Both fields are compared null-safely and the first mismatch returns false.
        RenderedOutputSurfaceType equalsBuddy = (RenderedOutputSurfaceType) other;

        boolean isEqual = true;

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

    public URI getHiresUrl() {
        return mHiresUrl;
    }

    public String getMd5sum() {
        return mMd5sum;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Starting from 0 covers a null first field without an else; with both fields null the
        // result is 31*(31*1+0)+0 = 961.
        int maybeHash = 0;

        if (mHiresUrl != null) {
            maybeHash = mHiresUrl.hashCode();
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

    protected RenderedOutputSurfaceType setFieldsFromJSON(final JSONObject json) {
        RenderedOutputSurfaceType replacement = this;

        // URI values go through JsonHelper.optUri, so the field holds a java.net.URI rather than
        // the raw string.
        replacement.setHiresUrl(JsonHelper.optUri(json, "hiresUrl"));
        replacement.setMd5sum(JsonHelper.optString(json, "md5sum"));

        return this;
    }

    public RenderedOutputSurfaceType setHiresUrl(final URI value) {
        mHiresUrl = value;

        return this;
    }

    public RenderedOutputSurfaceType setMd5sum(final String value) {
        mMd5sum = value;

        return this;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();

        // The tag is written on every call so the object is never empty.
        json.put("typeName", "renderedOutputSurfaceType");
        JsonHelper.putOpt(json, "hiresUrl", mHiresUrl);
        JsonHelper.putOpt(json, "md5sum", mMd5sum);

        return json;
    }

    private URI mHiresUrl;
    private String mMd5sum;
}
