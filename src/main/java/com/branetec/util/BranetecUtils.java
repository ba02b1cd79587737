package com.branetec.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.checkout.CSDKVersionInfo;
import com.branetec.internal.datamodel.CCobrandManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.receiver.CAlarmReceiver;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.PluralIds;
import com.branetec.StringIds;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utility class that holds a number of utility functions.
 */
public class BranetecUtils {
	private static final CLogger sLogger = CLogger.getInstance(BranetecUtils.class.getName());
	
	// Order statuses returned from the server (map between status and string to be shown to the user)
	public static final String BROWSING = "Browsing";
	public static final String UPLOADING = "Uploading";
	public static final String UPLOADING_FAILED = "Uploading Failed";
	private static final String FAILED = "Failed";
	private static final String CANCELLED = "Canceled";
	private static final String PROCESSING = "Processing";
	private static final String SHIPPED = "Shipped";
	private static final String CONFIRMED = "Confirmed";

	/**
	 * Appends a comma after every element, including the last: {a, b} gives "a,b,". Null elements
	 * print as "null". A null or empty array gives "".
	 */
	public static String arrayToString(Object[] array) {
		if (array == null || array.length == 0) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length; i ++) {
				sb.append(array[i] + ",");
			}
			return sb.toString();
		}
	}

	/** Changes app language to given locale. */
	public static void changeLocale(Locale locale, Resources res) {
		sLogger.debug("Changing locale to " + locale);

		// Java locales use GB for the United Kingdom. UK is rewritten first so that both the
		// same-country check and the applied configuration see GB.
		if (locale.getCountry().equals("UK")) {
			locale = new Locale(locale.getLanguage(), "GB"); // UK is NOT a valid country code!
		}

		// Compare against a fully formed locale
		if (BranetecUtils.isSameCountry(locale, res.getConfiguration().locale)) {
			sLogger.debug("Attempt to change to the same locale, skip.");
		} else {
			DisplayMetrics displayMetrics = res.getDisplayMetrics();
			Configuration config = new Configuration();

			config.locale = locale;
			// Also sets the JVM default locale, so Locale.getDefault() and default-locale
			// formatting follow the new configuration.
			Locale.setDefault(locale);

			res.updateConfiguration(config, displayMetrics);
			sLogger.debug("changed locale: " + locale);
		}
		
	}

	/**
	 * Map Branetec status to order history status.
	 *
	 * Each server status (represented here as a String-typed) is mapped to
	 * an existing status displayed to user in order history.
	 *
	 * @return one of the order history statuses.
	 */
	public static String findOrderStatus(String fulfillmentType, String status, String tracking) {
		sLogger.debug("mapping order status for " + status);

		// A null or blank status is treated as still in progress.
		if (isEmpty(status)) {
			return PROCESSING;
		}

		if (status.equals(BranetecUtils.BROWSING)) {
			return UPLOADING;
		}

		if (status.equals(BranetecUtils.UPLOADING)) {
			return UPLOADING;
		}

		if (status.equals(BranetecUtils.UPLOADING_FAILED)) {
			return UPLOADING_FAILED;
		}

		// Order matters here. The substring checks for failure and cancellation run before
		// Complete and Confirmed. A status containing both "Failed" and "Complete" maps to Failed.
		if (status.contains(FAILED) || status.contains("Rejected")) {
			return FAILED;
		}
		if (status.contains(CANCELLED) || status.equals("Voided")) {
			return CANCELLED;
		}

		// A completed order is Shipped only when it is MailOrder or RetailPickup and has a
		// tracking value. Otherwise it falls through to the Confirmed check and then to
		// Processing. fulfillmentType must be non-null here.
		if (status.contains("Complete")) {
			if (fulfillmentType.equals("MailOrder") && !isEmpty(tracking)) {
				return SHIPPED;
			} else if (fulfillmentType.equals("RetailPickup") && !isEmpty(tracking)) {
				return SHIPPED;
			}
		}

		if (status.contains("Confirmed")) {
			return CONFIRMED;
		}

		// As a default in-progress status
		return PROCESSING;
	}

	/**
	 * Returns the first CServerRestErrorException in the cause chain, starting with t itself.
	 * Returns null when the chain ends without one.
	 */
	private static CServerRestErrorException findServerRestExceptionCause(Throwable t) {
		if (t instanceof CServerRestErrorException) {
			return (CServerRestErrorException) t;
		}
		while(true) {
			Throwable cause = t.getCause();
			if (cause instanceof CServerRestErrorException) {
				return (CServerRestErrorException) cause;
			}
			if (cause == null) {
				return null; // No chance
			}
			t = cause;
		}
	}

	/**
	 * Returns currency-formatted String for given amount based on Locale.
	 * Formatted String includes country-dependent currency symbol as well as
	 * digit grouping (if necessary). Output will have a minimum amount of fraction
	 * digits (where possible), typically 2.
	 *
	 * @param amount currency amount
	 * @param locale currency will be based on this Locale
	 * @return String representation; never null
	 */
	public static String formatCurrency(double amount, Locale locale) {
		// UK is NOT a valid country code!
		if (locale.getCountry().equals("UK")) {
			locale = new Locale(locale.getLanguage(), "GB");
		}
		NumberFormat format = NumberFormat.getCurrencyInstance(locale);
		// Currency.getInstance throws IllegalArgumentException for a locale whose country has no
		// supported currency, such as a language-only locale.
		Currency currency = Currency.getInstance(locale);

		// Ensure a minimum of decimal places
		format.setMinimumFractionDigits(currency.getDefaultFractionDigits() < 2 ? currency.getDefaultFractionDigits() : 2);
		format.setMaximumFractionDigits(2);

		format.setRoundingMode(RoundingMode.HALF_UP);
		// new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds that value.
		// 2.675 is stored just below 2.675, so it formats as 2.67.
		return format.format(new BigDecimal(amount));
	}

	/**
	 * Get this device's IP address.
	 *
	 * @return IP address, or <code>127.0.0.0</code> if unable to determine.
	 */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback address in interface enumeration order. Any exception
		// falls back to the default.
		try {
		   for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			   NetworkInterface intf = en.nextElement();
			   for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				   InetAddress inetAddress = enumIpAddr.nextElement();
				   if (!inetAddress.isLoopbackAddress()) {
					   return inetAddress.getHostAddress();
				   }
			   }
		   }
		}
		catch (Exception ex) {
			sLogger.error("IP Address " + ex.toString(), ex);
		}
		return "127.0.0.0";
	}

	/**
	 * Only "UK" is special-cased. It returns Locale.UK (en_GB) whatever the base language is.
	 * Other codes keep the base language.
	 */
	public static Locale getLocaleForBranetecCountryCode(Locale baseLocale, String branetecCountryCode) {
		if (branetecCountryCode.equals("UK")) {
			return Locale.UK;
		}
		return new Locale(baseLocale.getLanguage(), branetecCountryCode);
	}
	private static final Map<String, Integer> mapOrderHistoryStatus;
	static {
		// Keys are exactly the statuses findOrderStatus can return.
		mapOrderHistoryStatus = new HashMap<String, Integer>();		
		mapOrderHistoryStatus.put(PROCESSING, StringIds.sf_order_status_processing);		
		mapOrderHistoryStatus.put(SHIPPED, StringIds.sf_order_status_shipped);
		mapOrderHistoryStatus.put(CANCELLED, StringIds.sf_order_status_cancelled);
		mapOrderHistoryStatus.put(FAILED, StringIds.sf_order_status_failed);
		mapOrderHistoryStatus.put(UPLOADING, StringIds.sf_order_status_uploading);
		mapOrderHistoryStatus.put(UPLOADING_FAILED, StringIds.sf_order_status_uploading_failed);
		
		mapOrderHistoryStatus.put(CONFIRMED, StringIds.sf_order_status_confirmed);
	}
	public static int getLocalizedOrderStatus(String orderStatus) {
		// Unboxing a missing entry throws NullPointerException, so pass only values returned by
		// findOrderStatus.
		return mapOrderHistoryStatus.get(orderStatus);
	}
	/**
	 * Looks up the plural resource "sf_mrch_desc_<mrchId>" in PluralIds (id 123 gives
	 * "sf_mrch_desc_123"). Falls back to the server description when the field is missing, the
	 * resource cannot be found, or the localized text is blank.
	 */
	public static String getMrchDescFromResources(Context context,int quantity, long mrchId, String messageMrchDesc) {
		final String RES_MRCH_ID_PREFIX = "sf_mrch_desc_";
		String resStringName = RES_MRCH_ID_PREFIX + String.valueOf(mrchId);
		String localizedDesc = null;
		int res_value = -1;

		res_value = BranetecUtils.getResourceByName(PluralIds.class, resStringName);
		sLogger.debug("The value of resource id using relfection for "+ resStringName + " is " + res_value);
		if(res_value != -1){
			try {
				localizedDesc = context.getResources().getQuantityString(res_value, quantity);
				if (!BranetecUtils.isEmpty(localizedDesc)) {
					messageMrchDesc = localizedDesc;
					sLogger.debug("The value of localized description is " + messageMrchDesc);
				}
			} catch (Resources.NotFoundException e) {
				sLogger.warn("No mrch description was not specified for resource " + resStringName, e);
			}
		}
		else{
			sLogger.debug("unable to find the mrchdec string from SDK Resources file. So, showing descrition from server");
		}

		return messageMrchDesc;
	}

	/**
	 * Finds the application resource field associated with the name
	 *
	 * @param classReference - The class to be searched
	 * @param resourceName - The name of the resource to search for
	 * @return The integer value of the resource id or -1 if not found
	 */
	private static int getResourceByName(Class<?> classReference, String resourceName) {
		int resourceId = -1;  // Invalid id start the search
		if(classReference != null)
		{
			try {
				// getField finds only public fields. getInt(null) needs a static int field. Any
				// failure leaves -1.
				Field resourceField = classReference.getField(resourceName);
				if(resourceField != null) {
					resourceId = resourceField.getInt(null);  // Get the resource id
				}
			}
			catch(Exception ex) {
				sLogger.warn("GET_RESOURCE_BY_NAME: " + ex.toString());
			}
		}
		return resourceId;
	}

	public static String getBranetecAcceptedLanguage(Locale locale) {
		String acceptLanguage = "*";
		try {
			// Builds lower-case "<language>-<country>" with UK mapped to GB, so en_UK gives
			// "en-gb". A locale without a country gives "en-". Any exception, such as a null
			// locale, gives "*".
			String language = locale.getLanguage().toLowerCase();
			String country = locale.getCountry();
			country = mapBranetecCountry(country).toLowerCase();
			acceptLanguage = language + "-" + country;
			sLogger.debug("Branetec AcceptedLanguage from locale: " + locale + " is " + acceptLanguage);
		} catch(Exception e) {
			acceptLanguage = "*";
		}
		return acceptLanguage;
	}
	
	/** Uppercase country code of the locale. */
	public static String getBranetecCountryCode(Locale locale) {
	    return locale.getCountry();
	}

	public static String getTslsPromotURL(Context context, CSFSession session) {
		// An endpoint containing "sf-qa.com" selects the int3 promotion URL; every other endpoint
		// uses production. "/key/<app key>" is appended either way.
		boolean isInt = session.getApiEndpoint().contains("sf-qa.com");
		String prdPromoURL;
		if(isInt){
			prdPromoURL = context.getResources().getString(StringIds.sf_promotion_url_int3);
		}
		else{
			prdPromoURL = context.getResources().getString(StringIds.sf_promotion_url_prd);
		}
		String promotURL = prdPromoURL + "/key/" + session.getAppCredentials().getAppKey();
		sLogger.debug("promo URL: " + promotURL);
		return promotURL;
		
	}

	/**
	 * The purpose of this method is to set the global settings for the Branetec SDK.
	 * @param application Application object
	 */
	public static final synchronized void init(Application application) {
		// synchronized, so concurrent callers run these three setup steps one at a time.
		CReportingManager.initReporting(application);
		
		CAlarmReceiver.setAlarm(application.getApplicationContext());

		CCobrandManager.initCobrandManager(application);
	}

	public static boolean isDebugEnabled(Context context) {
		return CSDKVersionInfo.getInstance(context).isDebugEnabled();
	}

	/** Checks if the String has any content. This is a handy method that treats null and blank Strings the same. */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty, e.g. "  ".
		return str == null || str.trim().equals("");
	}

	public static boolean isI18NShippingSupported(ProjectShippingPrices shippingPrices) {
		boolean isI18NSupported = false;
		if (shippingPrices != null) {
			// pricesList must be non-null. The first "International" option ends the search.
			List<ShippingPriceForDeliveryOption> shipPriceList = shippingPrices.getPricesList();
			for(int i=0;i<shipPriceList.size();i++){
				if(shipPriceList.get(i).getDeliveryOption().equals("International")){
					isI18NSupported = true;
					break;
				}
			}
		}
		return isI18NSupported;
	}

	/** Compares locale country only *ignoring* any other factors. */
	public static boolean isSameCountry(Locale first, Locale second) {
		// No nulls allowed
		if (first == null || second == null) {
			return false;
		}
		// Special case for UK/GB
		String country1 = first.getCountry();
		String country2 = second.getCountry();
		// UK and GB match each other in either order. Other codes compare exactly and
		// case-sensitively.
		if (("UK".equals(country1) || "GB".equals(country1)) && ("UK".equals(country2) || "GB".equals(country2))) {
			return true;
		}
		return country1.equals(country2);
	}
	public static final String makeFriendlyErrorMessage(Throwable t) {
		// Prefers the server error text from the cause chain. Otherwise returns t's own message,
		// which may be null.
		Throwable actualThrowable = BranetecUtils.findServerRestExceptionCause(t);

		if ((actualThrowable != null) && (actualThrowable instanceof CServerRestErrorException)) {
			CServerRestErrorException restErrorException = (CServerRestErrorException) actualThrowable;
			return restErrorException.getError();
		}
		return t.getMessage();
	}
	
	/**
	 * Inverse of mapToBranetecCountry for UK/GB. Other values, null included, pass through
	 * unchanged.
	 */
	public static String mapBranetecCountry(String branetecCountry) {
		if ("UK".equals(branetecCountry)) {
			return "GB";
		} else {
			return branetecCountry;
		}
	}
	public static String mapToBranetecCountry(String location) {
		if ("GB".equals(location)) {
			return "UK";
		} else {
			return location;
		}
	}

	/** Returns the country code that is recognized by Branetec for the specified locale. */
	public static String mapToBranetecCountryCode(Locale locale) {
		// Only a locale equal to Locale.UK (en_GB) maps to "UK". For example, cy_GB returns "GB".
		if (Locale.UK.equals(locale)) {
			return "UK";
		} else {
			return locale.getCountry();
		}
	}

	/**
	 * Closes a closeable, never throwing exceptions.
	 * @param closeable the closeable to close, or <code>null</code>.
	 */
	public static void quietlyClose(Closeable closeable) {
		if (closeable != null) {
			try {
				// Any Throwable from close is swallowed, including errors.
				closeable.close();
			} catch (Throwable t) {}
		}
	}

	/**
	 * Sanitizes this locale to handle edge cases.
	 * @param locale the locale to sanitize.
	 * @return a well-formed locale.
	 */
	public static Locale saneLocale(Locale locale) {
		if (locale == null) {
			throw new IllegalArgumentException("Invalid locale: " + locale);
		}
		// The original language is dropped, so fr_UK becomes en_GB.
		if ("UK".equals(locale.getCountry())) {
			return Locale.UK; // Country should be GB for UK
		} else {
			return locale;
		}
	}

	/** Sanitizes the string into a safe format. Handles nulls and other minor edge cases to allow safe processing. */
	public static String saneString(String string) {
		// Blank input becomes "". Otherwise the string is returned untrimmed, so " a " stays " a
		// ".
		return isEmpty(string) ? "" : string;
	}

	/**
	 * Verifies the String is not empty. If it is, an exception is thrown. This is a handy way to fail early and
	 * consistently.
	 *
	 * @throws IllegalArgumentException if empty, with a descriptive exception message.
	 */
	public static void verifyNotEmpty(String name, Object object) {
		verifyNotNull(name, object);
		// Only strings are checked for blankness; other non-null objects pass.
		if (object instanceof String) {
			if (isEmpty((String) object)) {
				throw new IllegalArgumentException(name + " cannot be empty");
			}
		}
	}

	/**
	 * Verifies the item is not null.
	 * @param name the name of the parameter.
	 * @param object the object to verify.
	 *
	 * @throws IllegalArgumentException if null, with a descriptive exception message.
	 */
	public static void verifyNotNull(String name, Object object) {
		if (object == null) {
			throw new IllegalArgumentException(name + " cannot be null");
		}
	}
}
