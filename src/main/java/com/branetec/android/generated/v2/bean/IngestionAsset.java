/*
 * Describes one asset to ingest as five strings: url, fileName, tags, faceTag and extId.
 * newFromJSON fills all five from same-named JSON keys. toJSON writes them back, and equals and
 * hashCode compare all five. tags is kept as a single string, not a list, and is passed through
 * unchanged.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IngestionAsset implements Serializable {


	/**
	 * Creates a new instance of IngestionAsset, initialized by the given JSONObject
	 * 
	 * @param json
	 * @return IngestionAsset
	 * @throws JSONException
	 */
	public static IngestionAsset newFromJSON(JSONObject json) throws JSONException {
		// A null object gives null, so callers must check the result before calling setters on it.
		if (json == null) return null;
		IngestionAsset bean = new IngestionAsset();
		bean.setFieldsFromJSON(json);
		return bean;
	}

	private String mUrl;
	private String mFileName;
	private String mTags;
	private String mFaceTag;
	private String mExtId;


	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof IngestionAsset)) return false;
		// Each of the five fields must match, null only matching null. Comparison is
		// case-sensitive, as with String.equals.
		IngestionAsset other = (IngestionAsset)obj;
		if (mUrl == null) {
			if (other.mUrl != null) return false;
		} else if (!mUrl.equals(other.mUrl)) return false;
		if (mFileName == null) {
			if (other.mFileName != null) return false;
		} else if (!mFileName.equals(other.mFileName)) return false;
		if (mTags == null) {
			if (other.mTags != null) return false;
		} else if (!mTags.equals(other.mTags)) return false;
		if (mFaceTag == null) {
			if (other.mFaceTag != null) return false;
		} else if (!mFaceTag.equals(other.mFaceTag)) return false;
		if (mExtId == null) {
			if (other.mExtId != null) return false;
		} else if (!mExtId.equals(other.mExtId)) return false;
		return true;
	}


	/**
	 * Returns extId
	 * @return String
	 */
	public String getExtId() {
		return mExtId;
	}


	/**
	 * Returns faceTag
	 * @return String
	 */
	public String getFaceTag() {
		return mFaceTag;
	}


	/**
	 * Returns fileName
	 * @return String
	 */
	public String getFileName() {
		return mFileName;
	}


	/**
	 * Returns tags
	 * @return String
	 */
	public String getTags() {
		return mTags;
	}


	/**
	 * Returns url
	 * @return String
	 */
	public String getUrl() {
		return mUrl;
	}



	@Override
	public int hashCode(){
		// Each field is folded in as result*31 plus its hash. With all five fields null the result
		// runs 31, 961, 29791, 923521, 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + (( mUrl == null ) ? 0 : mUrl.hashCode());
		result = prime * result + (( mFileName == null ) ? 0 : mFileName.hashCode());
		result = prime * result + (( mTags == null ) ? 0 : mTags.hashCode());
		result = prime * result + (( mFaceTag == null ) ? 0 : mFaceTag.hashCode());
		result = prime * result + (( mExtId == null ) ? 0 : mExtId.hashCode());
		return result;
	}


	/**
	 * Sets extId
	 * 
	 * @param extId
	 * @return this
	 */
	public IngestionAsset setExtId(String extId) {
			this.mExtId = extId;
		return this;
	}


	/**
	 * Sets faceTag
	 * 
	 * @param faceTag
	 * @return this
	 */
	public IngestionAsset setFaceTag(String faceTag) {
			this.mFaceTag = faceTag;
		return this;
	}


	protected IngestionAsset setFieldsFromJSON(JSONObject json) throws JSONException {
		// Each field is overwritten with whatever JSONUtils.optString returns for its key. Nothing
		// is validated, so a malformed url is stored as is.
		setUrl(JSONUtils.optString(json, "url"));
		setFileName(JSONUtils.optString(json, "fileName"));
		setTags(JSONUtils.optString(json, "tags"));
		setFaceTag(JSONUtils.optString(json, "faceTag"));
		setExtId(JSONUtils.optString(json, "extId"));
		return this;
	}


	/**
	 * Sets fileName
	 * 
	 * @param fileName
	 * @return this
	 */
	public IngestionAsset setFileName(String fileName) {
			this.mFileName = fileName;
		return this;
	}


	/**
	 * Sets tags
	 * 
	 * @param tags
	 * @return this
	 */
	public IngestionAsset setTags(String tags) {
			this.mTags = tags;
		return this;
	}


	/**
	 * Sets url
	 * 
	 * @param url
	 * @return this
	 */
	public IngestionAsset setUrl(String url) {
			this.mUrl = url;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// No typeName key is written, so the output holds only the five field keys.
		JSONUtils.putString(json, "url", mUrl);
		JSONUtils.putString(json, "fileName", mFileName);
		JSONUtils.putString(json, "tags", mTags);
		JSONUtils.putString(json, "faceTag", mFaceTag);
		JSONUtils.putString(json, "extId", mExtId);
		return json;
	}


}
