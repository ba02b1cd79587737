/*
 * Holds a units string and a Float value and converts them to and from org.json objects, writing
 * the fixed tag surfaceHeightMetricOption under typeName. newFromJSON fills a fresh instance
 * through the chaining setters, and equals and hashCode cover both fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto generated bean class for Branetec SDK communication 
 */
public class SurfaceHeightMetricOption implements Serializable {
	private String mUnits;
	private Float mValue;

	/**
	 * A null argument gives null rather than an empty instance.
	 */
	public static SurfaceHeightMetricOption newFromJSON(JSONObject jsonArg) throws JSONException {
		if (jsonArg == null) {
			return null;
		}
		return new SurfaceHeightMetricOption().setFieldsFromJSON(jsonArg);
	}
	/**
	 *  setters
	 */
	public SurfaceHeightMetricOption setUnits(String arg) {
		mUnits = arg;
		return this;
	}
	public SurfaceHeightMetricOption setValue(Float arg) {
		mValue = arg;
		return this;
	}

	/**
	 *  getters
	 */
	public String getUnits() {
		return this.mUnits;
	}
	public Float getValue() {
		return this.mValue;
	}

	protected SurfaceHeightMetricOption setFieldsFromJSON(JSONObject jsonArg) throws JSONException {
		setUnits(JSONUtils.optString(jsonArg, "units"));
		setValue(JSONUtils.optFloat(jsonArg, "value"));
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject jsonArg = new JSONObject();

		// typeName is emitted here but setFieldsFromJSON ignores it, so parsing never checks which
		// type the object claims to be.
		jsonArg.put("typeName", "surfaceHeightMetricOption");

		JSONUtils.putString(jsonArg, "units", mUnits);
		JSONUtils.putFloat(jsonArg, "value", mValue);

		return jsonArg;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mUnits == null) ? 0 : mUnits.hashCode());
		// Float.hashCode and Float.equals work on bit patterns, so NaN matches NaN while 0.0f and
		// -0.0f differ; with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SurfaceHeightMetricOption))
			return false;
		SurfaceHeightMetricOption other = (SurfaceHeightMetricOption) obj;
		if (mUnits == null) {
			if (other.mUnits != null)
				return false;
		} else if (!mUnits.equals(other.mUnits))
			return false;
		if (mValue == null) {
			if (other.mValue != null)
				return false;
		} else if (!mValue.equals(other.mValue))
			return false;
		return true;
	}
}
