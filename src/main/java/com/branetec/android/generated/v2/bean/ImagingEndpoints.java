/*
 * Holds one set of endpoint data from JSON: a uri, a cookie_domain and an ordered list of sharded
 * URIs. setFieldsFromJSON, reached through newFromJSON, fills all three fields, and toJSON writes
 * them back with an imagingEndpoints typeName. equals and hashCode use the same three fields. The
 * list can be grown entry by entry with addShardedUri or swapped wholesale with setShardedUriList.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagingEndpoints implements Serializable {


	private String mUri;
	private String mCookie_domain;
	/**
	 * Initialized empty so addShardedUri can be called straight away. Once setShardedUriList runs,
	 * this holds the caller's reference, and add needs it to be non-null.
	 */
	private List<String> mShardedUri = new ArrayList<String>();

	/**
	 * Creates a new instance of ImagingEndpoints, initialized by the given JSONObject
	 * 
	 * @param json
	 * @return ImagingEndpoints
	 * @throws JSONException
	 */
	public static ImagingEndpoints newFromJSON(JSONObject json) throws JSONException {
		// A null object gives a null result, not an empty instance.
		if (json == null) return null;
		ImagingEndpoints bean = new ImagingEndpoints();
		bean.setFieldsFromJSON(json);
		return bean;
	}


	/**
	 * Adds a single value to shardedUri
	 * @param shardedUri
	 * @return this
	 */
	public ImagingEndpoints addShardedUri(String shardedUri) {
		// Mutates the held list in place, and the same list is returned by getShardedUriList.
		// Duplicates are kept.
		mShardedUri.add(shardedUri);
		return this;
	}


	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof ImagingEndpoints)) return false;
		ImagingEndpoints other = (ImagingEndpoints)obj;
		if (mUri == null) {
			if (other.mUri != null) return false;
		} else if (!mUri.equals(other.mUri)) return false;
		if (mCookie_domain == null) {
			if (other.mCookie_domain != null) return false;
		} else if (!mCookie_domain.equals(other.mCookie_domain)) return false;
		// Two beans are equal only if their lists hold equal URIs in the same order, and a null
		// list matches only another null list.
		if (mShardedUri == null) {
			if (other.mShardedUri != null) return false;
		} else if (!mShardedUri.equals(other.mShardedUri)) return false;
		return true;
	}


	/**
	 * Returns cookie_domain
	 * @return String
	 */
	public String getCookie_domain() {
		return mCookie_domain;
	}


	/**
	 * Returns shardedUri
	 * @return List<String>
	 */
	public List<String> getShardedUriList() {
		return mShardedUri;
	}


	/**
	 * Returns uri
	 * @return String
	 */
	public String getUri() {
		return mUri;
	}



	@Override
	public int hashCode(){
		// With every field null the hash is 29791. An empty list hashes to 1 under List.hashCode,
		// so it differs from a null list, which counts as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + (( mUri == null ) ? 0 : mUri.hashCode());
		result = prime * result + (( mCookie_domain == null ) ? 0 : mCookie_domain.hashCode());
		result = prime * result + (( mShardedUri == null ) ? 0 : mShardedUri.hashCode());
		return result;
	}


	/**
	 * Sets cookie_domain
	 * 
	 * @param cookie_domain
	 * @return this
	 */
	public ImagingEndpoints setCookie_domain(String cookie_domain) {
			this.mCookie_domain = cookie_domain;
		return this;
	}


	protected ImagingEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
		setUri(JSONUtils.optString(json, "uri"));
		setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
		setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
		return this;
	}


	/**
	 * Sets shardedUri
	 * 
	 * @param shardedUri
	 * @return this
	 */
	public ImagingEndpoints setShardedUriList(List<String> shardedUri) {
			// No copy is made, so later changes to the passed list show up in this bean and in its
			// equals and hashCode results.
			this.mShardedUri = shardedUri;
		return this;
	}


	/**
	 * Sets uri
	 * 
	 * @param uri
	 * @return this
	 */
	public ImagingEndpoints setUri(String uri) {
			this.mUri = uri;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The typeName is written only on output; parsing ignores it.
		json.put("typeName", "imagingEndpoints");
		JSONUtils.putString(json, "uri", mUri);
		JSONUtils.putString(json, "cookie_domain", mCookie_domain);
		JSONUtils.putStringList(json, "shardedUri", mShardedUri);
		return json;
	}


}
