/*
 * Pairs a PromotionProperty with a URI string and converts the pair to and from org.json objects.
 * newFromJSON fills a fresh instance through setFieldsFromJSON, and toJSON writes the same two
 * keys plus a "typeName" tag.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Resource implements Serializable
{
	private PromotionProperty mResource;
	private String mUri;

	/**
	 * A null argument yields null instead of an empty Resource.
	 */
	public static Resource newFromJSON(JSONObject pJSONObject) throws JSONException
	{
		if ( pJSONObject == null )
		{
			return null;
		}
		Resource result = new Resource();
		result = result.setFieldsFromJSON(pJSONObject);
		return (result);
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
		if ( !(obj instanceof Resource) )
		{
			return (false);
		}
		Resource other = (Resource) obj;
		if ( mResource == null )
		{
			if ( other.mResource != null )
			{
				return (false);
			}
		}
		else if ( !mResource.equals(other.mResource) )
		{
			return (false);
		}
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
		return (true);
	}

	public PromotionProperty getResource()
	{
		return (mResource);
	}

	public String getUri()
	{
		return (mUri);
	}

	/**
	 * With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961, so all empty instances
	 * share one hash, just as equals treats them as equal.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (mResource == null ? 0 : mResource.hashCode());
		result = prime * result + (mUri == null ? 0 : mUri.hashCode());
		return (result);
	}

	/**
	 * Only "resource" and "uri" are read; the "typeName" that toJSON writes is ignored on the way
	 * back in.
	 */
	protected Resource setFieldsFromJSON(JSONObject pJSONObject) throws JSONException
	{
		setResource(PromotionProperty.newFromJSON(JSONUtils.optJSONObject(pJSONObject, "resource")));
		setUri(JSONUtils.optString(pJSONObject, "uri"));

		return (this);
	}

	public Resource setResource(final PromotionProperty pResource)
	{
		mResource = pResource;
		return (this);
	}

	public Resource setUri(final String pUri)
	{
		mUri = pUri;
		return (this);
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject result = new JSONObject();

		result.put("typeName", "resource");

		// The nested property is written only when set, because calling toJSON on null would
		// throw.
		if ( mResource != null )
		{
			result.put("resource", mResource.toJSON());
		}
		JSONUtils.putString(result, "uri", mUri);

		return (result);
	}
}
