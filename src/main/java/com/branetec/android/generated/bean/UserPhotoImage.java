package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry extended with four string identifiers. Strings are immutable, so the getters share no
 * state that callers can change.
 */
public class UserPhotoImage extends Entry {
private String mPictId;
private String mAlbumId;
private String mLayoutId;
private String mAssetId;
	
/**
 * A null JSON object gives null, not an empty bean.
 */
public static UserPhotoImage newFromJSON(JSONObject json) throws JSONException {
	return json == null ? null : new UserPhotoImage().setFieldsFromJSON(json);
}
/**
 * Compares the four ids only, not Entry's fields. Two beans that differ only in Entry fields are
 * equal.
 */
@Override public boolean equals(Object obj) {
	if (this == obj) {
		return true;
	}
	if (obj == null) {
		return false;
	}
	if (!(obj instanceof UserPhotoImage)) {
		return false;
	}
	UserPhotoImage other = (UserPhotoImage) obj;
	if (this.mPictId == null) {
		if (other.mPictId != null) {
			return false;
		}
	} else if (!this.mPictId.equals(other.mPictId)) {
		return false;
	}
	if (this.mAlbumId == null) {
		if (other.mAlbumId != null) {
			return false;
		}
	} else if (!this.mAlbumId.equals(other.mAlbumId)) {
		return false;
	}
	if (this.mLayoutId == null) {
		if (other.mLayoutId != null) {
			return false;
		}
	} else if (!this.mLayoutId.equals(other.mLayoutId)) {
		return false;
	}
	if (this.mAssetId == null) {
		if (other.mAssetId != null) {
			return false;
		}
	} else if (!this.mAssetId.equals(other.mAssetId)) {
		return false;
	}
	
	return true;
}
/*
 * Gets a reference to the field albumId
 */
public String getAlbumId() {
	return this.mAlbumId;
}
/*
 * Gets a reference to the field assetId
 */
public String getAssetId() {
	return this.mAssetId;
}
/*
 * Gets a reference to the field layoutId
 */
public String getLayoutId() {
	return this.mLayoutId;
}
/*
 * Gets a reference to the field pictId
 */
public String getPictId() {
	return this.mPictId;
}
/**
 * Must use the same fields as equals. With all ids null the result is 1, 31, 961, 29791, then
 * 923521.
 */
@Override public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((mPictId == null) ? 0 : mPictId.hashCode());
	result = prime * result + ((mAlbumId == null) ? 0 : mAlbumId.hashCode());
	result = prime * result + ((mLayoutId == null) ? 0 : mLayoutId.hashCode());
	result = prime * result + ((mAssetId == null) ? 0 : mAssetId.hashCode());
	return result;
}
/*
 * sets the field albumId to the specified value; 
 * returns a reference to the same UserPhotoImage, as a convenience
 */
public UserPhotoImage setAlbumId(String albumIdValue) {
	this.mAlbumId = albumIdValue;
	return this;
}
/*
 * sets the field assetId to the specified value; 
 * returns a reference to the same UserPhotoImage, as a convenience
 */
public UserPhotoImage setAssetId(String assetIdValue) {
	this.mAssetId = assetIdValue;
	return this;
}
@Override protected UserPhotoImage setFieldsFromJSON(JSONObject json) throws JSONException {
	// The parent is filled before the ids so that Entry's state is complete first. Reordering the
	// calls is harmless only while the keys stay separate.
	super.setFieldsFromJSON(json);
	this.setPictId(JsonHelper.getString(json, "pictId"));
	this.setAlbumId(JsonHelper.getString(json, "albumId"));
	this.setLayoutId(JsonHelper.getString(json, "layoutId"));
	this.setAssetId(JsonHelper.getString(json, "assetId"));
	
	return this;
}
/*
 * sets the field layoutId to the specified value; 
 * returns a reference to the same UserPhotoImage, as a convenience
 */
public UserPhotoImage setLayoutId(String layoutIdValue) {
	this.mLayoutId = layoutIdValue;
	return this;
}
/*
 * sets the field pictId to the specified value; 
 * returns a reference to the same UserPhotoImage, as a convenience
 */
public UserPhotoImage setPictId(String pictIdValue) {
	this.mPictId = pictIdValue;
	return this;
}
@Override public JSONObject toJSON() throws JSONException {
	final JSONObject json = super.toJSON();
	// Written after super.toJSON(), so it overrides any typeName the parent set.
	json.put("typeName", "userPhotoImage");
	JsonHelper.putString(json, "pictId", this.mPictId);
	JsonHelper.putString(json, "albumId", this.mAlbumId);
	JsonHelper.putString(json, "layoutId", this.mLayoutId);
	JsonHelper.putString(json, "assetId", this.mAssetId);
	
	return json;
}
}
