/*
 * Holds device preferences keyed by the property names of a push JSON object; it has no
 * SerializedName fields and is filled only through setDevicePreferences.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.Map;

public class Push extends BaseModel {

	private Map<String, DevicePreferences> mDevicePrefsMap;

	public Map<String, DevicePreferences> getDevicePreferences() {
		return mDevicePrefsMap;
	}

	public void setDevicePreferences(Map<String, DevicePreferences> devicePrefs) {
		this.mDevicePrefsMap = devicePrefs;
	}

}
