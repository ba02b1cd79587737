/*
 * Converts a postal-address JSON object to a bean and back; the bean holds seven text fields and a
 * numeric zip. newFromJSON creates an instance and fills every field through setFieldsFromJSON.
 * toJSON writes the same eight keys through JSONUtils. The integer helpers handle zip, and the
 * string helpers handle the rest. equals and hashCode walk the fields in one fixed order, so equal
 * addresses always hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Addr implements Serializable {
	private String mArea;
	private String mCity;
	private String mCountryCode;
	private String mIntersection;
	private String mProvince;
	private String mRegion;
	private String mStreet;
	/**
	 * Boxed rather than int, so a zip can be null; equals, hashCode and the JSON helpers all
	 * handle that null.
	 */
	private Integer mZip;

	/**
	 * With a null source this returns null, not an address with all fields null.
	 */
	public static Addr newFromJSON(JSONObject source) throws JSONException {
		if (source != null) {
			return new Addr().setFieldsFromJSON(source);
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Addr))
			return false;
		// Each field is compared in turn, and the first mismatch returns false; two null values
		// count as equal.
		Addr other = (Addr) obj;
		if (mStreet == null) {
			if (other.mStreet != null)
				return false;
		} else if (!mStreet.equals(other.mStreet))
			return false;
		if (mCity == null) {
			if (other.mCity != null)
				return false;
		} else if (!mCity.equals(other.mCity))
			return false;
		if (mProvince == null) {
			if (other.mProvince != null)
				return false;
		} else if (!mProvince.equals(other.mProvince))
			return false;
		if (mIntersection == null) {
			if (other.mIntersection != null)
				return false;
		} else if (!mIntersection.equals(other.mIntersection))
			return false;
		if (mRegion == null) {
			if (other.mRegion != null)
				return false;
		} else if (!mRegion.equals(other.mRegion))
			return false;
		if (mArea == null) {
			if (other.mArea != null)
				return false;
		} else if (!mArea.equals(other.mArea))
			return false;
		if (mZip == null) {
			if (other.mZip != null)
				return false;
		} else if (!mZip.equals(other.mZip))
			return false;
		if (mCountryCode == null) {
			if (other.mCountryCode != null)
				return false;
		} else if (!mCountryCode.equals(other.mCountryCode))
			return false;
		return true;
	}

	public String getArea() {
		return mArea;
	}

	public String getCity() {
		return mCity;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getIntersection() {
		return mIntersection;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getRegion() {
		return mRegion;
	}

	public String getStreet() {
		return mStreet;
	}

	public Integer getZip() {
		return mZip;
	}

	@Override
	public int hashCode() {
		// The 31-multiplier sum wraps on overflow: with all eight fields null the result is 31 to
		// the eighth power, which wraps to -1807454463.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mStreet == null) ? 0 : mStreet.hashCode());
		result = prime * result + ((mCity == null) ? 0 : mCity.hashCode());
		result = prime * result + ((mProvince == null) ? 0 : mProvince.hashCode());
		result = prime * result + ((mIntersection == null) ? 0 : mIntersection.hashCode());
		result = prime * result + ((mRegion == null) ? 0 : mRegion.hashCode());
		result = prime * result + ((mArea == null) ? 0 : mArea.hashCode());
		result = prime * result + ((mZip == null) ? 0 : mZip.hashCode());
		result = prime * result + ((mCountryCode == null) ? 0 : mCountryCode.hashCode());
		return result;
	}

	public Addr setArea(String inst) {
		mArea = inst;
		return this;
	}

	public Addr setCity(String inst) {
		mCity = inst;
		return this;
	}

	public Addr setCountryCode(String inst) {
		mCountryCode = inst;
		return this;
	}

	/**
	 * The keys are independent, so the order of these reads does not matter; it follows the order
	 * used by equals and toJSON.
	 */
	protected Addr setFieldsFromJSON(JSONObject source) throws JSONException {
		setStreet(JSONUtils.optString(source, "street"));
		setCity(JSONUtils.optString(source, "city"));
		setProvince(JSONUtils.optString(source, "province"));
		setIntersection(JSONUtils.optString(source, "intersection"));
		setRegion(JSONUtils.optString(source, "region"));
		setArea(JSONUtils.optString(source, "area"));
		// zip is the only field read through the integer helper; the other seven use the string
		// helper.
		setZip(JSONUtils.optInteger(source, "zip"));
		setCountryCode(JSONUtils.optString(source, "countryCode"));
		return this;
	}

	public Addr setIntersection(String inst) {
		mIntersection = inst;
		return this;
	}

	public Addr setProvince(String inst) {
		mProvince = inst;
		return this;
	}

	public Addr setRegion(String inst) {
		mRegion = inst;
		return this;
	}

	public Addr setStreet(String inst) {
		mStreet = inst;
		return this;
	}

	public Addr setZip(Integer inst) {
		mZip = inst;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject dest = new JSONObject();
		// The "typeName" tag marks the object type on output; setFieldsFromJSON does not read it.
		dest.put("typeName", "addr");
		JSONUtils.putString(dest, "street", mStreet);
		JSONUtils.putString(dest, "city", mCity);
		JSONUtils.putString(dest, "province", mProvince);
		JSONUtils.putString(dest, "intersection", mIntersection);
		JSONUtils.putString(dest, "region", mRegion);
		JSONUtils.putString(dest, "area", mArea);
		// zip goes through the integer helper, matching the optInteger read, so a written address
		// reads back with the same zip type.
		JSONUtils.putInteger(dest, "zip", mZip);
		JSONUtils.putString(dest, "countryCode", mCountryCode);
		return dest;
	}

}
