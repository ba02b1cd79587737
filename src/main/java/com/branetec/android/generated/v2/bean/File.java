package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for file Auto-generated from JSON schema
 */
@SuppressWarnings("unused")
public class File implements Serializable {

	private String	mFileType;
	private Integer	mHeight;
	private Integer	mSize;
	private String	mUrl;
	private Integer	mWidth;

	/**
	 * Constructs an File from JSON.
	 */
	public static File newFromJSON(JSONObject json) throws JSONException {
		// A null input yields null, not an empty bean, so callers must null-check the result.
		if (json == null) {
			return null;
		}
		return new File().setFieldsFromJSON(json);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof File))
			return false;
		File other = (File)obj;
		// All five fields take part. The Integer fields compare with equals, so values outside the
		// small-integer cache still match correctly.
		if (mFileType == null) {
			if (other.mFileType != null)
				return false;
		} else if (!mFileType.equals(other.mFileType))
			return false;
		if (mUrl == null) {
			if (other.mUrl != null)
				return false;
		} else if (!mUrl.equals(other.mUrl))
			return false;
		if (mWidth == null) {
			if (other.mWidth != null)
				return false;
		} else if (!mWidth.equals(other.mWidth))
			return false;
		if (mHeight == null) {
			if (other.mHeight != null)
				return false;
		} else if (!mHeight.equals(other.mHeight))
			return false;
		if (mSize == null) {
			if (other.mSize != null)
				return false;
		} else if (!mSize.equals(other.mSize))
			return false;
		return true;
	}

	/**
	 * File type (link, thumb, thumbnailview, mediumview)
	 * @return FileType
	 */
	public String getFileType() {
		return mFileType;
	}

	/**
	 * Height of this actual file
	 * @return Height
	 */
	public Integer getHeight() {
		return mHeight;
	}

	/**
	 * Size of this actual file
	 * @return Size
	 */
	public Integer getSize() {
		return mSize;
	}

	/**
	 * Url of this actual file
	 * @return Url
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * Width of this actual file
	 * @return Width
	 */
	public Integer getWidth() {
		return mWidth;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in the same order equals checks them. With only width 100 set: 31,
		// 961, 29891, then 926621, then 28725251.
		result =
		         prime * result
		                  + ((mFileType == null) ? 0 : mFileType.hashCode());
		result =
		         prime * result
		                  + ((mUrl == null) ? 0 : mUrl.hashCode());
		// A null Integer hashes as 0, the same as a value of 0, but the two remain unequal in
		// equals.
		result =
		         prime * result
		                  + ((mWidth == null) ? 0 : mWidth.hashCode());
		result =
		         prime * result
		                  + ((mHeight == null) ? 0 : mHeight.hashCode());
		result =
		         prime * result
		                  + ((mSize == null) ? 0 : mSize.hashCode());
		return result;
	}

	/**
	 * Sets the file type (link, thumb, thumbnailview, mediumview)
	 * @param fileType
	 * @return
	 */
	public File setFileType(String fileType) {
		mFileType = fileType;
		return this;

	}

	/**
	 * Sets this object's internal attributes from JSON.
	 */
	protected File setFieldsFromJSON(JSONObject json) throws JSONException {
		setFileType(JSONUtils.optString(json, "fileType"));
		setUrl(JSONUtils.optString(json, "url"));
		setWidth(JSONUtils.optInteger(json, "width"));
		setHeight(JSONUtils.optInteger(json, "height"));
		setSize(JSONUtils.optInteger(json, "size"));
		return this;
	}

	/**
	 * Sets the height of this actual file
	 * @param height
	 * @return
	 */
	public File setHeight(Integer height) {
		mHeight = height;
		return this;

	}

	/**
	 * Sets the size of this actual file
	 * @param size
	 * @return
	 */
	public File setSize(Integer size) {
		mSize = size;
		return this;

	}

	/**
	 * Sets the url of this actual file
	 * @param url
	 * @return
	 */
	public File setUrl(String url) {
		mUrl = url;
		return this;

	}

	/**
	 * Sets the width of this actual file
	 * @param width
	 * @return
	 */
	public File setWidth(Integer width) {
		mWidth = width;
		return this;

	}

	/**
	 * Dumps this object in JSON form.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// Unlike the other beans in this package, no typeName key is written for a file.
		JSONUtils.putString(json, "fileType", mFileType);
		JSONUtils.putString(json, "url", mUrl);
		JSONUtils.putInteger(json, "width", mWidth);
		JSONUtils.putInteger(json, "height", mHeight);
		JSONUtils.putInteger(json, "size", mSize);
		return json;
	}

}
