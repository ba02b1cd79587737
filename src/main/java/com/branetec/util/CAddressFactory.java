/*
 * Chooses the address form subclass for a country code, comparing codes case-insensitively and
 * falling back to CDefaultAddressForm for any code not listed.
 */
package com.branetec.util;

import android.content.Context;

import java.util.Locale;

public class CAddressFactory
{
  private static final CLogger sLogger = CLogger.getInstance(CAddressFactory.class.getName());

  public static CAddressForm createAddressForm(String country, Context context)
  {
    // A null country falls back to the default locale's country code; if that is empty, no branch
    // matches and the default form is returned.
    if (null == country)
    {
      country = Locale.getDefault().getCountry();
      sLogger.debug("country not set, falling back to system counry: " + country);
    }

    // Both "UK" and "GB" map to CUKAddressForm, so "gb" or "Uk" yields the same form.
    return country.equalsIgnoreCase("US") ? new CUSAddressForm(context) :
      country.equalsIgnoreCase("CA") ? new CCAAddressForm(context) :
        (country.equalsIgnoreCase("UK") || country.equalsIgnoreCase("GB")) ? new CUKAddressForm(context) :
          country.equalsIgnoreCase("AU") ? new CAUAddressForm(context) :
            country.equalsIgnoreCase("FR") ? new CFRAddressForm(context) :
              country.equalsIgnoreCase("DE") ? new CDEAddressForm(context) :
                country.equalsIgnoreCase("CH") ? new CCHAddressForm(context) :
                      country.equalsIgnoreCase("IT") ? new CITAddressForm(context) :
                              country.equalsIgnoreCase("NZ") ? new CNZAddressForm(context) :
                                      country.equalsIgnoreCase("IE") ? new CIEAddressForm(context) :

                new CDefaultAddressForm(context);
  }

}
