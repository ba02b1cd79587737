/*
 * Builds navigation-drawer labels that append a count in parentheses (wallet promo credits, unread
 * notifications). The labels are either returned as strings or set directly on a TextView together
 * with an accessibility description. It also looks up country-specific privacy, terms and
 * web-store URLs: string-array resources of "code|url" entries are parsed once into static maps
 * that every caller shares. When no unread notifications are found, the app-icon badge count is
 * cleared through ShortcutBadger.
 */
package com.branetec.mobile.library.ui.navigationdrawer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NavigationDrawerUtils {
    /**
     * Each URL map stays null until its first lookup; after that the resource array is not read
     * again, whatever Context is passed later.
     */
    private static Map<String, String> mWebStoreUrlMap;
    private static Map<String, String> privacyUrlMap;
    private static Map<String, String> termsUrlMap;

    /**
     * Each entry is split on a literal '|' (escaped because split takes a regex): the first part
     * becomes the key and the second the value. A later entry with the same key overwrites an
     * earlier one, and an entry without '|' throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> createCountryCodeToUrlMap(String[] urlList) {
        Map<String, String> map = new HashMap<String, String>();
        for (String str : urlList) {
            String[] urlSet = str.split("\\|");
            map.put(urlSet[0], urlSet[1]);
        }
        return map;
    }

    /**
     * A positive count is appended to the label, for example 3 gives "<label> (3)"; zero or less
     * returns the bare label.
     */
    public static String getCreditsStringWithCount(Context context) {
        int walletCount= WalletManager.getInstance().getWalletPromoCount();
        if (walletCount > 0) {
            return context.getResources().getString(R.string.drawer_main_button_credits) + " (" + walletCount+ ")";
        } else {
            return context.getResources().getString(R.string.drawer_main_button_credits);
        }
    }

    public static String getNotificationsStringWithUnreadCount(Context context) {
        // Any exception while reading notifications is logged, and the method falls through to the
        // plain label.
        try {
            long unreadCount = 0;
            Notifications nots = MessagingPreferencesManager.getInstance().getNotifications();
            if (nots != null && nots.getUnReadSize() != null) {
                unreadCount = nots.getUnReadSize();
            }
            if (unreadCount > 0) {
                return context.getResources().getString(R.string.drawer_main_button_notifications) + " (" + unreadCount + ")";
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        // Reached when the unread count is zero, null or missing, or when reading it failed, so
        // the launcher badge is cleared in each of these cases.
        ShortcutBadger.removeCount(context);
        return context.getResources().getString(R.string.drawer_main_button_notifications);
    }

    public static String getBranetecPrivacyURLForLocale(Context context, String countryCode) {
        if (privacyUrlMap == null) {
            String[] privacyLinks = context.getResources().getStringArray(R.array.branetec_help_urls_privacy);
            privacyUrlMap = createCountryCodeToUrlMap(privacyLinks);
        }

        // The country code is lowercased before lookup, so "US" matches a "us" entry. An unknown
        // code returns null, and a null code throws NullPointerException.
        return privacyUrlMap.get(countryCode.toLowerCase());
    }

    public static String getBranetecTermsURLForLocale(Context context, String countryCode) {
        if (termsUrlMap == null) {
            String[] urls = context.getResources().getStringArray(R.array.branetec_help_urls_terms);
            termsUrlMap = createCountryCodeToUrlMap(urls);
        }

        return termsUrlMap.get(countryCode.toLowerCase());
    }

    public static String getBranetecWebStoreUrl(Context context, String countryCode) {
        if (mWebStoreUrlMap == null) {
            String[] storeUrls = context.getResources().getStringArray(R.array.branetec_shop_urls_array);
            mWebStoreUrlMap = createCountryCodeToUrlMap(storeUrls);
        }

        return mWebStoreUrlMap.get(countryCode.toLowerCase());
    }

    public static boolean showCreditsButton() {
        int walletCount= WalletManager.getInstance().getWalletPromoCount();
        return (walletCount > 0);
    }

    /**
     * Unlike the static helpers above, these setters need an instance and write the text and the
     * content description straight onto the given view.
     */
    public void setCreditsStringWithCount(TextView view) {
        try {
            final Context context = view.getContext();
            int walletCount= WalletManager.getInstance().getWalletPromoCount();
            if (walletCount > 0) {
                final String creditText = context.getResources().getString(R.string.drawer_main_button_credits) + " (" + walletCount + ")";

                view.setText(creditText);
                // The accessibility format string receives the full label, including the count in
                // parentheses.
                view.setContentDescription(String.format(context.getString(R.string.accessibility_drawer_item_credits), creditText));
            } else {
                view.setText(context.getResources().getString(R.string.drawer_main_button_credits));
                view.setContentDescription(context.getResources().getString(R.string.drawer_main_button_credits));
            }
        } catch (Exception e) {
            // On any failure the item is hidden rather than left with a stale label.
            if (view != null) view.setVisibility(View.GONE);
            Logger.e("setCreditsStringWithCount - unable to set labels: ", e);
        }
    }

    public void setNotificationsStringWithUnreadCount(TextView view) {
        try {
            final Context context = view.getContext();

            long unreadCount = 0;
            Notifications nots = MessagingPreferencesManager.getInstance().getNotifications();
            if (nots != null && nots.getUnReadSize() != null) {
                unreadCount = nots.getUnReadSize();
            }
            if (unreadCount > 0) {
                final String badge = context.getString(R.string.drawer_main_button_notifications) + " (" + unreadCount + ")";

                view.setText(badge);
                view.setContentDescription(String.format(context.getString(R.string.accessibility_drawer_unread_notifications), badge));
            } else {
                // The badge is cleared only in the zero-count branch, matching the
                // string-returning variant above.
                ShortcutBadger.removeCount(context);

                view.setContentDescription(context.getString(R.string.drawer_main_button_notifications));
                view.setText(R.string.drawer_main_button_notifications);
            }
        } catch (Exception e) {
            if (view != null) view.setVisibility(View.GONE);
            Logger.e("setNotificationsStringWithUnreadCount - unable to set labels: ", e);
        }
    }
}
