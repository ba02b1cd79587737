/*
 * Holds one set of endpoint data parsed from JSON: a uri, a cookie_domain and an ordered list of
 * sharded URIs. newFromJSON creates an empty instance and fills all three fields through
 * setFieldsFromJSON. toJSON writes the same keys back out, plus a typeName marker. equals and
 * hashCode compare exactly these three fields, so a parsed instance and a hand-built one can be
 * matched. The setters return this so calls can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalsessionEndpoints implements Serializable {


	private String mUri;
	private String mCookie_domain;
	/**
	 * Starts as an empty list so addShardedUri works on a fresh instance. setShardedUriList stores
	 * whatever reference the caller passes, null included, and later add calls write into that
	 * stored list.
	 */
	private List<String> mShardedUri = new ArrayList<String>();

	/**
	 * Creates a new instance of GlobalsessionEndpoints, initialized by the given JSONObject
	 * 
	 * @param json
	 * @return GlobalsessionEndpoints
	 * @throws JSONException
	 */
	public static GlobalsessionEndpoints newFromJSON(JSONObject json) throws JSONException {
		// A null object yields null rather than an empty bean, so callers must check the result
		// before using it.
		if (json == null) return null;
		GlobalsessionEndpoints bean = new GlobalsessionEndpoints();
		bean.setFieldsFromJSON(json);
		return bean;
	}


	/**
	 * Adds a single value to shardedUri
	 * @param shardedUri
	 * @return this
	 */
	public GlobalsessionEndpoints addShardedUri(String shardedUri) {
		// Appends to the list currently held, so after setShardedUriList the new entry lands in
		// the caller's own list object.
		mShardedUri.add(shardedUri);
		return this;
	}


	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof GlobalsessionEndpoints)) return false;
		GlobalsessionEndpoints other = (GlobalsessionEndpoints)obj;
		if (mUri == null) {
			if (other.mUri != null) return false;
		} else if (!mUri.equals(other.mUri)) return false;
		if (mCookie_domain == null) {
			if (other.mCookie_domain != null) return false;
		} else if (!mCookie_domain.equals(other.mCookie_domain)) return false;
		// List.equals is order-sensitive, so the same URIs in a different order make two beans
		// unequal.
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
		// Each field is folded in as result*31 plus its hash, with null counting as 0. With all
		// three fields null the result is 31*(31*(31*1+0)+0)+0 = 29791. The fields match equals,
		// so equal beans hash alike.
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
	public GlobalsessionEndpoints setCookie_domain(String cookie_domain) {
			this.mCookie_domain = cookie_domain;
		return this;
	}


	protected GlobalsessionEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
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
	public GlobalsessionEndpoints setShardedUriList(List<String> shardedUri) {
			this.mShardedUri = shardedUri;
		return this;
	}


	/**
	 * Sets uri
	 * 
	 * @param uri
	 * @return this
	 */
	public GlobalsessionEndpoints setUri(String uri) {
			this.mUri = uri;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The typeName key labels the object in the output, but setFieldsFromJSON never reads it
		// back.
		json.put("typeName", "globalsessionEndpoints");
		JSONUtils.putString(json, "uri", mUri);
		JSONUtils.putString(json, "cookie_domain", mCookie_domain);
		JSONUtils.putStringList(json, "shardedUri", mShardedUri);
		return json;
	}


}
