/*
 * Holds request data (radius, project id, a list of SKU requests, address, geo codes and a
 * multi-SKU flag) and converts it to and from org.json objects. newFromJSON builds a fresh
 * instance and fills it through setFieldsFromJSON, which routes every value through the public
 * setters. toJSON writes the same keys back plus a fixed typeName entry. Setters return this so
 * calls can be chained, and equals and hashCode both compare all six fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto generated bean class for Branetec SDK communication 
 */
public class SupportedStoreReq implements Serializable {
	private String mRadius;
	private String mProject_id;
	/**
	 * Starts as an empty ArrayList so addSkus works on a new instance. setSkusList stores the
	 * caller's list object itself, so later addSkus calls grow that same list, and after
	 * setSkusList(null) addSkus throws NullPointerException.
	 */
	private List<SkusReq> mSkus = new ArrayList<SkusReq>();
	private String mAddress;
	private GeoCodesType mGeo_codes;
	private Boolean mIs_multi_sku;

	/**
	 * A null argument gives null rather than an empty bean; otherwise the new instance starts with
	 * an empty skus list, so only the parsed entries end up in it.
	 */
	public static SupportedStoreReq newFromJSON(JSONObject jsonArg) throws JSONException {
		if (jsonArg == null) {
			return null;
		}
		return new SupportedStoreReq().setFieldsFromJSON(jsonArg);
	}
	/**
	 *  setters
	 */
	public SupportedStoreReq setRadius(String arg) {
		mRadius = arg;
		return this;
	}
	public SupportedStoreReq setProject_id(String arg) {
		mProject_id = arg;
		return this;
	}
	public SupportedStoreReq addSkus(SkusReq arg) {
		mSkus.add(arg);
		return this;
	}
	public SupportedStoreReq setSkusList(List<SkusReq> arg) {
		mSkus = arg;
		return this;
	}
	public SupportedStoreReq setAddress(String arg) {
		mAddress = arg;
		return this;
	}
	public SupportedStoreReq setGeo_codes(GeoCodesType arg) {
		mGeo_codes = arg;
		return this;
	}
	public SupportedStoreReq setIs_multi_sku(Boolean arg) {
		mIs_multi_sku = arg;
		return this;
	}

	/**
	 *  getters
	 */
	public String getRadius() {
		return this.mRadius;
	}
	public String getProject_id() {
		return this.mProject_id;
	}
	public List<SkusReq> getSkusList() {
		return this.mSkus;
	}
	public String getAddress() {
		return this.mAddress;
	}
	public GeoCodesType getGeo_codes() {
		return this.mGeo_codes;
	}
	public Boolean getIs_multi_sku() {
		return this.mIs_multi_sku;
	}

	protected SupportedStoreReq setFieldsFromJSON(JSONObject jsonArg) throws JSONException {
		setRadius(JSONUtils.optString(jsonArg, "radius"));
		setProject_id(JSONUtils.optString(jsonArg, "project_id"));
		// Skus are appended through addSkus rather than replacing the list, so calling this on an
		// instance that already holds skus keeps the old entries ahead of the parsed ones;
		// getJSONObject throws JSONException if an array element is not a JSON object.
		JSONArray jsonArray2Skus = JSONUtils.optJSONArray(jsonArg, "skus");
		if(jsonArray2Skus != null) {
			for (int i = 0, len = jsonArray2Skus.length(); i < len; i++) {
				addSkus(SkusReq.newFromJSON(jsonArray2Skus.getJSONObject(i)));
			}
		}
		setAddress(JSONUtils.optString(jsonArg, "address"));
		setGeo_codes(GeoCodesType.newFromJSON(JSONUtils.optJSONObject(jsonArg, "geo_codes")));
		setIs_multi_sku(JSONUtils.optBoolean(jsonArg, "is_multi_sku"));
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject jsonArg = new JSONObject();

		// The typeName tag is written on output but setFieldsFromJSON never reads it back.
		jsonArg.put("typeName", "supportedStoreReq");

		JSONUtils.putString(jsonArg, "radius", mRadius);
		JSONUtils.putString(jsonArg, "project_id", mProject_id);
		if (mSkus != null) {
			int len2Skus = mSkus.size();
			// The skus key is left out for a null or an empty list, and reparsing either case
			// yields an empty list, so a bean holding a null list does not equal its own round
			// trip because equals sees null against an empty list.
			if (len2Skus != 0) {
				JSONArray jsonArray2Skus = new JSONArray();
				for (int i = 0; i < len2Skus; i++) {
					jsonArray2Skus.put(mSkus.get(i).toJSON());
				}
				jsonArg.put("skus", jsonArray2Skus);
			}
		}
		JSONUtils.putString(jsonArg, "address", mAddress);
		if(mGeo_codes != null) {
			jsonArg.put("geo_codes", mGeo_codes.toJSON());
		}
		JSONUtils.putBoolean(jsonArg, "is_multi_sku", mIs_multi_sku);

		return jsonArg;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields add 0 at their step. A fresh instance, with every field null except the
		// empty skus list whose List hash is 1, runs 31, 961, 29792, 923552, 28630112, 887533472.
		result = prime * result + ((mRadius == null) ? 0 : mRadius.hashCode());
		result = prime * result + ((mProject_id == null) ? 0 : mProject_id.hashCode());
		result = prime * result + ((mSkus == null) ? 0 : mSkus.hashCode());
		result = prime * result + ((mAddress == null) ? 0 : mAddress.hashCode());
		result = prime * result + ((mGeo_codes == null) ? 0 : mGeo_codes.hashCode());
		result = prime * result + ((mIs_multi_sku == null) ? 0 : mIs_multi_sku.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class check, so a subclass instance can compare equal. The
		// skus comparison goes through List.equals, which is order-sensitive.
		if (!(obj instanceof SupportedStoreReq))
			return false;
		SupportedStoreReq other = (SupportedStoreReq) obj;
		if (mRadius == null) {
			if (other.mRadius != null)
				return false;
		} else if (!mRadius.equals(other.mRadius))
			return false;
		if (mProject_id == null) {
			if (other.mProject_id != null)
				return false;
		} else if (!mProject_id.equals(other.mProject_id))
			return false;
		if (mSkus == null) {
			if (other.mSkus != null)
				return false;
		} else if (!mSkus.equals(other.mSkus))
			return false;
		if (mAddress == null) {
			if (other.mAddress != null)
				return false;
		} else if (!mAddress.equals(other.mAddress))
			return false;
		if (mGeo_codes == null) {
			if (other.mGeo_codes != null)
				return false;
		} else if (!mGeo_codes.equals(other.mGeo_codes))
			return false;
		if (mIs_multi_sku == null) {
			if (other.mIs_multi_sku != null)
				return false;
		} else if (!mIs_multi_sku.equals(other.mIs_multi_sku))
			return false;
		return true;
	}
}
