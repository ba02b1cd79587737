/*
 * Holds a service URI, a cookie domain and an ordered list of sharded URIs, and converts them to
 * and from org.json objects. newFromJSON fills a fresh instance through setFieldsFromJSON, and
 * toJSON writes the same three keys plus a "typeName" tag. The list can be built one entry at a
 * time with addShardedUri or replaced whole with setShardedUriList.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailEndpoints implements Serializable
{
	private String mCookie_domain;
	private List<String> mShardedUri;
	private String mUri;

	{
		// The instance initializer gives every new object an empty list, so addShardedUri works
		// without a prior setShardedUriList call.
		mShardedUri = new ArrayList<String>();
	}

	public static RetailEndpoints newFromJSON(JSONObject pJSONObject) throws JSONException
	{
		if ( pJSONObject == null )
		{
			return null;
		}
		RetailEndpoints result = new RetailEndpoints();
		result = result.setFieldsFromJSON(pJSONObject);
		return (result);
	}

	/**
	 * Appends to whatever list the field holds at the time, which after setShardedUriList is the
	 * caller's own list; if that list was null, this call throws NullPointerException.
	 */
	public RetailEndpoints addShardedUri(String pShardedUri)
	{
		mShardedUri.add(pShardedUri);
		return (this);
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return (true);
		}
		if ( obj == null )
		{
			return (false);
		}
		if ( !(obj instanceof RetailEndpoints) )
		{
			return (false);
		}
		RetailEndpoints other = (RetailEndpoints) obj;
		if ( mUri == null )
		{
			if ( other.mUri != null )
			{
				return (false);
			}
		}
		else if ( !mUri.equals(other.mUri) )
		{
			return (false);
		}
		if ( mCookie_domain == null )
		{
			if ( other.mCookie_domain != null )
			{
				return (false);
			}
		}
		else if ( !mCookie_domain.equals(other.mCookie_domain) )
		{
			return (false);
		}
		// The null branch is needed because the setters can replace the initial list with null.
		if ( mShardedUri == null )
		{
			if ( other.mShardedUri != null )
			{
				return (false);
			}
		}
		else if ( !mShardedUri.equals(other.mShardedUri) )
		{
			// List.equals is order-sensitive: ["a","b"] and ["b","a"] are unequal.
			return (false);
		}
		return (true);
	}

	public String getCookie_domain()
	{
		return (mCookie_domain);
	}

	/**
	 * Returns the internal list itself, so changes made through it change this object and its
	 * hashCode.
	 */
	public List<String> getShardedUriList()
	{
		return (mShardedUri);
	}

	public String getUri()
	{
		return (mUri);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (mUri == null ? 0 : mUri.hashCode());
		result = prime * result + (mCookie_domain == null ? 0 : mCookie_domain.hashCode());
		result = prime * result + (mShardedUri == null ? 0 : mShardedUri.hashCode());
		return (result);
	}

	public RetailEndpoints setCookie_domain(final String pCookie_domain)
	{
		mCookie_domain = pCookie_domain;
		return (this);
	}

	protected RetailEndpoints setFieldsFromJSON(JSONObject pJSONObject) throws JSONException
	{
		setUri(JSONUtils.optString(pJSONObject, "uri"));
		setCookie_domain(JSONUtils.optString(pJSONObject, "cookie_domain"));
		// The list from the JSON helper replaces the one created by the initializer, so nothing
		// added earlier survives.
		setShardedUriList(JSONUtils.optStringList(pJSONObject, "shardedUri"));

		return (this);
	}

	/**
	 * Keeps the caller's reference rather than copying it, so later changes to that list show up
	 * here.
	 */
	public RetailEndpoints setShardedUriList(final List<String> pShardedUri)
	{
		mShardedUri = pShardedUri;
		return (this);
	}

	public RetailEndpoints setUri(final String pUri)
	{
		mUri = pUri;
		return (this);
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject result = new JSONObject();

		result.put("typeName", "retailEndpoints");

		JSONUtils.putString(result, "uri", mUri);
		JSONUtils.putString(result, "cookie_domain", mCookie_domain);
		JSONUtils.putStringList(result, "shardedUri", mShardedUri);

		return (result);
	}
}
