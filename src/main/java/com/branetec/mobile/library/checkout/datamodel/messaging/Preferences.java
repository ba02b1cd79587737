/*
 * Holds an account id with its promotional, share and transactional preference sections, the same
 * four keys MessagingPreferences reads but without its metadata fields or parsing helpers.
 * Promotional's push section stays a raw JsonObject here, because nothing in this class builds the
 * Push map.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class Preferences extends BaseModel {
	
	@SerializedName("accountId")
	private String mAccountId;
	
	@SerializedName("promotional")
	private Promotional mPromotional;
	
	@SerializedName("share")
	private Share mShare;
	
	@SerializedName("transactional")
	private Transactional mTransactional;
	
	public String getAccountId() {
		return mAccountId;
	}
	public Promotional getPromotional() {
		return mPromotional;
	}
	public Share getShare() {
		return mShare;
	}
	public Transactional getTransactional() {
		return mTransactional;
	}
	public void setAccountId(String mAccountId) {
		this.mAccountId = mAccountId;
	}
	public void setPromotional(Promotional mPromotional) {
		this.mPromotional = mPromotional;
	}
	public void setShare(Share mShare) {
		this.mShare = mShare;
	}
	public void setTransactional(Transactional mTransactional) {
		this.mTransactional = mTransactional;
	}
}
