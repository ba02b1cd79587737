/*
 * Holds three per-channel notification settings for one event, each kept as a String and bound to
 * its JSON key.
 */
package com.branetec.mobile.library.checkout.datamodel.notification;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class Prefs extends BaseModel {

	/**
	 * Because the field is a String, Gson turns a JSON boolean into text, so true arrives as
	 * "true" and must be compared as a string.
	 */
	@SerializedName("emailNotify")
	private String mEmailNotify;
	@SerializedName("inAppPushNotify")
	private String mInAppPushNotify;
	@SerializedName("mobilePushNotify")
	private String mMobilePushNotify;
	
	public String getEmailNotify() {
		return mEmailNotify;
	}

	public String getInAppPushNotify() {
		return mInAppPushNotify;
	}

	public String getMobilePushNotify() {
		return mMobilePushNotify;
	}

	public void setEmailNotify(String emailNotify) {
		this.mEmailNotify = emailNotify;
	}

	public void setInAppPushNotify(String inAppPushNotify) {
		this.mInAppPushNotify = inAppPushNotify;
	}

	public void setMobilePushNotify(String mobilePushNotify) {
		this.mMobilePushNotify = mobilePushNotify;
	}

}
