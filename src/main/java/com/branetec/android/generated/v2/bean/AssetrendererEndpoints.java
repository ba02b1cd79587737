/*
 * Holds a URI, a cookie domain and a list of sharded URI strings, and converts them to and from
 * org.json. newFromJSON fills a new instance through setFieldsFromJSON, and toJSON writes the same
 * three keys plus a "typeName" entry that the reader ignores. When reading, the sharded URI list
 * is replaced as a whole rather than appended to.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetrendererEndpoints implements Serializable {

	private String mCookie_domain;
	private String mUri;
	private List<String> mShardedUri = new ArrayList<String>();
	
	public static AssetrendererEndpoints newFromJSON(final JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new AssetrendererEndpoints().setFieldsFromJSON(json);
	}

	/**
	 * Appends to whichever list the field holds at the time, including one installed by
	 * setShardedUriList or setFieldsFromJSON, so it throws NullPointerException if that list was
	 * set to null.
	 */
	public AssetrendererEndpoints addShardedUri(String arg) {
		mShardedUri.add(arg);
		return this;
	}
	/**
	 * Checks uri, then cookie domain, then the sharded list, whose elements must match in order.
	 * This differs from the declaration order but matches the order hashCode folds the fields, so
	 * equal instances hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof AssetrendererEndpoints)) {
			return false;
		}
		AssetrendererEndpoints other = (AssetrendererEndpoints) obj;
		if (mUri == null) {
			if (other.mUri != null) {
				return false;
			}
		} else if (!mUri.equals(other.mUri)) {
			return false;
		}
		if (mCookie_domain == null) {
			if (other.mCookie_domain != null) {
				return false;
			}
		} else if (!mCookie_domain.equals(other.mCookie_domain)) {
			return false;
		}
		if (mShardedUri == null) {
			if (other.mShardedUri != null) {
				return false;
			}
		} else if (!mShardedUri.equals(other.mShardedUri)) {
			return false;
		}
		return true;
	}
	
	public String getCookie_domain() {
		return mCookie_domain;
	}
	public List<String> getShardedUriList() {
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
		result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
		return result;
	}

	public AssetrendererEndpoints setCookie_domain(String arg) {
		mCookie_domain = arg;
		return this;
	}
	/**
	 * Replaces mShardedUri with the list optStringList returns, dropping the initial empty list
	 * and any URIs added before the call, so addShardedUri belongs after reading, not before.
	 */
	protected AssetrendererEndpoints setFieldsFromJSON(final JSONObject json) throws JSONException {
		setUri(JSONUtils.optString(json, "uri"));
		setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
		setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
		return this;
	}
	/**
	 * Keeps the caller's list by reference with no copy, so later changes to it show up here.
	 */
	public AssetrendererEndpoints setShardedUriList(List<String> arg) {
		mShardedUri = arg;
		return this;
	}
	public AssetrendererEndpoints setUri(String arg) {
		mUri = arg;
		return this;
	}
	/**
	 * The string list goes through JSONUtils.putStringList as one call, since its elements are
	 * plain strings and need no per-element toJSON.
	 */
	public JSONObject toJSON() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("typeName", "assetrendererEndpoints");
		JSONUtils.putString(json, "uri", mUri);
		JSONUtils.putString(json, "cookie_domain", mCookie_domain);
		JSONUtils.putStringList(json, "shardedUri", mShardedUri);
		return json;
	}
	
}
