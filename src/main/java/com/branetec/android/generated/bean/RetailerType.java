/*
 * Holds a retailer code and name, read from and written to JSON under retailerCode and
 * retailerName, with equals and hashCode based on both fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerType {

	/**
	 * A null json gives null; no JSONException is declared because setFieldsFromJSON here declares
	 * none.
	 */
	public static RetailerType newFromJSON(JSONObject json) {
		return (json == null) ? null : new RetailerType().setFieldsFromJSON(json);
	}

	private String mRetailerCode;
	private String mRetailerName;

	public RetailerType() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RetailerType))
			return false;
		RetailerType other = (RetailerType) obj;
		if (mRetailerCode == null) {
			if (other.mRetailerCode != null)
				return false;
		} else if (!mRetailerCode.equals(other.mRetailerCode))
			return false;
		if (mRetailerName == null) {
			if (other.mRetailerName != null)
				return false;
		} else if (!mRetailerName.equals(other.mRetailerName))
			return false;
		return true;
	}

	public String getRetailerCode() {
		return mRetailerCode;
	}

	public String getRetailerName() {
		return mRetailerName;
	}

	@Override
	public int hashCode() {
		// With both fields null the hash is 31 × (31 × 1 + 0) + 0 = 961; a non-null code or name
		// adds its String hash at its own step.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mRetailerCode == null) ? 0 : mRetailerCode.hashCode());
		result = prime * result + ((mRetailerName == null) ? 0 : mRetailerName.hashCode());
		return result;
	}

	protected RetailerType setFieldsFromJSON(JSONObject json) {
		setRetailerCode(JsonHelper.readString(json, "retailerCode"));
		setRetailerName(JsonHelper.readString(json, "retailerName"));
		return this;
	}

	public RetailerType setRetailerCode(String retailerCode) {
		mRetailerCode = retailerCode;
		return this;
	}

	public RetailerType setRetailerName(String retailerName) {
		mRetailerName = retailerName;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// typeName is only written, since setFieldsFromJSON reads just the two retailer keys and
		// ignores it when parsing.
		json.put("typeName", "retailerType");
		JsonHelper.write(json, "retailerCode", mRetailerCode);
		JsonHelper.write(json, "retailerName", mRetailerName);
		return json;
	}

}
