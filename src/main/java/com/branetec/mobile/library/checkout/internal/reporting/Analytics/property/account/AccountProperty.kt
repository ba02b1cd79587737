/*
 * Base for account analytics events: each subclass passes its event name to this constructor,
 * which wraps it in a new EventInfo before the subclass adds nested objects. The SerializedName
 * keys set the JSON names Gson uses.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

abstract class AccountProperty{
    companion object {

        const val password = "password"
        const val EVENTINFO = "eventInfo"
        const val FORM = "form"
        const val USER = "user"
        const val registration = "registration"
        const val passwordStrength = "passwordStrength"
        const val login = "login"
        const val passwordAccuracy = "passwordAccuracy"
        const val link = "link"
        const val nonLink = "non-link"
        const val forgottenPassword = "forgotten-password"
        const val incorrectPassword = "incorrectPassword"
        const val fdr = "FDR"
        const val mbr = "MBR"
        const val yes = "YES"
        const val no = "NO"
        const val unknown = "unknown"
        const val lte = "LTE"
    }

    @SerializedName("eventInfo")
    var eventInfo: EventInfo

    /**
     * Runs before any subclass init block, so eventInfo is never null when subclasses set its
     * interaction.
     */
    constructor(event: String) {
        eventInfo= EventInfo()
        eventInfo.eventName = event
    }


}
