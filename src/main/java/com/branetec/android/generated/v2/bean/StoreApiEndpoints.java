/*
 * Holds a URI, a cookie domain and a list of sharded URIs as a serializable bean, and converts it
 * to and from org.json objects. newFromJSON creates an empty instance and fills it through
 * setFieldsFromJSON. toJSON writes the same three keys back plus a "typeName" tag. equals and
 * hashCode use the same three fields, so equal beans hash alike, and the setters return this so
 * calls can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreApiEndpoints implements Serializable {
	private String mUri;
	private String mCookie_domain;
	/**
	 * Starts as an empty ArrayList, but the setter and the JSON load can replace it with any list,
	 * null included.
	 */
	private List<String> mShardedUri;

	/**
	 * @param json
	 * @return null if json is null
	 * @throws JSONException
	 */
	public static StoreApiEndpoints newFromJSON(JSONObject json) throws JSONException {
		// A null input yields null rather than an empty bean, so callers must check the result.
		if (json == null) {
			return null;
		}
		return new StoreApiEndpoints().setFieldsFromJSON(json);
	}

	public StoreApiEndpoints() {
		mShardedUri = new ArrayList<String>();
	}

	/**
	 * Adds the shardedUri.
	 */
	public StoreApiEndpoints addShardedUri(String shardedUri) {
		// Appends to whichever list is currently held; if setShardedUriList was given null, this
		// throws NullPointerException.
		mShardedUri.add(shardedUri);
		return this;
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		// Because of instanceof, a subclass instance compares equal when its three fields match.
		if (!(object instanceof StoreApiEndpoints)) {
			return false;
		}
		StoreApiEndpoints rhs = (StoreApiEndpoints) object;
		if (mUri == null) {
			if (rhs.mUri != null) {
				return false;
			}
		} else if (!mUri.equals(rhs.mUri)) {
			return false;
		}
		if (mCookie_domain == null) {
			if (rhs.mCookie_domain != null) {
				return false;
			}
		} else if (!mCookie_domain.equals(rhs.mCookie_domain)) {
			return false;
		}
		// List equality compares elements in order, so the same URIs in a different order are
		// unequal.
		if (mShardedUri == null) {
			if (rhs.mShardedUri != null) {
				return false;
			}
		} else if (!mShardedUri.equals(rhs.mShardedUri)) {
			return false;
		}
		return true;
	}

	public String getCookie_domain() {
		return mCookie_domain;
	}

	public List<String> getShardedUriList() {
		// Returns the held list itself, not a copy, so caller changes show up in this bean and in
		// equals and hashCode.
		return mShardedUri;
	}

	public String getUri() {
		return mUri;
	}

	@Override
	public int hashCode() {
		// Example: a freshly constructed bean gives 31, then 31*31 = 961, then 961*31 + 1 = 29792,
		// since an empty list hashes to 1; larger sums wrap in int arithmetic.
		final int prime = 31;
		int result = prime
				+ ((mUri == null) ? 0 : mUri.hashCode());
		result = prime * result
				+ ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
		result = prime * result
				+ ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
		return result;
	}
	
	public StoreApiEndpoints setCookie_domain(String cookieDomain) {
		mCookie_domain = cookieDomain;
		return this;
	}

	/**
	 * Set values from a JSON object.
	 * 
	 * @param json Source JSON object
	 * @throws JSONException
	 * @return This object
	 */
	protected StoreApiEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
		setUri(JSONUtils.optString(json, "uri"));
		setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
		// Replaces the list outright, so URIs added before loading are dropped.
		setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
		return this;
	}
	
	public StoreApiEndpoints setShardedUriList(List<String> stringList) {
		mShardedUri = stringList;
		return this;
	}
	
	public StoreApiEndpoints setUri(String uri) {
		mUri = uri;
		return this;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		// Only toJSON writes the "typeName" key; setFieldsFromJSON never reads it.
		json.put("typeName", "storeApiEndpoints");

		JSONUtils.putString(json, "uri", mUri);
		JSONUtils.putString(json, "cookie_domain", mCookie_domain);

		JSONUtils.putStringList(json, "shardedUri", mShardedUri);
		
		return json;
	}
}
