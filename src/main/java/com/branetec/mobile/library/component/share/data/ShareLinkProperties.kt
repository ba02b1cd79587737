/*
 * Builds the Branch LinkProperties attached to shared links. LinkPropertiesBuilder collects an
 * optional Android canonical URL, iOS canonical URL and deep link path. build() passes them to the
 * private constructor, whose init block fills the channel, feature and control parameters in one
 * step. Callers then read the result from branchLinkProperties. Its value is assigned only in
 * init, so it does not change after construction.
 */
package com.branetec.mobile.library.component.share.data

import android.content.Context

import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences

import io.branch.referral.util.LinkProperties

class ShareLinkProperties private constructor(
    private val context: Context,
    private val androidCanonicalUrl: String?,
    private val iosCanonicalUrl: String?,
    private val deepLink: String?
) {
     /**
      * Declared nullable but set to a new LinkProperties in init, so it holds a value once
      * construction finishes; only this class can reassign it.
      */
     var branchLinkProperties: LinkProperties? = null
        private set

    init {

        branchLinkProperties = LinkProperties()

        branchLinkProperties?.let {
            // The country is lowercased into the value, e.g. country "US" gives "branetec_us".
            val locale = CommonSettingsPreferences.getAppLocale(context)
            it.setChannel("branetec_${locale.country.lowercase()}")
            it.setFeature("content_sharing")

            //adding all required control params
            val controlParams = it.getControlParams()
            controlParams.put(
                "\$android_canonical_url",
                androidCanonicalUrl
            )
            controlParams.put("\$ios_canonical_url", iosCanonicalUrl)
            controlParams.put("\$deeplink_path", deepLink)
            // The store and website URLs are read from the given context's resources when the
            // object is constructed, so they follow that context's configuration.
            controlParams.put(
                "\$desktop_url",
                context.getString(R.string.website_redirect_url)
            )
            controlParams.put(
                "\$android_url",
                context.getString(R.string.google_play_store_url)
            )
            controlParams.put(
                "\$ios_url",
                context.getString(R.string.apple_app_store_url)
            )
        }
    }

    /**
     * A chaining builder: each add method overwrites one field and returns the same instance.
     * Fields left unset stay null and are still written as control params.
     */
    data class LinkPropertiesBuilder(
        var context: Context,
        var androidCanonicalUrl: String? = null,
        var iosCanonicalUrl: String? = null,
        var deepLink: String? = null
    ) {

        fun addAndroidCanonicalUrl(canonicalUrl: String): LinkPropertiesBuilder {
            this.androidCanonicalUrl = canonicalUrl
            return this
        }

        fun addIosCanonicalUrl(canonicalUrl: String): LinkPropertiesBuilder {
            this.iosCanonicalUrl = canonicalUrl
            return this
        }

        fun addDeepLink(dl: String): LinkPropertiesBuilder {
            this.deepLink = dl
            return this
        }

        /**
         * Each call creates a new ShareLinkProperties, so one builder can produce several
         * instances.
         */
        fun build() = ShareLinkProperties(context, androidCanonicalUrl, iosCanonicalUrl, deepLink)

    }


}
