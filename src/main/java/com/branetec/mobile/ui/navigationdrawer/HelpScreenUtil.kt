/*
 * Routes help requests from the navigation drawer to one of two help back ends. When the app
 * locale matches an entry in the euro_countries string array, a WebViewFragment with a
 * language-specific help URL is shown inside the activity. Otherwise the Zendesk help center, or a
 * single Zendesk article, opens. buttonPressedHelp serves the drawer button and
 * navigateToHelpPages serves deep links, and both check the locale first.
 */
package com.branetec.mobile.ui.navigationdrawer

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager

import androidx.drawerlayout.widget.DrawerLayout

import com.branetec.mobile.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.util.ZendeskHelper
import com.branetec.mobile.library.ui.common.WebViewFragment

import java.util.Locale

import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity

class HelpScreenUtil {

    private fun dismissDrawer(context: Activity) {
        val drawer = context.findViewById(R.id.drawer_layout) as DrawerLayout
        drawer.closeDrawers()
    }

    /**
     * Compares the locale's string form, such as "de_DE", with each array entry ignoring case, and
     * returns the array's own entry, so the result keeps the array's casing; returns null when
     * nothing matches.
     */
    private fun getFranceGermanyItalyLocale(context: Context): String? {
        val euroLocales = context.resources.getStringArray(com.branetec.mobile.library.R.array.euro_countries)
        val appLocale = CommonSettingsPreferences.getAppLocale(context).toString()

        for (localeStr in euroLocales) {
            if (appLocale.equals(localeStr, ignoreCase = true)) {
                return localeStr
            }
        }
        return null
    }

    private fun launchHelpFranceItalyGermany(url: String, activity: Activity) {
        try {
            // Session cookies are cleared before the help page loads, so it starts without session
            // cookies from earlier WebView use.
            CookieManager.getInstance().removeSessionCookies { Logger.d("WebView - session cookies removed: $it") }
            val bundle = Bundle()
            bundle.putString(
                "title",
                activity.resources.getString(com.branetec.mobile.library.R.string.drawer_help_cell_help_title)
            )
            bundle.putString("url", url)
            val helpFragment = WebViewFragment()
            helpFragment.setDomStorageEnabled(true)
            helpFragment.arguments = bundle
            (activity as SFActivity).showFragment(helpFragment, false)
        } catch (t: Throwable) {
            // Failures, including a ClassCastException when the activity is not an SFActivity, are
            // reported rather than thrown, and the drawer is still closed afterwards.
            SplunkReporter.getInstance().reportAppErrorEvent(
                "HelpChatError",
                "HelpScreenUtil",
                "Exception launching help $url",
                t
            )
        }
        dismissDrawer(activity)
    }

    private fun launchWebViewForFranceItalyGermany(locale: String?, activity: Activity) {
        // Only these three exact strings open a page; a match from the array with any other value
        // falls through and nothing happens.
        when (locale) {
            "de_DE" -> launchHelpFranceItalyGermany("https://help.photonest.example/hc/de", activity)
            "fr_FR" -> launchHelpFranceItalyGermany("https://help.photonest.example/hc/fr", activity)
            "it_IT" -> launchHelpFranceItalyGermany("https://help.photonest.example/hc/it", activity)
        }
    }

    private fun shouldLaunchWebViewForFranceItalyGermany(context: Context): Boolean {
        return getFranceGermanyItalyLocale(context) != null
    }

    fun buttonPressedHelp(context: Activity) {
        if (shouldLaunchWebViewForFranceItalyGermany(context)) {
            // The locale is looked up twice, once for the check and once for the value that is
            // passed on.
            launchWebViewForFranceItalyGermany(getFranceGermanyItalyLocale(context), context)
        } else {
            Logger.d("Launching zendesk....")

            // Help analytics are tracked only on the Zendesk path, not for the web view locales.
            TrackingManager.getInstance().trackHelpFAQs(context)

            ZendeskHelper.launchHelpCenter(context)
        }
    }

    fun navigateToHelpPages(deepLink: Uri, activity: Activity) {
        try {

            // The locale check comes first, so in those locales the deep link path is ignored.
            if (shouldLaunchWebViewForFranceItalyGermany(activity)) {
                launchWebViewForFranceItalyGermany(getFranceGermanyItalyLocale(activity), activity)
            } else {
                val path = deepLink.path

                // A deep link path like "/12345" opens that article directly
                if (!TextUtils.isEmpty(path) && path!!.length > 1) {
                    // Strips every slash, so "/12345" becomes 12345; a non-numeric path throws
                    // NumberFormatException, which the catch below logs, and nothing opens.
                    val articleId = path.replace("/", "").toLong()
                    ViewArticleActivity.builder(articleId).show(activity)
                    return
                }

                // An empty path or just "/" opens the help center filtered by the label "android"
                // and the lowercased country of the app locale, for example "us" for en_US.
                HelpCenterActivity.builder().withLabelNames(
                        "android",
                        CommonSettingsPreferences.getAppLocale(activity).country.lowercase(Locale.getDefault())
                ).show(activity)

            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}
