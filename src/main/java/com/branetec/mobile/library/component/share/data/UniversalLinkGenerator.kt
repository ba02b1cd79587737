/*
 * Shares a deal as a Branch short link. shareDealShort and shareDealTall join tile fields into the
 * deal text. createDealShareQuickLink turns the coupon code and optional action target into a path
 * and passes it to generateQuickLink. That method builds LinkProperties through
 * ShareLinkProperties and asks Branch for a short URL. In the callback, a good URL opens the
 * system share chooser and is reported to Splunk, while an error is logged and reported.
 * Exceptions thrown while the request is being set up are caught in createDealShareQuickLink and
 * reported, not rethrown.
 */
package com.branetec.mobile.library.component.share.data

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.shop.DealShort
import com.branetec.mobile.library.checkout.datamodel.shop.DealTall
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.util.ProductsDeepLinkParser

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties

object UniversalLinkGenerator {

    private fun buildLinkProperties(
        context: Context,
        param: String?
    ): LinkProperties? {
        // For param "deals/couponcode/SAVE10" this gives
        // "<website>/androidmobile/category/deals/couponcode/SAVE10"; the iOS URL differs only in
        // the "iosmobile" segment.
        val androidUrl =
            context.getString(R.string.website_redirect_url) + "/" + "androidmobile" + "/category/" + param

        val iosUrl =
            context.getString(R.string.website_redirect_url) + "/" + "iosmobile" + "/category/" + param

        // The same param yields "<scheme>://category/deals/couponcode/SAVE10", which is stored as
        // the deep link path.
        val deepLink = context.getString(R.string.deep_link_scheme) + "://category/" + param

        return ShareLinkProperties.LinkPropertiesBuilder(context)
            .addAndroidCanonicalUrl(androidUrl)
            .addIosCanonicalUrl(iosUrl)
            .addDeepLink(deepLink)
            .build()
            .branchLinkProperties
    }

    private fun createDealShareQuickLink(
        context: Context,
        promoCode: String,
        dealText: String,
        actionTarget: String?
    ) {
        try {
            val shareTitle = context.getString(R.string.quick_link_deals_share)
            val sfEcardContentTitle = context.getString(R.string.quick_link_deals_share_subject)
            var shareMessage: String
            val genericLine = context.getString(R.string.quick_link_deals_share_generic_line)
            // For dealText "20% off" this produces "20% off. " followed by the generic line.
            shareMessage = "$dealText. $genericLine"

            // The action target query is only added when one is given
            val link = buildString {
                append("deals/couponcode/")
                append(promoCode)
                // With code "SAVE10" and target "shoes" the link is
                // "deals/couponcode/SAVE10?<APP_LINK_ACTION_TARGET value>=shoes"; the target is
                // appended as given, without encoding.
                if (actionTarget != null) {
                    append("?")
                    append(ProductsDeepLinkParser.APP_LINK_ACTION_TARGET)
                    append("=")
                    append(actionTarget)
                }

            }

            generateQuickLink(context, link, shareTitle, sfEcardContentTitle, shareMessage)

        } catch (e: Exception) {
            // Covers failures from the string lookups and from building and submitting the link
            // request, so sharing failures reach Splunk instead of the caller.
            SplunkReporter.getInstance().reportDealSharingException(context, e)
        }
    }

    private fun generateQuickLink(
        context: Context,
        linkParam: String,
        shareTitle: String,
        sfEcardContentTitle: String,
        shareMessage: String
    ) {
        val linkProperties = buildLinkProperties(context, linkParam)
        if (linkProperties != null) {
            // The canonical identifier is the fixed "deals/couponcode/" prefix rather than the
            // full link, so every deal shares it; the coupon-specific part travels only in the
            // link properties.
            getBranchUniversalObject("deals/couponcode/", shareTitle, sfEcardContentTitle)
                .generateShortUrl(context, linkProperties) { url, error ->
                    if (error == null && url.isNotBlank()) {
                        Logger.d("Branch generated Quick Link: $url")
                        val branchUri = Uri.parse(url)
                        share(context, branchUri, shareTitle, sfEcardContentTitle, shareMessage)
                        SplunkReporter.getInstance().reportDealSharingInitiated(url, shareMessage)
                    } else {
                        Logger.e("Branch generated URL error: $error")
                        SplunkReporter.getInstance().reportDealShareLinkError(error)
                    }
                }
        }
    }

    /**
     * Both content indexing and local indexing use PRIVATE mode.
     */
    private fun getBranchUniversalObject(
        identifier: String,
        shareTitle: String?,
        sfEcardContentTitle: String
    ): BranchUniversalObject {
        val indexMode = BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE
        return BranchUniversalObject()
            .setCanonicalIdentifier(identifier).setTitle(shareTitle).setContentDescription(sfEcardContentTitle)
            .setContentIndexingMode(indexMode).setLocalIndexMode(indexMode)
    }

    private fun share(
        context: Context,
        branchUri: Uri,
        title: String?,
        subject: String,
        extraText: String
    ) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // The URL follows the message after one space, so recipients see "<message> <short url>".
        shareIntent.putExtra(Intent.EXTRA_TEXT, "$extraText $branchUri") //Share txt + url
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TITLE, title)

        // The chooser is created with a null title.
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                null
            )
        )
    }

    /**
     * A null context or tile makes this a silent no-op. The copy and heading are joined with no
     * separator, so "Save 20%" and "On shoes" become "Save 20%On shoes".
     */
    fun shareDealShort(context: Context?, tile: DealShort?) {
        if (context != null && tile != null) {
            val promoCode = tile.couponCode
            val promoCopy = tile.promoCopy
            val promoHeading = tile.promoHeading
            val dealText = promoCopy + promoHeading
            val actionTarget = tile.actionTarget

            createDealShareQuickLink(context, promoCode, dealText, actionTarget)
        }
    }

    /**
     * Like shareDealShort, but the text uses promoSubHeading instead of promoCopy, and the
     * non-null parameters remove the null check.
     */
    fun shareDealTall(context: Context, tile: DealTall) {

        val promoCode = tile.couponCode
        val promoCopy = tile.promoSubHeading
        val promoHeading = tile.promoHeading
        val dealText = promoCopy + promoHeading
        val actionTarget = tile.actionTarget

        createDealShareQuickLink(context, promoCode, dealText, actionTarget)
    }

}
