/*
 * Implements the event-reporting contract on the imported m and b types and checks a minimum app
 * version before sending each event. The enable and initialize calls go straight through.
 * triggerEvent logs any exception rather than throwing it.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.oracle

import android.app.Application

import com.oracle.cx.mobilesdk.m
import com.oracle.cx.mobilesdk.persistent.b
import com.branetec.mobile.library.checkout.auth.ISFSession
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import com.branetec.mobile.library.commons.logging.Logger

class OracleInfinityWrapper: IOracleInfinityWrapper {
    private fun minAppVersionSupported(session: ISFSession?): Boolean {
        // With no session there is no version to compare, so events are allowed. Otherwise the app
        // must not be behind the minimum version in the session metadata.
        return if (session != null) {
            !AppUpgradeHelper.getInstance().isCurrentAppVersionBehind(session.getApplicationMetaData().oracleInfinityMinAppVersion, session.getContext(), true)
        } else true
    }

    override fun enableOracleInfinity(enable: Boolean) {
        // The flag goes in as the string "true" or "false".
        m.c0().j0("ora_dc_enabled", enable.toString(), true)
    }

    override fun initialize(application: Application) {
        m.h0(application)
        b(application).j()
    }

    override fun triggerEvent(session: ISFSession?, eventName: String, customData: Map<String, String>) {
        try {
            Logger.d("oracle_infinity minAppVersionSupported: ${minAppVersionSupported(session)}")
            // The check runs again after the log line, so the version lookup happens twice per
            // event.
            if (minAppVersionSupported(session)) {
                Logger.d("oracle_infinity eventName: $eventName | customMap: ${customData}")
                m.c0().o(eventName, customData)
                m.c0().k1()
            }
        } catch ( e: Exception ) {
            Logger.e(e)
        }
    }
}
