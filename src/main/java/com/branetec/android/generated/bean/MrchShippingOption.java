/*
 * MrchShippingOption pairs a shipping code and a description with a nested TagValuePrice, and
 * converts them to and from org.json objects. newFromJSON fills a fresh instance through
 * setFieldsFromJSON, which delegates the nested object to TagValuePrice.newFromJSON. toJSON writes
 * the three values back under typeName "mrchShippingOption".
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MrchShippingOption {

	private String mShippingCode;
	
	private TagValuePrice mShippingPrices;
	
	private String mDescription;

	/**
	 * A null argument returns null rather than an empty option.
	 */
	public static MrchShippingOption newFromJSON(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		MrchShippingOption result = new MrchShippingOption();
		return result.setFieldsFromJSON(jsonObject);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MrchShippingOption))
			return false;
		MrchShippingOption other = (MrchShippingOption) obj;
		if (mShippingCode == null) {
			if (other.mShippingCode != null)
				return false;
		} else if (!mShippingCode.equals(other.mShippingCode))
			return false;
		if (mShippingPrices == null) {
			if (other.mShippingPrices != null)
				return false;
		} else if (!mShippingPrices.equals(other.mShippingPrices))
			return false;
		if (mDescription == null) {
			if (other.mDescription != null)
				return false;
		} else if (!mDescription.equals(other.mDescription))
			return false;
		return true;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getShippingCode() {
		return mShippingCode;
	}

	public TagValuePrice getShippingPrices() {
		return mShippingPrices;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mShippingCode == null) ? 0 : mShippingCode.hashCode());
		result = prime * result + ((mShippingPrices == null) ? 0 : mShippingPrices.hashCode());
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		return result;
	}

	public MrchShippingOption setDescription(String value) {
		mDescription = value;
		return this;
	}

	/**
	 * The nested value is taken from the "shippingPrices" object and converted by TagValuePrice,
	 * so this class never reads that object's keys itself.
	 */
	protected MrchShippingOption setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
		this.setShippingCode(JsonHelper.getString(jsonObject, "shippingCode"));
		this.setShippingPrices(TagValuePrice.newFromJSON(JsonHelper.getJSONObject(jsonObject, "shippingPrices")));
		this.setDescription(JsonHelper.getString(jsonObject, "description"));
		return this;
	}

	public MrchShippingOption setShippingCode(String value) {
		mShippingCode = value;
		return this;
	}

	public MrchShippingOption setShippingPrices(TagValuePrice value) {
		mShippingPrices = value;
		return this;
	}

	/**
	 * The "shippingPrices" key is written only when the nested value is non-null, using that
	 * object's own toJSON output.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("typeName", "mrchShippingOption");
		JsonHelper.put(jsonObject, "shippingCode", mShippingCode);
		if (mShippingPrices != null) {
			jsonObject.put("shippingPrices", mShippingPrices.toJSON());
		}
		JsonHelper.put(jsonObject, "description", mDescription);
		return jsonObject;
	}

}
