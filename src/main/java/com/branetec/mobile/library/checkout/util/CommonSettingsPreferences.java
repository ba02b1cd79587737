/*
 * Reads and writes app-wide settings as typed getters and setters, each keyed by a private
 * constant and falling back to a fixed default, a caller-given default or a string resource when
 * the key is absent. The class holds no instance state: static and instance methods alike go
 * through getPrefs, so every instance and every static call sees the same values. Every write uses
 * commit(), which writes to disk before it returns. Some results are derived from other settings:
 * getAppLocale from the stored preferred locale, getCartKey from the staging flag and the app
 * locale, and the disabled product lists from comma-joined strings.
 */
package com.branetec.mobile.library.checkout.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.CommonConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Settings shared by the library and the app: app and system locale, the Branetec context, the
 * client key and secret, the User-Agent, the environment, feature-flag overrides and the developer
 * and prompt preferences. Everything is kept in the application's SharedPreferences file
 * ({@link CommonConstants#APP_PREFERENCES_FILENAME}), the same file the environment flags of
 * SettingsPreferences are written to.
 * <p>
 * Key strings are what is stored on the device; renaming one makes existing installs read the
 * default again.
 */
@SuppressLint("CommitPrefEdits") public class CommonSettingsPreferences {

    /**
     * Keys written to this file by other code, or through setStringPreference, share one namespace
     * with the constants below, so equal strings address the same entry.
     */
    private static final String SHARED_PREF_NAME = CommonConstants.APP_PREFERENCES_FILENAME;

    // Written by SettingsPreferences.setIsUsingBranetecAPI_*; read here.
    private static final String PREFS_IS_USING_PRODUCTION_APIS = "prefs_is_using_production_apis";
    private static final String PREFS_IS_USING_STAGING_APIS = "prefs_is_using_staging_apis";

    /**
     * Holds a language with an optional country after an underscore, the form toLocale parses.
     */
    private static final String PREFS_PREFERRED_LOCALE = "prefs_preferred_locale";
    private static final String PREFS_API_KEY = "prefs_api_key";
    private static final String PREFS_API_SECRET = "prefs_api_secret";
    private static final String PREFS_SORT_BY_DATE_TAKEN = "prefs_sort_by_date_taken";
    private static final String PREFS_SHOWN_DELAY_PHOTO_BANNER = "prefs_shown_delay_photo_banner";
    private static final String PREFS_PRINTS_PROMO_ENABLE_OPTION = "prefs_prints_promo_enable_option";
    private static final String PREFS_AFTERPAY_PRICING_ENABLE_OPTION = "prefs_afterpay_pricing_enable_option";
    private static final String PREFS_FREE_PRINTS_PROMO_DIALOG_SHOWN = "prefs_free_prints_promo_dialog_shown";
    /**
     * A prefix, not a full key: getFeatureFlagOverride appends the flag name, so flag "beta" is
     * stored under "prefs_feature_flag_override_beta".
     */
    private static final String PREFS_FEATURE_FLAG_OVERRIDE = "prefs_feature_flag_override_";
    private static final String PREFS_ALLOW_3DS_CHALLENGE_FAILURES = "prefs_allow_3ds_challenge_failures";
    private static final String PREFS_FORCE_3DS_CHALLENGE = "prefs_force_3ds_challenge";
    private static final String PREFS_SHOW_BUILDER_ERROR_INFO = "prefs_show_builder_error_info";
    private static final String PREFS_DISABLE_SCREEN_SHARING = "prefs_disable_screen_sharing";
    private static final String PREFS_FORESEE_TEST_ENABLED = "prefs_foresee_test_enabled";
    private static final String PREFS_OPEN_WEB_PROJECTS_IN_APP = "prefs_open_web_projects_in_app";
    private static final String PREFS_WARN_PORTABILITY_ERROR = "prefs_warn_portability_error";
    private static final String PREFS_COMPRESSION_ON = "prefs_compression_on";
    private static final String PREFS_ALLOW_EXPIRED_DEALS = "prefs_allow_expired_deals";
    private static final String PREFS_DISABLE_CACHE = "prefs_disable_cache";
    private static final String PREFS_TEST_ACCOUNT_CREATION = "prefs_test_account_creation";
    /**
     * Both list keys store a single comma-joined string, not a string set; see getList.
     */
    private static final String PREFS_DISABLED_PRODUCTS = "prefs_disabled_products";
    private static final String PREFS_DISABLED_PRODUCT_DESIGNS = "prefs_disabled_product_designs";
    /**
     * The launch and location counters below are ints that start at 0 and change only through
     * increment, while the proceed and shown counts are set directly by callers.
     */
    private static final String PREFS_PERMISSIONS_APP_LAUNCH_COUNT = "prefs_permissions_app_launch_count";
    private static final String PREFS_PUSH_PERMISSION_REQUEST_RESULT = "prefs_push_permission_request_result";
    private static final String PREFS_PUSH_JUSTIFICATION_LOCATION_CATALOG = "prefs_push_justification_location_catalog";
    private static final String PREFS_PUSH_JUSTIFICATION_LOCATION_ORDER = "prefs_push_justification_location_order";
    private static final String PREFS_PUSH_JUSTIFICATION_LOCATION_LAUNCH = "prefs_push_justification_location_launch";
    private static final String PREFS_PUSH_JUSTIFICATION_NUM_TIMES_PROCEED = "prefs_push_justification_num_times_proceed";
    private static final String PREFS_PUSH_JUSTIFICATION_NUM_TIMES_SHOWN = "prefs_push_justification_num_times_shown";

    /**
     * Entries are split on this character, so a product or design name that contains a comma is
     * read back as two entries.
     */
    private static final String LIST_SEPARATOR = ",";

    /**
     * The survey token has no per-install value.
     */
    private static final String MEDALLIA_TOKEN = "";

    /**
     * Going through the application context makes every caller reach the same preferences file,
     * whatever Context it passes; a null context throws here, and only getAppLocale checks for
     * null first.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    // ------------------------------------
    // Locale
    // ------------------------------------

    /**
     * The locale the app runs in: the locale chosen in the app ("en_US" form) when there is one,
     * else the locale of the context's configuration.
     */
    public static Locale getAppLocale(Context context) {
        // Without a context neither the stored locale nor the configuration can be read, so the
        // JVM default is returned.
        if (context == null) {
            return Locale.getDefault();
        }
        // An empty stored value makes toLocale return null, which falls through to the
        // configuration; a stored "fr_ca" instead gives Locale("fr", "CA") and returns at once.
        Locale preferred = toLocale(getPreferredLocale(context));
        if (preferred != null) {
            return preferred;
        }
        // Configuration.getLocales() lists locales in preference order, and index 0 is the
        // context's primary one.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public Locale getAppLocaleNonStatic(Context context) {
        return getAppLocale(context);
    }

    /**
     * The device's locale, whatever locale the app was switched to.
     */
    public static Locale getSystemLocale() {
        // Reads only the primary entry; getSystemLocaleList returns the whole ordered list.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static Locale getSystemLocale(Context context) {
        return getSystemLocale();
    }

    public static LocaleList getSystemLocaleList(Context context) {
        return Resources.getSystem().getConfiguration().getLocales();
    }

    /**
     * The locale chosen in the app as stored, e.g. "en_US"; empty when none was chosen.
     */
    public static String getPreferredLocale(Context context) {
        return getPrefs(context).getString(PREFS_PREFERRED_LOCALE, "");
    }

    /**
     * The value is stored as given, with no format check, and getAppLocale parses it on each read;
     * storing "" makes getAppLocale fall back to the configuration locale.
     */
    public static void setPreferredLocale(Context context, String language) {
        getPrefs(context).edit().putString(PREFS_PREFERRED_LOCALE, language).commit();
    }

    private static Locale toLocale(String localeString) {
        if (TextUtils.isEmpty(localeString)) {
            return null;
        }
        // Only the first two parts are used, so "en_US_POSIX" gives language en and country US.
        // The country is uppercased with Locale.US so that the result does not depend on the
        // device locale's casing rules.
        String[] parts = localeString.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.US)) : new Locale(parts[0]);
    }

    // ------------------------------------
    // Context, credentials, environment
    // ------------------------------------

    /**
     * The full Branetec context of this app, "/company/businessUnit/website/cobrand".
     */
    public static String getBranetecContext(Context context) {
        return context.getResources().getString(R.string.sf_default_context);
    }

    /**
     * Client key for the OAuth calls; a stored value wins over the one the app ships.
     */
    public static String getApiKey(Context context) {
        // The resource default is built on every call, but the stored value is returned whenever
        // the key exists.
        return getPrefs(context).getString(PREFS_API_KEY, context.getResources().getString(R.string.sf_api_key));
    }

    public static String getApiSecret(Context context) {
        return getPrefs(context).getString(PREFS_API_SECRET, context.getResources().getString(R.string.sf_api_secret));
    }

    /**
     * e.g. "Branetec-Android/5.1.0"; without a version name when the package cannot be read.
     */
    public static String getUserAgent(Context context) {
        // A missing package and a null versionName both lead to the plain value; other exceptions
        // are not caught here.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null && pi.versionName != null) {
                return String.format(CommonConstants.USER_AGENT_VALUE_WITH_VERSION, "Branetec", pi.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the plain value
        }
        return CommonConstants.BRANETEC_USER_AGENT_VALUE;
    }

    public static boolean isUsingBranetecAPI_Production(Context context) {
        // Production and staging are independent keys, both false when unset, and getCartKey reads
        // only the staging one.
        return getPrefs(context).getBoolean(PREFS_IS_USING_PRODUCTION_APIS, false);
    }

    public static boolean isUsingBranetecAPI_Staging(Context context) {
        return getPrefs(context).getBoolean(PREFS_IS_USING_STAGING_APIS, false);
    }

    public boolean isUsingBranetecAPI_StagingNonStatic(Context context) {
        return isUsingBranetecAPI_Staging(context);
    }

    /**
     * One cart per environment and country, e.g. "stg_us".
     */
    public static String getCartKey(Context context) {
        // Anything but staging, including both flags false, counts as prod.
        String env = isUsingBranetecAPI_Staging(context) ? "stg" : "prod";
        // The country comes from getAppLocale, so changing the preferred locale switches carts:
        // with staging off, stored "en_gb" gives "prod_gb". A language-only locale such as "fr"
        // has an empty country and gives "prod_".
        return env + "_" + getAppLocale(context).getCountry().toLowerCase(Locale.US);
    }

    public static String getGooglePhotosClientId(Context context) {
        return context.getResources().getString(R.string.google_photos_client_id);
    }

    public static String getGooglePhotosClientSecret(Context context) {
        return context.getResources().getString(R.string.google_photos_client_secret);
    }

    public static String getGoogleSignInClientId(Context context) {
        return context.getResources().getString(R.string.google_sign_in_client_id);
    }

    public static String getRecaptchaSiteKey(Context context) {
        return context.getResources().getString(R.string.recaptcha_site_key);
    }

    public static String getMedalliaToken() {
        return MEDALLIA_TOKEN;
    }

    // ------------------------------------
    // Feature flags and free-form values
    // ------------------------------------

    /**
     * The override set for a feature flag, or defaultValue when none is set.
     */
    public Boolean getFeatureFlagOverride(Context context, String flagName, Boolean defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        String key = PREFS_FEATURE_FLAG_OVERRIDE + flagName;
        // contains tells an unset override apart from one stored as false; the false passed to
        // getBoolean is never returned because the key exists. With no override and a null
        // defaultValue the result is null.
        return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : defaultValue;
    }

    /**
     * null removes the override.
     */
    public void setFeatureFlagOverride(Context context, String flagName, Boolean value) {
        // Removing the key rather than storing false lets getFeatureFlagOverride return the
        // caller's default again.
        String key = PREFS_FEATURE_FLAG_OVERRIDE + flagName;
        if (value == null) {
            getPrefs(context).edit().remove(key).commit();
        } else {
            getPrefs(context).edit().putBoolean(key, value).commit();
        }
    }

    public String getStringPreference(Context context, String key, String defaultValue) {
        // Keys are free-form and share the file with this class's constants, so a caller passing
        // one of those strings reads or replaces that setting.
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * null removes the value.
     */
    public void setStringPreference(Context context, String key, String value) {
        // Sending null to removal means a later getStringPreference returns the caller's default.
        if (value == null) {
            removeSharedPreference(context, key);
        } else {
            getPrefs(context).edit().putString(key, value).commit();
        }
    }

    public void removeSharedPreference(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

    /**
     * Stored as an opaque string; the caller supplies the default that is returned while nothing
     * is stored.
     */
    public static String getPrintsPromoEnableOption(Context context, String defaultValue) {
        return getPrefs(context).getString(PREFS_PRINTS_PROMO_ENABLE_OPTION, defaultValue);
    }

    public static void setPrintsPromoEnabledOption(Context context, String option) {
        getPrefs(context).edit().putString(PREFS_PRINTS_PROMO_ENABLE_OPTION, option).commit();
    }

    public static String getAfterpayPricingEnableOption(Context context, String defaultValue) {
        return getPrefs(context).getString(PREFS_AFTERPAY_PRICING_ENABLE_OPTION, defaultValue);
    }

    public static void setAfterpayPricingEnableOption(Context context, String option) {
        getPrefs(context).edit().putString(PREFS_AFTERPAY_PRICING_ENABLE_OPTION, option).commit();
    }

    // ------------------------------------
    // Photos and prompts
    // ------------------------------------

    /**
     * True (the default) sorts local photos by the date they were taken.
     */
    public static Boolean isSortByDateTaken(Context context) {
        // Boxed from the primitive getBoolean, so the result is never null.
        return getPrefs(context).getBoolean(PREFS_SORT_BY_DATE_TAKEN, true);
    }

    public static void setSortByDatePreference(Context context, boolean isDateTaken) {
        getPrefs(context).edit().putBoolean(PREFS_SORT_BY_DATE_TAKEN, isDateTaken).commit();
    }

    public static boolean hasShownDelayPhotoBanner(Context context) {
        return getPrefs(context).getBoolean(PREFS_SHOWN_DELAY_PHOTO_BANNER, false);
    }

    public static void setShownDelayPhotoBanner(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(PREFS_SHOWN_DELAY_PHOTO_BANNER, shown).commit();
    }

    public boolean hasShownFreePrintsPromoDialog(Context context, boolean defaultValue) {
        // Within this class only setFreePrintsPromoDialogHasBeenShown writes this key, and it
        // writes only true, so once it is set the caller's default no longer matters.
        return getPrefs(context).getBoolean(PREFS_FREE_PRINTS_PROMO_DIALOG_SHOWN, defaultValue);
    }

    public void setFreePrintsPromoDialogHasBeenShown(Context context) {
        getPrefs(context).edit().putBoolean(PREFS_FREE_PRINTS_PROMO_DIALOG_SHOWN, true).commit();
    }

    // ------------------------------------
    // Payment
    // ------------------------------------

    public static boolean allow3DSecureChallengeFailures(Context context) {
        return getPrefs(context).getBoolean(PREFS_ALLOW_3DS_CHALLENGE_FAILURES, false);
    }

    public static void setAllow3DSecureChallengeFailures(Context context, boolean allow) {
        getPrefs(context).edit().putBoolean(PREFS_ALLOW_3DS_CHALLENGE_FAILURES, allow).commit();
    }

    public boolean getForceThreeDSChallenge(Context context) {
        return getPrefs(context).getBoolean(PREFS_FORCE_3DS_CHALLENGE, false);
    }

    public void setForceThreeDSChallenge(Context context, boolean force) {
        getPrefs(context).edit().putBoolean(PREFS_FORCE_3DS_CHALLENGE, force).commit();
    }

    public void removeForceThreeDSChallenge(Context context) {
        // After removal the getter returns its default of false, the same as a stored false.
        getPrefs(context).edit().remove(PREFS_FORCE_3DS_CHALLENGE).commit();
    }

    // ------------------------------------
    // Developer settings
    // ------------------------------------

    public boolean mustDisplayDetailedErrorInfo(Context context) {
        return getPrefs(context).getBoolean(PREFS_SHOW_BUILDER_ERROR_INFO, false);
    }

    public void setShowBuilderErrorInfo(Context context, boolean show) {
        getPrefs(context).edit().putBoolean(PREFS_SHOW_BUILDER_ERROR_INFO, show).commit();
    }

    public boolean getPrefsDisableScreenSharing(Context context) {
        return getPrefs(context).getBoolean(PREFS_DISABLE_SCREEN_SHARING, false);
    }

    public void setPrefsDisableScreenSharing(Context context, boolean disable) {
        getPrefs(context).edit().putBoolean(PREFS_DISABLE_SCREEN_SHARING, disable).commit();
    }

    public boolean getForeseeTestEnablement(Context context) {
        return getPrefs(context).getBoolean(PREFS_FORESEE_TEST_ENABLED, false);
    }

    public void setForeSeeTestEnablement(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(PREFS_FORESEE_TEST_ENABLED, enabled).commit();
    }

    public boolean openAllWebProjectsInApp(Context context) {
        return getPrefs(context).getBoolean(PREFS_OPEN_WEB_PROJECTS_IN_APP, false);
    }

    public static void setPrefsOpenWebProjectsInApp(Context context, boolean open) {
        getPrefs(context).edit().putBoolean(PREFS_OPEN_WEB_PROJECTS_IN_APP, open).commit();
    }

    public boolean showPortabilityWarning(Context context) {
        return getPrefs(context).getBoolean(PREFS_WARN_PORTABILITY_ERROR, false);
    }

    public static void setPrefsWarnPortabilityError(Context context, boolean warn) {
        getPrefs(context).edit().putBoolean(PREFS_WARN_PORTABILITY_ERROR, warn).commit();
    }

    public boolean isCompressionOn(Context context) {
        // Unlike the other developer switches, compression defaults to on.
        return getPrefs(context).getBoolean(PREFS_COMPRESSION_ON, true);
    }

    public static void setCompressionOn(Context context, boolean on) {
        getPrefs(context).edit().putBoolean(PREFS_COMPRESSION_ON, on).commit();
    }

    public boolean isAllowExpiredDealsOn(Context context) {
        return getPrefs(context).getBoolean(PREFS_ALLOW_EXPIRED_DEALS, false);
    }

    public static void setAllowExpiredDealsOn(Context context, boolean on) {
        getPrefs(context).edit().putBoolean(PREFS_ALLOW_EXPIRED_DEALS, on).commit();
    }

    public boolean isCachingDisabled(Context context) {
        return getPrefs(context).getBoolean(PREFS_DISABLE_CACHE, false);
    }

    public void setDisableCacheValue(Context context, boolean disabled) {
        getPrefs(context).edit().putBoolean(PREFS_DISABLE_CACHE, disabled).commit();
    }

    public boolean isTestAccountCreationEnabled(Context context) {
        return getPrefs(context).getBoolean(PREFS_TEST_ACCOUNT_CREATION, false);
    }

    public void setEnableTestAccountCreation(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(PREFS_TEST_ACCOUNT_CREATION, enabled).commit();
    }

    public List<String> getDisableProductList(Context context) {
        return getList(context, PREFS_DISABLED_PRODUCTS);
    }

    public void addDisableProduct(Context context, String product) {
        addToList(context, PREFS_DISABLED_PRODUCTS, product);
    }

    public void removeDisableProduct(Context context, String product) {
        removeFromList(context, PREFS_DISABLED_PRODUCTS, product);
    }

    public List<String> getDisableProductDesignList(Context context) {
        return getList(context, PREFS_DISABLED_PRODUCT_DESIGNS);
    }

    public void addDisableProductDesign(Context context, String design) {
        addToList(context, PREFS_DISABLED_PRODUCT_DESIGNS, design);
    }

    public void removeDisableProductDesign(Context context, String design) {
        removeFromList(context, PREFS_DISABLED_PRODUCT_DESIGNS, design);
    }

    private static List<String> getList(Context context, String key) {
        // A missing key reads as "", which gives an empty list.
        String stored = getPrefs(context).getString(key, "");
        List<String> list = new ArrayList<>();
        // The check is needed because "".split(",") yields one empty string, which would become a
        // list holding a single "" entry. split also drops trailing empty parts, so "a,b," reads
        // as [a, b].
        if (!TextUtils.isEmpty(stored)) {
            list.addAll(Arrays.asList(stored.split(LIST_SEPARATOR)));
        }
        // A fresh ArrayList on each call: changing it does not change what is stored until
        // addToList or removeFromList writes it back.
        return list;
    }

    private static void addToList(Context context, String key, String value) {
        List<String> list = getList(context, key);
        // Duplicates are skipped, so "a,b" plus "a" stays "a,b", and plus "c" becomes "a,b,c".
        if (!list.contains(value)) {
            list.add(value);
        }
        getPrefs(context).edit().putString(key, TextUtils.join(LIST_SEPARATOR, list)).commit();
    }

    private static void removeFromList(Context context, String key, String value) {
        List<String> list = getList(context, key);
        // Removes only the first match and does nothing when the value is absent, but the list is
        // written back either way. Removing the last entry stores "", which getList reads as
        // empty.
        list.remove(value);
        getPrefs(context).edit().putString(key, TextUtils.join(LIST_SEPARATOR, list)).commit();
    }

    // ------------------------------------
    // Push permission justification
    // ------------------------------------

    public int getPrefsPermissionsAppLaunchCount(Context context) {
        return getPrefs(context).getInt(PREFS_PERMISSIONS_APP_LAUNCH_COUNT, 0);
    }

    public void incrementPrefsPermissionsAppLaunchCount(Context context) {
        increment(context, PREFS_PERMISSIONS_APP_LAUNCH_COUNT);
    }

    /**
     * null until the user has answered the push permission request.
     */
    public Boolean getPrefsPushPermissionRequestResult(Context context) {
        // Three states: null before any answer, then the stored granted value. contains is checked
        // first because getBoolean alone cannot tell an unset key from false.
        SharedPreferences prefs = getPrefs(context);
        return prefs.contains(PREFS_PUSH_PERMISSION_REQUEST_RESULT)
                ? Boolean.valueOf(prefs.getBoolean(PREFS_PUSH_PERMISSION_REQUEST_RESULT, false)) : null;
    }

    public void setPrefsPushPermissionRequestResult(Context context, boolean granted) {
        getPrefs(context).edit().putBoolean(PREFS_PUSH_PERMISSION_REQUEST_RESULT, granted).commit();
    }

    public int getPrefsPushPermissionJustificationDialogLocationCatalog(Context context) {
        return getPrefs(context).getInt(PREFS_PUSH_JUSTIFICATION_LOCATION_CATALOG, 0);
    }

    public void incrementPrefsPushPermissionJustificationDialogLocationCatalog(Context context) {
        increment(context, PREFS_PUSH_JUSTIFICATION_LOCATION_CATALOG);
    }

    public int getPrefsPushPermissionJustificationDialogLocationOrder(Context context) {
        return getPrefs(context).getInt(PREFS_PUSH_JUSTIFICATION_LOCATION_ORDER, 0);
    }

    public void incrementPrefsPushPermissionJustificationDialogLocationOrder(Context context) {
        increment(context, PREFS_PUSH_JUSTIFICATION_LOCATION_ORDER);
    }

    public int getPrefsPushPermissionJustificationDialogLocationLaunch(Context context) {
        return getPrefs(context).getInt(PREFS_PUSH_JUSTIFICATION_LOCATION_LAUNCH, 0);
    }

    public void incrementPrefsPushPermissionJustificationDialogLocationLaunch(Context context) {
        increment(context, PREFS_PUSH_JUSTIFICATION_LOCATION_LAUNCH);
    }

    public int getPrefsPushPermissionJustificationDialogNumTimesProceed(Context context) {
        return getPrefs(context).getInt(PREFS_PUSH_JUSTIFICATION_NUM_TIMES_PROCEED, 0);
    }

    /**
     * Unlike the counters above, these two counts take a value the caller computed instead of
     * being incremented here.
     */
    public void setPrefsPushPermissionJustificationDialogNumTimesProceed(Context context, int count) {
        getPrefs(context).edit().putInt(PREFS_PUSH_JUSTIFICATION_NUM_TIMES_PROCEED, count).commit();
    }

    public int getPrefsPushPermissionJustificationDialogNumTimesShown(Context context) {
        return getPrefs(context).getInt(PREFS_PUSH_JUSTIFICATION_NUM_TIMES_SHOWN, 0);
    }

    public void setPrefsPushPermissionJustificationDialogNumTimesShown(Context context, int count) {
        getPrefs(context).edit().putInt(PREFS_PUSH_JUSTIFICATION_NUM_TIMES_SHOWN, count).commit();
    }

    private static void increment(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        // A missing key counts as 0, so the first call stores 1 and each later call adds one to
        // what is stored.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }
}
