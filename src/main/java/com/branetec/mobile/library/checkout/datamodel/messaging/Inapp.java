/*
 * Holds an in-app channel's opt-in flag and last-modified date, filled by Gson from the inapp
 * object nested in Share or Transactional.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.annotations.SerializedName;

public class Inapp {
	
	@SerializedName("lastModifiedDate")
	private String mLastModifiedDate;

	public String getLastModifiedDate() {
		return mLastModifiedDate;
	}
	public void setLastModifiedDate(String mLastModifiedDate) {
		this.mLastModifiedDate = mLastModifiedDate;
	}
	
	/**
	 * Null when the JSON omits optIn.
	 */
	@SerializedName("optIn")
	private Boolean mOptIn;
	
	public Boolean getOptIn() {
		return mOptIn;
	}
	public void setOptIn(Boolean mOptIn) {
		this.mOptIn = mOptIn;
	}
	

}
