/*
 * Holds the share section, with email and in-app channels and an href, filled by Gson as a nested
 * object of MessagingPreferences or Preferences. Unlike Promotional and Transactional, it does not
 * extend BaseModel.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.annotations.SerializedName;

public class Share {

	@SerializedName("email")
	private Email mEmail;

	@SerializedName("href")
	private String mHref;

	@SerializedName("inapp")
	private Inapp mInapp;

	public Email getEmail() {
		return mEmail;
	}

	public String getHref() {
		return mHref;
	}

	public Inapp getInapp() {
		return mInapp;
	}

	public void setEmail(Email mEmail) {
		this.mEmail = mEmail;
	}

	public void setHref(String mHref) {
		this.mHref = mHref;
	}

	public void setInapp(Inapp mInapp) {
		this.mInapp = mInapp;
	}
}
