/*
 * Keeps reCAPTCHA state for the whole process in one singleton. It holds a client created
 * asynchronously on an IO coroutine scope, the latest token, the request info built from that
 * token, low-score challenge data and an automation token. initializeRecaptchaClient must run
 * first because it sets applicationWeakRef, which token fetching and image decoding both read, and
 * it only creates a client when the feature flag resolves to true. fetchRecaptchaToken then runs
 * the client and stores the token, and getReCaptchaAPIRequestInfo packages that token with the
 * site key. After a low-score response, updateRecaptchaInfo stores the challenge,
 * getRecaptchaVerificationBitmap decodes its image and updateVerificationText records the user's
 * answer.
 */
package com.branetec.mobile.library.recaptcha

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.recaptcha.listeners.OnRecaptchaTokenFetchListener
import com.branetec.mobile.library.recaptcha.models.RecaptchaAPIRequestInfo
import com.branetec.mobile.library.recaptcha.models.RecaptchaInfo
import com.branetec.mobile.library.recaptcha.models.RecaptchaLowScoreInfo

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object   RecaptchaClientManager {
    /**
     * Passed to Recaptcha.getClient as a timeout in milliseconds, so 10000 gives the client ten
     * seconds to initialize.
     */
    private const val TIME_OUT = 10000L
    const val PLATFORM_ANDROID = "ANDROID"
    const val DEFAULT_SETTING = "flag"
    const val ENABLED_SETTING = "enabled"
    const val DISABLED_SETTING = "disabled"
    private val commonSettingsPreferences: CommonSettingsPreferences = CommonSettingsPreferences()
    /**
     * An empty string means there is no token. It is cleared on fetch failure, on the null-client
     * path and by resetRecaptchaInfo, and getReCaptchaAPIRequestInfo reads it.
     */
    internal var recaptchaToken = ""
    @JvmStatic
    var recaptchaInfo: RecaptchaInfo? = null
        private set
    @JvmStatic
    var automationToken: String = ""
        private set
    /**
     * Stays null until initialization succeeds and is set back to null on failure, so every later
     * fetch then takes the null-client branch.
     */
    private var recaptchaClient: RecaptchaClient? = null
    private var recaptchaAPIRequestInfo: RecaptchaAPIRequestInfo? = null
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Logger.e(exception)
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls, and
     * uncaught exceptions reach the handler, which only logs them.
     */
    private val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
    /**
     * Set only by initializeRecaptchaClient, and reading it before that throws because it is
     * lateinit. Each use checks get() and skips tracking when it returns null.
     */
    internal lateinit var applicationWeakRef: WeakReference<Application>

    @JvmStatic
    fun resetRecaptchaInfo() {
        // Clears the token, the built request info and the challenge data, but keeps the client
        // and the automation token, so a later fetch can reuse the existing client.
        recaptchaAPIRequestInfo = null
        recaptchaToken = ""
        recaptchaInfo = null
    }

    @JvmStatic
    fun initializeRecaptchaClient(application: Application) {
        // Stored before the flag check, so fetches can still read it when the feature is off and
        // no client is created.
        applicationWeakRef = WeakReference(application)
        if (isRecaptchaFFEnabled(application.applicationContext)) {
            val recaptchaSiteKey =
                CommonSettingsPreferences.getRecaptchaSiteKey(application.applicationContext)
            coroutineScope.launch {
                // getClient returns a Result on the IO scope, and each outcome both updates
                // recaptchaClient and sends its own tracking event.
                Recaptcha.getClient(application, recaptchaSiteKey, TIME_OUT).onSuccess {
                    recaptchaClient = it
                    TrackingManager.getInstance()
                        .reportEvent(application, "recaptcha.init.success", null)
                }
                    .onFailure {
                        recaptchaClient = null
                        TrackingManager.getInstance().trackRecaptchaFailedEvent(
                            application,
                            "recaptcha.init.failed",
                            it
                        )
                        Logger.e(
                            it,
                            "Recaptcha initialization failed: ${it.message}"
                        )
                    }
            }
        }
    }

    @JvmOverloads
    @JvmStatic
    fun fetchRecaptchaToken(
        isLogin: Boolean = false,
        listener: OnRecaptchaTokenFetchListener? = null
    ) {
        coroutineScope.launch {
            // The client is null when initialization failed, is still running, or was skipped by
            // the flag. The listener is still called on the main thread, so a caller waiting on it
            // continues with an empty token.
            if (recaptchaClient == null) {
                withContext(Dispatchers.Main) {
                    recaptchaToken = ""
                    Logger.e("Recaptcha client is null. May be, it failed to initialise")
                    val throwable = Throwable(
                        "Recaptcha client is null. May be, it failed to initialise",
                        Exception("Recaptcha client is null")
                    )
                    applicationWeakRef.get()?.run {
                        TrackingManager.getInstance().trackRecaptchaFailedEvent(
                            this,
                            "recaptcha.fetchToken.failed",
                            throwable
                        )
                    }
                    listener?.onComplete()
                }
                return@launch
            }

            // LOGIN is used only when isLogin is true, so the default call fetches a SIGNUP token.
            val action = if (isLogin) RecaptchaAction.LOGIN else RecaptchaAction.SIGNUP
            // The token is stored before the listener runs, so onComplete can read it, and the
            // listener is invoked on the main thread in both the success and failure branches.
            recaptchaClient?.execute(action)?.onSuccess {
                recaptchaToken = it
                applicationWeakRef.get()?.run {
                    TrackingManager.getInstance()
                        .reportEvent(this, "recaptcha.fetchToken.success", null)
                }
                withContext(Dispatchers.Main) {
                    listener?.onComplete()
                }
            }?.onFailure {
                recaptchaToken = ""
                applicationWeakRef.get()?.run {
                    TrackingManager.getInstance().trackRecaptchaFailedEvent(
                        this,
                        "recaptcha.fetchToken.failed",
                        it
                    )
                }
                withContext(Dispatchers.Main) {
                    listener?.onComplete()
                }
                Logger.e(
                    it,
                    "Recaptcha token fetch failed: ${it.message}"
                )
            }
        }
    }

    @JvmStatic
    fun getReCaptchaAPIRequestInfo(context: Context): RecaptchaAPIRequestInfo {
        // Rebuilt on every call from the current token, so a call made before a fetch finishes
        // packages an empty token.
        recaptchaAPIRequestInfo =
            updateRecaptchaAPIRequestInfo(context, recaptchaToken, PLATFORM_ANDROID)
        return recaptchaAPIRequestInfo!!
    }

    private fun updateRecaptchaAPIRequestInfo(
        context: Context,
        token: String,
        platform: String
    ): RecaptchaAPIRequestInfo {
        // When simulation is on, only the platform is set, leaving out both the token and the site
        // key.
        return if (isRecaptchaFailureSimulationEnabled(context)) {
            //if simulation enabled create object with default/blank values
            RecaptchaAPIRequestInfo(PLATFORM_ANDROID)
        } else {
            val siteKey = CommonSettingsPreferences.getRecaptchaSiteKey(context)
            //if simulation disabled create object with actual data
            RecaptchaAPIRequestInfo(platform, token, siteKey)
        }
    }

    @JvmStatic
    fun isRecaptchaFFEnabled(context: Context): Boolean {
        val isFlagEnabledLocally: Boolean? =
            commonSettingsPreferences.getFeatureFlagOverride(
                context,
                "recaptcha_feature",
                null
            )
        // A local override wins whether it is true or false. Only a null override falls back to
        // the session metadata.
        return isFlagEnabledLocally ?: getRecaptchaEnabledFromMetaData(context)
    }

    @JvmStatic
    fun updateRecaptchaInfo(lowScoreInfo: RecaptchaLowScoreInfo) {
        with(lowScoreInfo) {
            // The fourth field, the user's verification text, starts empty and is filled in later
            // by updateVerificationText.
            recaptchaInfo =
                RecaptchaInfo(
                    encodedCaptchaImageString,
                    tokenId,
                    assessmentId,
                    ""
                )
        }
    }

    /**
     * This method will return Bitmap from the captcha image returned from recaptcha score api call
     */
    @JvmStatic
    fun getRecaptchaVerificationBitmap(): Bitmap? {
        // Returns null when no low-score info has been stored.
        return recaptchaInfo?.run {
            extractBitmap(this.encodedCaptchaImageString, this.tokenId, this.assessmentId)
        }
    }


    private fun getRecaptchaEnabledFromMetaData(context: Context): Boolean {
        var recaptchaEnabled = false
        // Without an active session or its metadata the result stays false; otherwise the
        // minimum-version check decides.
        CSessionManager.getActiveSessionNonBlocking()?.run {
            recaptchaEnabled = this.applicationMetaData?.run {
                ProductAvailabilityHelper.isAvailableForVersion(
                    context, this.enableRecaptchaMinVersion
                )
            } ?: false
        }
        return recaptchaEnabled
    }

    @JvmStatic
    fun isRecaptchaFailureSimulationEnabled(context: Context): Boolean {
        // false is passed as the fallback for when no override is stored.
        return commonSettingsPreferences.getFeatureFlagOverride(
            context,
            "simulate_recaptcha_failure", false
        )!!
    }


    /**
     * This method will extract Image data from the base64 String
     */
    private fun extractBitmap(
        captchaImage: String,
        tokenId: String?,
        assessmentId: String?
    ): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            //If Base64 String has data then
            if (captchaImage.isNotEmpty()) {
                //Decode the Base64 String to ByteArray
                val bytes = Base64.decode(captchaImage, Base64.DEFAULT)
                // decodeByteArray returns null for bytes it cannot decode, and that null is
                // returned as is.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                applicationWeakRef.get()?.run {
                    TrackingManager.getInstance()
                        .reportEvent(this, "recaptcha.imageConvert.success", null)
                }
            } else {
                applicationWeakRef.get()?.run {
                    TrackingManager.getInstance().trackRecaptchaImageFailureEvent(
                        this,
                        tokenId, assessmentId, captchaImage,
                        Exception("Captcha Base64 text is empty")
                    )
                }
            }
        } catch (e: Exception) {
            // Base64.decode throws on malformed input, which lands here; the error is reported
            // with the ids and the raw string, and null is returned.
            Logger.e(e)
            applicationWeakRef.get()?.run {
                TrackingManager.getInstance().trackRecaptchaImageFailureEvent(
                    this,
                    tokenId, assessmentId, captchaImage, e
                )
            }
        }
        return bitmap
    }

    /**
     * This method will set the user input entered in the verification text box.
     */
    @JvmStatic
    fun updateVerificationText(verificationText: String) {
        // Has no effect when no challenge is stored, because the safe call skips the assignment.
        recaptchaInfo?.userVerificationText = verificationText
    }


    @JvmStatic
    fun updateAutomationToken(token : String){
        // Kept separate from recaptchaToken and is not cleared by resetRecaptchaInfo.
        automationToken = token
    }


}
