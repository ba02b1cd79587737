/*
 * Wraps the Medallia Digital SDK so that init, showing the feedback form, stopping and reverting a
 * stop each catch any exception thrown by the call instead of passing it to the caller. Init and
 * form outcomes go to TrackingManager, while stop and revert failures go to SplunkReporter.
 */
package com.branetec.mobile.library.component

import android.app.Application
import android.content.Context

import com.medallia.digital.mobilesdk.MDExternalError
import com.medallia.digital.mobilesdk.MDResultCallback
import com.medallia.digital.mobilesdk.MedalliaDigital
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter

import java.util.Locale

object MedalliaManager {
    /**
     * Form id passed to every showForm call; callers cannot choose another form.
     */
    private val alwaysOnFormId = "19878"

    /**
     * True only when the locale's country matches the US country, ignoring case; a locale with no
     * country gives false.
     */
    fun canShowMedalliaFormInAppLocale(locale: Locale): Boolean {
        return locale.country.equals(Locale.US.country, ignoreCase = true)
    }

    fun initialize(application: Application, context: Context, medalliaToken: String) {
        try {
            MedalliaDigital.init(application, medalliaToken, object : MDResultCallback {
                override fun onSuccess() {
                    // Configuration was successful.
                }

                override fun onError(mdExternalError: MDExternalError?) {
                    if (mdExternalError != null) {
                        val errorCode = mdExternalError.errorCode
                        // Error 10035 triggers revertStopSDK, and every non-null error other than
                        // 10032 is tracked as an init failure, so 10035 is both handled and
                        // tracked.
                        if (errorCode == 10035) {
                            MedalliaDigital.revertStopSDK()
                        }

                        if (errorCode != 10032) {
                            TrackingManager.getInstance().trackMedalliaInitFailed(context, mdExternalError, null)
                        }
                    }
                }
            })

        } catch (e: Exception) {
            // An exception thrown by init itself is tracked with the exception and no SDK error.
            TrackingManager.getInstance().trackMedalliaInitFailed(context, null, e)
        }

    }

    fun revertStopMedallia(context: Context) {
        try {
            MedalliaDigital.revertStopSDK()
        } catch (e: Exception) {
            SplunkReporter.getInstance().reportError(context, "medallia", e, null)
        }

    }

    /**
     * Each outcome is tracked: success with no error, an SDK error through the callback, or a
     * thrown exception with no SDK error.
     */
    fun showForm(context: Context) {
        try {
            MedalliaDigital.showForm(alwaysOnFormId, object : MDResultCallback {
                override fun onSuccess() {
                    TrackingManager.getInstance().trackMedalliaShowForm(context, true, null, null)
                }

                override fun onError(mdExternalError: MDExternalError) {
                    // Something went wrong. The input argument contains the root cause of the error.
                    TrackingManager.getInstance().trackMedalliaShowForm(context, false, mdExternalError, null)
                }
            })
        } catch (e: Exception) {
            TrackingManager.getInstance().trackMedalliaShowForm(context, false, null, e)
        }

    }

    /**
     * Failures are reported to Splunk under the medallia tag and not rethrown.
     */
    fun stopMedallia(context: Context) {
        try {
            MedalliaDigital.stopSDK(true)
        } catch (e: Exception) {
            SplunkReporter.getInstance().reportError(context, "medallia", e, null)
        }

    }
}
