/*
 * Builds the navigation drawer's notifications and credits labels, appending a count in
 * parentheses when it is positive. It also maps lower-cased country codes to privacy, terms and
 * web-store URLs. Each map is parsed once, from a string-array resource of "code|url" entries, and
 * cached in a static field for the life of the process.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.checkout.internal.datamodel.WalletManager;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NavigationDrawerUtils
{
    private static final String TAG = "com.branetec.mobile.ui.navigationdrawer.NavigationDrawerUtils";

    /**
     * Each stays null until its getter's first call, then is reused; later resource or locale
     * changes are not reread.
     */
    private static Map<String, String> privacyUrlMap;
    private static Map<String, String> termsUrlMap;
    private static Map<String, String> mWebStoreUrlMap;

    /**
     * Splits each entry on a literal pipe (escaped, since split takes a regex): "us|X" maps "us"
     * to X. An entry without a pipe throws, and a duplicate code keeps the last URL.
     */
    private static Map<String, String> createCountryCodeToUrlMap(String[] countryCodeUrlArray) {
        Map<String, String> map = new HashMap<>();
        for (String countryCodeUrl : countryCodeUrlArray) {
            String[] countryCodeUrlPair = countryCodeUrl.split("\\|");
            map.put(countryCodeUrlPair[0], countryCodeUrlPair[1]);
        }
        return map;
    }

    public static String getNotificationsStringWithUnreadCount(Context context)
    {
        MessagingPreferencesManager messagingPreferencesManager  = MessagingPreferencesManager.getInstance();
        Notifications notifications = messagingPreferencesManager.getNotifications();
        // Missing notifications or a null unread size count as zero.
        long unReadNotificationCount = (notifications != null && notifications.getUnReadSize()!= null) ? notifications.getUnReadSize() : 0;
        String notificationColumnText = "";
        // 4 unread gives "<label> (4)"; zero or fewer gives the bare label and calls
        // ShortcutBadger.
        if(unReadNotificationCount > 0) {
            notificationColumnText = context.getResources().getString(R.string.drawer_main_button_notifications) +
                            " (" + unReadNotificationCount + ")";
        } else {
            notificationColumnText = context.getResources().getString(R.string.drawer_main_button_notifications);

            // No unread notifications so clear the badge icon
            ShortcutBadger.f(context);
        }
        return notificationColumnText;
    }

    public static String getCreditsStringWithCount(Context context)
    {
        WalletManager walletManager = WalletManager.getInstance();
        // 2 promos gives "<label> (2)"; zero or fewer gives the bare label.
        int walletPromoCount = walletManager.getWalletPromoCount();
        String creditsColumnText = "";
        if (walletPromoCount > 0) {
            creditsColumnText = context.getResources().getString(R.string.drawer_main_button_credits) +
                    " (" + walletPromoCount + ")";
        }
        else {
            creditsColumnText = context.getResources().getString(R.string.drawer_main_button_credits);
        }
        return creditsColumnText;
    }


    public static String getBranetecPrivacyURLForLocale(Context context, String localeCode)
    {
        if (privacyUrlMap == null)
        {
            privacyUrlMap = createCountryCodeToUrlMap(context.getResources().getStringArray(R.array.branetec_help_urls_privacy));
        }

        // The code is lower-cased before lookup, so "US" finds "us"; a code not in the array
        // returns null.
        return privacyUrlMap.get(localeCode.toLowerCase());
    }

    public static String getBranetecTermsURLForLocale(Context context, String localeCode)
    {
        if (termsUrlMap == null)
        {
            termsUrlMap = createCountryCodeToUrlMap(context.getResources().getStringArray(R.array.branetec_help_urls_terms));
        }

        // Same lookup rules as the privacy map, over the terms array.
        return termsUrlMap.get(localeCode.toLowerCase());
    }

    public static String getBranetecWebStoreUrl(Context context, String localeCode) {
        if (mWebStoreUrlMap == null) {
            mWebStoreUrlMap = createCountryCodeToUrlMap(context.getResources().getStringArray(R.array.branetec_shop_urls_array));
        }

        // Same lookup rules, over the shop URL array.
        return mWebStoreUrlMap.get(localeCode.toLowerCase());
    }

}
