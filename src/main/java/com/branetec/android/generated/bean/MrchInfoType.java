/*
 * MrchInfoType holds an id, description, category, short description and product type code, plus a
 * list of RetailerType items and a list of fulfillment channel strings. It converts these to and
 * from org.json objects without a superclass. newFromJSON fills a fresh instance through
 * setFieldsFromJSON, and toJSON builds a new JSONObject tagged with typeName "mrchInfoType".
 * Setters return this for chaining, and equals and hashCode both cover all seven fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MrchInfoType {

	/**
	 * A Long rather than a primitive, so an absent id can stay null and is treated as null in
	 * equals and hashCode.
	 */
	private Long mMrchId;

	private String mMrchDescription;

	private String mProductTypeCode;

	private String mMrchCategory;

	private String mMrchShortDescription;

	private List<RetailerType> mRetailers = new ArrayList<RetailerType>();

	/**
	 * Starts empty, but setFieldsFromJSON replaces it with whatever JsonHelper.getStringList
	 * returns.
	 */
	private List<String> mFulfillmentChannels = new ArrayList<String>();

	/**
	 * Returns null for a null argument. Otherwise the new instance gives setFieldsFromJSON an
	 * empty retailer list to append to.
	 */
	public static MrchInfoType newFromJSON(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		MrchInfoType result = new MrchInfoType();
		return result.setFieldsFromJSON(jsonObject);
	}

	/**
	 * Appends to the current list. After setFulfillmentChannelsList(null), or after a parse that
	 * stored null, this throws NullPointerException.
	 */
	public MrchInfoType addFulfillmentChannels(String value) {
		mFulfillmentChannels.add(value);
		return this;
	}

	public MrchInfoType addRetailers(RetailerType value) {
		mRetailers.add(value);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MrchInfoType))
			return false;
		MrchInfoType other = (MrchInfoType) obj;
		if (mMrchId == null) {
			if (other.mMrchId != null)
				return false;
		} else if (!mMrchId.equals(other.mMrchId))
			return false;
		if (mMrchDescription == null) {
			if (other.mMrchDescription != null)
				return false;
		} else if (!mMrchDescription.equals(other.mMrchDescription))
			return false;
		if (mProductTypeCode == null) {
			if (other.mProductTypeCode != null)
				return false;
		} else if (!mProductTypeCode.equals(other.mProductTypeCode))
			return false;
		if (mMrchCategory == null) {
			if (other.mMrchCategory != null)
				return false;
		} else if (!mMrchCategory.equals(other.mMrchCategory))
			return false;
		if (mMrchShortDescription == null) {
			if (other.mMrchShortDescription != null)
				return false;
		} else if (!mMrchShortDescription.equals(other.mMrchShortDescription))
			return false;
		if (mFulfillmentChannels == null) {
			if (other.mFulfillmentChannels != null)
				return false;
		} else if (!mFulfillmentChannels.equals(other.mFulfillmentChannels))
			return false;
		if (mRetailers == null) {
			if (other.mRetailers != null)
				return false;
		} else if (!mRetailers.equals(other.mRetailers))
			return false;
		return true;
	}

	public List<String> getFulfillmentChannelsList() {
		return mFulfillmentChannels;
	}

	public String getMrchCategory() {
		return mMrchCategory;
	}

	public String getMrchDescription() {
		return mMrchDescription;
	}

	public Long getMrchId() {
		return mMrchId;
	}

	public String getMrchShortDescription() {
		return mMrchShortDescription;
	}

	public String getProductTypeCode() {
		return mProductTypeCode;
	}

	public List<RetailerType> getRetailersList() {
		return mRetailers;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mMrchId == null) ? 0 : mMrchId.hashCode());
		result = prime * result
				+ ((mMrchDescription == null) ? 0 : mMrchDescription.hashCode());
		result = prime
				* result
				+ ((mProductTypeCode == null) ? 0 : mProductTypeCode.hashCode());
		result = prime * result
				+ ((mMrchCategory == null) ? 0 : mMrchCategory.hashCode());
		result = prime
				* result
				+ ((mMrchShortDescription == null) ? 0 : mMrchShortDescription
						.hashCode());
		result = prime
				* result
				+ ((mFulfillmentChannels == null) ? 0 : mFulfillmentChannels
						.hashCode());
		result = prime * result
				+ ((mRetailers == null) ? 0 : mRetailers.hashCode());
		return result;
	}

	/**
	 * The two lists are filled differently. fulfillmentChannels is replaced wholesale by the list
	 * getStringList returns, while retailers are appended one by one to the existing list, so a
	 * second call on the same instance duplicates only the retailers.
	 */
	protected MrchInfoType setFieldsFromJSON(JSONObject jsonObject)
			throws JSONException {
		this.setMrchId(JsonHelper.getLong(jsonObject, "mrchId"));
		this.setMrchDescription(JsonHelper.getString(jsonObject, "mrchDescription"));
		this.setProductTypeCode(JsonHelper.getString(jsonObject, "productTypeCode"));
		this.setMrchCategory(JsonHelper.getString(jsonObject, "mrchCategory"));
		this.setMrchShortDescription(JsonHelper.getString(jsonObject,
				"mrchShortDescription"));
		this.setFulfillmentChannelsList(JsonHelper.getStringList(jsonObject,
				"fulfillmentChannels"));
		JSONArray retailersArray = JsonHelper.getJSONArray(jsonObject, "retailers");
		if (retailersArray != null) {
			// JSONArray.getJSONObject throws JSONException for a non-object element, which stops
			// the loop part way through.
			for (int retailersIndex = 0, retailersCount = retailersArray
					.length(); retailersIndex < retailersCount; retailersIndex++) {
				this.addRetailers(RetailerType.newFromJSON(retailersArray
						.getJSONObject(retailersIndex)));
			}
		}
		return this;
	}

	public MrchInfoType setFulfillmentChannelsList(List<String> value) {
		mFulfillmentChannels = value;
		return this;
	}

	public MrchInfoType setMrchCategory(String value) {
		mMrchCategory = value;
		return this;
	}

	public MrchInfoType setMrchDescription(String value) {
		mMrchDescription = value;
		return this;
	}

	public MrchInfoType setMrchId(Long value) {
		mMrchId = value;
		return this;
	}

	public MrchInfoType setMrchShortDescription(String value) {
		mMrchShortDescription = value;
		return this;
	}

	public MrchInfoType setProductTypeCode(String value) {
		mProductTypeCode = value;
		return this;
	}

	public MrchInfoType setRetailersList(List<RetailerType> value) {
		mRetailers = value;
		return this;
	}

	/**
	 * Unlike the retailer list, the channel list goes to JsonHelper.put as a whole. Retailers are
	 * written as an array of their own toJSON output only when the list is non-null and non-empty.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("typeName", "mrchInfoType");
		JsonHelper.put(jsonObject, "mrchId", mMrchId);
		JsonHelper.put(jsonObject, "mrchDescription", mMrchDescription);
		JsonHelper.put(jsonObject, "productTypeCode", mProductTypeCode);
		JsonHelper.put(jsonObject, "mrchCategory", mMrchCategory);
		JsonHelper.put(jsonObject, "mrchShortDescription", mMrchShortDescription);
		JsonHelper.put(jsonObject, "fulfillmentChannels", mFulfillmentChannels);
		if (mRetailers != null) {
			int mRetailersListCount = mRetailers.size();
			if (mRetailersListCount != 0) {
				JSONArray mRetailersJSONArray = new JSONArray();
				for (int mRetailersListIndex = 0; mRetailersListIndex < mRetailersListCount; mRetailersListIndex++) {
					mRetailersJSONArray.put(mRetailers.get(mRetailersListIndex)
							.toJSON());
				}
				jsonObject.put("retailers", mRetailersJSONArray);
			}
		}
		return jsonObject;
	}

}
