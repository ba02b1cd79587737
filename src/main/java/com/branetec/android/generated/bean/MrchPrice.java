/*
 * MrchPrice extends Entry with a list of FulfillerType items and a currency code, and maps both to
 * and from org.json objects. newFromJSON and toJSON each delegate to Entry first and then handle
 * the two keys declared here.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MrchPrice extends Entry {

	private List<FulfillerType> mFulfillers = new ArrayList<FulfillerType>();
	
	private String mCurrencyCode;

	/**
	 * Returns null for a null argument. Otherwise parsing starts from a new instance whose
	 * fulfiller list is empty.
	 */
	public static MrchPrice newFromJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		MrchPrice result = new MrchPrice();
		return result.setFieldsFromJSON(jsonObject);
	}

	public MrchPrice addFulfillers(FulfillerType value) {
		mFulfillers.add(value);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MrchPrice))
			return false;
		MrchPrice other = (MrchPrice) obj;
		if (mFulfillers == null) {
			if (other.mFulfillers != null)
				return false;
		} else if (!mFulfillers.equals(other.mFulfillers))
			return false;
		if (mCurrencyCode == null) {
			if (other.mCurrencyCode != null)
				return false;
		} else if (!mCurrencyCode.equals(other.mCurrencyCode))
			return false;
		return true;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public List<FulfillerType> getFulfillersList() {
		return mFulfillers;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFulfillers == null) ? 0 : mFulfillers.hashCode());
		result = prime * result + ((mCurrencyCode == null) ? 0 : mCurrencyCode.hashCode());
		return result;
	}

	public MrchPrice setCurrencyCode(String value) {
		mCurrencyCode = value;
		return this;
	}

	@Override
	protected MrchPrice setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
		super.setFieldsFromJSON(jsonObject);
		JSONArray fulfillersArray = JsonHelper.getJSONArray(jsonObject, "fulfillers");
		if (fulfillersArray != null) {
			for (int fulfillersIndex = 0, fulfillersCount = fulfillersArray.length(); fulfillersIndex < fulfillersCount; fulfillersIndex++) {
				this.addFulfillers(FulfillerType.newFromJSON(fulfillersArray.getJSONObject(fulfillersIndex)));
			}
		}
		this.setCurrencyCode(JsonHelper.getString(jsonObject, "currencyCode"));
		return this;
	}

	public MrchPrice setFulfillersList(List<FulfillerType> value) {
		mFulfillers = value;
		return this;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = super.toJSON();
		jsonObject.put("typeName", "mrchPrice");
		if (mFulfillers != null) {
			int mFulfillersListCount = mFulfillers.size();
			if (mFulfillersListCount != 0) {
				JSONArray mFulfillersJSONArray = new JSONArray();
				for (int mFulfillersListIndex = 0; mFulfillersListIndex < mFulfillersListCount; mFulfillersListIndex++) {
					mFulfillersJSONArray.put(mFulfillers.get(mFulfillersListIndex).toJSON());
				}
				jsonObject.put("fulfillers", mFulfillersJSONArray);
			}
		}
		JsonHelper.put(jsonObject, "currencyCode", mCurrencyCode);
		return jsonObject;
	}

}
