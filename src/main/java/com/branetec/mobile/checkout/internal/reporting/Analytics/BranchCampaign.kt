/*
 * Turns a Branch link-session payload into a typed Kotlin object by letting Gson map each JSON key
 * to the property carrying the matching @SerializedName. Every constructor parameter has a
 * default, so Kotlin generates a no-argument constructor, and keys missing from the payload keep
 * the defaults shown.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Only these two constructor properties take part in the generated equals, hashCode, toString and
 * copy; the body properties below are ignored by them.
 */
data class BranchCampaign(
    @SerializedName("+clicked_branch_link")
    var clicked_branch_link: Boolean = false,
    @SerializedName("+is_first_session")
    var is_first_session: Boolean = false
){
    @SerializedName("~id")
    var id: Long = 0
    @SerializedName("~creation_source")
    var creation_source: Int = 0
    @SerializedName("~marketing")
    var marketing: Boolean = false
    @SerializedName("~feature")
    var feature: String = ""
    @SerializedName("~campaign")
    var campaign: String = ""
    @SerializedName("~referring_link")
    var referring_link: String = ""
    @SerializedName("~channel")
    var channel: String = ""
    @SerializedName("~tags")
    var tags: String = ""
    @SerializedName("~keywords")
    var keywords: String = ""
    /**
     * The backslash stops Kotlin from reading a string template, so the key is literally
     * "$one_time_use".
     */
    @SerializedName("\$one_time_use")
    var one_time_use: Boolean = false
    @SerializedName("\$marketing_title")
    var marketing_title: String = ""
    @SerializedName("+click_timestamp")
    var click_timestamp: Long = 0
    @SerializedName("+match_guaranteed")
    var match_guaranteed: Boolean = false
    @SerializedName("\$android_canonical_url")
    var android_canonical_url: String = ""
    @SerializedName("\$og_title")
    var og_title: String = ""
    @SerializedName("\$og_description")
    var og_description: String = ""
    @SerializedName("\$og_image_url")
    var og_image_url: String = ""
    @SerializedName("\$deeplink_path")
    var deeplink_path: String = ""

    companion object{

        /**
         * Serializes the JSONObject to text and parses it with a default Gson; a value whose type
         * does not fit its field, such as a non-numeric "~id", makes Gson throw.
         */
        fun fromJson(json : JSONObject): BranchCampaign = GsonBuilder().create().fromJson(json.toString(), BranchCampaign::class.java)

    }
}
