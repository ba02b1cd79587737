/*
 * Manages the user's tracking consent through one shared OTPublishersHeadlessSDK instance.
 * initConsentSDK starts the SDK and posts true to a LiveData watcher on success.
 * displayConsentBanner waits on that watcher before showing the banner, and isConsentGiven reads
 * each SDK id's status, falling back to a resource default. A listener attached to the SDK reacts
 * to banner, preference-center and vendor-list choices by comparing the new consent values for two
 * SDK ids with values saved in app preferences. It saves any change, and when one went from given
 * to not given it offers a dialog that publishes a restart event.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Consent

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams
import com.lansano.otpublishers.headless.Public.DataModel.OTUXParams
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTEventListener
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.auth.ISFSession
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.BranetecUtils
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import com.branetec.mobile.library.commons.Util.RxBus
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.util.FileUtils
import com.branetec.mobile.library.ui.settings.SettingsPreferences

import org.json.JSONObject

/**
 * Consent and banner codes use -1 for not collected, 0 for not given or implied, and 1 for given
 * or shown, the same numbers getOptedInString turns into text.
 */
const val ONETRUST_BANNER_NOT_SHOWN_CONSENT_NOT_COLLECTED = -1
const val ONETRUST_BANNER_SHOWN = 1
const val ONETRUST_CONSENT_GIVEN = 1

internal const val OT_SDK_COOKIE_JS = "cdn.cookielaw.org"
internal const val ONETRUST_BANNER_NOT_SHOWN_IMPLIED_CONSENT = 0
internal const val ONETRUST_CONSENT_NOT_GIVEN = 0
internal const val ONETRUST_CONSENT_NOT_COLLECTED = -1
/**
 * Category group ids; the methods below pass the same strings as literals, so a change here must
 * be repeated there.
 */
internal const val ONETRUST_STRICTLY_NECESSARY_CATEGORY = "C0001"
internal const val ONETRUST_PERFORMANCE_CATEGORY = "C0002"
internal const val ONETRUST_FUNCTIONAL_CATEGORY = "C0003"
internal const val ONETRUST_TARGETING_CATEGORY = "C0004"
internal const val ONETRUST_SOCIAL_MEDIA_CATEGORY = "C0005"

/**
 * SDK ids whose literal values are repeated in sdksNeedingAppRestart, getSDKCategoryNameString and
 * getSDKNameString; all of these must stay in step for lookups and preference keys to match.
 */
internal const val EXPERIAN_ID = "43b1109d-3d4d-4cf0-9870-584276ff889b"
internal const val BRANCH_SDK_ID = "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2"
internal const val FIREBASE_ANALYTICS_SDK_ID = "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6"
internal const val ORACLE_INFINITY_ID = "a406fac0-dd52-416c-a273-aa951172cd31"
internal const val HEAP_SDK_ID = "f1acc7fa-00f9-4434-a589-7c68949b5708"
internal const val CRASHLYTICS_SDK_ID = "d189d51c-de27-413f-a847-56f0b4d0e77a"
internal const val SPLUNK_ID = "1384434e-d69d-4f75-8ce1-d55ed07e526a"
internal const val FIREBASE_PERF_MONITORING_SDK_ID = "092c1883-b512-434d-8e51-0ac2162b7206"
internal const val FORESEE_SDK_ID = "601abe4a-836c-4231-a0be-eb10a492484e"

object ConsentTracker {
    /**
     * Called only from the startSDK success callback, not when initConsentSDK finds the SDK
     * already started.
     */
    interface ConsentSDKInitCompleteListener {
        fun onConsentSdkInitSuccess()
    }

    /**
     * Created lazily by ensureOneTrustSdkInstance and shared by every method here;
     * updateConsentAndCheckIfRestartNeeded replaces it with a fresh instance each time it runs.
     */
    private var oneTrustSdk: OTPublishersHeadlessSDK? = null

    /**
     * Set just before setupUI and cleared by the banner accept, reject and hide events, so
     * repeated watcher emissions while a banner is up don't call setupUI again.
     */
    var isDisplayingConsentBanner = false

    // We need to restart the app for changes to take effect when Heap and Crashlytics opts are changed.  This list
    // contains sdkId's for the SDKs that we need to restart the app for.
    private val sdksNeedingAppRestart = ArrayList(listOf(
        "f1acc7fa-00f9-4434-a589-7c68949b5708",  // Heap
        "d189d51c-de27-413f-a847-56f0b4d0e77a"   // Crashlytics
    ))

    /**
     * Holds true once the SDK is known to be started; LiveData keeps the last value, so an
     * observer added later still receives true at once. It is never set on start failure, so the
     * banner is then not shown.
     */
    private val sdkInitCompletionWatcher = MutableLiveData<Boolean>()

    /*
        Initialize the One Trust Native SDK.
        Then start listening to OneTrust events for banner/preferences view closed, etc. to make sure the library
        is initialized and ready to process events.
    */
    fun initConsentSDK(activity: SFActivity, session: ISFSession?, initListenerListener: ConsentSDKInitCompleteListener) {
        // Runs before the session check, so the address is logged even when no SDK work follows.
        logHostIPAddress()

        // Without a session nothing is created or started, and the watcher stays unset.
        if (session == null) {
            return
        }

        ensureOneTrustSdkInstance(activity)
        if (oneTrustSdk == null)
            return

        val oneTrustSdk = oneTrustSdk!!
        // If an earlier call already started the SDK, only the listener is attached again and the
        // watcher is released, so a later displayConsentBanner still works; initListenerListener
        // is not called on this path.
        if (oneTrustSdkStarted(oneTrustSdk)) {
            setOneTrustEventListener(activity, oneTrustSdk)
            sdkInitCompletionWatcher.postValue(true)
            Logger.d("GDPR: OT Native SDK is initialized, skipping init")
            return
        }

        // The listener is attached before startSDK so that events raised during or after start are
        // received.
        setOneTrustEventListener(activity, oneTrustSdk)
        val language = CommonSettingsPreferences.getAppLocale(activity).language
        val oneTrustClientId = getOneTrustClientId(activity)
        // Starts the SDK with the CDN host, the environment's client id, the app locale's language
        // code (for example "en") and UX params from assets.
        oneTrustSdk.startSDK(
            "cdn.cookielaw.org",
            oneTrustClientId,
            language,
            getOneTrustSdkParams(activity),
            object : OTCallback {
                override fun onSuccess(oTResponse: OTResponse) {
                    // postValue is used because the callback thread is not guaranteed to be the
                    // main thread; observers get the value on the main thread.
                    sdkInitCompletionWatcher.postValue(true)
                    initListenerListener.onConsentSdkInitSuccess()
                    Logger.d("GDPR: OT Native SDK initialized: $oTResponse")
                }

                // Failure is logged and reported through SplunkReporter, but the watcher is left
                // unset and initListenerListener is not called.
                override fun onFailure(oTResponse: OTResponse) {
                    Logger.e("GDPR: OT Native SDK initialization error: "+oTResponse)
                    SplunkReporter.getInstance().reportAppErrorEvent(
                        "OneTrustError",
                        this::class.java.name,
                        "Error showing banner",
                        Throwable(oTResponse.responseMessage)
                    )
                }
            }
        )
    }

    /*
        Show the consent banner.
     */
    fun displayConsentBanner(activity: SFActivity, session: ISFSession?) {
        Logger.d("GDPR: OT Native SDK - show banner")
        if (session == null) {
            return
        }

        // The instance may not be started yet; showing waits on the watcher below.
        ensureOneTrustSdkInstance(activity)
        Logger.d("GDPR: OT Native SDK - show banner - OT Init success: ${oneTrustSdk != null}")

        oneTrustSdk?.let { oneTrustSdk ->
            // The Consent Banner has to be shown after the OT Native SDK has initialized.  So wait until the
            // sdkInitCompletionWatcher fires to show it.
            ConsentTracker.sdkInitCompletionWatcher.observe(activity) {
                if (it && !isDisplayingConsentBanner) {
                    try {
                        Logger.d("GDPR: OT Native SDK - display consent banner [lifecycle state is: ${activity?.getLifecycle()?.getCurrentState()}]")
                        // The flag is set before setupUI, so if setupUI throws it stays true and
                        // later emissions skip the banner until a hide, accept or reject event
                        // clears it.
                        isDisplayingConsentBanner = true
                        oneTrustSdk.setupUI(activity, 0, setTypeface(activity))
                    } catch (e: Exception) {
                        Logger.e("GDPR: OT Native SDK - show consent banner failed: ${e.cause}")
                        SplunkReporter.getInstance().reportAppErrorEvent(
                            "OneTrustShowBannerError",
                            this::class.java.name,
                            "Error showing banner",
                            Throwable(e)
                        )
                    }
                }
            }
        }
    }

    /*
        Show the Privacy Preferences Center, which allows the User to change their consent status.
     */
    fun showPreferencesCenter(activity: SFActivity) {
        // Does nothing if no instance exists yet; the listener is attached again so changes made
        // in the center trigger the restart check.
        oneTrustSdk?.let { oneTrustSdk ->
            setOneTrustEventListener(activity, oneTrustSdk)
            oneTrustSdk.showPreferenceCenterUI(activity, setTypeface(activity))
        }
    }

    /*
        Check whether the User has granted tracking for a particular SDK.
     */
    fun isConsentGiven(context: Context, sdkId: String): Boolean {
        // Returns the R.bool.tracking_enabled_by_default value when no instance is available.
        ensureOneTrustSdkInstance(context)
        val oneTrustSdk = oneTrustSdk
        if (oneTrustSdk == null) {
            return context.resources.getBoolean(R.bool.tracking_enabled_by_default)
        }

        // These three group statuses are only logged; the result below depends on the per-SDK
        // status alone.
        val optedInFunctional = oneTrustSdk.getConsentStatusForGroupId("C0003")
        val optedInPerformance = oneTrustSdk.getConsentStatusForGroupId("C0002")
        val optedInStrictlyNecessary = oneTrustSdk.getConsentStatusForGroupId("C0001")
        val optedInStrictlyNecessaryText = getOptedInString(optedInStrictlyNecessary)
        val optedInFunctionalText = getOptedInString(optedInFunctional)
        val optedInPerformanceText = getOptedInString(optedInPerformance)
        Logger.d("GDPR: OneTrust isConsentGiven for strictly necessary category = $optedInStrictlyNecessaryText");
        Logger.d("GDPR: OneTrust isConsentGiven for functional category = $optedInFunctionalText");
        Logger.d("GDPR: OneTrust isConsentGiven for performance category = $optedInPerformanceText");

        logConsentStatus(sdkId, oneTrustSdk.getConsentStatusForSDKId(sdkId))
        // Falls back to the resource default when the SDK is not started or the SDK id's status is
        // -1. Otherwise 1 gives true and any other value gives false; for example, status 0
        // returns false even if the default is true.
        return when {
            !oneTrustSdkStarted(oneTrustSdk) or (oneTrustSdk.getConsentStatusForSDKId(sdkId) == -1) ->
                context.resources.getBoolean(R.bool.tracking_enabled_by_default)

            1 == oneTrustSdk.getConsentStatusForSDKId(sdkId) -> true

            else -> false
        }
    }

    /*
        Get the Branetec OneTrust client ID based on the current environment.
     */
    private fun getOneTrustClientId(context: Context): String {

        val oneTrustClientDev = "YOUR_ONETRUST_APP_ID-test"
        val oneTrustClientProduction = "YOUR_ONETRUST_APP_ID"

        // Defaults to production and switches to the test id only when production API settings are
        // off.
        var clientId = oneTrustClientProduction
        if (SettingsPreferences.isUsingBranetecAPI_Production(context))
        {
            Logger.d("GDPR: OneTrust init with production settings")
        }
        else
        {
            Logger.d("GDPR: OneTrust init with test settings")
            clientId = oneTrustClientDev
            // Test environments also turn on the SDK's own logging at debug level.
            OTPublishersHeadlessSDK.enableOTSDKLog(Log.DEBUG)
        }

        return clientId
    }

    private fun createOneTrustSdkInstance(activity: Context): OTPublishersHeadlessSDK? {
        return OTPublishersHeadlessSDK(activity)
    }

    /**
     * Creates the instance at most once; later calls reuse it until
     * updateConsentAndCheckIfRestartNeeded replaces it.
     */
    private fun ensureOneTrustSdkInstance(activity: Context) {
        if (oneTrustSdk == null) {
            oneTrustSdk = OTPublishersHeadlessSDK(activity)
        }
    }

    private fun getOneTrustSdkParams(activity: SFActivity): OTSdkParams {
        val otSdkParamsBuilder = OTSdkParams.SdkParamsBuilder.newInstance()
        // Any failure loading or parsing the asset JSON is logged, and the params are built
        // without UX settings instead of failing startup.
        try {
            val fileContent = FileUtils.loadFileFromAssets(activity, "OneTrustUXScheme.json", false)
            val otuxParams = OTUXParams.OTUXParamsBuilder.newInstance()
               .setUXParams(JSONObject(fileContent))
               .build()
            otSdkParamsBuilder.setOTUXParams(otuxParams)
        }
        catch (e: Exception) {
            Logger.e(e)
        }
        return otSdkParamsBuilder.build()
    }

    private fun setOneTrustEventListener(activity: AppCompatActivity, otHeadlessSDK: OTPublishersHeadlessSDK) {

        // Starts as the strictly necessary group id and is updated to the last purpose changed in
        // the preference center; it is only used in a log line.
        var consentPurpose: String? = "C0001"

        Logger.d("GDPR: OTEventListener turned on")
        otHeadlessSDK.addEventListener(activity, object : OTEventListener() {
            // Accept all and reject all from the banner both run the restart check and clear the
            // banner flag, since the banner closes after either choice.
            override fun onBannerClickedAcceptAll() {
                // Called when the user accepts all cookie purposes from the banner.
                Logger.d("GDPR: OTEventListener - onBannerClickedAcceptAll")
                showRestartAppDialog(activity)
                isDisplayingConsentBanner = false
            }

            override fun onBannerClickedRejectAll() {
                // Called when the user rejects all cookie purposes from the banner.
                Logger.d("GDPR: OTEventListener - onBannerClickedRejectAll")
                showRestartAppDialog(activity)
                isDisplayingConsentBanner = false
            }

            // Clears the flag so the next watcher emission can show the banner again.
            override fun onHideBanner() {
                // Called when the banner was hidden by the SDK.
                Logger.d("GDPR: OTEventListener - onHideBanner")
                isDisplayingConsentBanner = false
            }

            override fun onHidePreferenceCenter() {
                // Called when the preference center was hidden by the SDK.
                Logger.d("GDPR: OTEventListener - onHidePreferenceCenter")
            }

            override fun onHideVendorList() {
                // Called when the vendor list was hidden by the SDK.
                Logger.d("GDPR: OTEventListener - onHideVendorList")
            }

            // Preference-center accept, confirm and reject, and vendor-list confirm, all save
            // consent, so each runs the restart check.
            override fun onPreferenceCenterAcceptAll() {
                // Called when the user accepts the purposes from the preference center.
                Logger.d("GDPR: OTEventListener - onPreferenceCenterAcceptAll")
                showRestartAppDialog(activity)
            }

            override fun onPreferenceCenterConfirmChoices() {
                // Called when Confirm Choices is selected in the preferences center.
                Logger.d("GDPR: OTEventListener - onPreferenceCenterConfirmChoices consentPurpose = $consentPurpose")
                showRestartAppDialog(activity)
            }

            // Only records the purpose id for logging; the consent values themselves are read from
            // the SDK later, in the restart check.
            override fun onPreferenceCenterPurposeConsentChanged(
                purposeId: String?,
                consentStatus: Int
            ) {
                Logger.d("GDPR: OTEventListener - onPreferenceCenterPurposeConsentChanged, purposeId: $purposeId, consentStatus: $consentStatus");
                if (purposeId != null)
                    consentPurpose = purposeId
            }

            override fun onPreferenceCenterPurposeLegitimateInterestChanged(
                purposeId: String?,
                consentStatus: Int
            ) {
                Logger.d("GDPR: OTEventListener - onPreferenceCenterPurposeLegitimateInterestChanged")
                if (purposeId != null)
                    consentPurpose = purposeId
            }

            override fun onPreferenceCenterRejectAll() {
                // Called when the user rejects all purposes from the preference center.
                Logger.d("GDPR: OTEventListener - onPreferenceCenterRejectAll");
                showRestartAppDialog(activity)
            }

            // Show, hide and per-vendor change events below only log and change no state.
            override fun onShowBanner(
                otuiDisplayReason: OTUIDisplayReason?
            ) {
                // Called when the banner was shown by the SDK.
                Logger.d("GDPR: OTEventListener - onShowBanner");
            }

            override fun onShowPreferenceCenter(
                otuiDisplayReason: OTUIDisplayReason?
            ) {
                // Called when the preference center was shown by the SDK.
                Logger.d("GDPR: OTEventListener - onShowPreferenceCenter");
            }

            override fun onShowVendorList() {
                // Called when the vendor list was shown by the SDK.
                Logger.d("GDPR: OTEventListener - onShowVendorList");
            }

            override fun onVendorConfirmChoices() {
                // Called when Confirm Choices is selected in the Vendor list.
                Logger.d("GDPR: OTEventListener - onVendorConfirmChoices");
                showRestartAppDialog(activity)
            }

            override fun onVendorListVendorConsentChanged(
                vendorId: String?,
                consentStatus: Int
            ) {
                // Called when a vendor is selected/unselected inside the vendor list.
                Logger.d("GDPR: OTEventListener - onVendorListVendorConsentChanged");
            }

            override fun onVendorListVendorLegitimateInterestChanged(
                vendorId: String?,
                consentStatus: Int
            ) {
                Logger.d("GDPR: OTEventListener - onVendorListVendorLegitimateInterestChanged");
            }

            override fun allSDKViewsDismissed(
                sdkType: String?
            ) {
                Logger.d("GDPR: OTEventListener - allSDKViewsDismissed");
            }
        })
    }

    // If the User changes a consent preference then we need to check if a restart is needed.  If it is, show the dialog.
    private fun showRestartAppDialog(activity: FragmentActivity) {
        // The dialog is shown only when the check finds an SDK id whose consent went from given to
        // not given; other changes are saved silently.
        if (updateConsentAndCheckIfRestartNeeded(activity, SFSessionManager.getActiveSession())) {
            val dialog = BranetecDialogFragment()
            dialog.setTitleTextResourceId(R.string.sfb_restart_app_dialog_title)
            dialog.setMessageTextResourceId(R.string.sfb_restart_app_dialog_message)
            dialog.setPrimaryButtonTextResourceId(R.string.sfb_restart_app_dialog_button)
            dialog.setSecondaryButtonTextResourceId(R.string.cancel_button)
            dialog.setCancelable(true)
            dialog.setDialogFragmentListener(object : BranetecDialogFragment.DialogFragmentListener {
                // The restart itself is left to whatever listens for this event on RxBus.
                override fun clickedPrimaryButton(dontShowAgain: Boolean) {
                    // Post an event to kick off the restart of the app.
                    RxBus.getInstance().publish("RestartAppEvent", Any())
                }

                // Declining leaves the new consent saved, so the same change does not bring the
                // dialog back.
                override fun clickedSecondaryButton(dontShowAgain: Boolean) {
                    // nothing needed here
                }
            })
            dialog.show(activity.supportFragmentManager, "RestartAppDialog")
        }
    }

    // If the User changes a consent preference then we need to check if a restart is needed.
    private fun updateConsentAndCheckIfRestartNeeded(context: Activity, session: ISFSession?): Boolean {
        // A new instance replaces the shared one, so the statuses read below come from a freshly
        // built instance rather than the old one.
        oneTrustSdk = createOneTrustSdkInstance(context)
        Logger.d("GDPR: OneTrust bannerShown = ${oneTrustSdk!!.isBannerShown(context)}")
        // Tracking enablement is updated on every call, even when OneTrust is not enabled for this
        // app version.
        TrackingManager.getInstance().updateTrackingEnablement(context)
        var restartNeeded = false
        // Stored values are only compared and updated when OneTrust is enabled for the session's
        // minimum app version.
        if (isOneTrustEnabled(context, session)) {
            for (sdkId in sdksNeedingAppRestart) {
                val newConsentValue = oneTrustSdk!!.getConsentStatusForSDKId(sdkId)
                // Compares against the value saved in preferences, or the resource default when
                // none is saved.
                if (consentChanged(context, sdkId, newConsentValue)) {
                    Logger.d("GDPR: OneTrust - detected consent change to $newConsentValue for sdkId $sdkId");
                    logConsentStatus(sdkId, newConsentValue)
                    // Must run before updateConsentResult, which overwrites the stored old value
                    // this check reads.
                    restartNeeded = consentChangedToOptedOut(context, sdkId, newConsentValue)
                    updateConsentResult(context, sdkId, newConsentValue)
                    if (restartNeeded) {
                        // Returns at the first id that needs a restart, so ids later in the list
                        // are neither compared nor saved in this call.
                        return true // break out of the loop - one of the SDKs changed consent in a way that needs a restart.
                    }
                } else {
                    Logger.d("GDPR: OneTrust - detected no consent change for $sdkId optedIn = $newConsentValue");
                }
            }
        }
        return false
    }

    private fun updateConsentResult(context: Activity, sdkId: String, newConsentValue: Int) {
        // Key format shared with consentChanged and consentChangedToOptedOut, for example
        // "sdk_consent_" followed by the SDK id.
        val prefName = String.format("sdk_consent_%s", sdkId)
        CPreferenceManager.setAppPreference(context, prefName, newConsentValue)

        // Reports the change as category and status text, for example "Performance=Consent Not
        // Given" for an id mapped to Performance with value 0.
        SplunkReporter.getInstance().reportAppEvent(
            "ConsentChanged",
            ConsentTracker::class.java.getSimpleName(),
            getSDKCategoryNameString(sdkId) + "=" + getOptedInString(newConsentValue)
        )
    }

    private fun isOneTrustEnabled(context: Context, session: ISFSession?): Boolean {
        val upgradeHelper = AppUpgradeHelper()
        var oneTrustEnabled = false
        // A null session or null application metadata leaves OneTrust disabled.
        if (session != null && session.applicationMetaData != null) {
            // Enabled when the current app version is not behind the minimum version from the
            // session metadata.
            oneTrustEnabled = !upgradeHelper.isCurrentAppVersionBehind(session.applicationMetaData.oneTrustEnabledMinAppVersion, context, true)
        }
        Logger.d("GDPR: OneTrust enabled = $oneTrustEnabled")
        return oneTrustEnabled
    }

    private fun getSDKCategoryNameString(sdkId: String?): String {
        // Ids not listed here, including one with no entry at all, report as "Unknown".
        return when(sdkId) {
            "d189d51c-de27-413f-a847-56f0b4d0e77a" -> "Functional"   // Crashlytics
            "a406fac0-dd52-416c-a273-aa951172cd31" -> "Functional"   // Infinity
            "1384434e-d69d-4f75-8ce1-d55ed07e526a" -> "Functional"   // Splunk
            "43b1109d-3d4d-4cf0-9870-584276ff889b" -> "Functional"   // Experian
            "f1acc7fa-00f9-4434-a589-7c68949b5708" -> "Performance"  // Heap
            "601abe4a-836c-4231-a0be-eb10a492484e" -> "Functional"   // Foresee
            "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6" -> "Performance"  // Firebase
            "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2" -> "Functional"   // Branch
            else                                   -> "Unknown"
        }
    }

    private fun getSDKNameString(sdkId: String?): String {
        return when(sdkId) {
            "d189d51c-de27-413f-a847-56f0b4d0e77a" -> "Crashlytics"
            "a406fac0-dd52-416c-a273-aa951172cd31" -> "Infinity"
            "1384434e-d69d-4f75-8ce1-d55ed07e526a" -> "Splunk"
            "f1acc7fa-00f9-4434-a589-7c68949b5708" -> "Heap"
            "601abe4a-836c-4231-a0be-eb10a492484e" -> "Foresee"
            "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6" -> "Firebase"
            "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2" -> "Branch"
            "43b1109d-3d4d-4cf0-9870-584276ff889b" -> "Experian"
            else                                   -> "Unknown"
        }
    }

    private fun logConsentStatus(sdkId: String, newConsentValue: Int) {
        Logger.d("GDPR: OneTrust isConsentGiven for $sdkId (${getSDKNameString(sdkId)}) = ${getOptedInString(newConsentValue)}");
    }

    private fun consentChanged(context: Context, sdkId: String, newConsentValue: Int): Boolean {
        // When no value is saved, the default counts as the old value; with tracking enabled by
        // default it is 1, so a first reading of 1 is no change and 0 is a change.
        val defaultOptIn = getDefaultOptIn(context)
        val prefName = String.format("sdk_consent_%s", sdkId)
        val oldConsentValue = CPreferenceManager.getInt(context, prefName, defaultOptIn)
        return oldConsentValue != newConsentValue
    }

    private fun consentChangedToOptedOut(context: Context, sdkId: String, newConsentValue: Int): Boolean {
        val defaultOptIn = getDefaultOptIn(context)
        val prefName = String.format("sdk_consent_%s", sdkId)
        val oldConsentValue = CPreferenceManager.getInt(context, prefName, defaultOptIn)
        // Consent went from given (1) to not given (0).
        return newConsentValue == 0 && oldConsentValue == 1
    }

    private fun getDefaultOptIn(context: Context): Int {
        // Maps the resource default onto the same 1/0 codes the SDK returns, so it can be compared
        // with them directly.
        return if (context.resources.getBoolean(R.bool.tracking_enabled_by_default)) 1 else 0
    }

    private fun getOptedInString(optedIn: Int): String {
        return when (optedIn) {
            -1 -> "Consent Not Collected"
            0 -> "Consent Not Given"
            1 -> "Consent Given"
            else -> "Unknown"
        }
    }

    // The strictly necessary group only reports a status once the SDK has been started.
    private fun oneTrustSdkStarted(ot: OTPublishersHeadlessSDK): Boolean {
        return ot.getConsentStatusForGroupId("C0001") != -1
    }

    /**
     * Builds the configuration passed to setupUI and showPreferenceCenterUI, registering the app
     * font under the "ot-font" key.
     */
    fun setTypeface(activity: SFActivity): OTConfiguration {
        val typefaceBuilder = OTConfiguration.OTConfigurationBuilder.newInstance()
        // Resources.getFont exists only from API 26 (O), so older devices load the font through
        // ResourcesCompat.
        val typeface = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ResourcesCompat.getFont(activity, R.font.brandongrotesque_regular)
        } else {
            activity.getResources().getFont(R.font.brandongrotesque_regular)
        }
        // If the font cannot be loaded, the configuration is built with no custom typeface.
        typeface?.let {
            typefaceBuilder.addOTTypeFace("ot-font", typeface)
        }
        return typefaceBuilder.build()
    }

    private fun logHostIPAddress() {
        // Any error while reading the address is logged, and "unknown" is used instead so
        // initialization continues.
        val hostIpAddress = try {
            BranetecUtils.getLocalIpAddress()
        }
        catch (e: Exception) {
            Logger.e(e)
            "unknown"
        }
        Logger.d("GDPR: OneTrust init and start banner.  IP address: $hostIpAddress")
    }

    fun shouldShowPrivacyCenter(context: Context, session: ISFSession?): Boolean {
        // Gives the same result as isOneTrustEnabled; a null session or metadata, or an app
        // version below the minimum, gives false.
        return if (isOneTrustEnabled(context, session)) {
            Logger.d("GDPR: OneTrust is enabled for showPrivacyCenter")
            true
        } else {
            Logger.d("GDPR: OneTrust is not enabled for showPrivacyCenter")
            false
        }
    }
}
