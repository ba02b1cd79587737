/*
 * Pairs a units string with a boxed Float value, read from and written to JSON under the keys
 * units and value. setFieldsFromJSON fills both through JSONUtils helpers, and toJSON writes them
 * back with a heightOption typeName. equals and hashCode treat a null value as its own state,
 * distinct from any number.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HeightOption implements Serializable {


	/**
	 * Creates a new instance of HeightOption, initialized by the given JSONObject
	 * 
	 * @param json
	 * @return HeightOption
	 * @throws JSONException
	 */
	public static HeightOption newFromJSON(JSONObject json) throws JSONException {
		if (json == null) return null;
		HeightOption bean = new HeightOption();
		bean.setFieldsFromJSON(json);
		return bean;
	}


	private String mUnits;
	/**
	 * Boxed so the value can be absent. getValue can return null, and unboxing that into a float
	 * throws NullPointerException.
	 */
	private Float mValue;


	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof HeightOption)) return false;
		HeightOption other = (HeightOption)obj;
		if (mUnits == null) {
			if (other.mUnits != null) return false;
		} else if (!mUnits.equals(other.mUnits)) return false;
		// Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f are unequal,
		// unlike the == operator.
		if (mValue == null) {
			if (other.mValue != null) return false;
		} else if (!mValue.equals(other.mValue)) return false;
		return true;
	}


	/**
	 * Returns units
	 * @return String
	 */
	public String getUnits() {
		return mUnits;
	}


	/**
	 * Returns value
	 * @return Float
	 */
	public Float getValue() {
		return mValue;
	}



	@Override
	public int hashCode(){
		// Two null fields give 961. Float.hashCode is derived from the float's bits, which keeps
		// it consistent with Float.equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + (( mUnits == null ) ? 0 : mUnits.hashCode());
		result = prime * result + (( mValue == null ) ? 0 : mValue.hashCode());
		return result;
	}


	protected HeightOption setFieldsFromJSON(JSONObject json) throws JSONException {
		setUnits(JSONUtils.optString(json, "units"));
		// The number is stored exactly as JSONUtils.optFloat returns it, with no unit conversion
		// or range check; units is not linked to it.
		setValue(JSONUtils.optFloat(json, "value"));
		return this;
	}


	/**
	 * Sets units
	 * 
	 * @param units
	 * @return this
	 */
	public HeightOption setUnits(String units) {
			this.mUnits = units;
		return this;
	}


	/**
	 * Sets value
	 * 
	 * @param value
	 * @return this
	 */
	public HeightOption setValue(Float value) {
			this.mValue = value;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "heightOption");
		JSONUtils.putString(json, "units", mUnits);
		JSONUtils.putFloat(json, "value", mValue);
		return json;
	}


}
