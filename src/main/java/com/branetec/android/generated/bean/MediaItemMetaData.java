/*
 * Holds four optional values (hiresWidth, hiresHeight, hiresUrl and imageSource) that MediaItem
 * nests under its metaData key. newFromJSON fills a fresh instance through setFieldsFromJSON, and
 * toJSON writes the same keys back under a typeName marker. Unlike MediaItem, it has no superclass
 * to call first.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemMetaData {

	private Integer mHiresWidth;
	private Integer mHiresHeight;
	private String mHiresUrl;
	private String mImageSource;

	/**
	 * Equal only when every one of the four fields matches, with null matching only null;
	 * MediaItem.equals relies on this to compare its metaData.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (obj instanceof MediaItemMetaData == false) {
			return false;
		}

		MediaItemMetaData that = (MediaItemMetaData) obj;
		if (mHiresWidth == null) {
			if (that.mHiresWidth != null) {
				return false;
			}
		} else if (mHiresWidth.equals(that.mHiresWidth) == false) {
			return false;
		}

		if (mHiresHeight == null) {
			if (that.mHiresHeight != null) {
				return false;
			}
		} else if (mHiresHeight.equals(that.mHiresHeight) == false) {
			return false;
		}

		if (mHiresUrl == null) {
			if (that.mHiresUrl != null) {
				return false;
			}
		} else if (mHiresUrl.equals(that.mHiresUrl) == false) {
			return false;
		}

		if (mImageSource == null) {
			if (that.mImageSource != null) {
				return false;
			}
		} else if (mImageSource.equals(that.mImageSource) == false) {
			return false;
		}

		return true;
	}

	public Integer getHiresHeight() {
		return mHiresHeight;
	}

	public String getHiresUrl() {
		return mHiresUrl;
	}

	public Integer getHiresWidth() {
		return mHiresWidth;
	}

	public String getImageSource() {
		return mImageSource;
	}

	/**
	 * Uses the same four fields as equals with the 31 multiplier and null as 0, so equal objects
	 * hash alike, which keeps MediaItem.hashCode consistent with its equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mHiresWidth == null) ? 0 : mHiresWidth.hashCode());
		result = prime * result + ((mHiresHeight == null) ? 0 : mHiresHeight.hashCode());
		result = prime * result + ((mHiresUrl == null) ? 0 : mHiresUrl.hashCode());
		result = prime * result + ((mImageSource == null) ? 0 : mImageSource.hashCode());
		return result;
	}

	/**
	 * Overwrites all four fields from their keys; how a missing key is treated depends on
	 * JsonHelper.
	 */
	protected MediaItemMetaData setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
		setHiresWidth(JsonHelper.getInteger(jsonObject, "hiresWidth"));
		setHiresHeight(JsonHelper.getInteger(jsonObject, "hiresHeight"));
		setHiresUrl(JsonHelper.getString(jsonObject, "hiresUrl"));
		setImageSource(JsonHelper.getString(jsonObject, "imageSource"));
		return this;
	}

	public MediaItemMetaData setHiresHeight(final Integer hiresHeight) {
		mHiresHeight = hiresHeight;
		return this;
	}

	public MediaItemMetaData setHiresUrl(final String hiresUrl) {
		mHiresUrl = hiresUrl;
		return this;
	}

	public MediaItemMetaData setHiresWidth(final Integer hiresWidth) {
		mHiresWidth = hiresWidth;
		return this;
	}

	public MediaItemMetaData setImageSource(final String imageSource) {
		mImageSource = imageSource;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// This marker starts with a lower-case letter, unlike the MediaItem one, so code that
		// reads typeName must match this exact string.
		jsonObject.put("typeName", "mediaItemMetaData");
		JsonHelper.put(jsonObject, "hiresWidth", mHiresWidth);
		JsonHelper.put(jsonObject, "hiresHeight", mHiresHeight);
		JsonHelper.put(jsonObject, "hiresUrl", mHiresUrl);
		JsonHelper.put(jsonObject, "imageSource", mImageSource);
		return jsonObject;
	}

	/**
	 * Parses JSONObject and returns a MediaItemMetaData object
	 * 
	 * @param jsonObject
	 *        a JSONObject
	 * @throws JSONException 
	 */
	@SuppressWarnings("hiding")
	public static MediaItemMetaData newFromJSON(final JSONObject jsonObject) throws JSONException {
		// Null in gives null out, which is how MediaItem ends up with a null metaData when its
		// JSON has no nested object.
		return (jsonObject == null) ? null : new MediaItemMetaData().setFieldsFromJSON(jsonObject);
	}

}
