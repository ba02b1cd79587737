/*
 * Stores and reads app settings in the private "AppParameters" shared preferences file, and
 * chooses which backend environment the app talks to. The environment is kept as three boolean
 * flags, and each setter writes all three in one commit so one is true and the other two false.
 * The production and staging reads go through CommonSettingsPreferences, and the QA read is fixed
 * at false. getEndpoint turns the flags into "prod", "stg" or "qa" and stores production when none
 * is set, while setDefaultEnvironment fills in an environment only when none is set. It also maps
 * two-letter country codes to flag drawables and country names by resource naming.
 */
package com.branetec.mobile.library.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class encapsulates all shared preferences in the Application plus some methods to atomize reading/writing of
 * the preferences and/or return logic values from them
 * <p>
 * Shared preferences are used to store parameters in the form name/value.
 */
@SuppressLint("CommitPrefEdits") public class SettingsPreferences {

    public static final int MAX_ALLOWED_PHOTOS_PER_ORDER = 800;
    /**
     * Every preference written by this class goes to this file name, opened in MODE_PRIVATE.
     */
    private static final String SHARED_PREF_NAME = "AppParameters";
    private static final String PREFS_IS_USING_BRANETEC_APIS_QA = "prefs_is_using_qa_apis";
    private static final String PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_TIMELINE = "prefs_tutorial_should_show_again_timeline";
    private static final String PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_MYSNAPFISH = "prefs_tutorial_should_show_again_mysnapfish";
    private static final String PREFS_SHOULD_USE_LOCAL_3D_MODELS = "PREFS_SHOULD_USE_LOCAL_3D_MODELS";

    /**
     * Set a boolean preference value
     *
     * @param context
     * @param shouldShowTutorialAnymore
     */
    public static void setShouldShowTutorialTimeline(Context context, boolean shouldShowTutorialAnymore) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_TIMELINE, shouldShowTutorialAnymore);
        // commit() writes synchronously and returns only after the value is stored, unlike
        // apply().
        editor.commit();
    }

    /**
     * Set a boolean preference value
     *
     * @param context
     * @param shouldShowTutorialAnymore
     */
    public static void setShouldShowTutorialMyBranetec(Context context, boolean shouldShowTutorialAnymore) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_TUTORIAL_SHOULD_SHOW_AGAIN_MYSNAPFISH, shouldShowTutorialAnymore);
        editor.commit();
    }

    /**
     * Whether the app is using debug features
     *
     * @return true or false
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * Returns a list with all the ISO-3166 country codes in lower case
     *
     * @param context
     *
     * @return ArrayList
     */
    public static ArrayList<String> getListOfCountryCodes(Context context) {
        ArrayList<String> countryList = new ArrayList<>();
        // A null context or null resources gives an empty list rather than an exception.
        if (context != null && context.getResources() != null) {
            String[] list = context.getResources().getStringArray(R.array.country_codes);
            for (String countryCode : list) {
                // Lower-cased with the default locale, while the flag and name lookups below use
                // Locale.US.
                countryList.add(countryCode.toLowerCase());
            }
        }
        return countryList;
    }

    public static String getEnv(Context context) {
        // Goes through getEndpoint, so calling it can store production when no flag is set yet.
        return BranetecLoginFactory.getAppCredentials(context).getEnv();
    }

    /**
     * This method will return the country flag drawable associated to the 2 digits code passed as parameter
     *
     * @param context
     * @param code2Digits
     *
     * @return
     */
    public static Drawable getCountryFlagDrawableByCountryCode(Context context, String code2Digits) {
        Drawable flag = null;

        try {
            // For example "US" becomes flag_us, looked up as a drawable in the app's own package.
            String flagName = String.format("flag_%s", code2Digits.toLowerCase(Locale.US));
            // getIdentifier returns 0 for an unknown name, and loading id 0 throws, so the catch
            // swaps in the placeholder image; a null code throws earlier and ends the same way.
            int countryFlagId = context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());
            flag = ResourcesCompat.getDrawable(context.getResources(), countryFlagId, context.getTheme());
        } catch (Exception e) {
            Logger.e(e);
            flag = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_branetec_placeholder_new, context.getTheme());
        }

        return flag;
    }

    public static String getCountryNameByCode(Context context, String code2Digits) {
        // The result falls back to the code as given: if no country_name_zz string exists, "zz" is
        // returned, and a null code returns null.
        String country = code2Digits;

        try {
            String countryName = String.format("country_name_%s", code2Digits.toLowerCase(Locale.US));
            int countryNameId = context.getResources().getIdentifier(countryName, "string", context.getPackageName());
            country = context.getString(countryNameId);
        } catch (Exception e) {
            Logger.e(e);
        }

        return country;
    }

    public static String getEndpoint(Context context) {
        String endpoint;

        // Checked in the order prod, stg, qa, so production wins if several flags are true. The qa
        // branch is never taken because isUsingBranetecAPI_QA always returns false.
        if (isUsingBranetecAPI_Production(context)) {
            endpoint = "prod";
        } else if (isUsingBranetecAPI_Staging(context)) {
            endpoint = "stg";
        } else if (isUsingBranetecAPI_QA(context)) {
            endpoint = "qa";
        } else {
            endpoint = "prod";
            // Persists the default so later reads find production already set.
            setIsUsingBranetecAPI_Production(context);
        }

        return endpoint;
    }

    public static void setDefaultEnvironment(Context context, String env) {

        // Only fills in an environment when none is stored yet; because the QA check always
        // returns false, a stored QA flag alone does not count as set here.
        if ((isUsingBranetecAPI_Production(context) || isUsingBranetecAPI_Staging(context) || isUsingBranetecAPI_QA(
                context))) {
            //do not overwrite
        } else {
            // Matching ignores case, so "STG" selects staging, and any unrecognised value falls
            // back to production; a null env throws once this branch is reached.
            if (env.equalsIgnoreCase("prod")) {
                setIsUsingBranetecAPI_Production(context);
            } else if (env.equalsIgnoreCase("stg")) {
                setIsUsingBranetecAPI_Staging(context);
            } else if (env.equalsIgnoreCase("qa")) {
                setIsUsingBranetecAPI_QA(context);
            } else {
                setIsUsingBranetecAPI_Production(context);
            }
        }

    }

    public static boolean isUsingBranetecAPI_Production(Context context) {
        return CommonSettingsPreferences.isUsingBranetecAPI_Production(context);
    }

    public static boolean isUsingBranetecAPI_Staging(Context context) {
        return CommonSettingsPreferences.isUsingBranetecAPI_Staging(context);
    }

    public static boolean isUsingBranetecAPI_QA(Context context) {
        // Fixed at false whatever the stored QA flag holds, so getEndpoint and
        // setDefaultEnvironment treat QA as unset.
        return false;
    }

    @SuppressLint("CommitPrefEdits") public static void setIsUsingBranetecAPI_Production(Context context) {
        // All three flags go into one edit so they change together; the staging and QA setters
        // follow the same pattern with their own flag set to true.
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("prefs_is_using_production_apis", true)
                .putBoolean("prefs_is_using_staging_apis", false)
                .putBoolean(PREFS_IS_USING_BRANETEC_APIS_QA, false).commit();
    }

    @SuppressLint("CommitPrefEdits") public static void setIsUsingBranetecAPI_Staging(Context context) {
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("prefs_is_using_staging_apis", true)
                .putBoolean("prefs_is_using_production_apis", false)
                .putBoolean(PREFS_IS_USING_BRANETEC_APIS_QA, false).commit();
    }

    @SuppressLint("CommitPrefEdits") public static void setIsUsingBranetecAPI_QA(Context context) {
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PREFS_IS_USING_BRANETEC_APIS_QA, true)
                .putBoolean("prefs_is_using_production_apis", false)
                .putBoolean("prefs_is_using_staging_apis", false).commit();
    }

    public static void setUseLocal3DModels(Context context, boolean use) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_SHOULD_USE_LOCAL_3D_MODELS, use);
        editor.commit();
    }

    public static boolean useLocal3DModels(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false when the preference has never been written.
        return sharedPreferences.getBoolean(PREFS_SHOULD_USE_LOCAL_3D_MODELS, false);
    }
}
