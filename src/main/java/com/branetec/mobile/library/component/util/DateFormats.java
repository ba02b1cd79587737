/*
 * Builds SimpleDateFormat objects for the photo timeline, choosing the same-year or different-year
 * pattern from string resources and the locale returned by CommonSettingsPreferences.getAppLocale.
 * Each call returns a new formatter, which matters because SimpleDateFormat is not thread-safe and
 * should not be shared across threads.
 */
package com.branetec.mobile.library.component.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateFormats {
    public static SimpleDateFormat getTimelineDateFormatSameYear(Context context) {
        String pattern = context.getResources().getString(R.string.my_photos_timeline_dateformat_same_year);
        Locale presetLocale = CommonSettingsPreferences.getAppLocale(context);
        return new SimpleDateFormat(pattern, presetLocale);
    }

    public static SimpleDateFormat getTimelineDateFormatDifferentYear(Context context) {
        String pattern = context.getResources().getString(R.string.my_photos_timeline_dateformat_different_year);
        Locale presetLocale = CommonSettingsPreferences.getAppLocale(context);
        return new SimpleDateFormat(pattern, presetLocale);
    }
}
