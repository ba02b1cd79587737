/*
 * Groups string key constants under one interface; interface fields are implicitly public, static
 * and final, so each value is a fixed compile-time key.
 */
package com.branetec.ui;

public interface Param {
	
	final public static String APP_CREDENTIAL 			= "appcred";
	final public static String LOCALE 					= "locale";
	final public static String COUNTRY_CODE 			= "countryCode";
	final public static String COBRAND		 			= "cobrand";
	final public static String SESSION 					= "session";
	final public static String OLD_SESSION 				= "oldSession";
	final public static String INTENT_CREATED_BY_APP 	= "partnerIntent";
    public static final String CONTINUATION = "continuation";
	
}
