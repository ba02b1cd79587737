/*
 * Carries an asset's content length, md5sum and URL, all kept as strings, and moves them to and
 * from org.json objects. newFromJSON fills a new instance through setFieldsFromJSON, and toJSON
 * writes the same three keys back without any type tag, unlike State and Store. equals and
 * hashCode use the same three fields in the same order, which keeps the rule that equal objects
 * hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageAssetDetail implements Serializable {

    /**
     * Kept as a String, so comparisons are textual: "10" and "010" are different values to equals.
     */
    private String mContentLength;
    private String mMd5sum;
    private String mUrl;

    /**
     * Null input gives null; any non-null object gets a new instance.
     */
    public static StorageAssetDetail newFromJSON(final JSONObject pJSON) throws JSONException {
        return pJSON == null ? null : new StorageAssetDetail().setFieldsFromJSON(pJSON);
    }

    @Override
    public boolean equals(final Object pObject) {
        if (this == pObject)
            return true;
        if (pObject == null)
            return false;
        if (!(pObject instanceof StorageAssetDetail))
            return false;
        final StorageAssetDetail other = (StorageAssetDetail)pObject;
        if (mContentLength == null) {
            if (other.mContentLength != null)
                return false;
        } else if (!mContentLength.equals(other.mContentLength))
            return false;
        if (mMd5sum == null) {
            if (other.mMd5sum != null)
                return false;
        } else if (!mMd5sum.equals(other.mMd5sum))
            return false;
        if (mUrl == null) {
            if (other.mUrl != null)
                return false;
        } else if (!mUrl.equals(other.mUrl))
            return false;
        return true;
    }

    public String getContentLength() {
        return mContentLength;
    }

    public String getMd5sum() {
        return mMd5sum;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies the running value by 31 before adding the next field's hash, so the
        // field order changes the result, though equal instances still hash alike.
        result = prime * result + ((mContentLength == null) ? 0 : mContentLength.hashCode());
        result = prime * result + ((mMd5sum == null) ? 0 : mMd5sum.hashCode());
        result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
        return result;
    }

    public StorageAssetDetail setContentLength(final String pContentLength) {
        mContentLength = pContentLength;
        return this;
    }

    /**
     * Each key is read as a string through JSONUtils; the setters return this, so the same
     * instance comes back for newFromJSON to return directly.
     */
    protected StorageAssetDetail setFieldsFromJSON(final JSONObject pJSON) throws JSONException {
        setContentLength(JSONUtils.optString(pJSON, "contentLength"));
        setMd5sum(JSONUtils.optString(pJSON, "md5sum"));
        setUrl(JSONUtils.optString(pJSON, "url"));
        return this;
    }

    public StorageAssetDetail setMd5sum(final String pMd5sum) {
        mMd5sum = pMd5sum;
        return this;
    }

    public StorageAssetDetail setUrl(final String pUrl) {
        mUrl = pUrl;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        // No type tag is added, so the output holds only the three field keys, each written or
        // skipped as JSONUtils.putString decides.
        final JSONObject result = new JSONObject();

        JSONUtils.putString(result, "contentLength", mContentLength);
        JSONUtils.putString(result, "md5sum", mMd5sum);
        JSONUtils.putString(result, "url", mUrl);

        return result;
    }
}
