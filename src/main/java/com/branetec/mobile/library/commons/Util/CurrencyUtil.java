/*
 * Formats a price for a locale. It rounds the price to cents and shows amounts below 1 as cents
 * for locales in the cent map. Otherwise it joins the locale's currency symbol with the
 * two-decimal amount, placing the symbol after the amount for countries in the euro_countries
 * resource array.
 */
package com.branetec.mobile.library.commons.Util;

import android.content.Context;

import com.branetec.mobile.library.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

/**
 * Currency formatting helpers
 */
public class CurrencyUtil {

    /**
     * Locales whose prices under 1.00 are shown in cents, mapped to the cent symbol
     */
    @SuppressWarnings("serial")
    public static final HashMap<String, String> currency = new HashMap<String, String>() {
        {
            put("en_AU", "\u00A2");
            put("en_NZ", "\u00A2");
            put("en_US", "\u00A2");
        }
    };

    /**
     * Maps lowercase country codes to lowercase currency codes; "uk" and "gb" both map to gbp.
     */
    @SuppressWarnings("serial")
    public static final  HashMap<String, String> country_code_to_currency_map = new HashMap<String, String>()
    {{
        put ("ie", "eur");
        put ("us", "usd");
        put ("uk", "gbp");
        put ("gb", "gbp");
        put ("au", "aud");
        put ("nz", "nzd");
        put ("fr", "eur");
        put ("de", "eur");
        put ("it", "eur");
    }};

    public static String formatCurrency(Context context, Locale locale, double priceToFormat) {
        String retVal;

        // Rounding half up to two places happens first, so it decides which branch runs: 0.996
        // becomes 1.00 and is formatted as a full amount rather than as cents.
        BigDecimal price = new BigDecimal(priceToFormat);
        price = price.setScale(2, RoundingMode.HALF_UP);
        priceToFormat = price.doubleValue();

        // Converts USD, AUD and NZD prices under $1.00 to cents.
        if (priceToFormat < 1 && getMap().containsKey(locale.toString())) {
            // For en_US, 0.499 rounds to 0.50 and becomes 50 followed by the cent symbol.
            retVal = (int) Math.round(priceToFormat * 100) + getSymbol(locale.toString());
            return retVal;
        } else {
            // Currency.getInstance throws IllegalArgumentException for a locale with no country or
            // with an unsupported country.
            Currency mCurrency = Currency.getInstance(locale);
            retVal = mCurrency.getSymbol();
        }

        // Symbol placement checks only the locale's country code, not the full locale string used
        // for the cent map. String.format uses the default locale's decimal separator.
        if(isEuroCountry(locale.getCountry(), context)) {// euro countries put the symbol after the amount
            retVal = String.format("%.2f", priceToFormat)+retVal;
        } else {
            retVal += String.format("%.2f", priceToFormat);
        }

        return retVal;
    }

    public static HashMap<String, String> getMap() {
        return currency;
    }

    public static String getSymbol(String countryCode ) {
        // Keyed by the full locale string, such as "en_US"; returns null when the key is absent.
        return currency.get(countryCode.toString());
    }

    // Checks whether the country is listed among the euro countries
    public static boolean isEuroCountry (String country, Context mCtx) {
        // Matches the country against the resource array exactly and case-sensitively.
        String [] countryArray = mCtx.getResources().getStringArray(R.array.euro_countries);
        for (String s : countryArray) {
            if(country.equals(s))
                return true;
        }
        return false;
    }
}
