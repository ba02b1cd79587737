/*
 * Keeps the app's settings in the private SharedPreferences file "AppParameters" and offers static
 * helpers to read and write them. Three boolean flags choose the backend environment, and every
 * setter writes all three at once so exactly one is true. getEndpoint turns those flags into
 * "prod", "stg" or "qa" and writes production as the default when none is set. Country codes come
 * from a resource array loaded once into a shared list. Flag images and display names are then
 * looked up by building resource names from a country code.
 */
package com.branetec.mobile.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.ui.logins.branetec.BranetecLoginFactory;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("CommitPrefEdits")
public class SettingsPreferences {

    @SuppressWarnings("unused")
    private static final String TAG = "com.branetec.mobile.ui.settings.SettingsPreferences";

    /**
     * Every read and write in this class opens this same file name in MODE_PRIVATE.
     */
    private static final String SHARED_PREF_NAME = "AppParameters";
    private static final String PREFS_IS_USING_BRANETEC_APIS_QA = "prefs_is_using_qa_apis";

    private static final String PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_MYSNAPFISH = "prefs_tutorial_should_show_again_mysnapfish";
    private static final String PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_TIMELINE = "prefs_tutorial_should_show_again_timeline";
    private static final String PREFS_SHOULD_USE_LOCAL_3D_MODELS = "PREFS_SHOULD_USE_LOCAL_3D_MODELS";
    /**
     * The instance initializer of this anonymous ArrayList runs once, when the class is first
     * used. It fills the list from the country_codes array through the global application context.
     * If that context or its Resources is null at that moment, the list stays empty for the life
     * of the process.
     */
    private static final ArrayList<String> countryNamesRef = new ArrayList<String>() {
        {
            Context context = HpBranetecApp.getGlobalContext();
            Resources res = null;
            if (context != null) {
                res = context.getResources();
            }

            if (res != null) {
                // Load the country code array
                String[] language_codes = res.getStringArray(R.array.country_codes);
                for (String code : language_codes) {
                    // toLowerCase() with no argument uses the device's default locale, unlike the
                    // Locale.US lookups below.
                    add(code.toLowerCase());
                }

            }
        }
    };

    public static final int MAX_ALLOWED_PHOTOS_PER_ORDER = 800;

    public static Drawable getCountryFlagDrawableByCountryCode(Context context, String code) {
        // The resource name is "flag_" plus the lowercased code, so "US" resolves to drawable
        // flag_us. getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then
        // throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.US),
                "drawable", context.getPackageName());
        Drawable flag = context.getResources().getDrawable(id);
        return flag;
    }

    public static String getCountryNameByCode(Context context, String code) {
        // Builds "country_name_" plus the lowercased code and resolves it as a string resource; an
        // unknown code gives id 0 and getString throws.
        int id = context.getResources().getIdentifier("country_name_" + code.toLowerCase(Locale.US),
                "string", context.getPackageName());
        return context.getString(id);
    }

    /**
     * Returns the same list instance on every call, so a caller that changes it changes it for
     * every later caller.
     */
    public static ArrayList<String> getListOfCountryCodes() {
        return countryNamesRef;
    }

    public static boolean isUsingBranetecAPI_Production(Context context) {
        return CommonSettingsPreferences.isUsingBranetecAPI_Production(context);
    }

    public static boolean isUsingBranetecAPI_Staging(Context context) {
        return CommonSettingsPreferences.isUsingBranetecAPI_Staging(context);
    }

    public static boolean isUsingBranetecAPI_QA(Context context) {
        return false;
    }

    /**
     * Production wins over staging when both flags read true. QA is never chosen because
     * isUsingBranetecAPI_QA returns false, so the last branch runs whenever neither production nor
     * staging is set. That branch persists production before returning "prod".
     */
    public static String getEndpoint(Context context) {
        if (isUsingBranetecAPI_Production(context)) {
            return "prod";
        } else if (isUsingBranetecAPI_Staging(context)) {
            return "stg";
        } else if (isUsingBranetecAPI_QA(context)) {
            return "qa";
        } else {
            setIsUsingBranetecAPI_Production(context);
            return "prod";
        }
    }

    public static String getEnv(Context context) {
        return BranetecLoginFactory.getAppCredentials(context).getEnv();
    }

    @SuppressLint("CommitPrefEdits")
    public static void setIsUsingBranetecAPI_Production(Context context) {
        // The three flags go into one editor and one commit, so a reader never sees a mix of old
        // and new values. commit() writes synchronously, and its boolean result is not checked.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("prefs_is_using_production_apis", true)
                .putBoolean("prefs_is_using_staging_apis", false)
                .putBoolean(PREFS_IS_USING_BRANETEC_APIS_QA, false)
                .commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void setIsUsingBranetecAPI_Staging(Context context) {
        // Same single-commit pattern as the production setter, with staging set to true.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("prefs_is_using_staging_apis", true)
                .putBoolean("prefs_is_using_production_apis", false)
                .putBoolean(PREFS_IS_USING_BRANETEC_APIS_QA, false)
                .commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void setIsUsingBranetecAPI_QA(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Sets QA and clears the other two flags, although isUsingBranetecAPI_QA still reports
        // false.
        prefs.edit()
                .putBoolean(PREFS_IS_USING_BRANETEC_APIS_QA, true)
                .putBoolean("prefs_is_using_production_apis", false)
                .putBoolean("prefs_is_using_staging_apis", false)
                .commit();
    }

    // Tutorial View Helpers
    public static void setShouldShowTutorialMyBranetec(Context context, boolean shouldShowTutorialAgain) {
        // Stored under a key that differs from the method name; commit() blocks until the value is
        // written.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_MYSNAPFISH, shouldShowTutorialAgain);
        edit.commit();
    }

    public static void setShouldShowTutorialTimeline(Context context, boolean shouldShowTutorialAgain) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_TIMELINE, shouldShowTutorialAgain);
        edit.commit();
    }

    /**
     * Persists whether local 3D models should be used; useLocal3DModels reads the same key.
     */
    public static void setUseLocal3DModels(Context context, boolean useLocalModels) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFS_SHOULD_USE_LOCAL_3D_MODELS, useLocalModels);
        edit.commit();
    }

    public static boolean useLocal3DModels(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        boolean useLocalModels = prefs.getBoolean(PREFS_SHOULD_USE_LOCAL_3D_MODELS, false);
        return useLocalModels;
    }

    public static boolean isDebug() {
        return false;
    }
}
