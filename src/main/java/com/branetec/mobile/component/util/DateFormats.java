/*
 * Builds the two timeline date formats for My Photos, one for dates in the current year and one
 * for other years. Each pattern is read from string resources and paired with the app's chosen
 * locale. Every call returns a new SimpleDateFormat, so callers never share an instance of that
 * non-thread-safe class.
 */
package com.branetec.mobile.component.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DateFormats {

    public static SimpleDateFormat getTimelineDateFormatSameYear(Context ctx) {
        String formatString = ctx.getResources().getString(R.string.my_photos_timeline_dateformat_same_year);
        return new SimpleDateFormat(formatString, CommonSettingsPreferences.getAppLocale(ctx));
    }

    public static SimpleDateFormat getTimelineDateFormatDifferentYear(Context ctx) {
        String formatString = ctx.getResources().getString(R.string.my_photos_timeline_dateformat_different_year);
        return new SimpleDateFormat(formatString, CommonSettingsPreferences.getAppLocale(ctx));
    }
}
