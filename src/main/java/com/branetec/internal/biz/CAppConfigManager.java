/*
 * Reads five boolean settings through CPreferenceManager, each under its own fixed key with false
 * passed as the fallback value. The class keeps no state, so every call reads through
 * CPreferenceManager again.
 */
package com.branetec.internal.biz;

import android.content.Context;

public class CAppConfigManager {

    /**
     * The keys are plain strings shared with whatever code writes these settings; renaming one
     * here would read a different entry.
     */
    public static boolean isGuestCheckoutEnabled(Context context) {
        return CPreferenceManager.getBoolean(context,
                                    "is_guest_checkout",
                                                    false);
    }

    public static boolean isMergeCartEnabled(Context context) {
        return CPreferenceManager.getBoolean(context,
                                    "is_merge_cart_required",
                                                    false);
    }

    public static boolean isBranetecApp(Context context) {
        return CPreferenceManager.getBoolean(context,
                                    "is_caller_a_branetec_app",
                                                    false);
    }

    public static boolean isCouponEnabled(Context context) {
        return CPreferenceManager.getBoolean(context,
                                    "is_coupon_field_enabled",
                                                    false);
    }

    public static boolean isRetailPickEnabled(Context context) {
        return CPreferenceManager.getBoolean(context,
                                    "is_retail_pickup",
                                                    false);
    }



}
