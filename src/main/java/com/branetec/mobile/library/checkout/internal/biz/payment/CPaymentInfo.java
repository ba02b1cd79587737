/*
 * Holds one payment's card details, cardholder name, billing address, identifiers and a
 * save-to-account flag as private fields. Its only member is the empty constructor, so every field
 * starts null or false.
 */
package com.branetec.mobile.library.checkout.internal.biz.payment;

public class CPaymentInfo {
	private String mCardNumber;
	private String mDisplayCardNumber;
	private String mExpYear;
	private String mExpMonth;
	private String mLastname;
	private String mFirstname;
	private String mCvv;
	private String mLine1;
	private String mLine2;
	private String mLine3;
	private String mCity;
	private String mState;
	private String mCountry;
	private String mPostalCode;
	private String mId;
	private String mType;
	private boolean mSavetoAccount;
	private String mAccountId;
	private String mContext;

	public CPaymentInfo() { }

}
