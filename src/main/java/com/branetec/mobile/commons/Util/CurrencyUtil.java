/*
 * Formats a price for a locale. The price is rounded to two decimals, then shown as whole cents
 * with a cent sign if it is under 1 and the locale is one of the three keyed in currency.
 * Otherwise it gets the locale's Currency symbol, placed after the number for countries in
 * R.array.euro_countries and before it elsewhere.
 */
package com.branetec.mobile.commons.Util;

import android.content.Context;

import com.branetec.mobile.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public class CurrencyUtil {
    public static final HashMap<String, String> currency = new HashMap<String, String>() {
        {
            // Keys are Locale.toString forms such as "en_US", and the value is the cent sign.
            put("en_AU", "\u00A2");
            put("en_NZ", "\u00A2");
            put("en_US", "\u00A2");
        }
    };

    public static final HashMap<String, String> country_code_to_currency_map = new HashMap<String, String>() {
        {
            put("ie", "eur");
            put("us", "usd");
            put("uk", "gbp");
            put("au", "aud");
            put("nz", "nzd");

        }
    };

    public static HashMap<String, String> getMap() {
        return currency;
    }
    public static String getSymbol(String countryCode) {
        return currency.get(countryCode.toString());
    }

    public static String formatCurrency(Context context, Locale locale, double priceInput) { // locale is country and language
        // setting the precision to a 2 while enforcing BigDecimal and rounding to round half up
        BigDecimal priceBigDecimal = new BigDecimal(priceInput);
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just
        // under that, rounds to 2.67 rather than 2.68.
        priceBigDecimal = new BigDecimal(priceBigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue());
        double price = priceBigDecimal.doubleValue();

        // currency formatting rules in this if block!
        if ((price < 1) && getMap().containsKey(locale.toString())) {
            double priceAfterConversionToCents = (price * 100);
            int totalPriceInCents = (int) Math.round(priceAfterConversionToCents);
            return "" + totalPriceInCents + getSymbol(locale.toString()); // sets as 23¢ or 56¢ etc. (for US, NZ, AU)
        } else {
            // Currency.getInstance throws IllegalArgumentException for a locale with no country
            // part.
            Currency currency = Currency.getInstance(locale);
            String parsedCurrencySymbol = currency.getSymbol();

            if (isEuroCountry(locale.getCountry(), context)) {
                return String.format("%.2f",price) + parsedCurrencySymbol;
            }
            else {
                return parsedCurrencySymbol + String.format("%.2f",price);
            }

        }
    }

    public static boolean isEuroCountry(String countryname, Context context) {
        String[] euroCountries = context.getResources()
                .getStringArray(R.array.euro_countries);
        for (String euroCountry : euroCountries) {
            // An exact, case-sensitive match against getCountry, which Locale returns in
            // uppercase.
            if (countryname.equals(euroCountry)) {
                return true;
            }
        }
        return false;
    }
}
