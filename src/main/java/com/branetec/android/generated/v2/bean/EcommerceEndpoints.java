/*
 * Holds an endpoint uri, a cookie domain and a list of sharded uri strings, and converts them to
 * and from org.json objects. newFromJSON fills a fresh instance through setFieldsFromJSON and the
 * chainable setters, toJSON writes the same keys plus a typeName tag, and equals and hashCode
 * cover all three fields, including the list's contents and order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

 /**
 * EcommerceEndpoints -- holds an endpoint uri, its cookie domain and the sharded uris.
 *  
 */
public class EcommerceEndpoints implements Serializable {

	private String mUri;

	private String mCookie_domain;

	/**
	 * Starts empty so addShardedUri works on a new instance; setShardedUriList and
	 * setFieldsFromJSON replace the reference rather than copying into it.
	 */
	private List<String>  mShardedUri = new ArrayList<String>();

	public static EcommerceEndpoints newFromJSON(JSONObject jo) throws JSONException {
		if (jo == null) {
			return null;
		}
		return (new EcommerceEndpoints()).setFieldsFromJSON(jo);
	}
	
	/**
	 * Adds to the current list object, so a list passed to setShardedUriList or returned by
	 * getShardedUriList shows the new entry.
	 */
	public EcommerceEndpoints addShardedUri(String shardedUri) {
		mShardedUri.add(shardedUri);
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(this == o) {
			return true;
		}
		if (!(o instanceof EcommerceEndpoints)) {
			return false;
		}
		EcommerceEndpoints that = (EcommerceEndpoints) o;
		Boolean is_equal;
		// Compare this.mUri and that.mUri
		is_equal = true;
		if (this.mUri == null) {
			if (that.mUri != null) {
					is_equal = false;
			}
		} else if (!this.mUri.equals(that.mUri)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mCookie_domain and that.mCookie_domain
		is_equal = true;
		if (this.mCookie_domain == null) {
			if (that.mCookie_domain != null) {
					is_equal = false;
			}
		} else if (!this.mCookie_domain.equals(that.mCookie_domain)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mShardedUri and that.mShardedUri
		is_equal = true;
		// List equality is element by element and order-sensitive, so the same uris in a different
		// order make two instances unequal.
		if (this.mShardedUri == null) {
			if (that.mShardedUri != null) {
					is_equal = false;
			}
		} else if (!this.mShardedUri.equals(that.mShardedUri)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		return true;
	}

	public String getCookie_domain() {
		return this.mCookie_domain;
	}

	public List<String> getShardedUriList() {
		return this.mShardedUri;
	}

	public String getUri() {
		return this.mUri;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
			+ ((this.mUri == null) ? 0 : this.mUri.hashCode());
		result = prime * result
			+ ((this.mCookie_domain == null) ? 0 : this.mCookie_domain.hashCode());
		result = prime * result
			+ ((this.mShardedUri == null) ? 0 : this.mShardedUri.hashCode());
		return result;
	}

	public EcommerceEndpoints setCookie_domain(String mCookie_domain) {
		this.mCookie_domain = mCookie_domain;
		return this;
	}

	/**
	 * Unlike DiscountType's tier parsing, the list is swapped wholesale for the
	 * JSONUtils.optStringList result, so any uris added before this call are dropped.
	 */
	protected EcommerceEndpoints setFieldsFromJSON(JSONObject jo) throws JSONException {
		setUri(JSONUtils.optString(jo, "uri"));
		setCookie_domain(JSONUtils.optString(jo, "cookie_domain"));
		setShardedUriList(JSONUtils.optStringList(jo, "shardedUri"));
		return this;
	}

	public EcommerceEndpoints setShardedUriList(List<String> mShardedUri) {
		this.mShardedUri = mShardedUri;
		return this;
	}

	public EcommerceEndpoints setUri(String mUri) {
		this.mUri = mUri;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		// Each bean writes its own typeName value; setFieldsFromJSON here does not read it back.
		jo.put("typeName", "ecommerceEndpoints");

		JSONUtils.putString(jo, "uri", mUri);
		JSONUtils.putString(jo, "cookie_domain", mCookie_domain);
		JSONUtils.putStringList(jo, "shardedUri", mShardedUri);
		return jo;
	}

}
