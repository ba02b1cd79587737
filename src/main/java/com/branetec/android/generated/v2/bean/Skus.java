/*
 * Holds a SKU selection record and converts it to and from org.json objects. The record has an all
 * flag, a purchase type, a minimum purchase, a maximum discounted amount, string filters, and
 * lists of promotion SKUs and excluded SKUs. newFromJSON fills a fresh instance through
 * setFieldsFromJSON, which turns each element of the promotionSkus and excludedSkus arrays into an
 * object with that type's newFromJSON and appends it. toJSON reverses this by calling toJSON on
 * every list element. The three lists start empty and are handed out and taken in by reference, so
 * callers who hold them change this object's state directly.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Skus implements Serializable
{
	public static Skus newFromJSON(JSONObject jsonObject) throws JSONException
	{
		return (jsonObject == null) ? null : new Skus().setFieldsFromJSON(jsonObject);
	}

	private Boolean mAll;
	private Long mMaximumDiscounted;
	private Integer mMinimumPurchase;
	private String mPurchaseType;
	/**
	 * Starts empty so the add method and JSON parsing can append without a null check;
	 * setExcludedSkusList can replace it, even with null, after which addExcludedSkus throws
	 * NullPointerException.
	 */
	private List<ExcludedSku> mExcludedSkus = new ArrayList<ExcludedSku>();
	private List<PromotionSku> mPromotionSkus = new ArrayList<PromotionSku>();
	private List<String> mSkuFilters = new ArrayList<String>();

	public Skus() {
		super();
	}

	/**
	 * Appends to the current list, keeping earlier entries and duplicates.
	 */
	public Skus addExcludedSkus(ExcludedSku excludedSkus)
	{
		mExcludedSkus.add(excludedSkus);
		return this;
	}

	public Skus addPromotionSkus(PromotionSku promotionSkus)
	{
		mPromotionSkus.add(promotionSkus);
		return this;
	}

	public Skus addSkuFilters(String skuFilters)
	{
		mSkuFilters.add(skuFilters);
		return this;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Skus))
			return false;
		Skus other = (Skus) obj;
		if (mSkuFilters == null)
		{
			if (other.mSkuFilters != null)
				return false;
		}
		else if (!mSkuFilters.equals(other.mSkuFilters))
			return false;
		if (mPurchaseType == null)
		{
			if (other.mPurchaseType != null)
				return false;
		}
		else if (!mPurchaseType.equals(other.mPurchaseType))
			return false;
		if (mAll == null)
		{
			if (other.mAll != null)
				return false;
		}
		else if (!mAll.equals(other.mAll))
			return false;
		if (mPromotionSkus == null)
		{
			if (other.mPromotionSkus != null)
				return false;
		}
		else if (!mPromotionSkus.equals(other.mPromotionSkus))
			return false;
		if (mMinimumPurchase == null)
		{
			if (other.mMinimumPurchase != null)
				return false;
		}
		else if (!mMinimumPurchase.equals(other.mMinimumPurchase))
			return false;
		if (mMaximumDiscounted == null)
		{
			if (other.mMaximumDiscounted != null)
				return false;
		}
		else if (!mMaximumDiscounted.equals(other.mMaximumDiscounted))
			return false;
		if (mExcludedSkus == null)
		{
			if (other.mExcludedSkus != null)
				return false;
		}
		else if (!mExcludedSkus.equals(other.mExcludedSkus))
			return false;
		return true;
	}

	public Boolean getAll()
	{
		return mAll;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it alter this object and
	 * therefore its equals and hashCode results.
	 */
	public List<ExcludedSku> getExcludedSkusList()
	{
		return mExcludedSkus;
	}

	public Long getMaximumDiscounted()
	{
		return mMaximumDiscounted;
	}

	public Integer getMinimumPurchase()
	{
		return mMinimumPurchase;
	}

	public List<PromotionSku> getPromotionSkusList()
	{
		return mPromotionSkus;
	}

	public String getPurchaseType()
	{
		return mPurchaseType;
	}

	public List<String> getSkuFiltersList()
	{
		return mSkuFilters;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// List hashes come from List.hashCode, which combines every element's hash in order,
		// matching the order-sensitive List.equals used in equals.
		result = prime * result + ((mSkuFilters == null) ? 0 : mSkuFilters.hashCode());
		result = prime * result + ((mPurchaseType == null) ? 0 : mPurchaseType.hashCode());
		result = prime * result + ((mAll == null) ? 0 : mAll.hashCode());
		result = prime * result + ((mPromotionSkus == null) ? 0 : mPromotionSkus.hashCode());
		result = prime * result + ((mMinimumPurchase == null) ? 0 : mMinimumPurchase.hashCode());
		result = prime * result + ((mMaximumDiscounted == null) ? 0 : mMaximumDiscounted.hashCode());
		result = prime * result + ((mExcludedSkus == null) ? 0 : mExcludedSkus.hashCode());
		return result;
	}

	public Skus setAll(Boolean all)
	{
		mAll = all;
		return this;
	}

	/**
	 * Stores the given list itself; later changes the caller makes to that list show up here.
	 */
	public Skus setExcludedSkusList(List<ExcludedSku> excludedSkus)
	{
		mExcludedSkus = excludedSkus;
		return this;
	}

	protected Skus setFieldsFromJSON(JSONObject jsonObject) throws JSONException
	{
		// Replaces the skuFilters list wholesale with the helper's result, whereas the two object
		// lists below are appended to element by element.
		setSkuFiltersList(JSONUtils.optStringList(jsonObject, "skuFilters"));
		setPurchaseType(JSONUtils.optString(jsonObject, "purchaseType"));
		setAll(JSONUtils.optBoolean(jsonObject, "all"));
		JSONArray promotionSkusJSONArray = JSONUtils.optJSONArray(jsonObject, "promotionSkus");
		if (promotionSkusJSONArray != null)
		{
			int promotionSkusJSONArrayLength = promotionSkusJSONArray.length();
			// Every element must be a JSON object: getJSONObject throws JSONException for anything
			// else, which aborts the whole parse. Elements are appended, so on a fresh instance
			// the list ends up in array order.
			for (int i = 0; i < promotionSkusJSONArrayLength; ++i)
			{
				JSONObject promotionSkusJSONObject = promotionSkusJSONArray.getJSONObject(i);
				addPromotionSkus(PromotionSku.newFromJSON(promotionSkusJSONObject));
			}
		}
		setMinimumPurchase(JSONUtils.optInteger(jsonObject, "minimumPurchase"));
		setMaximumDiscounted(JSONUtils.optLong(jsonObject, "maximumDiscounted"));
		JSONArray excludedSkusJSONArray = JSONUtils.optJSONArray(jsonObject, "excludedSkus");
		if (excludedSkusJSONArray != null)
		{
			int excludedSkusJSONArrayLength = excludedSkusJSONArray.length();
			for (int i = 0; i < excludedSkusJSONArrayLength; ++i)
			{
				JSONObject excludedSkusJSONObject = excludedSkusJSONArray.getJSONObject(i);
				addExcludedSkus(ExcludedSku.newFromJSON(excludedSkusJSONObject));
			}
		}
		return this;
	}

	public Skus setMaximumDiscounted(Long maximumDiscounted)
	{
		mMaximumDiscounted = maximumDiscounted;
		return this;
	}

	public Skus setMinimumPurchase(Integer minimumPurchase)
	{
		mMinimumPurchase = minimumPurchase;
		return this;
	}

	public Skus setPromotionSkusList(List<PromotionSku> promotionSkus)
	{
		mPromotionSkus = promotionSkus;
		return this;
	}

	public Skus setPurchaseType(String purchaseType)
	{
		mPurchaseType = purchaseType;
		return this;
	}

	public Skus setSkuFiltersList(List<String> skuFilters)
	{
		mSkuFilters = skuFilters;
		return this;
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		// Fixed tag skus, written for output only and not read back by setFieldsFromJSON.
		jsonObject.put("typeName", "skus");
		JSONUtils.putStringList(jsonObject, "skuFilters", mSkuFilters);
		JSONUtils.putString(jsonObject, "purchaseType", mPurchaseType);
		JSONUtils.putBoolean(jsonObject, "all", mAll);
		// A null list and an empty list both give length 0, and then the promotionSkus key is left
		// out; reading that output back yields the initial empty list. Example: with two promotion
		// SKUs the loop runs for i = 0 and 1 and writes a two-element array in list order.
		int promotionSkusLength = mPromotionSkus == null ? 0 : mPromotionSkus.size();
		if (promotionSkusLength != 0)
		{
			JSONArray promotionSkusJSONArray = new JSONArray();
			for (int i = 0; i < promotionSkusLength; ++i)
			{
				promotionSkusJSONArray.put(mPromotionSkus.get(i).toJSON());
			}
			jsonObject.put("promotionSkus", promotionSkusJSONArray);
		}
		JSONUtils.putInteger(jsonObject, "minimumPurchase", mMinimumPurchase);
		JSONUtils.putLong(jsonObject, "maximumDiscounted", mMaximumDiscounted);
		int excludedSkusLength = mExcludedSkus == null ? 0 : mExcludedSkus.size();
		if (excludedSkusLength != 0)
		{
			JSONArray excludedSkusJSONArray = new JSONArray();
			for (int i = 0; i < excludedSkusLength; ++i)
			{
				excludedSkusJSONArray.put(mExcludedSkus.get(i).toJSON());
			}
			jsonObject.put("excludedSkus", excludedSkusJSONArray);
		}
		return jsonObject;
	}
}
