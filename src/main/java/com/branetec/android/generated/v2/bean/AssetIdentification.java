/*
 * Identifies one asset by asset id, asset type and owner id, and converts these three nullable
 * fields to and from an org.json object keyed "assetId", "assetType" and "ownerId". newFromJSON
 * fills a fresh instance through setFieldsFromJSON, and toJSON writes the same keys with no class
 * marker.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetIdentification implements Serializable {

	private Long mAssetId;
	private String mAssetType;
	private Long mOwnerId;
	
	/**
	 * Null in gives null out; otherwise each field comes straight from the matching key.
	 */
	public static AssetIdentification newFromJSON(final JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new AssetIdentification().setFieldsFromJSON(json);
	}

	/**
	 * Equal when each of the three fields is equal or both null, checked in the order hashCode
	 * folds them.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof AssetIdentification)) {
			return false;
		}
		AssetIdentification other = (AssetIdentification) obj;
		if (mAssetId == null) {
			if (other.mAssetId != null) {
				return false;
			}
		} else if (!mAssetId.equals(other.mAssetId)) {
			return false;
		}
		if (mAssetType == null) {
			if (other.mAssetType != null) {
				return false;
			}
		} else if (!mAssetType.equals(other.mAssetType)) {
			return false;
		}
		if (mOwnerId == null) {
			if (other.mOwnerId != null) {
				return false;
			}
		} else if (!mOwnerId.equals(other.mOwnerId)) {
			return false;
		}
		return true;
	}
	
	public Long getAssetId() {
		return mAssetId;
	}
	public String getAssetType() {
		return mAssetType;
	}
	public Long getOwnerId() {
		return mOwnerId;
	}
	/**
	 * With all fields null the result is 31 * 31 * 31 = 29791; with only assetId 5 it is (31 + 5)
	 * * 31 * 31 = 34596.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAssetId == null) ? 0 : mAssetId.hashCode()); 
		result = prime
				* result
				+ ((mAssetType == null) ? 0 : mAssetType.hashCode());
		result = prime * result + ((mOwnerId == null) ? 0 : mOwnerId.hashCode());
		return result;
	} 

	public AssetIdentification setAssetId(final Long assetId) {
		mAssetId = assetId;
		return this;
	}

	public AssetIdentification setAssetType(final String assetType) {
		mAssetType = assetType;
		return this;
	}

	/**
	 * Every field is overwritten from the given object, so reusing an instance replaces its values
	 * rather than merging them.
	 */
	protected AssetIdentification setFieldsFromJSON(final JSONObject json) throws JSONException {
		setAssetId(JSONUtils.optLong(json, "assetId"));
		setAssetType(JSONUtils.optString(json, "assetType"));
		setOwnerId(JSONUtils.optLong(json, "ownerId"));
		return this;
	}

	public AssetIdentification setOwnerId(final Long ownerId) {
		mOwnerId = ownerId;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		final JSONObject json = new JSONObject();
		JSONUtils.putLong(json, "assetId", mAssetId);
		JSONUtils.putString(json, "assetType", mAssetType);
		JSONUtils.putLong(json, "ownerId", mOwnerId);
		return json;
	}
	
}
