package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for gatewayEndpoints Auto-generated from JSON schema
 */
@SuppressWarnings("unused")
public class GatewayEndpoints implements Serializable {

	private String			mCookie_domain;
	private String			mUri;
	/**
	 * The list starts empty so addShardedUri works on a fresh bean. setShardedUriList may replace
	 * it with any list, including null, after which addShardedUri throws NullPointerException.
	 */
	private List<String>	mShardedUri	= new ArrayList<String>();

	/**
	 * Constructs an GatewayEndpoints from JSON.
	 */
	public static GatewayEndpoints newFromJSON(JSONObject json)
	         throws JSONException {
		if (json == null) {
			return null;
		}
		return new GatewayEndpoints().setFieldsFromJSON(json);
	}

	/**
	 * Appends a single item to shardedUri Endpoints on various shards
	 * @param value
	 * @return
	 */
	public GatewayEndpoints addShardedUri(String value) {
		mShardedUri.add(value);
		return this;

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof GatewayEndpoints))
			return false;
		GatewayEndpoints other = (GatewayEndpoints)obj;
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
		// Sharded URIs compare element by element in order, so a reordered list makes two beans
		// unequal.
		if (mShardedUri == null) {
			if (other.mShardedUri != null)
				return false;
		} else if (!mShardedUri.equals(other.mShardedUri))
			return false;
		return true;
	}

	/**
	 * @return Cookie_domain
	 */
	public String getCookie_domain() {
		return mCookie_domain;
	}

	/**
	 * Endpoints on various shards
	 * @return ShardedUriList
	 */
	public List<String> getShardedUriList() {
		// Returns the live list, not a copy, so changes made through it alter this bean's equality
		// and hash.
		return mShardedUri;
	}

	/**
	 * Basic endpoint of the BraneTec service
	 * @return Uri
	 */
	public String getUri() {
		return mUri;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result =
		         prime * result
		                  + ((mUri == null) ? 0 : mUri.hashCode());
		result =
		         prime
		                  * result
		                  + ((mCookie_domain == null) ? 0
		                           : mCookie_domain.hashCode());
		result =
		         prime
		                  * result
		                  + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
		return result;
	}

	/**
	 * Sets the cookie domain
	 * @param cookie_domain
	 * @return
	 */
	public GatewayEndpoints setCookie_domain(String cookie_domain) {
		mCookie_domain = cookie_domain;
		return this;

	}

	/**
	 * Sets this object's internal attributes from JSON.
	 */
	protected GatewayEndpoints setFieldsFromJSON(JSONObject json)
	         throws JSONException {
		setUri(JSONUtils.optString(json, "uri"));
		setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
		// The parsed list replaces the current one wholesale, discarding any entries added
		// earlier.
		setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
		return this;
	}

	/**
	 * Sets the endpoints on various shards
	 * @param shardedUri
	 * @return
	 */
	public GatewayEndpoints setShardedUriList(List<String> shardedUri) {
		// Stores the caller's list itself. Later changes on either side show up on the other, and
		// in equals and hashCode.
		mShardedUri = shardedUri;
		return this;

	}

	/**
	 * Sets the basic endpoint of the BraneTec service
	 * @param uri
	 * @return
	 */
	public GatewayEndpoints setUri(String uri) {
		mUri = uri;
		return this;

	}

	/**
	 * Dumps this object in JSON form.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "gatewayEndpoints");
		JSONUtils.putString(json, "uri", mUri);
		JSONUtils.putString(json, "cookie_domain", mCookie_domain);
		JSONUtils.putStringList(json, "shardedUri", mShardedUri);
		return json;
	}

}
