/*
 * Holds one device's push-preference record, mapped field by field from JSON keys by the Gson
 * SerializedName annotations. MessagingPreferences' custom map deserializer builds one of these
 * through fromString from each object-valued entry of a push object. The static toString turns an
 * instance back into JSON through BaseModel.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class DevicePreferences extends BaseModel {

	@SerializedName("deviceNW")
	private String mDeviceNW;

	@SerializedName("deviceName")
	private String mDeviceName;

	@SerializedName("deviceTokenId")
	private String mDeviceTokenId;

	@SerializedName("lastModified")
	private String mLastModified;

	/**
	 * A Boolean rather than a boolean, so it stays null when the JSON has no optIn key.
	 */
	@SerializedName("optIn")
	private Boolean mOptIn;

	public static DevicePreferences fromString(String devicePreferences) {
		return BaseModel.fromString(devicePreferences,
				DevicePreferences.class);
	}

	/**
	 * @return the mDeviceNW
	 */
	public String getDeviceNW() {
		return mDeviceNW;
	}

	/**
	 * @return the mDeviceName
	 */
	public String getDeviceName() {
		return mDeviceName;
	}

	public String getDeviceTokenId() {
		return mDeviceTokenId;
	}

	public String getLastModified() {
		return mLastModified;
	}

	public Boolean getOptIn() {
		return mOptIn;
	}

	/**
	 * @param mDeviceNW
	 *            the DeviceNetwork to set
	 */
	public void setDeviceNW(String mDeviceNW) {
		this.mDeviceNW = mDeviceNW;
	}

	/**
	 * @param mDeviceName
	 *            the DeviceName to set
	 */
	public void setDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	public void setDeviceTokenId(String mDeviceTokenId) {
		this.mDeviceTokenId = mDeviceTokenId;
	}

	public void setLastModified(String mLastModified) {
		this.mLastModified = mLastModified;
	}

	public void setOptIn(Boolean mOptIn) {
		this.mOptIn = mOptIn;
	}

	/**
	 * A static overload that takes the instance as its argument, so it does not override
	 * Object.toString; call it as DevicePreferences.toString(prefs).
	 */
	public static String toString(DevicePreferences devicePreferences) {
		return BaseModel.toJson(devicePreferences);
	}
}
