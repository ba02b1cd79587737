/*
 * Rewrites an incoming Intent's URI from web links into custom-scheme deep links, in place, and
 * stores the previous data string under the ORIGINAL_DEEP_LINK extra. Web links are either app
 * links, whose path contains "/androidmobile" or "/mobile_app", or SEO links on the website host.
 * Both constructors build the same scheme-based prefixes, one from string resources and one from
 * the strings passed in. convertAppLinkToDeepLink tries app-link conversion first and SEO
 * conversion only when that fails. The has* predicates classify the URI and decide which
 * conversion applies.
 */
package com.branetec.mobile.component.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.branetec.mobile.R

/**
 * These markers are matched with contains, so they count anywhere in the encoded path, not only as
 * its first segment.
 */
const val ANDROID_APP_LINK_HOST = "/androidmobile"
const val MOBILE_APP_LINK_HOST = "/mobile_app"
/**
 * hasAppLink rejects paths containing these, so requestedAppLinkNav never converts cart links,
 * while getDeepLinkFromIntent still does.
 */
const val APP_LINK_ORDER = "/androidmobile/cart"
const val MOBILE_APP_LINK_ORDER = "/mobile_app/cart"
const val ORIGINAL_DEEP_LINK = "originalDeepLink"
const val BRANETEC_SEO_DOMAIN = "seoPath"
const val BRANETEC_CATEGORY_DOMAIN = "category"

/**
 * Used to handle creating AppLinks and deep links. You can create a link manager for protocols by
 * using the constructor that accepts intent scheme/host and seoLInk host.
 */
class AppLinkManager {

    /**
     * hasBranchLink searches the whole URI string for this; the two NON_BRANCH values exclude
     * paths that carry an app-link marker.
     */
    private val BRANCH_APP_LINK = "app.link"
    private val NON_BRANCH_APP_LINK = "$ANDROID_APP_LINK_HOST/"
    private val NON_BRANCH_APP_LINK2 = "$MOBILE_APP_LINK_HOST/"
    private var deepLinkScheme: String? = null
    private var deepLinkCategoryDomain: String? = null
    private var deepLinkSeoDomain: String? = null
    private var seoLinkHost: String? = null
    private var seoLinkDomain: String? = null

    constructor(context: Context) {
        deepLinkScheme = context.getString(R.string.deep_link_scheme) + "://"
        deepLinkCategoryDomain = deepLinkScheme + BRANETEC_CATEGORY_DOMAIN
        deepLinkSeoDomain = deepLinkScheme + BRANETEC_SEO_DOMAIN
        seoLinkHost = context.getString(com.branetec.mobile.library.R.string.website_url)
        seoLinkDomain = deepLinkScheme + BRANETEC_SEO_DOMAIN
    }

    constructor(deepLinkSchemeHost: String, seoLinkHostString: String) {
        deepLinkScheme = "$deepLinkSchemeHost://"
        deepLinkCategoryDomain = deepLinkScheme + BRANETEC_CATEGORY_DOMAIN
        deepLinkSeoDomain = deepLinkScheme + BRANETEC_SEO_DOMAIN
        seoLinkHost = seoLinkHostString
        seoLinkDomain = deepLinkScheme + BRANETEC_SEO_DOMAIN
    }

    /**
     * If the intent matches neither kind of link, it is left unchanged.
     */
    fun convertAppLinkToDeepLink(intent: Intent?) {
        if (requestedAppLinkNav(intent)) return
        if (requestedSeoLinkNav(intent)) return
    }

    fun getDeepLinkFromAppLink(intent: Intent?): String? {

        return if (intent != null && intent.data != null) {
            val dataString = intent.data.toString()
            // A URI that already contains the scheme prefix is returned as it is.
            if (dataString.contains(deepLinkScheme!!)) {
                intent.data.toString()
            } else {
                val tempProductId = intent.data!!.encodedPath?.replace(ANDROID_APP_LINK_HOST, "")

                if (tempProductId != null && tempProductId.isEmpty()) {
                    return deepLinkCategoryDomain
                }

                val tempProductIdTwo = intent.data!!.encodedPath?.replace(MOBILE_APP_LINK_HOST, "")

                if (tempProductIdTwo != null && tempProductIdTwo.isEmpty()) {
                    return deepLinkCategoryDomain
                }

                if (intent.data!!.encodedPath?.contains(ANDROID_APP_LINK_HOST) == true && !intent.data!!.query.isNullOrEmpty()) {
                    // replace removes every "/androidmobile/" in the path, not just the first one.
                    deepLinkScheme + intent.data!!.encodedPath?.replace("$ANDROID_APP_LINK_HOST/","") + "?" + intent.data!!.encodedQuery
                }

                else if (intent.data!!.encodedPath?.contains(MOBILE_APP_LINK_HOST) == true && !intent.data!!.query.isNullOrEmpty()) {
                    deepLinkScheme + intent.data!!.encodedPath?.replace("$MOBILE_APP_LINK_HOST/","") + "?" + intent.data!!.encodedQuery
                }

                else if (intent.data!!.encodedPath?.contains(ANDROID_APP_LINK_HOST) == true) {
                    deepLinkScheme + intent.data!!.encodedPath?.replace("$ANDROID_APP_LINK_HOST/","")
                }

                else if (intent.data!!.encodedPath?.contains(MOBILE_APP_LINK_HOST) == true) {
                    deepLinkScheme + intent.data!!.encodedPath?.replace("$MOBILE_APP_LINK_HOST/","")
                }

                else {
                    // Paths with no marker, or an intent with no data, fall back to the category
                    // deep link.
                    deepLinkCategoryDomain
                }
            }
        } else {
            deepLinkCategoryDomain
        }
    }

    fun updateIntentData(inputIntent: Intent?) {
        // The original string is saved before setData overwrites it, so the web link stays
        // readable afterwards.
        inputIntent?.putExtra(ORIGINAL_DEEP_LINK, inputIntent.dataString)
        val convertedDeepLink = getDeepLinkFromAppLink(inputIntent)
        inputIntent?.setData(Uri.parse(convertedDeepLink))
    }

    private fun updateSeoIntentData(inputIntent: Intent?) {
        inputIntent?.putExtra(ORIGINAL_DEEP_LINK, inputIntent.dataString)
        // This uses the full classification in getDeepLinkFromIntent, where the SEO branch wins.
        val convertedDeepLink = getDeepLinkFromIntent(inputIntent)
        inputIntent?.setData(Uri.parse(convertedDeepLink))
    }

    /**
     * Precedence is SEO link, then app or order link, then any hierarchical URI returned
     * unchanged, and otherwise null.
     */
    fun getDeepLinkFromIntent(inputIntent: Intent?): String? {
        return if (inputIntent != null && inputIntent.data != null) {
            if (hasSeoLink(inputIntent)) {
                val tempProductId =
                    inputIntent.data!!.encodedPath
                seoLinkDomain + tempProductId
            } else if (hasAppLink(inputIntent) || hasOrderAppLink(inputIntent)) {
                val appLinkString = getDeepLinkFromAppLink(inputIntent)
                appLinkString
            } else if (hasDeepLink(inputIntent)) {
                inputIntent.data.toString()
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * True for paths with either marker unless they are cart paths, which hasOrderAppLink covers.
     */
    fun hasAppLink(intent: Intent?): Boolean {
        return if (intent != null && intent.data != null && intent.data!!.encodedPath != null) {
            (intent.data!!.encodedPath!!.contains(ANDROID_APP_LINK_HOST)
                    || intent.data!!.encodedPath!!.contains(MOBILE_APP_LINK_HOST)) && !hasOrderAppLink(intent)
        } else {
            false
        }
    }

    fun hasBranchLink(intent: Intent?): Boolean {
        return if (intent != null && intent.data != null) {
            intent.data.toString().contains(BRANCH_APP_LINK) && !intent.data!!.encodedPath!!
                .contains(NON_BRANCH_APP_LINK) && !intent.data!!.encodedPath!!.contains(
                NON_BRANCH_APP_LINK2
            )
        } else false
    }

    fun hasDeepLink(intent: Intent?): Boolean {
        // Every hierarchical URI passes, including http links and links that already use the
        // scheme, so this acts as a catch-all.
        return intent != null && intent.data != null && intent.data!!.isHierarchical
    }

    fun hasOrderAppLink(intent: Intent?): Boolean {
        return if (intent?.data?.encodedPath != null && (intent.data!!.encodedPath!!.contains(APP_LINK_ORDER) || intent.data!!.encodedPath!!.contains(MOBILE_APP_LINK_ORDER))) true else false
    }

    fun hasSeoLink(intent: Intent?): Boolean {
        // The host test is a substring check on the whole URI string. Marker paths and URIs
        // already using the scheme are excluded, so app links and SEO links never overlap.
        return intent != null && intent.data != null
                && intent.data!!.encodedPath != null
                && !intent.data!!.encodedPath!!.isBlank()
                && seoLinkHost != null
                && (intent.data.toString().contains(seoLinkHost!!))
                && !intent.data!!.encodedPath!!.contains(ANDROID_APP_LINK_HOST)
                && !intent.data!!.encodedPath!!.contains(MOBILE_APP_LINK_HOST)
                && !intent.data.toString().contains(deepLinkScheme!!)
    }

    /**
     * This mutates the intent and reports whether it did, which lets callers stop at the first
     * conversion that applies.
     */
    fun requestedAppLinkNav(inputIntent: Intent?): Boolean {
        var requestedAppLinkNavPath = false
        if (hasAppLink(inputIntent)) {
            updateIntentData(inputIntent)
            requestedAppLinkNavPath = true
        }
        return requestedAppLinkNavPath
    }

    /**
     * This mirrors requestedAppLinkNav for SEO links, using the seoPath prefix.
     */
    fun requestedSeoLinkNav(inputIntent: Intent?): Boolean {
        var requestedSeoLinkNavPath = false
        if (hasSeoLink(inputIntent)) {
            updateSeoIntentData(inputIntent)
            requestedSeoLinkNavPath = true
        }
        return requestedSeoLinkNavPath
    }
}
