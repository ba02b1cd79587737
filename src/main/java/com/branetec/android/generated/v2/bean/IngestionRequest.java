/*
 * Holds an ingestion request: a session id, a source string, an album id and an ordered list of
 * assets. It converts to and from org.json objects. newFromJSON builds a fresh instance and fills
 * it through setFieldsFromJSON, and toJSON writes the same keys back out. The setters return this
 * so calls can be chained, and equals and hashCode compare the same four fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IngestionRequest implements Serializable {

    private Long    mSessionId;
    private String  mSrc;
    private Long mAlbumId;
    /**
     * Starts as an empty list, so addAsset and the parsing loop can append to it straight away.
     */
    private List<IngestionAsset> mAsset = new ArrayList <IngestionAsset>();

    /**
     * Builds an entity from a JSON dictionary
     * @throws JSONException
     */
    public static IngestionRequest newFromJSON(JSONObject json) throws JSONException {
        // A null dictionary gives a null request rather than an empty one.
        if( json == null ) return null;

        return new IngestionRequest().setFieldsFromJSON(json);
    }

    public IngestionRequest() {
    }
    public IngestionRequest addAsset(IngestionAsset val) {
        mAsset.add(val);
        return this;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof IngestionRequest))
            return false;
        IngestionRequest that = (IngestionRequest) other;
        if (this.mSessionId == null) {
            if (that.mSessionId != null)
                return false;
        } else if (!this.mSessionId.equals(that.mSessionId))
            return false;
        if (this.mSrc == null) {
            if (that.mSrc != null)
                return false;
        } else if (!this.mSrc.equals(that.mSrc))
            return false;
        if (this.mAlbumId == null) {
            if (that.mAlbumId != null)
                return false;
        } else if (!this.mAlbumId.equals(that.mAlbumId))
            return false;
        // List equality depends on order, so two requests with the same assets in a different
        // order are not equal.
        if (this.mAsset == null) {
            if (that.mAsset != null)
                return false;
        } else if (!this.mAsset.equals(that.mAsset))
            return false;
        return true;
    }

    public Long getAlbumId() {
        return mAlbumId;
    }

    public List <IngestionAsset> getAssetList() {
        return mAsset;
    }

    public Long getSessionId() {
        return mSessionId;
    }

    public String getSrc() {
        return mSrc;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For a new instance the three fields are null and the asset list is an empty ArrayList,
        // whose hash is 1: 1 becomes 31, then 961, then 29791, then 29791*31+1 = 923522.
        result = prime * result + ((mSessionId == null) ? 0 : mSessionId.hashCode());
        result = prime * result + ((mSrc == null) ? 0 : mSrc.hashCode());
        result = prime * result + ((mAlbumId == null) ? 0 : mAlbumId.hashCode());
        result = prime * result + ((mAsset == null) ? 0 : mAsset.hashCode());
        return result;
    }

    public IngestionRequest setAlbumId(Long val) {
        mAlbumId = val;
        return this;
    }

    /**
     * Stores the given list itself rather than a copy, so later addAsset calls also change the
     * caller's list.
     */
    public IngestionRequest setAssetList(List <IngestionAsset> list) {
        mAsset = list;
        return this;
    }

    /**
     * Uses JSON dictionary to set properties
     * @throws JSONException
     */
    protected IngestionRequest setFieldsFromJSON(JSONObject json) throws JSONException {

        setSessionId(JSONUtils.optLong(json, "sessionId"));
        setSrc(JSONUtils.optString(json, "src"));
        setAlbumId(JSONUtils.optLong(json, "albumId"));

        // Parsed assets are appended to whatever the list already holds. From newFromJSON that
        // list is empty.
        JSONArray jsonasset = JSONUtils.optJSONArray(json, "asset");
        if (jsonasset != null) {
            for (int i = 0, nCount = jsonasset.length(); i < nCount; i++) {
                // getJSONObject throws JSONException if an element of the array is not an object,
                // which stops the parse.
                addAsset(IngestionAsset.newFromJSON(jsonasset.getJSONObject(i)));
            }
        }
        return this;
    }

    public IngestionRequest setSessionId(Long val) {
        mSessionId = val;
        return this;
    }

    public IngestionRequest setSrc(String val) {
        mSrc = val;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Writes a class tag first. setFieldsFromJSON does not read this key back.
        json.put("@class", "IngestionRequest");
        JSONUtils.putLong(json, "sessionId", mSessionId);
        JSONUtils.putString(json, "src", mSrc);
        JSONUtils.putLong(json, "albumId", mAlbumId);

        if (mAsset != null) {
            int nCount = mAsset.size();
            // An empty or null asset list leaves out the "asset" key entirely, so a request with
            // no assets parses back with an empty list.
            if (nCount != 0) {
                JSONArray jsonarray = new JSONArray();
                for (int i = 0; i < nCount; i++) {
                    jsonarray.put(mAsset.get(i).toJSON());
                }
                json.put("asset", jsonarray);
            }
        }
        return json;
    }
}
