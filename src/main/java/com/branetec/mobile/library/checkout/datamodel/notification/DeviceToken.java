/*
 * Holds one notification channel registration as a Gson-mapped record. Each annotation binds a
 * field to its JSON key, and the two static helpers pass the whole object to BaseModel, to parse
 * it from JSON or render it to JSON. The fields use boxed types, so a key missing from the input
 * leaves its field null rather than zero or false.
 */
package com.branetec.mobile.library.checkout.datamodel.notification;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class DeviceToken extends BaseModel {

	@SerializedName("channelType")
	private ChannelType mChannelType;
	@SerializedName("deviceId")
	private String mDeviceId;
	@SerializedName("deviceType")
	private String mDeviceType;
	@SerializedName("optin")
	private Boolean mOptin;
	
	/**
	 * Gson matches these by constant name, so the channel text must be exactly EMAIL, PUSH or
	 * INAPP; it reads any other name as null.
	 */
	public static enum ChannelType{EMAIL, PUSH, INAPP};
	
	public static DeviceToken fromString(String data) {
		return BaseModel.fromString(data, DeviceToken.class);
	}

	/**
	 * This is a static overload that takes the object, not an override of Object.toString(), so it
	 * is called as DeviceToken.toString(token).
	 */
	public static String toString(DeviceToken deviceToken) {
		return BaseModel.toJson(deviceToken);
	}
	
	public ChannelType getChannelType() {
		return mChannelType;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public Boolean getOptin() {
		return mOptin;
	}

	public void setChannelType(ChannelType channelType) {
		this.mChannelType = channelType;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.mDeviceType = deviceType;
	}

	public void setOptin(Boolean optin) {
		this.mOptin = optin;
	}

}
