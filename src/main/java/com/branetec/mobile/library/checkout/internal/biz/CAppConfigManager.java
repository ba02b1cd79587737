/*
 * Reads checkout feature switches (coupon field, guest checkout, cart merge, retail pickup) as
 * booleans from the shared preference store through CPreferenceManager. Each switch is false when
 * its key has never been stored.
 */
package com.branetec.mobile.library.checkout.internal.biz;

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
