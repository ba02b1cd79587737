/*
 * Describes one stored file, holding its format, type, location, width and height. The fields are
 * filled either through the setters or from a JSON object by newFromJSON, which reads each field
 * under its own key.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import com.branetec.android.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FilesInfo {

	private String mFileFormat;
	private String mFileType;
	private float mHeight;
	private String mLocation;
	private float mWidth;

	public static FilesInfo newFromJSON(JSONObject json) throws JSONException {
		// A null JSON object yields null instead of an empty FilesInfo.
		return json != null ? new FilesInfo().setFieldsFromJSON(json) : null;
	}

	public String getFileFormat() {
		return mFileFormat;
	}

	public String getFileType() {
		return mFileType;
	}

	public float getHeight() {
		return mHeight;
	}

	public String getLocation() {
		return mLocation;
	}

	public float getWidth() {
		return mWidth;
	}

	protected FilesInfo setFieldsFromJSON(JSONObject json) throws JSONException {
		// The type is read under the lowercase key "filetype", while the format uses the
		// camel-case key "fileFormat"; a missing key leaves whatever default the JSONUtils opt
		// helper returns.
		setFileType(JSONUtils.optString(json, "filetype"));
		setWidth(JSONUtils.optFloat(json, "width"));
		setLocation(JSONUtils.optString(json, "location"));
		setFileFormat(JSONUtils.optString(json, "fileFormat"));
		setHeight(JSONUtils.optFloat(json, "height"));

		return this;
	}

	public void setFileFormat(String fileFormat) {
		this.mFileFormat = fileFormat;
	}

	public void setFileType(String fileType) {
		this.mFileType = fileType;
	}

	public void setHeight(float height) {
		this.mHeight = height;
	}

	public void setLocation(String location) {
		this.mLocation = location;
	}

	public void setWidth(float width) {
		this.mWidth = width;
	}
}
