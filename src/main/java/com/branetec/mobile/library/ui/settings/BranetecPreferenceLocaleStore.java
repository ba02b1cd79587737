/*
 * Saves the app locale's language and country, and a follow-the-system flag, in a private
 * preferences file. While no language has been saved, it returns the constructor's default locale.
 */
package com.branetec.mobile.library.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.yariksoffice.lingver.store.LocaleStore;

import java.util.Locale;

/**
 * Keeps the chosen app locale, and whether it follows the system locale, in shared preferences.
 * Until a locale is stored, the default locale given at construction is returned.
 */
public class BranetecPreferenceLocaleStore implements LocaleStore {
    private static final String PREFS_NAME = "branetec_locale_store";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_FOLLOW_SYSTEM = "follow_system_locale";

    private final SharedPreferences mPrefs;
    private final Locale mDefaultLocale;

    public BranetecPreferenceLocaleStore(Context context, Locale defaultLocale) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mDefaultLocale = defaultLocale;
    }

    @Override
    public Locale getLocale() {
        String language = mPrefs.getString(KEY_LANGUAGE, null);
        // Only the language key decides whether a locale is stored; the country alone is never
        // checked.
        if (language == null) {
            return mDefaultLocale;
        }
        // Only language and country are kept, so a locale with a variant or script comes back
        // without them, and a missing country gives an empty one.
        return new Locale(language, mPrefs.getString(KEY_COUNTRY, ""));
    }

    @Override
    public void setLocale(Locale locale) {
        mPrefs.edit().putString(KEY_LANGUAGE, locale.getLanguage()).putString(KEY_COUNTRY, locale.getCountry()).apply();
    }

    @Override
    public void setFollowSystemLocale(boolean value) {
        mPrefs.edit().putBoolean(KEY_FOLLOW_SYSTEM, value).apply();
    }

    @Override
    public boolean isFollowingSystemLocale() {
        // Until the flag is set, the locale counts as chosen rather than followed.
        return mPrefs.getBoolean(KEY_FOLLOW_SYSTEM, false);
    }
}
