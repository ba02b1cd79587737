/*
 * Holds the transactional section: an in-app channel, an href and a raw push JsonObject. It
 * mirrors Promotional, but MessagingPreferences.fromString converts only the promotional push, so
 * mPushPreferences here stays null unless a caller sets it.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class Transactional extends BaseModel {

	@SerializedName("href")
	private String mHref;

	@SerializedName("inapp")
	private Inapp mInapp;

	@SerializedName("push")
	private JsonObject mPush;

	/**
	 * Transient, so Gson neither reads nor writes it.
	 */
	transient Push mPushPreferences;

	public String getHref() {
		return mHref;
	}

	public Inapp getInapp() {
		return mInapp;
	}

	public JsonObject getPush() {
		return mPush;
	}

	public Push getPushPreferences() {
		return mPushPreferences;
	}

	public void setHref(String mHref) {
		this.mHref = mHref;
	}

	public void setInapp(Inapp mInapp) {
		this.mInapp = mInapp;
	}

	public void setPush(JsonObject mPush) {
		this.mPush = mPush;
	}

	public void setPushPreferences(Push mPushPrefs) {
		this.mPushPreferences = mPushPrefs;
	}

}
