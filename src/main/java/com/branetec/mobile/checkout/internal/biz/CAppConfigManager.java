/*
 * Reads four checkout feature switches through CPreferenceManager.getBoolean; each is off while
 * its key has never been stored, so absent configuration disables coupons, guest checkout, cart
 * merge and retail pickup.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;

public class CAppConfigManager {
    public static boolean isCouponEnabled(Context context) {
        return CPreferenceManager.getBoolean(context, "is_coupon_field_enabled", false);
    }

    public static boolean isGuestCheckoutEnabled(Context context) {
        return CPreferenceManager.getBoolean(context, "is_guest_checkout", false);
    }

    public static boolean isMergeCartEnabled(Context context) {
        return CPreferenceManager.getBoolean(context, "is_merge_cart_required", false);
    }

    public static boolean isRetailPickEnabled(Context context) {
        return CPreferenceManager.getBoolean(context, "is_retail_pickup", false);
    }
}
