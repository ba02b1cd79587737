/*
 * Serializable bean for a store endpoint: a URI, a cookie domain and an ordered list of sharded
 * URIs, read from and written to org.json objects. newFromJSON builds an empty instance and loads
 * the "uri", "cookie_domain" and "shardedUri" keys through setFieldsFromJSON. toJSON emits those
 * keys again under the "storeEndpoints" type tag. equals and hashCode cover all three fields, and
 * each setter returns this for chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreEndpoints implements Serializable {
	private String mUri;
	private String mCookie_domain;
	/**
	 * Initialised to an empty ArrayList in the constructor; setShardedUriList or a JSON load may
	 * swap in another list or null.
	 */
	private List<String> mShardedUri;

	/**
	 * @param json
	 * @return null if json is null
	 * @throws JSONException
	 */
	public static StoreEndpoints newFromJSON(JSONObject json) throws JSONException {
		// Returns null for a null object instead of an empty bean.
		if (json == null) {
			return null;
		}
		return new StoreEndpoints().setFieldsFromJSON(json);
	}

	public StoreEndpoints() {
		mShardedUri = new ArrayList<String>();
	}

	/**
	 * Adds the shardedUri.
	 */
	public StoreEndpoints addShardedUri(String shardedUri) {
		// Relies on the held list being non-null; after setShardedUriList(null) this throws
		// NullPointerException.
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
		if (!(object instanceof StoreEndpoints)) {
			return false;
		}
		StoreEndpoints rhs = (StoreEndpoints) object;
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
		// Two lists match only with equal elements in the same order.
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
		// The live list is returned, so mutating it changes this bean's equality and hash.
		return mShardedUri;
	}

	public String getUri() {
		return mUri;
	}

	@Override
	public int hashCode() {
		// With every field null the result is 31, 961, then 29791; the fresh empty list adds 1,
		// giving 29792.
		final int prime = 31;
		int result = prime
				+ ((mUri == null) ? 0 : mUri.hashCode());
		result = prime * result
				+ ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
		result = prime * result
				+ ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
		return result;
	}
	
	public StoreEndpoints setCookie_domain(String cookieDomain) {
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
	protected StoreEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
		setUri(JSONUtils.optString(json, "uri"));
		setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
		// Overwrites the list, discarding anything added earlier with addShardedUri.
		setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
		return this;
	}
	
	public StoreEndpoints setShardedUriList(List<String> stringList) {
		mShardedUri = stringList;
		return this;
	}
	
	public StoreEndpoints setUri(String uri) {
		mUri = uri;
		return this;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		// The type tag is output only; loading ignores it.
		json.put("typeName", "storeEndpoints");

		JSONUtils.putString(json, "uri", mUri);
		JSONUtils.putString(json, "cookie_domain", mCookie_domain);

		JSONUtils.putStringList(json, "shardedUri", mShardedUri);
		
		return json;
	}
}
