/*
 * Wraps the Lingver library to choose, apply, persist and reset the app's locale. init builds a
 * preference-backed store seeded with the saved app locale and hands it to Lingver.init; every
 * other method that calls Lingver.getInstance() expects init to have run first. setNewLocale and
 * resetLocale change the active locale through Lingver and report either the change or the
 * exception to SplunkReporter, and resetLocale also clears the resource file cache.
 * persistLanguage and getLanguage read and write a separate preferred-locale preference through
 * CommonSettingsPreferences, which the Lingver store does not touch.
 */
package com.branetec.mobile.library.ui.settings

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import androidx.annotation.VisibleForTesting
import com.branetec.mobile.library.checkout.auth.ISFSession
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.util.CFileCache
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import com.branetec.mobile.library.commons.logging.Logger
import com.yariksoffice.lingver.Lingver
import java.util.Locale

class LocaleManager {


    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        val configurationContext = context.createConfigurationContext(configuration)

        return configurationContext
    }

    private fun webviewHack(context: Context) {
        // Creates and immediately destroys a WebView
        try {
            WebView(context).destroy()
        } catch (ex: Exception) {
            // A failure is reported with the current default locale and logged but never rethrown,
            // so init still reaches Lingver.init.
            SplunkReporter.getInstance().reportCountryChangeError(Locale.getDefault().toString(), "webviewHackException", ex)
            Logger.e(ex)
        }
    }

    fun init(app: Application) {
        // The saved app locale is both the store's seed and the value the stored locale is
        // compared against below.
        val sysLocale = CommonSettingsPreferences.getAppLocale(app)
        Logger.d("Locale system Locale: " + sysLocale)
        val localeStore = BranetecPreferenceLocaleStore(app, sysLocale)

        // A match switches the store to follow the system locale; only a mismatch runs
        // webviewHack, and it does so before Lingver.init applies the stored locale.
        if (localeStore.getLocale() == sysLocale) {
            localeStore.setFollowSystemLocale(true)
        } else {
            webviewHack(app)
        }
        Logger.d("Locale storedLocale: " + localeStore.getLocale())

        Lingver.init(app, localeStore)
    }

    fun setNewLocale(c: Context, localeString: String) {
        try {
            // For "en_gb" the split gives ["en","gb"], which becomes Locale("en","GB"); input
            // without "_" throws on lvl[1] and is reported below with the raw string.
            val lvl = localeString.split("_")
            val newLocale: Locale = Locale(lvl[0], lvl[1].uppercase(Locale.getDefault()))
            Logger.d("Locale setNewLocale=" + newLocale)
            Lingver.getInstance().setLocale(c, newLocale)
            // The second argument is always false here, while resetLocale passes its changed flag.
            SplunkReporter.getInstance().reportCountryChangeEvent(newLocale.toString(), false)
        } catch (ex: Exception) {
            // Failures are reported but not rethrown, so callers carry on as though the call
            // succeeded.
            SplunkReporter.getInstance().reportCountryChangeError(localeString, ex)
        }
    }

    fun persistLanguage(context: Context, language: String) {
        CommonSettingsPreferences.setPreferredLocale(context,language)
    }

    fun applyLocale(c: Context) {

        // While following the system locale nothing is applied; otherwise Lingver's stored locale
        // is re-applied to the given context.
        if (!Lingver.getInstance().isFollowingSystemLocale()) {
            Lingver.getInstance().setLocale(c,Lingver.getInstance().getLocale())
        }
    }

    fun getLanguage(context: Context): String {
        return CommonSettingsPreferences.getPreferredLocale(context)
    }

    /**
     * Returns Locale.toString(), for example "en_GB", which the country adapter compares
     * case-insensitively with entries such as "en_gb".
     */
    fun getCurrentLocale() : String {
        return Lingver.getInstance().getLocale().toString()
    }


    @VisibleForTesting
    fun resetLocale(c: Context, session: ISFSession): Boolean {
        try {
            val versionToEnableCountryChange = session.applicationMetaData.enableChangeCountryMinAppVersion
            val sysLocale = CommonSettingsPreferences.getSystemLocale()
            // True only when AppUpgradeHelper reports the app behind
            // enableChangeCountryMinAppVersion and the system locale string differs from the
            // current one, for example system "en_US" against current "de_DE".
            var changed = (AppUpgradeHelper().isCurrentAppVersionBehind(versionToEnableCountryChange, c, false)
                    && sysLocale.toString() != getCurrentLocale())
            if (changed) {
                // The system locale is set first and then the follow-system flag, so later system
                // changes are tracked again.
                Lingver.getInstance().setLocale(c, sysLocale)
                Lingver.getInstance().setFollowSystemLocale(c)
                CFileCache.deleteAllResourceCache(c)
                SplunkReporter.getInstance().reportCountryChangeEvent(Lingver.getInstance().getLocale().toString(), changed)
            }
            return changed
        } catch (ex: Exception) {
            SplunkReporter.getInstance().reportCountryChangeError(Lingver.getInstance().getLocale().toString(), ex)
            Logger.e(ex)
            return false
        }
    }


}
