/*
 * Holds a payment card's number, expiry, CVV, type and display number, the cardholder's name, a
 * billing address of up to three lines with city, state, postal code and country, and account,
 * context and save-to-account fields; it defines no methods.
 */
package com.branetec.mobile.checkout.internal.biz.payment;

public class CPaymentInfo {

    private String mAccountId;
    private String mId;
	private String mCardNumber;		// New Card Number
	private String mExpMonth;		// New Expiration Month
	private String mExpYear;		// New Expiration Year
    private String mFirstname;
    private String mLastname;
    private String mCvv;
    private String mType;
    private String mDisplayCardNumber;// Display Card Number
	private String mLine1;
	private String mLine2;
	private String mLine3;
	private String mCity;
	private String mState;
	private String mPostalCode;
	private String mCountry;
	private String mContext;
    private boolean mSavetoAccount;
}
