/*
 * Wraps a list of StorageAssetDetail entries and converts it to and from org.json objects. Parsing
 * walks the "responses" array and builds each entry with StorageAssetDetail.newFromJSON; toJSON
 * calls each entry's toJSON and tags the result with an "@class" key. The list is shared by
 * reference through its getter and setter, and equals and hashCode depend on it alone.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageUploadResponse implements Serializable {

    /**
     * Starts empty rather than null, so addResponses works on a new instance.
     */
    private List<StorageAssetDetail> mResponses = new ArrayList<StorageAssetDetail>();

    public static StorageUploadResponse newFromJSON(final JSONObject pJSON) throws JSONException {
        return pJSON == null ? null : new StorageUploadResponse().setFieldsFromJSON(pJSON);
    }

    public StorageUploadResponse addResponses(final StorageAssetDetail pResponse) {
        mResponses.add(pResponse);
        return this;
    }

    @Override
    public boolean equals(final Object pObject) {
        if (this == pObject)
            return true;
        if (pObject == null)
            return false;
        if (!(pObject instanceof StorageUploadResponse))
            return false;
        final StorageUploadResponse other = (StorageUploadResponse)pObject;
        if (mResponses == null) {
            if (other.mResponses != null)
                return false;
        } else if (!mResponses.equals(other.mResponses))
            return false;
        return true;
    }

    public List<StorageAssetDetail> getResponsesList() {
        return mResponses;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mResponses == null) ? 0 : mResponses.hashCode());
        return result;
    }

    /**
     * Entries are appended to the current list, so calling this on an instance that already has
     * entries keeps them; getJSONObject throws JSONException when an element is not an object.
     */
    protected StorageUploadResponse setFieldsFromJSON(final JSONObject pJSON) throws JSONException {
        final JSONArray responses = JSONUtils.optJSONArray(pJSON, "responses");
        if (responses != null) {
            final int length = responses.length();
            for (int i = 0; i < length; i++)
                addResponses(StorageAssetDetail.newFromJSON(responses.getJSONObject(i)));
        }
        return this;
    }

    /**
     * The caller's list is stored itself, so later changes to it show up here and in equals and
     * hashCode.
     */
    public StorageUploadResponse setResponsesList(final List<StorageAssetDetail> pResponses) {
        mResponses = pResponses;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject result = new JSONObject();
        result.put("@class", "StorageUploadResponse");

        // A null or empty list leaves "responses" out entirely, so both serialise the same way;
        // each element's toJSON is called, so elements must be non-null.
        if (mResponses != null) {
            final int size = mResponses.size();
            if (size != 0) {
                final JSONArray responses = new JSONArray();
                for (int i = 0; i < size; i++)
                    responses.put(mResponses.get(i).toJSON());
                result.put("responses", responses);
            }
        }

        return result;
    }
}
