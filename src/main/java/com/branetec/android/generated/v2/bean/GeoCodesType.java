/*
 * Holds a latitude and longitude pair as strings and converts it to and from org.json objects.
 * newFromJSON builds an empty instance and fills it through setFieldsFromJSON, which routes each
 * key through the chaining setters. equals and hashCode both use the same two fields, treating
 * null as a value, so instances built from the same JSON compare equal. toJSON writes the fields
 * back under the same keys they are read from, plus a type tag.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for geoCodesType Auto-generated from JSON schema
 */
@SuppressWarnings("unused")
public class GeoCodesType implements Serializable {

	/**
	 * Both coordinates are kept as text, so no numeric or range check happens here.
	 */
	private String	mLatitude;
	private String	mLongitude;

	/**
	 * Constructs an GeoCodesType from JSON.
	 */
	public static GeoCodesType newFromJSON(JSONObject json)
	         throws JSONException {
		// A null input yields null rather than an empty instance, so callers must check the
		// result.
		if (json == null) {
			return null;
		}
		return new GeoCodesType().setFieldsFromJSON(json);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof GeoCodesType))
			return false;
		GeoCodesType other = (GeoCodesType)obj;
		// Two null latitudes count as equal; a null and a non-null one do not.
		if (mLatitude == null) {
			if (other.mLatitude != null)
				return false;
		} else if (!mLatitude.equals(other.mLatitude))
			return false;
		if (mLongitude == null) {
			if (other.mLongitude != null)
				return false;
		} else if (!mLongitude.equals(other.mLongitude))
			return false;
		return true;
	}

	/**
	 * Geographical latitude
	 * @return Latitude
	 */
	public String getLatitude() {
		return mLatitude;
	}

	/**
	 * Geographical longitude
	 * @return Longitude
	 */
	public String getLongitude() {
		return mLongitude;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result =
		         prime * result
		                  + ((mLatitude == null) ? 0 : mLatitude.hashCode());
		result =
		         prime * result
		                  + ((mLongitude == null) ? 0 : mLongitude.hashCode());
		return result;
	}

	/**
	 * Sets this object's internal attributes from JSON.
	 */
	protected GeoCodesType setFieldsFromJSON(JSONObject json)
	         throws JSONException {
		setLatitude(JSONUtils.optString(json, "latitude"));
		setLongitude(JSONUtils.optString(json, "longitude"));
		return this;
	}

	/**
	 * Sets the geographical latitude
	 * @param latitude
	 * @return
	 */
	public GeoCodesType setLatitude(String latitude) {
		mLatitude = latitude;
		return this;

	}

	/**
	 * Sets the geographical longitude
	 * @param longitude
	 * @return
	 */
	public GeoCodesType setLongitude(String longitude) {
		mLongitude = longitude;
		return this;

	}

	/**
	 * Dumps this object in JSON form.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The typeName key is written here but setFieldsFromJSON does not read it back.
		json.put("typeName", "geoCodesType");
		JSONUtils.putString(json, "latitude", mLatitude);
		JSONUtils.putString(json, "longitude", mLongitude);
		return json;
	}

}
