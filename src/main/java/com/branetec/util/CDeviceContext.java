package com.branetec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

import org.acra.f.j;

public class CDeviceContext {
	private static final String UNKNOWN = "Unknown";
	private static CLogger sLogger = CLogger.getInstance(CDeviceContext.class.getName());

	/**
	 * @return the current version string. Note this is inclusive of app version
	 *         code.
	 */
	public static String getAppVersionCode(Context context) {
		j versionInfo = new j(context);
		PackageInfo packageVersion = versionInfo.a();
		String myVersion;
		// No package info gives "Unknown". Otherwise name and code are joined by a space, e.g.
		// versionName "3.2" and versionCode 117 give "3.2 117".
		if (packageVersion == null) {
			myVersion = UNKNOWN;
		} else {
			myVersion = packageVersion.versionName + " " + packageVersion.versionCode;
			sLogger.debug("version=" + myVersion);
		}
		return myVersion;
	}

	/**
	 * @return device-wide unique id.
	 */
	public static String getUuid(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null on devices without telephony. The fallback joins Build.SERIAL and the ANDROID_ID
		// setting with "_".
		String uuidStr = tMgr.getDeviceId();
		if (uuidStr == null) {
			// Tablet may not have any imei or MEID, use build serial and
			// android ID combination
			uuidStr = Build.SERIAL + "_" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return uuidStr;
	}

	/**
	 * @return the current Android version.
	 */
	public static final String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return the device brand.
	 */
	public static final String getBrand() {
		return Build.BRAND;
	}

	/**
	 * @return the device model.
	 */
	public static final String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * @return the available (still free) bytes on the data partition.
	 */
	public static final long getAvailableMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Long getters keep the product from overflowing int. 4096-byte blocks times 1,000,000
		// blocks is 4,096,000,000 bytes, above Integer.MAX_VALUE.
		long blockSize = stat.getBlockSizeLong();
		// Counts only blocks usable by applications, so blocks reserved by the file system are
		// excluded.
		long availableBlocks = stat.getAvailableBlocksLong();
		long availableMemSize = availableBlocks * blockSize;

		sLogger.debug("available mem size=" + availableMemSize);
		return availableMemSize;
	}

	/**
	 * @return the total size in bytes of the data partition.
	 */
	public static long getTotalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		long totalMemSize = totalBlocks * blockSize;

		sLogger.debug("Total memory size=" + totalMemSize);
		return totalMemSize;
	}

}
