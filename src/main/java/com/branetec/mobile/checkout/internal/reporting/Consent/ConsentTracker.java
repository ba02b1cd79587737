/*
 * Tracks per-SDK privacy consent by wrapping OTPublishersSDK: it opens the consent banner or the
 * preference center as an activity for result, and when that result comes back it reads the
 * consent status for each id in sdksNeedingAppRestart. Each status is compared with the last value
 * saved in app preferences under "sdk_consent_<id>", where a missing entry falls back to the
 * tracking_enabled_by_default resource. A changed status is saved back under the same key, and a
 * change from given to not given leads to a dialog offering an app restart. isConsentGiven lets
 * other code query one SDK, falling back to the same default when consent was never collected or
 * the query throws. The flow expects showConsentBanner or showPreferencesCenter first, then
 * handleActivityResult with request code 10196.
 */
package com.branetec.mobile.checkout.internal.reporting.Consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.lansano.otpublisherssdk.OTPublishersSDK;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.component.util.BranetecAppUtils;
import com.branetec.mobile.ui.settings.SettingsPreferences;

import common.util.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One shared instance is handed out by getInstance, and the class has no instance fields, so all
 * consent state lives in app preferences and in the SDK.
 */
public class ConsentTracker {

    private static final CLogger sLogger = CLogger.getInstance(ConsentTracker.class.getSimpleName());

    /**
     * Status values as returned by getConsentStatusForSDKId; -1 means nothing was collected for
     * that id, and isConsentGiven and updateConsentAndCheckIfRestartNeeded treat it apart from 0
     * and 1.
     */
    public static final int ONETRUST_CONSENT_NOT_COLLECTED=-1;

    public static final int ONETRUST_CONSENT_NOT_GIVEN=0;
    public static final int ONETRUST_CONSENT_GIVEN=1;

    /**
     * Banner-state values; -1 here has the same value as ONETRUST_CONSENT_NOT_COLLECTED, so the
     * two sets cannot be told apart by value alone.
     */
    public static final int ONETRUST_BANNER_NOT_SHOWN_CONSENT_NOT_COLLECTED=-1;
    public static final int ONETRUST_BANNER_NOT_SHOWN_IMPLIED_CONSENT=0;
    public static final int ONETRUST_BANNER_SHOWN=1;

    private static ConsentTracker s_instance = null;

    /**
     * Retrieves a singleton instance of the ConsentTracker.
     *
     * @return the ConsentTracker.
     */
    public static ConsentTracker getInstance() {

        // The first null test skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (null == s_instance) {
            synchronized (ConsentTracker.class) {
                if (null == s_instance) {
                    s_instance = new ConsentTracker();
                }
            }
        }
        return s_instance;
    }

    /**
     * Builds a cancelable two-button dialog where only the primary button acts, restarting through
     * BranetecAppUtils; the secondary button or a cancel leaves the app running.
     */
    private void showRestartAppDialog(final FragmentActivity activity) {

        BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
        branetecDialogFragment.setTitleTextResourceId(R.string.sfb_restart_app_dialog_title);
        branetecDialogFragment.setMessageTextResourceId(R.string.sfb_restart_app_dialog_message);
        branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_restart_app_dialog_button);
        branetecDialogFragment.setSecondaryButtonTextResourceId(R.string.cancel_button);
        branetecDialogFragment.setCancelable(true);

        BranetecDialogFragment.DialogFragmentListener listener = new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean checked) {
                BranetecAppUtils branetecAppUtils = new BranetecAppUtils();
                branetecAppUtils.restartApp(activity);
            }

            @Override
            public void clickedSecondaryButton(boolean checked) {
                // nothing
            }
        };
        branetecDialogFragment.setDialogFragmentListener(listener);

        // The dialog is shown with an empty tag, so it cannot be looked up by tag later.
        branetecDialogFragment.show(activity.getSupportFragmentManager(), "");
    }

    // SDKs that need an app restart for a consent change to take effect.
    public static final String HEAP_SDK_ID = "f1acc7fa-00f9-4434-a589-7c68949b5708";
    public static final String CRASHLYTICS_SDK_ID = "d189d51c-de27-413f-a847-56f0b4d0e77a";
    /**
     * Only ids in this list are compared and saved by updateConsentAndCheckIfRestartNeeded; adding
     * an id here puts it under the opt-out restart check.
     */
    private static final List<String> sdksNeedingAppRestart = new ArrayList<>(Arrays.asList(HEAP_SDK_ID, CRASHLYTICS_SDK_ID));

    public static final String ONETRUST_STRICTLY_NECESSARY_CATEGORY = "C0001";
    public static final String ONETRUST_PERFORMANCE_CATEGORY = "C0002";
    public static final String ONETRUST_FUNCTIONAL_CATEGORY = "C0003";
    public static final String ONETRUST_TARGETING_CATEGORY = "C0004";
    public static final String ONETRUST_SOCIAL_MEDIA_CATEGORY = "C0005";

    // CONSENT - SDKs in PERFORMANCE category
    public static final String FIREBASE_ANALYTICS_SDK_ID = "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6";
    public static final String FIREBASE_PERF_MONITORING_SDK_ID = "092c1883-b512-434d-8e51-0ac2162b7206";

    // CONSENT - SDKs in FUNCTIONAL category
    public static final String BRANCH_SDK_ID = "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2";
    public static final String SPLUNK_ID = "1384434e-d69d-4f75-8ce1-d55ed07e526a";
    public static final String FORESEE_SDK_ID = "601abe4a-836c-4231-a0be-eb10a492484e";
    public static final String EXPERIAN_ID = "43b1109d-3d4d-4cf0-9870-584276ff889b";

    /**
     * Compares the new status with the stored one. Example: nothing stored and
     * tracking_enabled_by_default true gives a default of 1, so pseudoConsent 0 returns true and 1
     * returns false.
     */
    public boolean consentChanged(final Context context, String sdkId, int pseudoConsent){
        // If there is no prior setting for this SDK, assume opted in based on tracking enabled by default flag.
        int defaultOptIn = getDefaultOptIn(context);
        int previousPseudoConsent = CPreferenceManager.getInt(context, String.format("sdk_consent_%s", sdkId), defaultOptIn);

        if(previousPseudoConsent != pseudoConsent)
            return true;
        else
            return false;
    }

    /**
     * True only for the move from stored 1 to new 0. Example: stored 0 and new 1 gives false;
     * nothing stored with a default of 0 can never give true.
     */
    public boolean consentChangedToOptedOut(final Context context, String sdkId, int pseudoConsent){
        int defaultOptIn = getDefaultOptIn(context);
        int previousPseudoConsent = CPreferenceManager.getInt(context, String.format("sdk_consent_%s", sdkId), defaultOptIn);

        if(pseudoConsent == ONETRUST_CONSENT_NOT_GIVEN && previousPseudoConsent == ONETRUST_CONSENT_GIVEN) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Used both as the preference default here and as the fallback in isConsentGiven, so changing
     * the resource changes both paths at once.
     */
    protected int getDefaultOptIn(final Context context) {
        // If there is no prior setting for this SDK, assume opted in based on tracking enabled by default flag.
        boolean trackingEnabledByDefault = context.getResources().getBoolean(R.bool.tracking_enabled_by_default);
        return trackingEnabledByDefault?ONETRUST_CONSENT_GIVEN:ONETRUST_CONSENT_NOT_GIVEN;
    }

    /**
     * Production settings return the base value unchanged; any other setting appends "-test",
     * giving "YOUR_ONETRUST_CLIENT_ID-test".
     */
    public String getOneTrustClientId(Activity activity) {
        String clientId = "YOUR_ONETRUST_CLIENT_ID";
        if(SettingsPreferences.isUsingBranetecAPI_Production(activity)) {
            sLogger.debug("GDPR: OneTrust init with production settings");
        }
        else {
            clientId += "-test";
            sLogger.debug("GDPR: OneTrust init with test settings");
        }
        return clientId;
    }

    /**
     * Each call builds a new OTPublishersSDK, and several methods here call it more than once in
     * one flow.
     */
    public OTPublishersSDK getOneTrustSDK(Context context) {
        return new OTPublishersSDK(context);
    }

    /**
     * Feeds the "ConsentChanged" event text; any id not listed, FIREBASE_PERF_MONITORING_SDK_ID
     * included, yields "Unknown".
     */
    public String getSDKCategoryNameString(final String oneTrustSDKId) {
        switch(oneTrustSDKId) {
            case HEAP_SDK_ID:
            case FIREBASE_ANALYTICS_SDK_ID:
                return "Performance";
            case BRANCH_SDK_ID:
            case CRASHLYTICS_SDK_ID:
            case FORESEE_SDK_ID:
            case EXPERIAN_ID:
            case SPLUNK_ID:
                return "Functional";
            default:
                return "Unknown";
        }
    }

    @NonNull
    public String getSDKNameString(final String oneTrustSDKId) {
        switch(oneTrustSDKId) {
            case HEAP_SDK_ID:
                return "Heap";
            case FIREBASE_ANALYTICS_SDK_ID:
                return "Firebase";
            case BRANCH_SDK_ID:
                return "Branch";
            case CRASHLYTICS_SDK_ID:
                return "Crashlytics";
            case FORESEE_SDK_ID:
                return "Foresee";
            case EXPERIAN_ID:
                return "Experian";
            case SPLUNK_ID:
                return "Splunk";
            default:
                return "Unknown";
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, FragmentActivity activity) {

        sLogger.debug("GDPR: OneTrust handleActivityResult requestCode=" + requestCode);

        // 10196 is the request code passed by showConsentBanner and showPreferencesCenter; results
        // with any other code are ignored.
        if (requestCode == 10196) {
            sLogger.debug("GDPR: OneTrust detected requestCode=" + requestCode + ", resultCode=" + resultCode);
            // A result other than OK or canceled is reported as an error, but consent is still
            // re-read below.
            if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                SplunkReporter.getInstance().reportAppErrorEvent("OneTrustError", ConsentTracker.class.getSimpleName(), "Error in activity result.  resultCode=" + resultCode, null);
            }
            // With no active session, isOneTrustEnabled is false, so no SDK is compared and no
            // dialog appears.
            boolean restartNeeded = updateConsentAndCheckIfRestartNeeded(activity, SFSessionManager.getActiveSession());
            if(restartNeeded) {
                showRestartAppDialog(activity);
            }
        }
    }

    public boolean isConsentGiven(Context context, String oneTrustSDKId) {
        int consentStatus;
        try {

            // A status of -1 is replaced by the default opt-in, and any exception from the SDK
            // takes the same fallback.
            consentStatus = getOneTrustSDK(context).getConsentStatusForSDKId(oneTrustSDKId);

            if (consentStatus == ONETRUST_CONSENT_NOT_COLLECTED) {
                sLogger.debug("GDPR: OneTrust - detected consent not collected for " + oneTrustSDKId);

                // fall back to the default opt-in
                consentStatus = getDefaultOptIn(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            consentStatus = getDefaultOptIn(context);
        }

        logConsentStatus(oneTrustSDKId, consentStatus);

        // Only 1 counts as consent; 0 or any unexpected value returns false.
        return (consentStatus == 1);
    }

    /**
     * This will determine if the application metadata flag to enable OneTrust is turned on and valid for this release.
     * Devices running a version earlier than this will not show the privacy center.
     */
    public boolean isOneTrustEnabled(Context context, ISFSession session) {
        AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
        // The checks short-circuit, so metadata is read only for a non-null session and the
        // version check runs only when metadata exists; an app version behind the minimum disables
        // the flow.
        if(session == null ||
                session.getApplicationMetaData() == null ||
                appUpgradeHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getOneTrustEnabledMinAppVersion(), context,true)) {
            sLogger.debug("GDPR: OneTrust is not enabled");
            return false;
        }
        else {
            return true;
        }
    }

    public void logConsentStatus(String oneTrustSDKId, int consentStatus) {
        String sdkNameString = getSDKNameString(oneTrustSDKId);
        String consentStatusString = getOptedInString(consentStatus);
        sLogger.debug("GDPR: OneTrust isConsentGiven for " + sdkNameString + " = " + consentStatusString);
    }

    /**
     * Gives the same answer as isOneTrustEnabled, adding only a log line for each outcome.
     */
    public boolean shouldShowPrivacyCenter(Context context, ISFSession session) {
        if(!isOneTrustEnabled(context, session)){
            sLogger.debug("GDPR: OneTrust is not enabled for showPrivacyCenter");
            return false;
        }
        else {
            sLogger.debug("GDPR: OneTrust is enabled for showPrivacyCenter");
            return true;
        }
    }

    public void showConsentBanner(final Activity activity, ISFSession session) {
        try {
            // A null session throws here; the outer catch reports it through SplunkReporter and no
            // banner is shown.
            if (session.getApplicationMetaData() == null) {
                sLogger.debug("GDPR: OneTrust - app metadata is null");
            }
            if(!isOneTrustEnabled(activity, session)){
                sLogger.debug("GDPR: OneTrust is not enabled for showConsentBanner");
            }
            else {

                // The address is only logged; if the lookup throws, the log shows "unknown".
                String localIPAddress = "unknown";
                try {
                    localIPAddress = BranetecUtils.getLocalIpAddress();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                sLogger.debug("GDPR: OneTrust init and start banner.  IP address: " + localIPAddress);
                // Initialization runs before the preference center is loaded; this path passes
                // false to loadPreferenceCenter, while showPreferencesCenter passes true.
                getOneTrustSDK(activity).initializeOneTrustPublishersSDK("https://cdn.cookielaw.org/scripttemplates/otSDKStub.js", getOneTrustClientId(activity));
                Intent preferenceIntent = getOneTrustSDK(activity).loadPreferenceCenter(false);
                // The outcome arrives in handleActivityResult, which matches this request code.
                activity.startActivityForResult(preferenceIntent, 10196);
            }
        }
        catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("OneTrustError", ConsentTracker.class.getName(), "Error showing banner", e);
            e.printStackTrace();
        }
    }

    public void showPreferencesCenter(Activity activity) {
        try {
            sLogger.debug("GDPR: OneTrust start preferences center");
            SplunkReporter.getInstance().reportAppEvent("PrivacyCenterRequest", this.getClass().getSimpleName(), "Show Privacy Center");
            // Any exception from loading or starting the center is reported through SplunkReporter
            // instead of reaching the caller.
            Intent preferenceIntent = getOneTrustSDK(activity).loadPreferenceCenter(true);
            activity.startActivityForResult(preferenceIntent, 10196);

        }
        catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("OneTrustError", ConsentTracker.class.getName(), "Error showing preference center", e);
            e.printStackTrace();
        }
    }

    /**
     * @return indicates whether restarting the app is required
     */
    public boolean updateConsentAndCheckIfRestartNeeded(Activity activity, ISFSession session){
        // returns an integer declaring if a banner was shown
        // 0 = Implied Consent
        // 1 = Explicit Consent
        int consentBannerShown;
        // The banner value is only logged and does not affect the result.
        consentBannerShown = getOneTrustSDK(activity).isBannerShown();
        sLogger.debug("GDPR: OneTrust bannerShown = " + consentBannerShown);
        // Runs before the enabled check, so tracking enablement is refreshed even when the consent
        // flow is disabled.
        TrackingManager.getInstance().updateTrackingEnablement(activity);

        boolean restartNeeded = false;
        // get the consent status based on the categorySDK in your app
        if(isOneTrustEnabled(activity, session)) {
            for (String categorySDK : sdksNeedingAppRestart) {
                // Example: stored 1 and a new status of 0 counts as a change and an opt-out, so
                // the result becomes true and 0 is saved.
                int optedIn = getOneTrustSDK(activity).getConsentStatusForSDKId(categorySDK);

                // A status of -1 is skipped, leaving the stored value and the restart flag as they
                // were.
                if (optedIn != ONETRUST_CONSENT_NOT_COLLECTED &&
                        consentChanged(activity, categorySDK, optedIn)) {
                    sLogger.debug("GDPR: OneTrust - detected consent change to " + optedIn + " for sdkId " + categorySDK);
                    logConsentStatus(categorySDK, optedIn);
                    // Must run before updateConsentResult; once the new value is saved, the stored
                    // and new values match and an opt-out could never be seen.
                    if (consentChangedToOptedOut(activity, categorySDK, optedIn)) {
                        // opting out requires a restart
                        restartNeeded = true;
                    }
                    // Saving makes the next comparison start from this value, so the same status
                    // on a later result counts as no change.
                    updateConsentResult(activity, categorySDK, optedIn);
                    // Event text takes the form "Functional=Consent Not Given".
                    SplunkReporter.getInstance().reportAppEvent("ConsentChanged", ConsentTracker.class.getSimpleName(), getSDKCategoryNameString(categorySDK) + "=" + getOptedInString(optedIn));
                }
                else {
                    sLogger.debug("GDPR: OneTrust - detected no consent change for " + categorySDK + " optedIn = " + optedIn);
                }
            }
        }
        return restartNeeded;
    }

    public void updateConsentResult(Activity activity, String categorySDK, int optedIn) {
        // The key format must match the one read in consentChanged and consentChangedToOptedOut,
        // or every read falls back to the default.
        CPreferenceManager.setAppPreference(activity, String.format("sdk_consent_%s", categorySDK), optedIn);
    }

    @NonNull
    public String getOptedInString(int optedIn) {
        // Used for log lines and event text; values other than -1, 0 and 1 give "Unknown".
        switch(optedIn) {
            case ONETRUST_CONSENT_NOT_COLLECTED:
                return "Consent Not Collected";
            case ONETRUST_CONSENT_GIVEN:
                return "Consent Given";
            case ONETRUST_CONSENT_NOT_GIVEN:
                return "Consent Not Given";
            default:
                return "Unknown";
        }
    }
}
