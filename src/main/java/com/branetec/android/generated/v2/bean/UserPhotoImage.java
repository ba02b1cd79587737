/*
 * Holds four string identifiers for a user photo image and converts them to and from JSON.
 * newFromJSON creates an instance and fills it through setFieldsFromJSON, while toJSON writes the
 * same four keys plus a "typeName" marker. equals and hashCode both compare all four fields, so
 * two instances built from the same JSON compare equal.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoImage {

	private String mPictId;
	private String mLayoutId;
	private String mAssetId;
	private String mAlbumId;

	/**
	 * Returns null for a null object instead of an empty instance; otherwise each field is read
	 * from the JSON key of the same name.
	 */
	public static UserPhotoImage newFromJSON(final JSONObject json) {
		UserPhotoImage o =
				json == null ? null : new UserPhotoImage().setFieldsFromJSON(json);
		return o;
	}

	public String getPictId() {
		return mPictId;
	}

	public String getLayoutId() {
		return mLayoutId;
	}

	public UserPhotoImage setLayoutId(final String layoutId) {
		mLayoutId = layoutId;
		return this;
	}

	public String getAssetId() {
		return mAssetId;
	}

	public String getAlbumId() {
		return mAlbumId;
	}

	public UserPhotoImage setAlbumId(final String albumId) {
		mAlbumId = albumId;
		return this;
	}

	public UserPhotoImage setPictId(final String pictId) {
		mPictId = pictId;
		return this;
	}

	public UserPhotoImage setAssetId(final String assetId) {
		mAssetId = assetId;
		return this;
	}

	/**
	 * Uses instanceof rather than a class comparison, so a subclass instance with the same four
	 * ids counts as equal; each field matches when both sides are null or both are equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof UserPhotoImage))
			return false;
		UserPhotoImage other = (UserPhotoImage) obj;
		if (mPictId == null) {
			if (other.mPictId != null)
				return false;
		} else if (!mPictId.equals(other.mPictId))
			return false;
		if (mLayoutId == null) {
			if (other.mLayoutId != null)
				return false;
		} else if (!mLayoutId.equals(other.mLayoutId))
			return false;
		if (mAssetId == null) {
			if (other.mAssetId != null)
				return false;
		} else if (!mAssetId.equals(other.mAssetId))
			return false;
		if (mAlbumId == null) {
			if (other.mAlbumId != null)
				return false;
		} else if (!mAlbumId.equals(other.mAlbumId))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, with null counting as 0; with all
		// four null the result goes 1, 31, 961, 29791, 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mPictId == null) ? 0 : mPictId.hashCode());
		result =
				prime * result + ((mLayoutId == null) ? 0 : mLayoutId.hashCode());
		result = prime * result + ((mAssetId == null) ? 0 : mAssetId.hashCode());
		result = prime * result + ((mAlbumId == null) ? 0 : mAlbumId.hashCode());
		return result;
	}

	/**
	 * Protected so a subclass can reuse it; it returns this so newFromJSON can chain it after the
	 * constructor.
	 */
	protected UserPhotoImage setFieldsFromJSON(final JSONObject json) {
		setPictId(JsonHelper.optString(json, "pictId"));
		setLayoutId(JsonHelper.optString(json, "layoutId"));
		setAssetId(JsonHelper.optString(json, "assetId"));
		setAlbumId(JsonHelper.optString(json, "albumId"));
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The "typeName" key is written for the receiver, but setFieldsFromJSON never reads it
		// back.
		json.put("typeName", "userPhotoImage");
		JsonHelper.putString(json, "pictId", mPictId);
		JsonHelper.putString(json, "layoutId", mLayoutId);
		JsonHelper.putString(json, "assetId", mAssetId);
		JsonHelper.putString(json, "albumId", mAlbumId);
		return json;
	}

}
