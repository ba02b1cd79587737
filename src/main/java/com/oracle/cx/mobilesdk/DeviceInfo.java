/*
 * Gathers device, app, locale, network and optional location facts into one static map of strings
 * keyed by wt.* names. collectInfo and refresh are both synchronized on the class and both go
 * through populateInfo. populateInfo fills the fixed entries on its first call only, then adds or
 * removes the location entries according to config. collectInfo also re-reads the country code,
 * the orientation and the optional device id on every call. Most getters fall back to "unknown"
 * when the platform returns nothing or throws.
 */
package com.oracle.cx.mobilesdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.oracle.cx.mobilesdk.utils.LogUtil;

final class DeviceInfo
{
	/**
	 * Reported under wt.sdk_v in the info map.
	 */
	private static final String SDK_VERSION = "2.1.4";
	private static final String LOG_TAG = "ORAClientInfo";

	private static final String UNKNOWN_VALUE = "unknown";
	/**
	 * Created lazily by populateInfo and reached only through the synchronized collectInfo and
	 * refresh, which keeps updates to this shared map serialized.
	 */
	private static Map<String, String> infoMap;
	/**
	 * Built on the first location update with that call's context and reused on every later
	 * update.
	 */
	private static LocationProvider locationProvider;

	private DeviceInfo()
	{
	}

	/**
	 * Writes latitude, longitude and a combined "lat,long" entry; when there is no fix, all three
	 * become "unknown".
	 */
	private static void updateLocation(Context context)
	{
		if (locationProvider == null)
		{
			locationProvider = new LocationProvider(context);
		}

		Location loc = locationProvider.getBestLocation();
		infoMap.put("wt.g_lat", getLatitudeString(loc));
		infoMap.put("wt.g_long", getLongitudeString(loc));
		infoMap.put("wt.gc", getLocationString(loc));
	}

	/**
	 * Six decimals, rounded, so 48.8583701 becomes "48.858370".
	 */
	private static String formatCoordinate(double coordinate)
	{
		// Locale.US keeps the decimal separator a dot whatever the device locale
		return String.format(Locale.US, "%.6f", coordinate);

	}

	/**
	 * A configured app name wins. Otherwise the manifest label resource is used, then the package
	 * manager's label. A RuntimeException at any step leaves the name as far as it got, and an
	 * empty result ends as "unknown".
	 */
	static String getAppName(Context context)
	{
		String applicationName = ConfigKey.APP_NAME.getStringValue();

		try
		{
			if (TextUtils.isEmpty(applicationName))
			{
				final ApplicationInfo applicationInfo = context.getApplicationInfo();
				final int labelResourceID = applicationInfo.labelRes;
				// A labelRes of 0 means no label resource, so the package manager fallback below
				// supplies the name instead.
				applicationName = labelResourceID != 0 ? context.getString(labelResourceID) : null;

				if (TextUtils.isEmpty(applicationName))
				{
					applicationName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
				}
			}
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException determining application name", e);
		}

		if (TextUtils.isEmpty(applicationName))
		{
			applicationName = UNKNOWN_VALUE;
		}

		return applicationName;
	}

	/**
	 * A configured version wins; otherwise it is read through OraUtils, and an empty result or a
	 * RuntimeException ends as "unknown".
	 */
	private static String getAppVersion(final Context context)
	{
		String versionStr = ConfigKey.APP_VERSION.getStringValue();

		if (TextUtils.isEmpty(versionStr))
		{
			try
			{
				versionStr = OraUtils.getAppVersion(context);
			} catch (RuntimeException e)
			{
				LogUtil.errorWithException(LOG_TAG, "RuntimeException determining application version from label resource: ", e);
			}
		}

		if (TextUtils.isEmpty(versionStr))
		{
			versionStr = UNKNOWN_VALUE;
		}

		return versionStr;
	}

	/**
	 * Returns the shared map itself, so the object a caller holds changes on later calls. Entries
	 * set in populateInfo's first pass keep their first values.
	 */
	static synchronized Map<String, String> collectInfo(final Context context)
	{
		populateInfo(context);
		infoMap.put("wt.g_co", getCountryCode(context));
		infoMap.put("wt.i_ornt", getOrientation(context));

		// this piece is dependent on config settings:
		if (ConfigKey.SEND_UNIQUE_ID_ENABLED.getBoolValue())
		{
			infoMap.put("wt.d_id", getAndroidId(context));
		} else if (infoMap.containsKey("wt.d_id"))
		{
			// The map is shared, so without this removal an id written while the setting was on
			// would stay in every later result.
			infoMap.remove("wt.d_id");
		}

		return infoMap;
	}

	/**
	 * Below Android 10 (API 29) the NetworkInfo path is used; from 10 on, NetworkCapabilities is
	 * used. The result is "WiFi", a generation such as "4G", "mobile-data" or "unknown".
	 */
	static String getConnectionType(final Context context)
	{
		final String connectionType;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
		{
			connectionType = getConnectionTypeLegacy(context);
		} else
		{
			connectionType = getConnectionTypeModern(context);
		}

		return connectionType;
	}

	/**
	 * Only Wi-Fi and mobile types are classified; any other active type logs an error and stays
	 * "unknown", as does any RuntimeException.
	 */
	private static String getConnectionTypeLegacy(final Context context)
	{
		String connectionType = UNKNOWN_VALUE;

		try
		{
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork;

			if (connectivityManager != null)
			{
				activeNetwork = connectivityManager.getActiveNetworkInfo();
			} else
			{
				activeNetwork = null;
			}
			if (activeNetwork == null)
			{
				LogUtil.debug(LOG_TAG, "Network is not available. Will return: \"" + UNKNOWN_VALUE + "\"");
				return connectionType;
			}

			final int networkType = activeNetwork.getType();

			if (networkType == ConnectivityManager.TYPE_WIFI)
			{
				connectionType = "WiFi";
			} else if (networkType == ConnectivityManager.TYPE_MOBILE)
			{
				// Mobile networks are classed by subtype; for example, NETWORK_TYPE_LTE gives
				// "4G".
				connectionType = getGeneration(activeNetwork.getSubtype());
			} else
			{
				LogUtil.error(LOG_TAG, "Error determining connection type. " + UNKNOWN_VALUE + " network type. Unidentified network connected");
			}
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException determining connection type. " + UNKNOWN_VALUE + " network type: ", e);
		}

		LogUtil.verbose(LOG_TAG, "Network connection type found: \"" + connectionType + "\"");

		return connectionType;
	}

	@SuppressLint("MissingPermission")
	private static String getConnectionTypeModern(final Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		Network network = connectivityManager.getActiveNetwork();

		if (network == null)
		{
			LogUtil.debug(LOG_TAG, "Network is not available. Will return: \"" + UNKNOWN_VALUE + "\"");
			return UNKNOWN_VALUE;
		}

		NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

		// Wi-Fi is tested before cellular, so a network with both transports reports "WiFi".
		if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
		{
			return "WiFi";
		} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
		{
			// Reading the data network type needs READ_PHONE_STATE; without it only the generic
			// "mobile-data" label is returned.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int networkDataType = tm.getDataNetworkType();
				return getGeneration(networkDataType);
			} else
			{
				return "mobile-data";
			}
		} else
		{
			LogUtil.verbose(LOG_TAG, "Network transport type Unknown");
			return UNKNOWN_VALUE;
		}
	}

	/**
	 * Uses the ISO country of the registered mobile network, not the locale; a missing telephony
	 * service or an empty result gives "unknown".
	 */
	private static String getCountryCode(final Context context)
	{
		String countryCode = null;

		try
		{
			final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = telephonyManager.getNetworkCountryIso();
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException determining country code: ", e);
		}

		if (TextUtils.isEmpty(countryCode))
		{
			countryCode = UNKNOWN_VALUE;
		}

		return countryCode;
	}

	/**
	 * Removes the maker name from the model and puts it back upper-cased in front. For example,
	 * MANUFACTURER "abc" with MODEL "abc X1" or "X1" gives "ABC X1".
	 */
	private static String getDeviceModel()
	{

		String deviceModel = null;

		try
		{
			deviceModel = Build.MODEL;
			if (!TextUtils.isEmpty(deviceModel))
			{
				final String manufacturer = Build.MANUFACTURER;
				deviceModel = deviceModel.replaceAll(manufacturer, "").trim();
				deviceModel = manufacturer.toUpperCase(Locale.US) + " " + deviceModel;
			}
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException fetching device model: ", e);
		}

		if (TextUtils.isEmpty(deviceModel))
		{
			deviceModel = UNKNOWN_VALUE;
		}

		return deviceModel;
	}

	private static String getLatitudeString(Location loc)
	{
		if (loc == null) return UNKNOWN_VALUE;
		return formatCoordinate(loc.getLatitude());
	}

	private static String getLocationString(Location loc)
	{
		if (loc == null) return UNKNOWN_VALUE;
		// Both parts are already formatted with Locale.US, so the comma only joins them, for
		// example "48.858370,2.294481".
		return String.format("%s,%s", getLatitudeString(loc), getLongitudeString(loc));
	}

	private static String getLongitudeString(Location loc)
	{
		if (loc == null) return UNKNOWN_VALUE;
		return formatCoordinate(loc.getLongitude());
	}

	private static String getUserCountry()
	{
		String country = null;

		try
		{
			// The display name is given in the device's language, so the same country can read
			// "Germany" or "Deutschland"; getUserLanguage below behaves the same way.
			country = Locale.getDefault().getDisplayCountry();
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException determining user locale country: ", e);
		}

		if (TextUtils.isEmpty(country))
		{
			country = UNKNOWN_VALUE;
		}

		return country;
	}

	private static String getUserLanguage()
	{
		String userLanguage = null;

		try
		{
			userLanguage = Locale.getDefault().getDisplayLanguage();
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException determining user locale language: ", e);
		}

		if (TextUtils.isEmpty(userLanguage))
		{
			userLanguage = UNKNOWN_VALUE;
		}

		return userLanguage;
	}

	/**
	 * Returns the connection mode.
	 */
	private static String getGeneration(final int connectionType)
	{
		// Maps TelephonyManager network type codes to generation labels; any code not listed,
		// including the unknown type, gives "unknown".
		switch (connectionType)
		{
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return UNKNOWN_VALUE;
		}
	}

	private static String getOrientation(final Context context)
	{
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Rotation is measured from the display's natural orientation: 0 or 180 degrees reports
		// "portrait", and 90 or 270 reports "landscape".
		switch (windowManager.getDefaultDisplay().getRotation())
		{
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			return "portrait";
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			return "landscape";
		default:
			return UNKNOWN_VALUE;
		}
	}

	private static String getOsVersion()
	{
		String version = null;

		try
		{
			version = Build.VERSION.RELEASE;
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException fetching OS version: ", e);
		}

		if (TextUtils.isEmpty(version))
		{
			version = UNKNOWN_VALUE;
		}

		return version;
	}


	/**
	 * From Android 11 (API 30) the largest window bounds are used. Older versions read the
	 * display's real metrics and accept them only when both sides are positive. The result is
	 * width x height in pixels, such as "1080x2400".
	 */
	private static String getScreenResolution(final Context context)
	{
		String screenResolution = null;

		try
		{
			final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
				screenResolution = bounds.width() + "x" + bounds.height();
			} else
			{
				final DisplayMetrics displayMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

				if (displayMetrics.widthPixels > 0 && displayMetrics.heightPixels > 0)
				{
					screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
				}
			}
		} catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException determining screen resolution: ", e);
		}

		if (TextUtils.isEmpty(screenResolution))
		{
			screenResolution = UNKNOWN_VALUE;
		}

		return screenResolution;
	}

	/**
	 * The SIM operator name is tried first, and the registered network operator is used when that
	 * is empty.
	 */
	private static String getCarrierName(Context context)
	{
		String carrierName = null;

		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			carrierName = tm.getSimOperatorName();

			if (TextUtils.isEmpty(carrierName))
			{
				carrierName = tm.getNetworkOperatorName();
			}
		}
		catch (RuntimeException e)
		{
			LogUtil.errorWithException(LOG_TAG, "RuntimeException getting SIM operator: ", e);
		}

		if (TextUtils.isEmpty(carrierName))
		{
			carrierName = UNKNOWN_VALUE;
		}

		return carrierName;
	}

	/**
	 * Reads Settings.Secure.ANDROID_ID; collectInfo adds it only while unique ids are enabled in
	 * config.
	 */
	@SuppressLint("HardwareIds")
	private static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The fixed entries are computed once, on the first call, and are never re-read, so later
	 * changes to the app name or version config are not picked up. Location is re-applied on every
	 * call; clearLocation relies on the map existing, which the first block ensures.
	 */
	private static void populateInfo(Context context)
	{
		if (infoMap == null)
		{
			infoMap = new HashMap<>();
			infoMap.put("wt.co", "true");
			infoMap.put("wt.dm", getDeviceModel());
			infoMap.put("wt.os", getOsVersion());
			infoMap.put("wt.av", getAppVersion(context));
			infoMap.put("wt.a_nm", getAppName(context));
			infoMap.put("wt.a_dc", getCarrierName(context));
			infoMap.put("wt.ul", getUserLanguage());
			infoMap.put("wt.uc", getUserCountry());
			infoMap.put("wt.sr", getScreenResolution(context));

			infoMap.put("wt.sdk_v", SDK_VERSION);
		}

		if (ConfigKey.REPORT_LOCATION_ENABLED.getBoolValue())
		{
			updateLocation(context);
		} else
		{
			clearLocation();
		}
	}

	/**
	 * A null context is ignored and the map is left as it was.
	 */
	static synchronized void refresh(final Context context)
	{
		if (context != null)
		{
			populateInfo(context);
		}
	}

	private static void clearLocation()
	{
		// Removing keys that are absent does nothing, so this is harmless when location was never
		// reported.
		infoMap.remove("wt.g_lat");
		infoMap.remove("wt.g_long");
		infoMap.remove("wt.gc");
	}
}
