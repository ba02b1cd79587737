/*
 * Holds the promotional section: an email channel, an href and the push section. Gson fills push
 * as a raw JsonObject. MessagingPreferences.fromString then builds a Push of device preferences
 * from it and stores that Push in mPushPreferences.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class Promotional extends BaseModel {

	@SerializedName("email")
	private Email mEmail;

	@SerializedName("href")
	private String mHref;

	@SerializedName("push")
	private JsonObject mPush;

	/**
	 * Transient, so Gson neither reads nor writes it; it stays null until setPushPreferences is
	 * called.
	 */
	transient Push mPushPreferences;

	public Email getEmail() {
		return mEmail;
	}

	public String getHref() {
		return mHref;
	}

	public JsonObject getPush() {
		return mPush;
	}

	public Push getPushPreferences() {
		return mPushPreferences;
	}

	public void setEmail(Email mEmail) {
		this.mEmail = mEmail;
	}

	public void setHref(String mHref) {
		this.mHref = mHref;
	}

	public void setPush(JsonObject mPush) {
		this.mPush = mPush;
	}

	public void setPushPreferences(Push mPushPrefs) {
		this.mPushPreferences = mPushPrefs;
	}
}
