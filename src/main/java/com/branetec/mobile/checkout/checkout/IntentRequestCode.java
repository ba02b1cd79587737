/*
 * Integer request codes, consecutive from 10190 to 10197, each distinct so a handler receiving a
 * returned result can tell which request it answers.
 */
package com.branetec.mobile.checkout.checkout;

public interface IntentRequestCode {
	
	public static final int LOGIN_INTENT					 = 10190;
	public static final int REGISTRATION_INTENT 	 = 10191;
	public static final int FORGET_PASSWORD_INTENT = 10192;
	public static final int REVIEW_ORDER_INTENT  	 = 10193;
	public static final int GO_TO_SHOP 				     = 10194;
	public static final int LOGIN_FOR_SAVED_PROJECTS_REQUEST_CODE = 10195;
	public static final int ONE_TRUST_BANNER_REQUEST_CODE = 10196;
	public static final int APP_UPGRADE_REQUEST_CODE = 10197;


}
