/*
 * Carries two string values, deviceNW and deviceTokenId, bound to JSON keys of the same names for
 * Gson; each stays null when its key is missing from the parsed input.
 */
package com.branetec.mobile.library.checkout.datamodel.notification;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class DeviceTokenList extends BaseModel {

	@SerializedName("deviceNW")
	private String mDeviceNW;
	@SerializedName("deviceTokenId")
	private String mDeviceTokenId;
	
	public String getDeviceNW() {
		return mDeviceNW;
	}

	public String getDeviceTokenId() {
		return mDeviceTokenId;
	}

	public void setDeviceNW(String deviceNW) {
		this.mDeviceNW = deviceNW;
	}

	public void setDeviceTokenId(String deviceTokenId) {
		this.mDeviceTokenId = deviceTokenId;
	}

}
