/*
 * Maps a deep-link payload JSONObject onto a typed object through Gson, matching each property to
 * its literal key, including the "+", "$" or "~" prefix. A null payload yields an all-default
 * instance. Keys missing from a payload keep their empty, zero or false defaults.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Both parameters have defaults, so Kotlin emits a no-argument constructor, which gives Gson the
 * body defaults before parsed values overwrite them. Only these two properties count in equals,
 * hashCode, toString and copy.
 */
data class BranchCampaign(
    @SerializedName("+clicked_branch_link") var clicked_branch_link: Boolean = false,
    @SerializedName("+is_first_session") var is_first_session: Boolean = false) {
    /**
     * "\$" escapes Kotlin's template sign, so the key starts with a literal dollar.
     */
    @SerializedName("\$marketing_title") var marketing_title: String = ""
    @SerializedName("\$og_description") var og_description: String = ""
    @SerializedName("~marketing") var marketing: Boolean = false
    @SerializedName("\$android_canonical_url") var android_canonical_url: String = ""
    @SerializedName("~id") var id: Long = 0
    @SerializedName("+click_timestamp") var click_timestamp: Long = 0
    @SerializedName("+match_guaranteed") var match_guaranteed: Boolean = false
    @SerializedName("\$og_image_url") var og_image_url: String = ""
    @SerializedName("\$one_time_use") var one_time_use: Boolean = false
    @SerializedName("~feature") var feature: String = ""
    @SerializedName("~campaign") var campaign: String = ""
    @SerializedName("~referring_link") var referring_link: String = ""
    @SerializedName("~creation_source") var creation_source: Int = 0
    @SerializedName("~channel") var channel: String = ""
    @SerializedName("\$deeplink_path") var deeplink_path: String = ""
    @SerializedName("~tags") var tags: List<String> = listOf()
    @SerializedName("~keywords") var keywords: String = ""
    @SerializedName("\$og_title") var og_title: String = ""

    companion object {

        fun fromJson(json: JSONObject?): BranchCampaign = if (json != null) {
            // If a value has the wrong type for its field, Gson throws rather than keeping the
            // default.
            GsonBuilder().create()
                         .fromJson(json.toString(), BranchCampaign::class.java)
        } else {
            BranchCampaign()
        }
    }
}
