/*
 * Holds the event name and, for interaction events, an Interaction describing the action.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class EventInfo {

    @SerializedName("eventName")
    var eventName: String? = null

    @SerializedName("interaction")
    var interaction: Interaction? = null

}
