/*
 * Turns an AddressType into a single URL-encoded query string for address verification, with the
 * format chosen by country code. A UK-format string is built for "uk"/"gb" and a US-format string
 * for "us"/"usa"; any other country, a null line1, city or zip, or an encoding failure gives null.
 * The US form puts a comma before each part after line1. For example, line1 "1 Main St", city
 * Springfield, state IL and zip 62704 become "1 Main St ,Springfield ,IL ,62704", which is encoded
 * as "1+Main+St+%2CSpringfield+%2CIL+%2C62704".
 */
package com.branetec.mobile.library.checkout.ui.address;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExperianUrlFactory {

    private static final String COMMA = ",";
    private static final String SPACE = " ";

    /**
     * Form-encodes as UTF-8, so spaces become '+' and commas become '%2C'. Any failure returns
     * null, but only an UnsupportedEncodingException is logged.
     */
    private static String encodedUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getUkExperianUrl(AddressType addressType) {
        // Only null is rejected here. Empty line1, city or zip pass, and the empty city or zip is
        // then skipped below. Line2, line3 and country are optional.
        if (addressType == null || addressType.getLine1() == null || addressType.getCity() == null
                || addressType.getZip() == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        if (addressType.getLine1() != null) {
            sb.append(addressType.getLine1().trim());
            // On the path through getVerifyAddressUrl the country has already been checked as
            // non-null, so the comma after line1 is always added there. With city Leeds, zip "LS1
            // 1AA" and country GB the text reads "10 High St, Leeds LS1 1AA GB".
            if (addressType.getCountry() != null) {
                sb.append(COMMA);
            }

            sb.append(SPACE);
        }

        // Unlike line1, the later lines are appended untrimmed, so their own spacing carries into
        // the encoded text.
        if (addressType.getLine2() != null && !addressType.getLine2().isEmpty()) {
            sb.append(addressType.getLine2());
            sb.append(SPACE);
        }

        if (addressType.getLine3() != null && !addressType.getLine3().isEmpty()) {
            sb.append(addressType.getLine3());
            sb.append(SPACE);
        }

        if (addressType.getCity() != null && !addressType.getCity().isEmpty()) {
            sb.append(addressType.getCity());
            sb.append(SPACE);
        }

        if (addressType.getZip() != null && !addressType.getZip().isEmpty()) {
            sb.append(addressType.getZip());
            sb.append(SPACE);
        }

        if (addressType.getCountry() != null && !addressType.getCountry().isEmpty()) {
            sb.append(addressType.getCountry());
        }

        return encodedUrl(sb.toString());
    }

    private static String getUsExperianUrl(AddressType addressType) {
        if (addressType == null || addressType.getLine1() == null || addressType.getCity() == null
                || addressType.getZip() == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // Only line1 is trimmed. Each later part is added with a leading comma and a trailing
        // space, which gives the " ," joins in the encoded output.
        if (addressType.getLine1() != null) {
            sb.append(addressType.getLine1().trim());
            sb.append(SPACE);
        }

        if (addressType.getLine2() != null && !addressType.getLine2().isEmpty()) {
            sb.append(COMMA);
            sb.append(addressType.getLine2());
            sb.append(SPACE);
        }

        if (addressType.getLine3() != null && !addressType.getLine3().isEmpty()) {
            sb.append(COMMA);
            sb.append(addressType.getLine3());
            sb.append(SPACE);
        }

        if (addressType.getCity() != null && !addressType.getCity().isEmpty()) {
            sb.append(COMMA);
            sb.append(addressType.getCity());
            sb.append(SPACE);
        }

        if (addressType.getState() != null && !addressType.getState()
                .isEmpty()) {
            sb.append(COMMA);
            sb.append(addressType.getState());
            sb.append(SPACE);
        }

        // The zip is the last part and gets no trailing space, unlike the UK form, where the
        // country ends the string.
        if (addressType.getZip() != null && !addressType.getZip().isEmpty()) {
            sb.append(COMMA);
            sb.append(addressType.getZip());
        }

        return encodedUrl(sb.toString());
    }

    /**
     * Matching ignores case and treats "uk" and "gb" as the same, and "us" and "usa" as the same.
     * A null address or null country returns null before either builder runs.
     */
    public static String getVerifyAddressUrl(AddressType addressType) {
        if (addressType == null || addressType.getCountry() == null) {
            return null;
        }

        if (addressType.getCountry().equalsIgnoreCase("uk")
                || addressType.getCountry().equalsIgnoreCase("gb")) {
            return getUkExperianUrl(addressType);
        }

        if (addressType.getCountry().equalsIgnoreCase("us")
                || addressType.getCountry().equalsIgnoreCase("usa")) {
            return getUsExperianUrl(addressType);
        }

        return null;
    }
}
