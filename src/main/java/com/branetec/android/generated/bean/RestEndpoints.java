/*
 * Holds six endpoint and pod strings, builds them from JSON and writes them back to JSON.
 * newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which lets the
 * Entry base read its own keys first and then reads the six strings, each under its field name
 * without the m prefix. toJSON mirrors that order: the base builds the object, then typeName and
 * the six keys are added. equals and hashCode use the same six fields in the same order, so equal
 * instances hash alike, and every setter returns this so calls can be chained.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RestEndpoints extends Entry {

	/**
	 * A null json yields null rather than an empty instance, so callers must check the result; a
	 * JSONException raised while reading keys propagates, and no instance is returned.
	 */
	public static RestEndpoints newFromJSON(JSONObject json) throws JSONException {
		return (json == null) ? null : new RestEndpoints().setFieldsFromJSON(json);
	}

	/**
	 * Every field starts null and stays null until a setter or setFieldsFromJSON assigns it.
	 */
	private String mAccessTokenEndPoint;
	private String mAuthorizeEndPoint;
	private String mPodName;
	private String mRequestTokenEndPoint;
	private String mRestEndpoint;
	private String mUploadEndPoint;

	public RestEndpoints() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof admits subclasses, so a subclass instance equals this one when the six
		// strings match; only these six fields are compared, with nothing taken from the Entry
		// base.
		if (!(obj instanceof RestEndpoints))
			return false;
		RestEndpoints other = (RestEndpoints) obj;
		if (mUploadEndPoint == null) {
			if (other.mUploadEndPoint != null)
				return false;
		} else if (!mUploadEndPoint.equals(other.mUploadEndPoint))
			return false;
		if (mRequestTokenEndPoint == null) {
			if (other.mRequestTokenEndPoint != null)
				return false;
		} else if (!mRequestTokenEndPoint.equals(other.mRequestTokenEndPoint))
			return false;
		if (mAccessTokenEndPoint == null) {
			if (other.mAccessTokenEndPoint != null)
				return false;
		} else if (!mAccessTokenEndPoint.equals(other.mAccessTokenEndPoint))
			return false;
		if (mAuthorizeEndPoint == null) {
			if (other.mAuthorizeEndPoint != null)
				return false;
		} else if (!mAuthorizeEndPoint.equals(other.mAuthorizeEndPoint))
			return false;
		if (mRestEndpoint == null) {
			if (other.mRestEndpoint != null)
				return false;
		} else if (!mRestEndpoint.equals(other.mRestEndpoint))
			return false;
		if (mPodName == null) {
			if (other.mPodName != null)
				return false;
		} else if (!mPodName.equals(other.mPodName))
			return false;
		return true;
	}

	public String getAccessTokenEndPoint() {
		return mAccessTokenEndPoint;
	}

	public String getAuthorizeEndPoint() {
		return mAuthorizeEndPoint;
	}

	public String getPodName() {
		return mPodName;
	}

	public String getRequestTokenEndPoint() {
		return mRequestTokenEndPoint;
	}

	public String getRestEndpoint() {
		return mRestEndpoint;
	}

	public String getUploadEndPoint() {
		return mUploadEndPoint;
	}

	@Override
	public int hashCode() {
		// With all six fields null the result is 1 multiplied by 31 six times, which is 887503681;
		// each non-null field adds its String hash before the next multiply, so swapping two
		// values changes the hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mUploadEndPoint == null) ? 0 : mUploadEndPoint.hashCode());
		result = prime * result + ((mRequestTokenEndPoint == null) ? 0 : mRequestTokenEndPoint.hashCode());
		result = prime * result + ((mAccessTokenEndPoint == null) ? 0 : mAccessTokenEndPoint.hashCode());
		result = prime * result + ((mAuthorizeEndPoint == null) ? 0 : mAuthorizeEndPoint.hashCode());
		result = prime * result + ((mRestEndpoint == null) ? 0 : mRestEndpoint.hashCode());
		result = prime * result + ((mPodName == null) ? 0 : mPodName.hashCode());
		return result;
	}

	public RestEndpoints setAccessTokenEndPoint(String accessTokenEndPoint) {
		mAccessTokenEndPoint = accessTokenEndPoint;
		return this;
	}

	public RestEndpoints setAuthorizeEndPoint(String authorizeEndPoint) {
		mAuthorizeEndPoint = authorizeEndPoint;
		return this;
	}

	@Override
	protected RestEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
		// The base keys are read before the six keys here; if a read throws, the fields already
		// assigned keep their new values and the rest keep their old ones.
		super.setFieldsFromJSON(json);
		setUploadEndPoint(JsonHelper.readString(json, "uploadEndPoint"));
		setRequestTokenEndPoint(JsonHelper.readString(json, "requestTokenEndPoint"));
		setAccessTokenEndPoint(JsonHelper.readString(json, "accessTokenEndPoint"));
		setAuthorizeEndPoint(JsonHelper.readString(json, "authorizeEndPoint"));
		setRestEndpoint(JsonHelper.readString(json, "restEndpoint"));
		setPodName(JsonHelper.readString(json, "podName"));
		return this;
	}

	public RestEndpoints setPodName(String podName) {
		mPodName = podName;
		return this;
	}

	public RestEndpoints setRequestTokenEndPoint(String requestTokenEndPoint) {
		mRequestTokenEndPoint = requestTokenEndPoint;
		return this;
	}

	public RestEndpoints setRestEndpoint(String restEndpoint) {
		mRestEndpoint = restEndpoint;
		return this;
	}

	public RestEndpoints setUploadEndPoint(String uploadEndPoint) {
		mUploadEndPoint = uploadEndPoint;
		return this;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = super.toJSON();
		// put replaces any typeName already in the object, so the written type is restEndpoints
		// whatever super.toJSON placed there.
		json.put("typeName", "restEndpoints");
		// These keys match the ones setFieldsFromJSON reads, so newFromJSON can read this output
		// back.
		JsonHelper.write(json, "uploadEndPoint", mUploadEndPoint);
		JsonHelper.write(json, "requestTokenEndPoint", mRequestTokenEndPoint);
		JsonHelper.write(json, "accessTokenEndPoint", mAccessTokenEndPoint);
		JsonHelper.write(json, "authorizeEndPoint", mAuthorizeEndPoint);
		JsonHelper.write(json, "restEndpoint", mRestEndpoint);
		JsonHelper.write(json, "podName", mPodName);
		return json;
	}

}
