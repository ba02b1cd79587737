/*
 * Sends only error-priority Timber logs to Splunk as a generic error, with the message in a JSON
 * object and any throwable attached. The report runs on an IO thread, and a failed send is only
 * written to Logcat.
 */
package com.branetec.mobile.library.commons.logging

import android.util.Log

import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class SplunkTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.ERROR) {
            val errorDetails = JSONObject()
            try {
                // A blank message is left out, so the reported JSON object can be empty.
                if (message.isNotBlank()) {
                    errorDetails.put("message", message)
                }
            } catch (e: JSONException) {
                Logger.d(e)
            }

            Completable.create { e ->
                SplunkReporter.getInstance().reportGenericError("AppExceptionError", errorDetails, t)
                e.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { throwable ->
                Log.d("SplunkTree", "Error report could not be sent", throwable)
            })
        }
    }
}
