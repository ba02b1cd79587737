package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.checkout.CSDKVersionInfo;
import com.branetec.mobile.checkout.checkout.BranetecContext;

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

public class BranetecUtils
{
    private static final CLogger sLogger = CLogger.getInstance(BranetecUtils.class.getName());

    private static final Map<String, Integer> mapOrderHistoryStatus = new HashMap<>();
    private static final Map<String, Integer> mapPickUpOrder = new HashMap<>();
    private static final Map<Integer, Integer> mapSortedShippingStatus = new HashMap<>();

    // accepted language sent for the truprint cobrand
    private static final String TRUPRINT_LANGUAGE = "en-gb-x-truprint";

    static
    {
        //<editor-fold desc="Order status strings + states">
        Integer processingStatus = R.string.sf_order_status_processing;
        mapOrderHistoryStatus.put("Processing", processingStatus);

        mapOrderHistoryStatus.put("Confirmed", processingStatus);

        final Integer shippedStatus = R.string.sf_order_status_shipped;
        mapOrderHistoryStatus.put("Shipped", shippedStatus);

        //high rez processing states
        mapOrderHistoryStatus.put("ReadyForRendering", processingStatus);

        mapOrderHistoryStatus.put("Rendering", processingStatus);

        mapOrderHistoryStatus.put("Rendered", processingStatus);

        mapOrderHistoryStatus.put("ReadyForPackaging", processingStatus);

        mapOrderHistoryStatus.put("Packaging", processingStatus);

        mapOrderHistoryStatus.put("ReadyForFulfillment", processingStatus);

        mapOrderHistoryStatus.put("AwaitingResubmit", processingStatus);

        // low rez processing states
        mapOrderHistoryStatus.put("ManifestAcknowledged", processingStatus);

        mapOrderHistoryStatus.put("SurfaceHiResRecieved", processingStatus);

        mapOrderHistoryStatus.put("Awaiting Fulfillment", processingStatus);

        mapOrderHistoryStatus.put("Fulfilling", processingStatus);

        mapOrderHistoryStatus.put("Fulfilled", processingStatus);

        mapOrderHistoryStatus.put("SubstratesComplete", processingStatus);
        mapOrderHistoryStatus.put("ShipReady", processingStatus);

        mapOrderHistoryStatus.put("SubstrateComplete", processingStatus);

        // failed states
        final Integer failedStatus = R.string.sf_order_status_failed;
        mapOrderHistoryStatus.put("ManifestRejected", failedStatus);
        mapOrderHistoryStatus.put("SurfaceHiResRejected", failedStatus);
        mapOrderHistoryStatus.put("OrderRejected", failedStatus);
        mapOrderHistoryStatus.put("Fulfillment Failed", failedStatus);
        mapOrderHistoryStatus.put("RenderingFailed", failedStatus);
        mapOrderHistoryStatus.put("PackagingFailed", failedStatus);
        mapOrderHistoryStatus.put("FailedAfterRetries", failedStatus);

        // shipped states
        mapOrderHistoryStatus.put("OrderComplete", shippedStatus);

        mapOrderHistoryStatus.put("Complete", shippedStatus);
        mapOrderHistoryStatus.put("InTransit", shippedStatus);
        mapOrderHistoryStatus.put("OrderShipped", shippedStatus);

        // delivery in progress
        final Integer outForDeliveryStatus = R.string.sf_order_status_in_delivery;
        mapOrderHistoryStatus.put("OutForDelivery", outForDeliveryStatus);

        // ready for pick up
        final Integer pickUpReadyStatus = R.string.sf_order_status_Ready_for_Pickup;
        mapOrderHistoryStatus.put("PickUpReady", pickUpReadyStatus);

        // picked up at the store
        mapOrderHistoryStatus.put("PickedUp", R.string.sf_order_status_picked_up_store);

        final Integer deliveredStatus = R.string.sf_order_status_Delivered;
        mapOrderHistoryStatus.put("Delivered", deliveredStatus);

        final Integer voidedStatus = R.string.sf_order_status_voided;
        mapOrderHistoryStatus.put("Voided", voidedStatus);

        //</editor-fold>

        // PickUp Stores
        mapPickUpOrder.put("SubstrateComplete", pickUpReadyStatus);
        mapPickUpOrder.put("SubstratesComplete", pickUpReadyStatus);
        mapPickUpOrder.put("Delivered", deliveredStatus);
        mapPickUpOrder.put("PickUpReady", pickUpReadyStatus);

        // sort priority of the translated statuses
        mapSortedShippingStatus.put(processingStatus, 5);
        mapSortedShippingStatus.put(voidedStatus, 4);
        mapSortedShippingStatus.put(shippedStatus, 3);
        mapSortedShippingStatus.put(outForDeliveryStatus, 2);
        mapSortedShippingStatus.put(deliveredStatus, 1);
    }

    static public String arrayToString(Object[] holes)
    {
        StringBuilder sb;
        if (holes == null)
            return "";
        if (holes.length == 0)
            return "";
        sb = new StringBuilder();
        for (int i = 0; i < holes.length; i++)
        {
            sb.append(holes[i] + ",");
        }
        return sb.toString();
    }

    /**
     * Given a valid double value (which we are attempting to convert to money)
     * and a given Locale, returns a properly formatted money string. If the
     * Locale has no supported currency, or the given double is NaN, an empty
     * string is returned.
     *
     * @param dblValue Double value to convert
     * @param locOrig  Locale whose currency is used ("UK" is treated as "GB")
     * @return Money string formatted as specified by Locale
     */
    static public String formatCurrency(double dblValue, Locale locOrig)
    {
        String dblString = "";
        try
        {
            Locale locFixed = locOrig;
            if (locOrig.getCountry().equals("UK"))
            {
                locFixed = new Locale(locOrig.getLanguage(), "GB");
            }
            final NumberFormat nf = NumberFormat.getCurrencyInstance(locFixed);
            final Currency currency = Currency.getInstance(locFixed);
            // for Japanese or currencies that don't use cents, force 0 decimals
            int decimals = 2;
            if (currency.getDefaultFractionDigits() < 2)
            {
                decimals = currency.getDefaultFractionDigits();
            }
            nf.setMinimumFractionDigits(decimals);
            nf.setMaximumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.HALF_UP);

            if (!Double.isNaN(dblValue))
                dblString = nf.format(new BigDecimal(dblValue));
            else
                dblString = "";
        }
        catch (Exception e)
        {
        }
        return dblString;
    }

    public static String getLocalIpAddress()
    {
        try
        {
            final Enumeration<NetworkInterface> networkInterfaceList = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceList.hasMoreElements())
            {
                final NetworkInterface networkInterface = networkInterfaceList.nextElement();
                final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements())
                {
                    final InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (final Exception e)
        {
            sLogger.error("IP Address " + e.toString(), e);
        }
        return "127.0.0.0";
    }

    /**
     * Returns a Locale constructed from the language of the given locale and
     * the Branetec country code.
     *
     * @param precedentLocale  The precedent {@link Locale} object
     * @param countryCode      The Branetec country code. Can't be null.
     * @return A new Locale object
     */

    public static Locale getLocaleForBranetecCountryCode(Locale precedentLocale, String countryCode)
    {
        Locale newLocale;

        // Branetec uses "UK" instead of "GB"
        if (countryCode.equals("UK"))
        {
            newLocale = Locale.UK;
        }
        else
        {
            newLocale = new Locale(precedentLocale.getLanguage(), countryCode);
        }

        return newLocale;
    }

    static public Integer getLocalizedOrderStatus(String status)
    {
        sLogger.debug("status: " + status);
        Integer ret = mapOrderHistoryStatus.get(status);
        if (ret == null)
        {
            ret = mapOrderHistoryStatus.get("Processing");
        }

        return ret;
    }

    static public Integer getLocalizedShipbin(String shipbin)
    {
        return mapPickUpOrder.get(shipbin);
    }

    /**
     * @param context Context
     * @return Current app accepted language
     */
    static public String getBranetecAcceptedLanguage(Context context)
    {
        Locale loc = CommonSettingsPreferences.getAppLocale(context);
        String cobrand = new BranetecContext(CommonSettingsPreferences.getBranetecContext(context)).getCobrand();
        try
        {
            if (!TextUtils.isEmpty(cobrand) && "truprint".equals(cobrand))
            {
                return TRUPRINT_LANGUAGE;
            }
            else
            {
                String language = loc.getLanguage();
                String country = loc.getCountry();
                if ("UK".equals(country))
                {
                    country = "GB";
                }

                return (language.toLowerCase() + "-" + country.toLowerCase());
            }
        }
        catch (Exception e)
        {
            return "*";
        }
    }

    static public Integer getStatusPriority(Integer statusTranslated)
    {
        return mapSortedShippingStatus.get(statusTranslated);
    }

    public static boolean isDebugEnabled(Context context)
    {
        CSDKVersionInfo.getInstance(context);
        return CSDKVersionInfo.isDebugEnabled();
    }

    /**
     * Simple function to test if a string is empty or null.
     *
     * @param str The string to be examined
     * @return 'true' if it is null or empty. 'false' otherwise.
     */
    static public boolean isEmpty(String str)
    {
        if (str == null)
        {
            return true;
        }
        else if (str.trim().equals(""))
        {
            return true;
        }
        return false;
    }

    /**
     * Finds the country code that Branetec uses. This is the given ISO 3166 2-letter
     * country code, except that "GB" becomes "UK".
     *
     * @return Branetec two-letter country code
     */
    static public String mapToBranetecCountry(String country)
    {
        if ("GB".equals(country))
        {
            return "UK";
        }
        else
        {
            return country;
        }
    }

    /**
     * Finds the Branetec country code for the given locale; Locale.UK maps to "UK".
     *
     * @return Branetec country code
     */
    static public String mapToBranetecCountryCode(Locale loc)
    {
        if (Locale.UK.equals(loc))
        {
            return "UK";
        }

        return loc.getCountry();
    }

    static public void quietlyClose(Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (Throwable e)
        {
            // quietly
        }
    }

    /**
     * Maps a Branetec country code to its ISO code.
     *
     * @param countryCode
     * @return The ISO code ("UK" becomes "GB"), or null if the given code is null.
     */
    public static String saneCountryCode(String countryCode)
    {
        if (countryCode == null)
        {
            return null;
        }
        // UK to GB
        if ("UK".equalsIgnoreCase(countryCode))
        {
            countryCode = "GB";
        }

        return countryCode;
    }

    static public void verifyNotNull(String name, Object param)
    {
        if (param == null)
        {
            throw new IllegalArgumentException(name + " cannot be null");
        }
    }

}
