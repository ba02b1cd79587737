/*
 * Static helpers for the checkout SDK. They convert between the service's "UK" country code and
 * the ISO "GB" code, format money, and build a language tag for requests. They also turn order and
 * ship-bin status strings into Android string resource ids. Three static maps are filled once by
 * the static block when the class loads: raw order statuses to resource ids, pickup ship-bin
 * statuses to resource ids, and resource ids to a sort priority. The output of
 * getLocalizedOrderStatus is meant to be fed into getStatusPriority, which is how OrderUtils picks
 * the slowest ship bin.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.checkout.CSDKVersionInfo;
import com.branetec.mobile.library.checkout.checkout.BranetecContext;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.Closeable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Collection of static utility methods for use within the SDK.
 */
public class BranetecUtils {

    private static final String TAG = "com.branetec.mobile.library.checkout.util.BranetecUtils";

    /**
     * Keys are raw status strings and must match exactly, including case and embedded spaces.
     * Values are string resource ids, and many statuses share one id.
     */
    private final static Map<String, Integer> mapOrderHistoryStatus = new HashMap<>();
    private final static Map<String, Integer> mapPickUpOrder = new HashMap<>();
    /**
     * Keyed by the resource ids stored in mapOrderHistoryStatus. A higher number means an earlier,
     * slower stage, so callers keep the largest value.
     */
    private final static Map<Integer, Integer> mapSortedShippingStatus = new HashMap<>();
    /**
     * Sent as the whole language value when the cobrand is "truprint", in place of a tag built
     * from the locale.
     */
    private static final String TRUPRINT_LANGUAGE = "en-gb-x-truprint";
    private static final String PROCESSING = "Processing";
    private static final String CONFIRMED = "Confirmed";
    private static final String SHIPPED = "Shipped";

    /**
     * Every element, including the last, is followed by a comma, so {"a","b"} gives "a,b,". A null
     * element appears as "null". A null or zero-length array gives "".
     */
    public static String arrayToString (Object[] array) {
        if (array == null) {
            return "";
        } else {
            if (array.length == 0) {
                return "";
            }

            StringBuilder sb = new StringBuilder ();
            for (int i = 0; i < array.length; i++) {
                sb.append (array[i] + ",");
            }
            return sb.toString ();
        }
    }

    /**
     * Given a double as an amount and a locale, produce a string
     * representation of the amount in the locale's currency, using the
     * currency's default number of fractional digits, at most 2.
     *
     * @return A String representation of the amount, or an empty string if
     * the amount is NaN or formatting fails.
     */
    public static String formatCurrency (double aAmount, Locale aLocale) {

        // Branetec uses UK where Java uses GB
        try {
            // A null locale throws here, and the catch below turns that into "".
            if (aLocale.getCountry ().equals ("UK")) {
                aLocale = new Locale (aLocale.getLanguage (), "GB");
            }

            NumberFormat fmt = NumberFormat.getCurrencyInstance (aLocale);
            // Throws for a locale with no usable country, such as a language-only locale; the
            // catch returns "" in that case.
            Currency currency = Currency.getInstance (aLocale);

            // ** Minimum is the currency's default fraction digits, capped at 2 ** //
            fmt.setMinimumFractionDigits (currency.getDefaultFractionDigits () < 2 ? currency
                    .getDefaultFractionDigits () : 2);

            // ** Use up to 2 decimal places ** //
            fmt.setMaximumFractionDigits (2);

            // ** Set the rounding mode ** //
            fmt.setRoundingMode (RoundingMode.HALF_UP);

            // BigDecimal cannot represent NaN, so NaN is answered with "" up front. Infinity still
            // throws in the constructor and is caught below.
            if (Double.isNaN (aAmount)) {
                return "";
            } else {
                // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that
                // value. For example, 2.675 is stored as 2.67499999..., which formats with "2.67"
                // rather than "2.68".
                BigDecimal amount = new BigDecimal (aAmount);
                return fmt.format (amount);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first non-loopback address in the order the interfaces and their addresses are
     * enumerated. It may be IPv4 or IPv6, and link-local addresses are not skipped.
     */
    public static String getLocalIpAddress () {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces (); en.hasMoreElements ();) {
                NetworkInterface intf = en.nextElement ();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses (); enumIpAddr.hasMoreElements ();) {
                    InetAddress inetAddress = enumIpAddr.nextElement ();
                    if (!inetAddress.isLoopbackAddress ()) { return inetAddress.getHostAddress (); }
                }
            }
        } catch (Exception ex) {
            // The error is logged and control falls through to the fixed fallback string.
            Logger.e ("IP Address " + ex.toString (), ex);
        }
        // Return a loopback address if none was found or an error occurred.
        return "127.0.0.0";
    }

    /**
     * "UK" maps to Locale.UK (en_GB) whatever the default language is, so a fr_FR default gives
     * en_GB, not fr_GB. Any other code keeps the default language: de_DE with "AT" gives de_AT. A
     * null code throws.
     */
    public static Locale getLocaleForBranetecCountryCode (Locale aDefaultLocale, String aBranetecCountryCode) {
        // The branetec country code is UK but ISO and java use GB
        if (aBranetecCountryCode.equals ("UK")) {
            return Locale.UK;
        }

        return new Locale (aDefaultLocale.getLanguage (), aBranetecCountryCode);
    }

    /**
     * A status with no entry, including null, falls back to the Processing resource id. The result
     * is therefore never null while the PROCESSING key stays in the map.
     */
    public static Integer getLocalizedOrderStatus (String shipBinStatus) {
        Logger.d("status: " + shipBinStatus);
        Integer result = mapOrderHistoryStatus.get (shipBinStatus);
        if (result == null) {
            return mapOrderHistoryStatus.get (PROCESSING);
        }

        return result;
    }

    public static Integer getLocalizedShipbin (String shipBinStatus) {
        // Unlike getLocalizedOrderStatus there is no fallback: statuses outside the four pickup
        // entries return null.
        return (mapPickUpOrder.get (shipBinStatus));
    }

    public static Integer getStatusPriority (Integer localizedOrderStatus) {
        // Returns null for resource ids without a priority, such as failed, ready for pickup or
        // picked up. OrderUtils skips those bins when choosing the slowest status.
        return (mapSortedShippingStatus.get (localizedOrderStatus));
    }

    public static String getBranetecAcceptedLanguage (Context context) {
        // Stays "*" if an exception is thrown inside the try before a value is built. The calls on
        // the two lines below run outside the try, and their exceptions reach the caller.
        String toReturn = "*";
        final Locale locale = CommonSettingsPreferences.getAppLocale (context);
        String cobrand = new BranetecContext (CommonSettingsPreferences.getBranetecContext (context)).getCobrand ();

        try {
            // Check if Cobrand is truprint
            if (!TextUtils.isEmpty (cobrand) && "truprint".equals (cobrand)) {
                // Send en-gb-x-truprint as value
                toReturn = BranetecUtils.TRUPRINT_LANGUAGE;
            } else {
                String lang = locale.getLanguage ();
                String country = locale.getCountry ();

                if ("UK".equals (country)) {
                    country = "GB";
                }

                // Both parts are lowercased, so en_UK gives "en-gb" and fr_CA gives "fr-ca". A
                // locale with an empty country gives "en-" with a trailing dash.
                toReturn = lang.toLowerCase () + "-" + country.toLowerCase ();
            }
            return toReturn;
        } catch (Exception e) {
            return toReturn;
        }
    }

    public static boolean isDebugEnabled (final Context context) {
        // The returned instance is discarded. The call only ensures getInstance has run with this
        // context before the static flag is read.
        CSDKVersionInfo.getInstance (context);
        return CSDKVersionInfo.isDebugEnabled ();
    }

    public static boolean isEmpty (final String string) {
        if (string == null) { return true; }
        // Whitespace-only strings count as empty here, unlike TextUtils.isEmpty used elsewhere in
        // the SDK.
        if (string.trim ().equals ("")) { return true; }

        return false;
    }

    /**
     * Application level utility that maps country codes to Branetec values.
     * If the GB code is sent in, we replace it with UK. All other country codes
     * are sent out as is.
     */
    public static String mapToBranetecCountry (String aCode) {
        // Case-insensitive, so "gb" also becomes "UK". Null is returned unchanged because
        // equalsIgnoreCase(null) is false.
        if ("GB".equalsIgnoreCase (aCode)) {
            return "UK";
        } else {
            return aCode;
        }
    }

    /**
     * Application level utility that converts any locales that are keyed
     * differently than in the branetec. Example GB is UK in branetec.
     *
     * @return "UK" for the UK locale, otherwise the locale's country code.
     */
    public static String mapToBranetecCountryCode (Locale aLocale) {
        String aCountry = aLocale.getCountry ();

        // To maintain consistency
        if (Locale.UK.equals (aLocale)) {
            aCountry = "UK";
        }

        return aCountry;
    }

    /**
     * Quietly close Closeable, swallowing any exceptions.
     */
    public static void quietlyClose (Closeable closeable) {
        if (closeable != null) {
            try {
                // Throwable is caught, so Errors raised by close are discarded as well as
                // IOExceptions.
                closeable.close ();
            } catch (Throwable ignore) {
                // ignore
            }
        }
    }

    /**
     * Inverse of mapToBranetecCountry: "uk" in any case becomes "GB", null stays null, and other
     * codes keep their original case.
     */
    public static String saneCountryCode (String myCountryCode) {
        String country;
        if (myCountryCode == null) {
            return null;
        } else if ("UK".equalsIgnoreCase (myCountryCode)) {
            country = "GB";
        } else {
            country = myCountryCode;
        }
        return country;
    }

    public static void verifyNotNull (final String message, final Object obj) {
        // For a message of "order" the exception text is "order cannot be null".
        if (obj == null) { throw new IllegalArgumentException (message + " cannot be null"); }
    }

    static {

        mapOrderHistoryStatus.put (PROCESSING, R.string.sf_order_status_processing);
        // Confirmed shares the Processing text, so users see no separate confirmed state.
        mapOrderHistoryStatus.put (CONFIRMED, R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put (SHIPPED, R.string.sf_order_status_shipped);

        // ** Processing ** //
        mapOrderHistoryStatus.put ("ReadyForRendering", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("Rendering", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("Rendered", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("ReadyForPackaging", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("Packaging", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("ReadyForFulfillment", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("AwaitingResubmit", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("ManifestAcknowledged", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("SurfaceHiResRecieved", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("Awaiting Fulfillment", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("Fulfilling", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("Fulfilled", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("SubstratesComplete", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("ShipReady", R.string.sf_order_status_processing);
        mapOrderHistoryStatus.put ("SubstrateComplete", R.string.sf_order_status_processing);


        // ** Failure ** //
        mapOrderHistoryStatus.put ("ManifestRejected", R.string.sf_order_status_failed);
        mapOrderHistoryStatus.put ("SurfaceHiResRejected", R.string.sf_order_status_failed);
        mapOrderHistoryStatus.put ("OrderRejected", R.string.sf_order_status_failed);
        mapOrderHistoryStatus.put ("Fulfillment Failed", R.string.sf_order_status_failed);
        mapOrderHistoryStatus.put ("RenderingFailed", R.string.sf_order_status_failed);
        mapOrderHistoryStatus.put ("PackagingFailed", R.string.sf_order_status_failed);
        mapOrderHistoryStatus.put ("FailedAfterRetries", R.string.sf_order_status_failed);


        // ** Shipped ** //
        mapOrderHistoryStatus.put ("OrderComplete", R.string.sf_order_status_shipped);
        mapOrderHistoryStatus.put ("Complete", R.string.sf_order_status_shipped);
        mapOrderHistoryStatus.put ("InTransit", R.string.sf_order_status_shipped);
        mapOrderHistoryStatus.put ("OrderShipped", R.string.sf_order_status_shipped);
        mapOrderHistoryStatus.put ("OutForDelivery", R.string.sf_order_status_in_delivery);
        mapOrderHistoryStatus.put ("PickUpReady", R.string.sf_order_status_Ready_for_Pickup);
        
        // ** Picked up from store ** //
        mapOrderHistoryStatus.put ("PickedUp", R.string.sf_order_status_picked_up_store);

        mapOrderHistoryStatus.put ("Delivered", R.string.sf_order_status_Delivered);
        mapOrderHistoryStatus.put ("Voided", R.string.sf_order_status_voided);

        // ** Pick up store status for shipBins ** //
        mapPickUpOrder.put ("SubstrateComplete", R.string.sf_order_status_Ready_for_Pickup);
        mapPickUpOrder.put ("SubstratesComplete", R.string.sf_order_status_Ready_for_Pickup);
        mapPickUpOrder.put ("Delivered", R.string.sf_order_status_Delivered);
        mapPickUpOrder.put ("PickUpReady", R.string.sf_order_status_Ready_for_Pickup);

        // ** Priorities of localized statuses for order history ** //
        mapSortedShippingStatus.put (R.string.sf_order_status_processing, 5);
        mapSortedShippingStatus.put (R.string.sf_order_status_voided, 4);
        mapSortedShippingStatus.put (R.string.sf_order_status_shipped, 3);
        mapSortedShippingStatus.put (R.string.sf_order_status_in_delivery, 2);
        mapSortedShippingStatus.put (R.string.sf_order_status_Delivered, 1);
    }
}
