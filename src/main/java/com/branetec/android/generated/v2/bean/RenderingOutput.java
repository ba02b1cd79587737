package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for one rendering output: a URL, a checksum string and a byte count. All three take part in
 * equals and hashCode.
 */
public class RenderingOutput {
	
	private String mHiresUrl;
	private String mMd5sum;
	private Long mBytes;
	
	
	/**
	 * new instance from JSON, returning null if JSONObject is null
	 * 
	 * @param json the JSONObject
	 * @return new instance or null
	 */
	public static RenderingOutput newFromJSON(JSONObject json) {
		// A null object gives null. No JSONException is declared because only JsonHelper getters
		// are used.
		return (json == null) ? null : new RenderingOutput().setFieldsFromJSON(json);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof RenderingOutput)) return false;
		RenderingOutput other = (RenderingOutput) obj;
		if (mHiresUrl == null) { 
			if (other.mHiresUrl != null) return false;
		} else if (!mHiresUrl.equals(other.mHiresUrl)) return false;
		if (mMd5sum == null) { 
			// The checksum is compared as an exact, case-sensitive string, so the same digest
			// written in upper and lower case hex counts as different.
			if (other.mMd5sum != null) return false;
		} else if (!mMd5sum.equals(other.mMd5sum)) return false;
		if (mBytes == null) { 
			if (other.mBytes != null) return false;
		} else if (!mBytes.equals(other.mBytes)) return false;
		return true;
	}

	/**
	 * getter
	 * @return the value of the member
	 */
	public Long getBytes() {
		return mBytes;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getHiresUrl() {
		return mHiresUrl;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getMd5sum() {
		return mMd5sum;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mHiresUrl == null) ? 0 : mHiresUrl.hashCode());
		result = prime * result + ((mMd5sum == null) ? 0 : mMd5sum.hashCode());
		result = prime * result + ((mBytes == null) ? 0 : mBytes.hashCode());
		return result;
	}

	/**
	 * setter
	 * @param bytes 
	 * @return this instance for method chaining
	 */
	public RenderingOutput setBytes(Long bytes) {
		mBytes = bytes;
		return this;
	}
	/**
	 * Set this instance fields from JSON
	 * 
	 * @param json the JSONObject to load values from
	 * @return this instance for method chaining
	 */
	protected RenderingOutput setFieldsFromJSON(JSONObject json) {
		setHiresUrl(JsonHelper.getString(json, "hiresUrl"));
		setMd5sum(JsonHelper.getString(json, "md5sum"));
		// A missing "bytes" key leaves the count null rather than 0, and equals treats null and 0L
		// as different.
		setBytes(JsonHelper.getLong(json, "bytes"));
		return this;
	}
	/**
	 * setter
	 * @param hiresUrl 
	 * @return this instance for method chaining
	 */
	public RenderingOutput setHiresUrl(String hiresUrl) {
		mHiresUrl = hiresUrl;
		return this;
	}
	/**
	 * setter
	 * @param md5sum 
	 * @return this instance for method chaining
	 */
	public RenderingOutput setMd5sum(String md5sum) {
		mMd5sum = md5sum;
		return this;
	}
	/**
	 * Convert this instance to JSON
	 *
	 * @return the JSONObject representing this instance
	 * @throws JSONException on any JSON related error
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		String t1 = "renderingOutput";
		// "typeName" is written for output only and is not read back by setFieldsFromJSON.
		json.put("typeName", t1);
		JsonHelper.put(json, "hiresUrl", mHiresUrl);
		JsonHelper.put(json, "md5sum", mMd5sum);
		JsonHelper.put(json, "bytes", mBytes);
		return json;
	}

}
