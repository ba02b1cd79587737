/*
 * Turns an entered AddressType into a one-line address string, URL-encoded as UTF-8, for a
 * verification lookup. It returns only the encoded text, with no scheme or host. Country "uk" or
 * "gb" selects the UK layout and "us" the US layout, ignoring case. Any other country, a null
 * address, a missing line1, city or zip, or an encoding failure gives null.
 */
package com.branetec.mobile.checkout.ui.address;

import com.branetec.android.generated.v2.bean.AddressType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExperianUrlFactory {

    private static final String SPACE = " ";
    private static final String COMMA = ",";

    public static String getVerifyAddressUrl(final AddressType address) {

        if (address == null || address.getCountry() == null)
            return null;

        if (address.getCountry().equalsIgnoreCase("uk") || address.getCountry().equalsIgnoreCase("gb")) {
            return getUkExperianUrl(address);
        } else if (address.getCountry().equalsIgnoreCase("us")) {
            return getUsExperianUrl(address);
        } else { // fallback
            return null;
        }
    }

    /**
     * Joins the trimmed line1, any non-empty line2 and line3, then "city, state zip". For example,
     * "12 Main St", "Springfield", "IL", "62704" gives "12 Main St Springfield, IL 62704", which
     * encodes to "12+Main+St+Springfield%2C+IL+62704".
     */
    private static String getUsExperianUrl (AddressType address) {

        if (address == null || address.getLine1() == null || address.getCity() == null || address.getZip() == null)
            return null;

        StringBuilder street = new StringBuilder();
        if (address.getLine1() != null) {
            street.append(address.getLine1().trim()).append(SPACE);
        }
        if (address.getLine2() != null && !address.getLine2().isEmpty()) {
            street.append(address.getLine2()).append(SPACE);
        }
        if (address.getLine3() != null && !address.getLine3().isEmpty()) {
            street.append(address.getLine3()).append(SPACE);
        }
        if (address.getCity() != null && !address.getCity().isEmpty()) {
            street.append(address.getCity());
            if (address.getCountry() != null)
                street.append(COMMA);
            street.append(SPACE);
        }
        if (address.getState() != null && !address.getState().isEmpty()) {
            street.append(address.getState()).append(SPACE);
        }
        if (address.getZip() != null && !address.getZip().isEmpty()) {
            street.append(address.getZip());
        }
        return encodedUrl(street.toString());
    }

    /**
     * Puts the comma after line1 and ends with the country code instead of a state. For example,
     * "10 High St", "London", "SW1A 1AA", "GB" gives "10 High St, London SW1A 1AA GB", which
     * encodes to "10+High+St%2C+London+SW1A+1AA+GB".
     */
    private static String getUkExperianUrl (AddressType address) {

        if (address == null || address.getLine1() == null || address.getCity() == null || address.getZip() == null)
            return null;

        StringBuilder street = new StringBuilder();
        if (address.getLine1() != null) {
            street.append(address.getLine1().trim());
            if (address.getCountry() != null)
                street.append(COMMA);
            street.append(SPACE);
        }
        if (address.getLine2() != null && !address.getLine2().isEmpty()) {
            street.append(address.getLine2()).append(SPACE);
        }
        if (address.getLine3() != null && !address.getLine3().isEmpty()) {
            street.append(address.getLine3()).append(SPACE);
        }
        if (address.getCity() != null && !address.getCity().isEmpty()) {
            street.append(address.getCity()).append(SPACE);
        }
        if (address.getZip() != null && !address.getZip().isEmpty()) {
            street.append(address.getZip()).append(SPACE);
        }
        if (address.getCountry() != null && !address.getCountry().isEmpty()) {
            street.append(address.getCountry());
        }
        return encodedUrl(street.toString());
    }

    /**
     * URLEncoder turns spaces into "+" and commas into "%2C". Any failure during encoding returns
     * null, the same result callers get for unusable input.
     */
    private static String encodedUrl(final String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        return null;
    }

}
