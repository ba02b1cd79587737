/*
 * Chooses the address form subclass for a country code and falls back to the app locale's country
 * when none is given.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;

public class CAddressFactory {

	public static final String INTERNATIONAL_ADDRESS_CHOICE = "international_address";
	private static final CLogger sLogger = CLogger.getInstance(CAddressFactory.class.getName());
	public static CAddressForm createAddressForm(String orderDestinationCountry, Context context){
		if (orderDestinationCountry == null) {
			// A null code is replaced by the app locale's country, so the checks below always have
			// a string to compare.
			orderDestinationCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
			sLogger.debug("country not set, falling back to system counry: " + orderDestinationCountry);
		}

		// Matching ignores case, so "gb", "GB" and "uk" all give the UK form, and an unmatched
		// code such as "JP" reaches the US form at the end.
		if (orderDestinationCountry.equalsIgnoreCase(INTERNATIONAL_ADDRESS_CHOICE)) {
			return new NeutralCountryForm(context);
		}

		if(orderDestinationCountry.equalsIgnoreCase("US")) {
			return new CUSAddressForm(context);
		}

		if(orderDestinationCountry.equalsIgnoreCase("CA")) {
			return new CCAAddressForm(context);
		}

		if(orderDestinationCountry.equalsIgnoreCase("UK") || orderDestinationCountry.equalsIgnoreCase("GB")) {
			return new CUKAddressForm(context);
		}

		if(orderDestinationCountry.equalsIgnoreCase("AU")) {
			return new CAUAddressForm(context);
		}
		if(orderDestinationCountry.equalsIgnoreCase("FR")) {
			return new CFRAddressForm(context);
		}
		if(orderDestinationCountry.equalsIgnoreCase("DE")) {
			return new CDEAddressForm(context);
		}
		if(orderDestinationCountry.equalsIgnoreCase("CH")) {
			return new CCHAddressForm(context);
		}
		if(orderDestinationCountry.equalsIgnoreCase("IT")) {
			return new CITAddressForm(context);
		}
		if(orderDestinationCountry.equalsIgnoreCase("NZ")) {
			return new CNZAddressForm(context);
		}
		if(orderDestinationCountry.equalsIgnoreCase("IE")) {
			return new CIEAddressForm(context);
		}

		// default to the US address form for all other countries
		return new CUSAddressForm(context);
	}
}
