/*
 * Static helpers that report device and app facts: the OS release, brand and model from Build,
 * data partition sizes from StatFs, the app version from PackageManager, and the secure Android
 * ID. None of them keep state, so each call reads the platform again. The version and ID helpers
 * need a Context.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.branetec.mobile.library.commons.logging.Logger;

/**
 * This class gets the data about the device.
 */

public class CDeviceContext {


    /**
     * Returned in place of the version string when package info cannot be read.
     */
    private static final String UNKNOWN = "Unknown";

    public static final String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * Measures storage on the data partition, not RAM, as block size times block count. For
     * example, 4096-byte blocks × 2,000,000 blocks = 8,192,000,000 bytes.
     */
    public static long getTotalMemorySize() {

        StatFs stat = null;

        stat = new StatFs(Environment.getDataDirectory().getPath());

        long internalBlockSize = stat.getBlockSizeLong();
        long internalBlockCount = stat.getBlockCountLong();

        return internalBlockSize * internalBlockCount;
    }

    /**
     * Return the app version name and version code
     */
    public static String getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // The result is the version name, a space, then the numeric version code.
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (pi == null) {
                return UNKNOWN;
            }

            return pi.versionName + " " + pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            return UNKNOWN;
        }
    }

    /**
     * Returns only the integer version code, falling back to 0 when the package lookup fails.
     */
    public static int getAppVersionCodeSimple(Context context) {

        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        String packageName = context.getPackageName();
        try {

            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            return versionCode;
        }

        return versionCode;

    }


    public static final String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Uses the same partition as getTotalMemorySize but counts only the blocks available to the
     * app, so the result is at most the total.
     */
    public static final long getAvailableMemorySize() {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long internalBlockSize = stat.getBlockSizeLong();
        long internalAvailableBlocks = stat.getAvailableBlocksLong();
        return internalBlockSize * internalAvailableBlocks;
    }

    public static final String getDeviceModel() {
        return android.os.Build.MODEL;
    }


    /**
     * Reads Settings.Secure.ANDROID_ID through the content resolver and writes it to the debug log
     * before returning it.
     */
    public static String getUuid(Context ctx) {
        String ANDROID_ID = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Logger.d("device_id = " + ANDROID_ID);
        return ANDROID_ID;
    }
}
