/*
 * Contract for an event reporter: turn collection on or off, set it up with the application, and
 * send named events with string key-value data.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.oracle

import android.app.Application

import com.branetec.mobile.library.checkout.auth.ISFSession

interface IOracleInfinityWrapper {
    fun enableOracleInfinity(enable:Boolean)
    fun initialize(application: Application)
    fun triggerEvent(session: ISFSession?, eventName: String, customData: Map<String, String>)
}
