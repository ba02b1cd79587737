/*
 * Carries the core profile fields of an account as plain strings: country, language, names with
 * separate upper-case copies, primary email, and status and type codes. No field is derived from
 * another; firstNameUpper and lastNameUpper are read from JSON or set on their own, so changing a
 * name through its setter does not update its upper-case copy. Every getter returns null when its
 * key was absent.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class Core {

	@SerializedName("countryCode")
	private String mCountryCode;

	@SerializedName("firstName")
	private String mFirstName;

	/**
	 * Stored independently of mFirstName; callers that change one must set the other themselves to
	 * keep them matching.
	 */
	@SerializedName("firstNameUpper")
	private String mFirstNameUpper;

	@SerializedName("homeContext")
	private String mHomeContext;

	@SerializedName("languageCode")
	private String mLanguageCode;

	@SerializedName("lastName")
	private String mLastName;

	/**
	 * Likewise independent of mLastName and never recomputed here.
	 */
	@SerializedName("lastNameUpper")
	private String mLastNameUpper;

	@SerializedName("primaryEmail")
	private String mPrimaryEmail;

	@SerializedName("refererSrcCode")
	private String mRefererSrcCode;

	/**
	 * A string code; compare with equals, since == checks identity, not content.
	 */
	@SerializedName("statusCode")
	private String mStatusCode;

	@SerializedName("typeCode")
	private String mTypeCode;

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getFirstNameUpper() {
		return mFirstNameUpper;
	}

	public String getHomeContext() {
		return mHomeContext;
	}

	public String getLanguageCode() {
		return mLanguageCode;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getLastNameUpper() {
		return mLastNameUpper;
	}

	public String getPrimaryEmail() {
		return mPrimaryEmail;
	}

	public String getRefererSrcCode() {
		return mRefererSrcCode;
	}

	public String getStatusCode() {
		return mStatusCode;
	}

	public String getTypeCode() {
		return mTypeCode;
	}

	public void setCountryCode(String mCountryCode) {
		this.mCountryCode = mCountryCode;
	}

	/**
	 * Sets only the first name; mFirstNameUpper keeps its old value.
	 */
	public void setFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public void setFirstNameUpper(String mFirstNameUpper) {
		this.mFirstNameUpper = mFirstNameUpper;
	}

	public void setHomeContext(String mHomeContext) {
		this.mHomeContext = mHomeContext;
	}

	public void setLanguageCode(String mLanguageCode) {
		this.mLanguageCode = mLanguageCode;
	}

	public void setLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	public void setLastNameUpper(String mLastNameUpper) {
		this.mLastNameUpper = mLastNameUpper;
	}

	public void setPrimaryEmail(String mPrimaryEmail) {
		this.mPrimaryEmail = mPrimaryEmail;
	}

	public void setRefererSrcCode(String mRefererSrcCode) {
		this.mRefererSrcCode = mRefererSrcCode;
	}

	public void setStatusCode(String mStatusCode) {
		this.mStatusCode = mStatusCode;
	}

	public void setTypeCode(String mTypeCode) {
		this.mTypeCode = mTypeCode;
	}

}
