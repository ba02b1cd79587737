/*
 * Bundles a cart id, store id, retailer and a list of SkusReq entries into one request object and
 * converts it to and from org.json. setFieldsFromJSON parses each element of the skus array with
 * SkusReq.newFromJSON and appends it, and toJSON serialises each entry with SkusReq.toJSON into a
 * skus array. equals and hashCode compare the list element by element through SkusReq's own equals
 * and hashCode, so entry order matters.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkusSupportedStoreReq implements Serializable
{
	public static SkusSupportedStoreReq newFromJSON(JSONObject jsonObject) throws JSONException
	{
		return (jsonObject == null) ? null : new SkusSupportedStoreReq().setFieldsFromJSON(jsonObject);
	}

	private String mCart_id;
	private String mRetailer;
	/**
	 * Starts empty so addSkus and parsing can append; getSkusList returns this same list and
	 * setSkusList replaces it without copying.
	 */
	private List<SkusReq> mSkus = new ArrayList<SkusReq>();
	private String mStore_id;

	public SkusSupportedStoreReq() {
		super();
	}

	public SkusSupportedStoreReq addSkus(SkusReq skus)
	{
		mSkus.add(skus);
		return this;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SkusSupportedStoreReq))
			return false;
		SkusSupportedStoreReq other = (SkusSupportedStoreReq) obj;
		if (mCart_id == null)
		{
			if (other.mCart_id != null)
				return false;
		}
		else if (!mCart_id.equals(other.mCart_id))
			return false;
		if (mStore_id == null)
		{
			if (other.mStore_id != null)
				return false;
		}
		else if (!mStore_id.equals(other.mStore_id))
			return false;
		if (mSkus == null)
		{
			if (other.mSkus != null)
				return false;
		}
		else if (!mSkus.equals(other.mSkus))
			return false;
		if (mRetailer == null)
		{
			if (other.mRetailer != null)
				return false;
		}
		else if (!mRetailer.equals(other.mRetailer))
			return false;
		return true;
	}

	public String getCart_id()
	{
		return mCart_id;
	}

	public String getRetailer()
	{
		return mRetailer;
	}

	public List<SkusReq> getSkusList()
	{
		return mSkus;
	}

	public String getStore_id()
	{
		return mStore_id;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCart_id == null) ? 0 : mCart_id.hashCode());
		result = prime * result + ((mStore_id == null) ? 0 : mStore_id.hashCode());
		// List.hashCode combines each SkusReq hash in order, so two requests with the same entries
		// in a different order usually hash differently.
		result = prime * result + ((mSkus == null) ? 0 : mSkus.hashCode());
		result = prime * result + ((mRetailer == null) ? 0 : mRetailer.hashCode());
		return result;
	}

	public SkusSupportedStoreReq setCart_id(String cart_id)
	{
		mCart_id = cart_id;
		return this;
	}

	protected SkusSupportedStoreReq setFieldsFromJSON(JSONObject jsonObject) throws JSONException
	{
		setCart_id(JSONUtils.optString(jsonObject, "cart_id"));
		setStore_id(JSONUtils.optString(jsonObject, "store_id"));
		JSONArray skusJSONArray = JSONUtils.optJSONArray(jsonObject, "skus");
		if (skusJSONArray != null)
		{
			int skusJSONArrayLength = skusJSONArray.length();
			for (int i = 0; i < skusJSONArrayLength; ++i)
			{
				// An element that is not a JSON object makes getJSONObject throw JSONException, so
				// one bad entry fails the whole parse.
				JSONObject skusJSONObject = skusJSONArray.getJSONObject(i);
				addSkus(SkusReq.newFromJSON(skusJSONObject));
			}
		}
		setRetailer(JSONUtils.optString(jsonObject, "retailer"));
		return this;
	}

	public SkusSupportedStoreReq setRetailer(String retailer)
	{
		mRetailer = retailer;
		return this;
	}

	public SkusSupportedStoreReq setSkusList(List<SkusReq> skus)
	{
		mSkus = skus;
		return this;
	}

	public SkusSupportedStoreReq setStore_id(String store_id)
	{
		mStore_id = store_id;
		return this;
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		// Fixed tag skusSupportedStoreReq, written for output only.
		jsonObject.put("typeName", "skusSupportedStoreReq");
		JSONUtils.putString(jsonObject, "cart_id", mCart_id);
		JSONUtils.putString(jsonObject, "store_id", mStore_id);
		// Null and empty lists both skip the skus key, and parsing that output gives back the
		// initial empty list. With three entries, the array holds their toJSON results at indexes
		// 0 to 2 in list order.
		int skusLength = mSkus == null ? 0 : mSkus.size();
		if (skusLength != 0)
		{
			JSONArray skusJSONArray = new JSONArray();
			for (int i = 0; i < skusLength; ++i)
			{
				skusJSONArray.put(mSkus.get(i).toJSON());
			}
			jsonObject.put("skus", skusJSONArray);
		}
		JSONUtils.putString(jsonObject, "retailer", mRetailer);
		return jsonObject;
	}
}
