/*
 * Holds a uri, a cookie_domain and an ordered list of sharded URIs. It is built either field by
 * field through chained setters or from a JSONObject via newFromJSON, which runs setFieldsFromJSON
 * on a fresh instance. toJSON writes the same three keys back plus a fixed typeName tag, which
 * setFieldsFromJSON does not read. equals and hashCode cover all three fields, so changing the
 * list changes both.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartEndpoints implements Serializable {

	private String mUri;
	private String mCookie_domain;
	/**
	 * Starts as an empty ArrayList; setShardedUriList and parsing may replace it with any list,
	 * including null, after which addShardedUri cannot append.
	 */
	private List<String> mShardedUri;
	
	public CartEndpoints() {
		super();
		this.mShardedUri = new ArrayList<String>();
		
	}

	/**
	 * Appends to whatever list is currently held and returns this for chaining; duplicates are
	 * kept, in insertion order.
	 */
	public CartEndpoints addShardedUri(String shardedUri){
		this.mShardedUri.add(shardedUri);
		return this;

	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CartEndpoints))
			return false;
		CartEndpoints other = (CartEndpoints) obj;
		if (mUri == null) {
			if (other.mUri != null)
				return false;
		} else if (!mUri.equals(other.mUri))
			return false;
		if (mCookie_domain == null) {
			if (other.mCookie_domain != null)
				return false;
		} else if (!mCookie_domain.equals(other.mCookie_domain))
			return false;
		if (mShardedUri == null) {
			if (other.mShardedUri != null)
				return false;
		} else if (!mShardedUri.equals(other.mShardedUri))
			return false;
		return true;
	}

	public String getCookie_domain() {
		return mCookie_domain;
	}

	/**
	 * Returns the held list itself, not a copy, so edits made through it change this object's
	 * equality and hash.
	 */
	public List<String> getShardedUriList(){
		return mShardedUri;

	}
	public String getUri() {
		return mUri;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
		result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
		// For a new instance, with both strings null and an empty list whose hash is 1, this gives
		// ((1*31)*31)*31+1 = 29792.
		result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
		return result;
	}
	public CartEndpoints setCookie_domain(String cookieDomain) {
		this.mCookie_domain = cookieDomain;
		return this;
	}

	protected CartEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
		setUri(JSONUtils.optString(json, "uri"));
		setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
		setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
		return this;
	}

	public static CartEndpoints newFromJSON(JSONObject json) throws JSONException {
		// A null JSONObject yields null rather than an empty instance, so callers must check the
		// result.
		if (json == null) return null;
		return new CartEndpoints().setFieldsFromJSON(json);
	}

	public CartEndpoints setShardedUriList(List<String> shardedUri){
		this.mShardedUri = shardedUri;
		return this;

	}
	public CartEndpoints setUri(String uri) {
		this.mUri = uri;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "cartEndpoints");
		JSONUtils.putString(json, "uri", mUri);
		JSONUtils.putString(json, "cookie_domain", mCookie_domain);
		JSONUtils.putStringList(json, "shardedUri", mShardedUri);
		return json;
	}

}
