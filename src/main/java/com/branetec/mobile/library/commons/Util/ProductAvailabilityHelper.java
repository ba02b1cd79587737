/*
 * Decides whether a product should be shown, given its status string (future, hidden, available),
 * an environment and a minimum app version. A static flag, set through
 * setFutureProductsOnProduction, lets future and hidden products through on prod when the caller
 * also passes hasFutureForProd. The version check asks AppUpgradeHelper for the app's version name
 * and compares it with the required one.
 */
package com.branetec.mobile.library.commons.Util;

import android.content.Context;
import android.text.TextUtils;

public class ProductAvailabilityHelper {
    //environment
    public static final String STG = "stg";
    public static final String QA = "qa";
    public static final String BETA = "beta";
    public static final String PROD = "prod";
    //product status
    private static String SkuProductStatusFuture = "future";
    private static String SkuProductStatusHidden = "hidden";
    private static String SkuProductStatusAvailable = "available";

    /**
     * Shared by every caller in the process and read only on the prod branch when hasFutureForProd
     * is true.
     */
    private static boolean mAllowFutureProductsOnProd = false;

    public static boolean allowFutureProductsOnProd() {
        return mAllowFutureProductsOnProd;
    }

    public static void setFutureProductsOnProduction(boolean enable) {
        mAllowFutureProductsOnProd = enable;
    }

    public static boolean isAvailableForStatusAndVersion(Context context, String env, String status, String toVersion) {
        return isAvailableForStatusAndVersion(context, env, status, toVersion, false);
    }

    public static boolean isAvailableForStatusAndVersion(Context context, String env, String status, String toVersion, boolean hasFutureForProd) {
        if (TextUtils.isEmpty(status))
            return false;

        boolean isStatusFutureOrHidden = status.equalsIgnoreCase(SkuProductStatusFuture) || status.equalsIgnoreCase(SkuProductStatusHidden);
        // Any status other than the three known ones, compared case-insensitively, counts as
        // unknown and never passes.
        boolean isStatusUnknown = !status.equalsIgnoreCase(SkuProductStatusFuture) &&
                !status.equalsIgnoreCase(SkuProductStatusHidden) &&
                !status.equalsIgnoreCase(SkuProductStatusAvailable);
        boolean isVersionCheckPass = true;
        // The version check is skipped, and counts as passed, when no version is given or context
        // is null.
        if (!TextUtils.isEmpty(toVersion) && context != null) {
            isVersionCheckPass = isAvailableForVersion(context, toVersion);
        }

        // A null or empty env means prod.
        if (TextUtils.isEmpty(env)) {
            env = PROD;
        }

        if (status.trim().equals("") || env.trim().equals(""))
            return false;

        // stg and qa accept every known status
        if ((env.equalsIgnoreCase(STG) || env.equalsIgnoreCase(QA)) && !isStatusUnknown)
            return true;

        // Example: env "prod", status "Hidden" and hasFutureForProd true return the static flag
        // without any version check.
        if (env.equalsIgnoreCase(PROD) && isStatusFutureOrHidden && hasFutureForProd)
            return mAllowFutureProductsOnProd;

        // Only prod with status available and a passing version check returns true here; beta and
        // any other environment always give false.
        return env.equalsIgnoreCase(PROD) && status.equalsIgnoreCase(SkuProductStatusAvailable) && isVersionCheckPass;
    }

    public static boolean isFutureProduct(String skuStatus) {
        if (TextUtils.isEmpty(skuStatus))
            return false;

        return (skuStatus.equalsIgnoreCase(SkuProductStatusFuture) || skuStatus.equalsIgnoreCase(SkuProductStatusHidden));
    }

    public static boolean isAvailableForVersion(Context context, String toVersion) {
        if (toVersion != null) {
            String appVersion = AppUpgradeHelper.getAppVersionName(context);
            // A null app version or one equal to "0" passes; otherwise a negative
            // versionCompare(appVersion, toVersion) fails.
            if (appVersion != null && AppUpgradeHelper.versionCompare(appVersion, toVersion) < 0 && !appVersion.equals("0")) {
                return false;
            }
        }
        return true;
    }

    public boolean isAvailableForVersionNonStatic(Context context, String toVersion) {
        return isAvailableForVersion(context, toVersion);
    }
}
