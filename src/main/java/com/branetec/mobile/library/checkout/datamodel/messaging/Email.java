/*
 * Holds an email channel's opt-in flag and last-modified date, filled by Gson from the email
 * object nested in Promotional or Share.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.annotations.SerializedName;

public class Email {

	@SerializedName("lastModifiedDate")
	private String mLastModifiedDate;

	/**
	 * Null when the JSON omits optIn.
	 */
	@SerializedName("optIn")
	private Boolean mOptIn;

	public String getLastModifiedDate() {
		return mLastModifiedDate;
	}

	public Boolean getOptIn() {
		return mOptIn;
	}

	public void setLastModifiedDate(String mLastModifiedDate) {
		this.mLastModifiedDate = mLastModifiedDate;
	}

	public void setOptIn(Boolean mOptIn) {
		this.mOptIn = mOptIn;
	}
}
