/*
 * Maps a country code to the matching address form subclass, comparing case-insensitively. A null
 * code falls back to the country of the app locale. The value INTERNATIONAL_ADDRESS_CHOICE selects
 * the neutral form, and both "UK" and "GB" give the UK form. Any code that matches no branch,
 * including an empty locale country, gets the US form.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;

import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Locale;

public class CAddressFactory
{
    /**
     * This value is checked before every real country code, so it takes priority over them.
     */
    public static final String INTERNATIONAL_ADDRESS_CHOICE = "international_address";
    private static final String TAG = CAddressFactory.class.getCanonicalName();

    // IMPORTANT NOTE: This does NOT talk to the server. It just creates an
    // address form object for the given country code.
    public static CAddressForm createAddressForm(String countryCode, Context context)
    {
        if (countryCode == null)
        {
            // With a null code the locale's country is used instead; for example, an fr_FR locale
            // gives "FR" and so the French form.
            Locale locale = CommonSettingsPreferences.getAppLocale(context);
            countryCode = locale.getCountry();
            Logger.d("country not set, falling back to system counry: " + countryCode);
        }
        if (countryCode.equalsIgnoreCase(INTERNATIONAL_ADDRESS_CHOICE))
        {
            return new NeutralCountryForm(context);
        }
        else if (countryCode.equalsIgnoreCase("US"))
        {
            return new CUSAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("CA"))
        {
            return new CCAAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("UK")
                || countryCode.equalsIgnoreCase("GB"))
        {
            return new CUKAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("AU"))
        {
            return new CAUAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("FR"))
        {
            return new CFRAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("DE"))
        {
            return new CDEAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("CH"))
        {
            return new CCHAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("IT"))
        {
            return new CITAddressForm(context);
        }

        else if (countryCode.equalsIgnoreCase("NZ"))
        {
            return new CNZAddressForm(context);
        }
        else if (countryCode.equalsIgnoreCase("IE"))
        {
            return new CIEAddressForm(context);
        }

        // This is the default for unlisted codes such as "ES" or "JP".
        return new CUSAddressForm(context);
    }
}
