package com.branetec.mobile.checkout.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

/**
 * A set of utilities for getting data about the Device this SDK is running on.
 */
public class CDeviceContext {

	/**
	 * Returned when the package info for this app cannot be read.
	 */
	private static final String UNKNOWN = "Unknown";

	private static CLogger sLogger = CLogger.getInstance(CDeviceContext.class.getName());

	/**
	 * Accessor for the Android Version
	 *
	 * @return The Android Version
	 */
	public static final String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * returns the version of the current application.
	 *
	 * @param context
	 *            application context
	 * @return application's version.
	 */
	public static String getAppVersionCode(Context context) {
		String version = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (pi == null) {
				return UNKNOWN;
			}
			// The format is "versionName versionCode", for example "3.2.1 421".
			version = pi.versionName + " " + pi.versionCode;
		} catch (NameNotFoundException e) {
			version = UNKNOWN;
		}
		return version;
	}

	/**
	 * Returns the device's available memory size.
	 *
	 * @return the size of the device's memory available.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static final long getAvailableMemorySize() {

		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		// The product is taken in long, for example 1,000,000 blocks × 4096 = 4,096,000,000 bytes,
		// which would overflow an int.
		return availableBlocks * blockSize;
	}

	/**
	 * Accessor for the brand name
	 *
	 * @return The brand name
	 */
	public static final String getBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * Accessor for the device model
	 *
	 * @return The device model
	 */
	public static final String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Returns the device's total memory size.
	 *
	 * @return the size of the device's total memory space.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getTotalMemorySize() {

		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		return totalBlocks * blockSize;
	}

	public static String getUuid(Context context) {
		String device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		sLogger.debug("device_id = " + device_id);
		return device_id;
	}

}
