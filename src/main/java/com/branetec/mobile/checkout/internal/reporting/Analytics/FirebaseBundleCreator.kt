/*
 * Builds Android Bundles of Firebase Analytics parameters for begin-checkout, purchase,
 * landing-page, create-another, cross-sell, upsell, cart-update and shop-tile events. Most event
 * bundles start from getBundleForScreenLoad, which sets the country and screen type, and then get
 * top-level fields added. For an order, the code walks ship bins, then their line items, then each
 * line item's options. It makes one child Bundle per line item and one per option, and stores the
 * list under the items key. Per-unit prices are net totals without shipping divided by quantity,
 * and metrics are rounded to whole numbers. Errors inside the order builders are logged, and the
 * partly filled Bundle is still returned.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.branetec.android.generated.v2.bean.LineItem
import com.branetec.android.generated.v2.bean.LineItemOptions
import com.branetec.android.generated.v2.bean.Order
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.android.generated.v2.bean.ShipBin
import com.branetec.mobile.checkout.auth.ISFSession
import com.branetec.mobile.checkout.datamodel.project.OrderItem
import com.branetec.mobile.checkout.datamodel.project.Project
import com.branetec.mobile.checkout.datamodel.shop.BaseTile
import com.branetec.mobile.checkout.datamodel.shop.DesignCategoryTile
import com.branetec.mobile.checkout.datamodel.shop.ProductShopTile
import com.branetec.mobile.checkout.datamodel.shop.ShopTile
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager
import com.branetec.mobile.checkout.util.CLineItemUtil
import com.branetec.mobile.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.component.util.Logger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Stateless holder: every builder lives in the companion object, so callers use the class name and
 * never create an instance.
 */
class FirebaseBundleCreator {

    companion object {

        /**
         * Written under "platform_technology" by getBundleForLandPaging.
         */
        val android: String = "android"

        /**
         * Key under which the list of child item Bundles is stored in the checkout, purchase and
         * cart-update bundles.
         */
        const val items: String = "items"

        /**
         * This and yes are the two values written under "user_status", chosen by session.isUser.
         */
        const val no: String = "no"

        const val yes: String = "yes"

        /**
         * Tag for the Logger.e calls in the catch blocks of the order builders.
         */
        private val TAG = FirebaseBundleCreator::class.java.simpleName

        /**
         * Child bundle for one option of a begin-checkout line item. Currency and the parent
         * item's project id are added before the null check, so a null options still yields a
         * bundle holding just those two. Unlike the purchase version, it adds no coupon, no
         * ship-bin dimensions and no metrics.
         */
        private fun getBundleForBeginCheckoutLineItemOption(
            options: LineItemOptions?,
            countryCode: String?,
            item: LineItem?
        ): Bundle {
            val lineItemOptionsBundle = Bundle()
            try {
                // Added first so the currency stays in the bundle even if a later step throws and
                // the catch returns what was built so far.
                FirebaseHelper.addRegionalCurrencyToBundle(countryCode, lineItemOptionsBundle)
                FirebaseHelper.addToBundle(
                    "dimension33",
                    item?.projectId,
                    lineItemOptionsBundle
                )

                options?.let {
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.ITEM_ID,
                        FirebaseHelper.getItemIdFromSkuId(it.optionId),
                        lineItemOptionsBundle
                    )

                    // The net total is turned into a Float before the per-unit division. For
                    // example, a total of 12.0 with quantity 3 gives 4.0, which formatFloat then
                    // shapes before it is stored.
                    val itemOptionPrice =
                        ProductPurchaseReportingHelper.getProductOptionsNetTotalNoShipping(options).toFloat()
                    val pricePerUnit = itemOptionPrice / it.quantity
                    lineItemOptionsBundle.putDouble(
                        FirebaseAnalytics.Param.PRICE,
                        ProductPurchaseReportingHelper.formatFloat(pricePerUnit)
                    )
                    lineItemOptionsBundle.putLong(
                        FirebaseAnalytics.Param.QUANTITY,
                        it.quantity.toLong()
                    )
                }
            } catch (e: Exception) {
                // The partial bundle is still returned, and getBundleForBeginCheckoutEvent adds it
                // to the item list, so one bad option does not drop the others.
                Logger.e(TAG, "error creating lineItemOption bundle for begin checkout event")
                e.printStackTrace()
            }
            return lineItemOptionsBundle
        }

        /**
         * Child bundle for one begin-checkout line item: SKU-derived item id, coupon names,
         * project id, per-unit price, quantity and the "metric38" value. Ship-bin dimensions and
         * discount metrics are added only by the purchase variant.
         */
        private fun getBundleForBeginCheckoutLineItem(item: LineItem?, countryCode: String?): Bundle {
            val lineItemBundle = Bundle()
            try {
                FirebaseHelper.addRegionalCurrencyToBundle(countryCode, lineItemBundle)
                item?.let {
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.ITEM_ID,
                        FirebaseHelper.getItemIdFromSkuId(it.skuId),
                        lineItemBundle
                    )
                    // Product and shipping discount names are merged into one coupon string, with
                    // "|" passed to getDiscountNamesAsString.
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.COUPON,
                        FirebaseHelper.getDiscountNamesAsString(
                            it.productDiscount,
                            it.shippingDiscount,
                            "|"
                        ),
                        lineItemBundle
                    )
                    FirebaseHelper.addToBundle("dimension33", it.projectId, lineItemBundle)

                    // Per-unit price is the net line total without shipping over the line
                    // quantity. For example, 20.0 over 2 gives 10.0.
                    val lineItemPrice =
                        ProductPurchaseReportingHelper.getProductNetTotalNoShipping(it)
                    val pricePerUnit = lineItemPrice / it.quantity
                    lineItemBundle.putDouble(
                        FirebaseAnalytics.Param.PRICE,
                        ProductPurchaseReportingHelper.formatFloat(pricePerUnit)
                    )
                    lineItemBundle.putLong(FirebaseAnalytics.Param.QUANTITY, it.quantity.toLong())

                    // Stored as a Long after rounding, so 15.6 is reported as 16.
                    putRoundedNumberForMetric(
                        lineItemBundle,
                        "metric38",
                        ProductPurchaseReportingHelper.getNetRevenueLineOptions(it)
                    )

                }
            } catch (e: Exception) {
                Logger.e(TAG, "error creating lineItem bundle for begin checkout event")
                e.printStackTrace()
            }
            return lineItemBundle
        }

        /**
         * Top-level begin-checkout bundle, seeded with screen_type "checkout". A null order
         * returns only the country and screen type. With a non-null order it adds currency,
         * coupon, value, checkout step and the items list.
         */
        fun getBundleForBeginCheckoutEvent(order: Order?, countryCode: String?): Bundle? {
            val retVal = getBundleForScreenLoad(countryCode, "checkout")

            order?.let {
                try {
                    val removeAfterReviewEntityList = mutableListOf<Bundle>()
                    // Children are appended in walk order: each line item is followed at once by
                    // its own options, then the next line item comes.
                    for (shipBinEntitiy in it.shipBinsList) {
                        // A null lineItemsList throws here. The catch below logs it, and the
                        // bundle keeps only its screen-load fields.
                        for (lineItemEntitiy in shipBinEntitiy.lineItemsList!!) {
                            removeAfterReviewEntityList.add(
                                getBundleForBeginCheckoutLineItem(
                                    lineItemEntitiy,
                                    countryCode
                                )
                            )

                            if (lineItemEntitiy.lineItemOptionsList != null) {
                                for (lineItemOptions in lineItemEntitiy.lineItemOptionsList!!) {
                                    removeAfterReviewEntityList.add(
                                        getBundleForBeginCheckoutLineItemOption(
                                            lineItemOptions,
                                            countryCode,
                                            lineItemEntitiy
                                        )
                                    )
                                }
                            }
                        }
                    }


                    // Order-level fields are written only after every child bundle is built, so an
                    // exception in the loop skips all of them, not just the failing item.
                    FirebaseHelper.addRegionalCurrencyToBundle(countryCode, retVal)
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.COUPON,
                        FirebaseHelper.getDiscountNamesAsString(
                            it.productDiscount,
                            it.shippingDiscount,
                            "|"
                        ),
                        retVal
                    )
                    retVal.putDouble(
                        FirebaseAnalytics.Param.VALUE,
                        ProductPurchaseReportingHelper.getNetOrderTotal(it)
                    )
                    // This builder always reports checkout step 1.
                    retVal.putLong(FirebaseAnalytics.Param.CHECKOUT_STEP, 1)
                    // putParcelableArrayList takes an ArrayList, so the MutableList is copied into
                    // one.
                    retVal.putParcelableArrayList(items, ArrayList(removeAfterReviewEntityList))
                } catch (e: Exception) {
                    Logger.e(TAG, "error creating order bundle for begin checkout event")
                    e.printStackTrace()
                }
            }
            return retVal
        }

        /**
         * Child bundle for one option in a purchase event. Along with the begin-checkout fields,
         * it adds coupon names, four discount metrics and the shipping metric, but not "metric38".
         * When a ship bin is given, it adds its delivery option, method, id and retailer. The
         * parent item's project id is added whether or not a bin is given.
         */
        private fun getLineItemOptionsBundleForPurchaseEvent(
            lineItemOpt: LineItemOptions?,
            bin: ShipBin?,
            item: LineItem?,
            countryCode: String?
        ): Bundle {
            var retVal = Bundle()
            try {

                FirebaseHelper.addRegionalCurrencyToBundle(countryCode, retVal)
                if (lineItemOpt != null) {
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.ITEM_ID,
                        FirebaseHelper.getItemIdFromSkuId(lineItemOpt.optionId),
                        retVal
                    )
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.COUPON,
                        FirebaseHelper.getDiscountNamesAsString(
                            lineItemOpt.productDiscount,
                            lineItemOpt.shippingDiscount,
                            "|"
                        ),
                        retVal
                    )

                    // Same per-unit rule as the line item: option net total without shipping as a
                    // Float, divided by option quantity.
                    val lineItemOptionPrice =
                        ProductPurchaseReportingHelper.getProductOptionsNetTotalNoShipping(lineItemOpt).toFloat()
                    val pricePerUnit = lineItemOptionPrice / lineItemOpt.quantity
                    retVal.putDouble(
                        FirebaseAnalytics.Param.PRICE,
                        ProductPurchaseReportingHelper.formatFloat(pricePerUnit)
                    )
                    retVal.putLong(
                        FirebaseAnalytics.Param.QUANTITY,
                        lineItemOpt.quantity.toLong()
                    )

                    // Each metric goes through putRoundedNumberForMetric, so fractional amounts
                    // are stored as whole Longs, e.g. 3.49 becomes 3.
                    putRoundedNumberForMetric(
                        retVal,
                        "metric10",
                        ProductPurchaseReportingHelper.getNetProductDiscount(lineItemOpt)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric11",
                        ProductPurchaseReportingHelper.getNetShippingDiscount(lineItemOpt)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric15",
                        ProductPurchaseReportingHelper.getGrossPromotionDiscount(lineItemOpt)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric19",
                        ProductPurchaseReportingHelper.getGrossShippingDiscount(lineItemOpt)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric39",
                        ProductPurchaseReportingHelper.getNetShippingTotal(lineItemOpt)
                    )

                }
                // The four ship-bin dimensions are shared by every item and option in that bin,
                // because getBundleForPurchaseEvent passes the enclosing bin to each child.
                if (bin != null) {
                    FirebaseHelper.addToBundle("dimension18", bin.deliveryOption, retVal)
                    FirebaseHelper.addToBundle("dimension19", bin.deliveryMethod, retVal)
                    FirebaseHelper.addToBundle(
                        "dimension20",
                        bin.shipBinId.toString(),
                        retVal
                    )
                    FirebaseHelper.addToBundle("dimension21", bin.retailer, retVal)
                }

                // The parent line item's project id ties the option to its product. It is written
                // even when bin is null.
                FirebaseHelper.addToBundle("dimension33", item?.projectId, retVal)

            } catch (e: Exception) {
                Logger.e(TAG, "error create lineItem bundle for purchaser event")
                e.printStackTrace()
            }
            return retVal
        }

        /**
         * Child bundle for one purchase line item, with the same item fields as begin checkout
         * plus discount and shipping metrics and the ship-bin dimensions. Here the project id is
         * written only inside the bin block, so a call without a bin leaves it out.
         */
        private fun getLineItemBundleForPurchaseEvent(
            countryCode: String?,
            bin: ShipBin?,
            item: LineItem?
        ): Bundle {
            var retVal = Bundle()
            try {
                FirebaseHelper.addRegionalCurrencyToBundle(countryCode, retVal)
                if (item != null) {
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.ITEM_ID,
                        FirebaseHelper.getItemIdFromSkuId(item.skuId),
                        retVal
                    )
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.COUPON,
                        FirebaseHelper.getDiscountNamesAsString(
                            item.productDiscount,
                            item.shippingDiscount,
                            "|"
                        ),
                        retVal
                    )

                    // Example: a net line total of 30.0 with quantity 3 is reported as price 10.0
                    // per unit.
                    val lineItemPrice =
                        ProductPurchaseReportingHelper.getProductNetTotalNoShipping(item)
                    val pricePerUnit = lineItemPrice / item.quantity
                    retVal.putDouble(
                        FirebaseAnalytics.Param.PRICE,
                        ProductPurchaseReportingHelper.formatFloat(pricePerUnit)
                    )
                    retVal.putLong(FirebaseAnalytics.Param.QUANTITY, item.quantity.toLong())

                    putRoundedNumberForMetric(
                        retVal,
                        "metric10",
                        ProductPurchaseReportingHelper.getNetProductDiscount(item)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric11",
                        ProductPurchaseReportingHelper.getNetShippingDiscount(item)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric15",
                        ProductPurchaseReportingHelper.getGrossPromotionDiscount(item)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric19",
                        ProductPurchaseReportingHelper.getGrossShippingDiscount(item)
                    )
                    // "metric38" appears on line-item bundles only, never on the option bundles
                    // built alongside them.
                    putRoundedNumberForMetric(
                        retVal,
                        "metric38",
                        ProductPurchaseReportingHelper.getNetRevenueLineOptions(item)
                    )
                    putRoundedNumberForMetric(
                        retVal,
                        "metric39",
                        ProductPurchaseReportingHelper.getNetShippingTotal(item)
                    )
                }

                if (bin != null) {
                    FirebaseHelper.addToBundle("dimension18", bin.deliveryOption, retVal)
                    FirebaseHelper.addToBundle("dimension19", bin.deliveryMethod, retVal)
                    FirebaseHelper.addToBundle(
                        "dimension20",
                        bin.shipBinId.toString(),
                        retVal
                    )
                    FirebaseHelper.addToBundle("dimension21", bin.retailer, retVal)
                    FirebaseHelper.addToBundle("dimension33", item!!.projectId, retVal)
                }

            } catch (e: Exception) {
                Logger.e(TAG, "error creating lineItem bundle for purchaser event")
                e.printStackTrace()
            }
            return retVal
        }

        /**
         * Top-level purchase bundle that wraps the prepared child list. Its screen type is
         * "checkout" as in begin checkout. Customer status and payment method are written as
         * given. Session fields are added only when session is non-null, and order totals only
         * when order is non-null.
         */
        private fun getEcommerceBundleForPurchaserEvent(
            order: Order?,
            session: ISFSession?,
            countryCode: String?,
            bundle: ArrayList<Bundle>,
            purchasersStatus: String?,
            paymentMethodString: String?
        ): Bundle {
            val retVal =
                getBundleForScreenLoad(countryCode, "checkout")

            try {
                FirebaseHelper.addRegionalCurrencyToBundle(countryCode, retVal)
                retVal.putParcelableArrayList(items, bundle)

                FirebaseHelper.addToBundle(
                    "user_customer_status",
                    purchasersStatus,
                    retVal
                )

                FirebaseHelper.addToBundle(
                    "transaction_payment_method",
                    paymentMethodString,
                    retVal
                )

                if (session != null) {

                    // Written for every session, as yes or no.
                    FirebaseHelper.addToBundle(
                        "user_status",
                        if (session.isUser) yes else no, retVal
                    )

                    // The account id is sent only for a signed-in user whose session is also
                    // active. A user session that is not active reports "user_status" yes without
                    // an id.
                    if (session.isUser && session.isActive) {
                        FirebaseHelper.addToBundle(
                            "user_customer_id",
                            session.accountId,
                            retVal
                        )
                    }
                }

                if (order != null) {
                    // The order id is written under both "cart_id" and "transaction_id".
                    FirebaseHelper.addToBundle(
                        "cart_id",
                        order._id.toString(),
                        retVal
                    )
                    FirebaseHelper.addToBundle(
                        "transaction_id",
                        order._id.toString(),
                        retVal
                    )
                    // Unlike value, tax and shipping, which are Doubles, the net product discount
                    // is stored as a String.
                    FirebaseHelper.addToBundle(
                        "transaction_product_discount_net",
                        ProductPurchaseReportingHelper.getNetOrderProductDiscount(order).toString(),
                        retVal
                    )
                    FirebaseHelper.addToBundle(
                        FirebaseAnalytics.Param.COUPON,
                        FirebaseHelper.getDiscountNamesAsString(
                            order.productDiscount,
                            order.shippingDiscount,
                            "|"
                        ),
                        retVal
                    )
                    retVal.putDouble(
                        FirebaseAnalytics.Param.VALUE,
                        ProductPurchaseReportingHelper.getNetOrderTotal(order)
                    )
                    retVal.putDouble(
                        FirebaseAnalytics.Param.TAX,
                        ProductPurchaseReportingHelper.getOrderTotalTax(order)
                    )
                    retVal.putDouble(
                        FirebaseAnalytics.Param.SHIPPING,
                        ProductPurchaseReportingHelper.getNetOrderTotalShipping(order)
                    )
                }
            } catch (e: Exception) {
                Logger.e(TAG, "error creating EcommerceBundleForPurchaserEvent")
                e.printStackTrace()
            }
            return retVal
        }

        /**
         * Entry point for the purchase event. A null order or session returns an empty Bundle,
         * without even the screen-load fields. Otherwise it builds one child per line item and per
         * option, in walk order, and hands the list to getEcommerceBundleForPurchaserEvent.
         */
        fun getBundleForPurchaseEvent(
            order: Order?,
            countryCode: String?,
            session: ISFSession?,
            purchaserStatus: String?,
            paymentMethod: String?
        ): Bundle? {
            var retVal: Bundle = Bundle()

            when {
                order == null || session == null -> return retVal
                else -> {
                    var removeAfterReviewEntityList: MutableList<Bundle> = mutableListOf()
                    // This loop has no try block: a null lineItemsList throws out of this method
                    // to the caller. Errors inside a single child are caught by that child's
                    // builder.
                    for (shipBinEntitiy in order.shipBinsList) {
                        for (lineItemEntitiy in shipBinEntitiy.lineItemsList!!) {

                            removeAfterReviewEntityList.add(
                                getLineItemBundleForPurchaseEvent(
                                    countryCode,
                                    shipBinEntitiy,
                                    lineItemEntitiy
                                )
                            )

                            if (lineItemEntitiy.lineItemOptionsList != null) {
                                for (lineItemOption in lineItemEntitiy.lineItemOptionsList!!) {
                                    removeAfterReviewEntityList.add(
                                        getLineItemOptionsBundleForPurchaseEvent(
                                            lineItemOption, shipBinEntitiy,
                                            lineItemEntitiy, countryCode
                                        )
                                    )
                                }
                            }
                        }
                    }

                    return getEcommerceBundleForPurchaserEvent(
                        order,
                        session,
                        countryCode,
                        ArrayList(removeAfterReviewEntityList),
                        purchaserStatus,
                        paymentMethod
                    )
                }
            }
        }

        /**
         * Landing bundle whose screen type comes from the deep link host, lowercased: no URI gives
         * "home", a URI without a host gives "unknown", and a host "Cart" gives "cart".
         */
        fun getBundleForLandPaging(
            branchCampaign: BranchCampaign?, countryCode: String?,
            deepLinkUri: Uri?
        ): Bundle {
            val screenType: String =
                if (deepLinkUri == null) "home" else deepLinkUri.host?.toLowerCase() ?: "unknown"
            val retVal = getBundleForScreenLoad(countryCode, screenType)
            // The five BranchCampaign fields map, in order, to campaign source, medium, name,
            // content and term. None are added when branchCampaign is null.
            if (branchCampaign != null) {
                FirebaseHelper.addToBundle(
                    key = "campaign_source",
                    bundle = retVal,
                    value = branchCampaign.channel
                )
                FirebaseHelper.addToBundle(
                    key = "campaign_medium",
                    bundle = retVal,
                    value = branchCampaign.feature
                )
                FirebaseHelper.addToBundle(
                    key = "campaign_name",
                    bundle = retVal,
                    value = branchCampaign.campaign
                )
                FirebaseHelper.addToBundle(
                    key = "campaign_content",
                    bundle = retVal,
                    value = branchCampaign.tags
                )
                FirebaseHelper.addToBundle(
                    key = "campaign_term",
                    bundle = retVal,
                    value = branchCampaign.keywords
                )
            }
            // Written after the campaign fields, on every call.
            retVal.putString("platform_technology", FirebaseBundleCreator.android)

            return retVal
        }

        /**
         * Screen-load bundle for a create-another tap in the builder overlay. It differs from
         * getBundleForCartCreateAnother only in "interaction_location".
         */
        fun getBundleForCreateAnother(
            screenType: String?, activity: Activity
        ): Bundle {
            val bundle = getBundleForScreenLoad(screenType, activity)
            FirebaseHelper.addToBundle(
                key = "interaction_location",
                bundle = bundle,
                value = "builder-overlay"
            )
            FirebaseHelper.addToBundle(
                key = "interaction_type",
                bundle = bundle,
                value = "text"
            )
            FirebaseHelper.addToBundle(
                key = "interaction_description",
                bundle = bundle,
                value = "create-another"
            )
            return bundle
        }

        /**
         * Same three interaction fields as getBundleForCreateAnother, but located in
         * "cart-items-list".
         */
        fun getBundleForCartCreateAnother(
            screenType: String?,
            activity: Activity
        ): Bundle {
            val bundle = getBundleForScreenLoad(screenType, activity)
            FirebaseHelper.addToBundle(
                key = "interaction_location",
                bundle = bundle,
                value = "cart-items-list"
            )
            FirebaseHelper.addToBundle(
                key = "interaction_type",
                bundle = bundle,
                value = "text"
            )
            FirebaseHelper.addToBundle(
                key = "interaction_description",
                bundle = bundle,
                value = "create-another"
            )
            return bundle
        }

        /**
         * Item-list bundle for a cross-sell SKU shown from fromSkuId, tagged with strategy
         * "cross-sell". Project id is added only when it is non-null and not blank.
         */
        fun getCrossSellItemReportBundle(
            activity: Activity,
            fromSkuId: String,
            skuInfo: SKUInfo,
            projectId: String?,
            index: Int,
            dimen28: String
        ): Bundle? {

            // Going through Float loses precision: 9.99 becomes 9.989999771118164 as a Double,
            // which roundUp inside getBundleForItemListEvent turns back into 9.99.
            val itemPrice = skuInfo.attributes.price.toFloat().toDouble()
            val crossSellSKuId = skuInfo._id
            // index is passed through unchanged, and getBundleForItemListEvent drops an index of
            // 0, so position 0 is reported without INDEX.
            val retVal = getBundleForItemListEvent(
                activity,
                crossSellSKuId,
                itemPrice,
                index.toLong()
            )
            addParametersToBundle(
                "cross-sell",
                fromSkuId,
                dimen28,
                retVal
            )
            if (projectId != null && !projectId.isBlank()) {
                FirebaseHelper.addToBundle("dimension33", projectId, retVal)
            }
            return retVal
        }

        /**
         * Base bundle for one listed item. It holds the numeric id derived from the SKU, the price
         * rounded to two decimals, the currency for the app's country and, only when index is
         * positive, the index.
         */
        fun getBundleForItemListEvent(
            activity: Activity,
            skuId: String,
            price: Double,
            index: Long
        ): Bundle {
            val retVal = Bundle()
            retVal.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                TrackingUtil.getNumericIdFromProductId(skuId)
            )
            retVal.putDouble(FirebaseAnalytics.Param.PRICE, roundUp(price))
            FirebaseHelper.addRegionalCurrencyToBundle(getAppCountry(activity), retVal)
            // Zero and negative indexes are left out instead of being sent as values.
            if (index > 0) {
                retVal.putLong(FirebaseAnalytics.Param.INDEX, index)
            }
            return retVal
        }

        /**
         * Same as getCrossSellItemReportBundle, with strategy "upsell" and the target SKU's price
         * and id.
         */
        fun getUpsellItemReportBundle(
            activity: Activity,
            fromSkuId: String,
            toSkuId: SKUInfo,
            projectId: String?,
            index: Int,
            dimen28: String
        ): Bundle? {
            val itemPrice = toSkuId.attributes.price.toFloat().toDouble()
            val upsellSKuId = toSkuId._id
            val retVal = getBundleForItemListEvent(
                activity,
                upsellSKuId,
                itemPrice,
                index.toLong()
            )
            addParametersToBundle(
                "upsell",
                fromSkuId,
                dimen28,
                retVal
            )
            if (projectId != null && !projectId.isBlank()) {
                FirebaseHelper.addToBundle("dimension33", projectId, retVal)
            }
            return retVal
        }

        /**
         * Cart-change bundle for one project. It reports the project's first line item at index 1
         * and its options from index 2. It expects the order to hold at least one line item for
         * the project id. A null orderItem makes both the previous quantity and the change 0.
         */
        fun getCartUpdateReportBundle(
            activity: Activity,
            project: Project,
            order: Order,
            firebaseScreenCategory: String,
            orderItem: OrderItem?
        ): Bundle {
            val projectId = project.id
            val qtyBefore = orderItem?.quantityBefore ?: 0
            val qtyDifference = orderItem?.quantityDifference ?: 0
            val line = CLineItemUtil.getLineItemsByProjectID(order, projectId)
            val bundle =
                FirebaseBundleCreator.getBundleForScreenLoad(
                    firebaseScreenCategory,
                    activity
                )
            val builtList: MutableList<Bundle> = mutableListOf()

            val lineItemEntitiy = line[0]
            // Prints orders take their quantity from AddToCartHelper instead of the line item.
            val qty =
                if (project.isPrintsOrder) AddToCartHelper().getPrintsQuantity(project) else lineItemEntitiy.quantity
            val lineItemWithOptionsPrice =
                ProductPurchaseReportingHelper.getProductNetTotalNoShipping(lineItemEntitiy)
            // When the current quantity is 0, for example after a removal, the price is divided by
            // the previous quantity. For example, a total of 30 with qty 0 and qtyBefore 5 gives
            // 6.
            val pricePerQty = lineItemWithOptionsPrice / (if (qty == 0) qtyBefore else qty)
            var itemBundle = getBundleForItemListEvent(
                activity,
                lineItemEntitiy.skuId,
                pricePerQty.toDouble(),
                1
            )
            // QUANTITY is the change in quantity, not the new total, so it overwrites nothing set
            // by getBundleForItemListEvent.
            itemBundle.putLong(FirebaseAnalytics.Param.QUANTITY, qtyDifference.toLong())
            FirebaseHelper.addToBundle("dimension33", project.id, itemBundle)
            builtList.add(itemBundle)
            // the product itself is reported at index 1, its options follow from index 2
            lineItemEntitiy.lineItemOptionsList.forEach {
                // indexOf returns the first equal element, so two equal options in the list would
                // both get the same index.
                val index = (lineItemEntitiy.lineItemOptionsList.indexOf(it)) + 2
                val optionBundle =
                    getProductOptionPrice(activity, it, index, qty!!, qtyBefore)
                builtList.add(optionBundle)
            }

            bundle.putParcelableArrayList(items, ArrayList(builtList))

            return bundle
        }

        /**
         * Integer division gives the option count per product, scaled by how far the product count
         * moved. With productQty 2, optionQty 40 and qtyBefore 5: 40 / 2 = 20, times |2 - 5| = 3,
         * gives 60. A productQty of 0 divides by qtyBefore instead; if both are 0, 0 is returned.
         */
        fun getBookOptionQuantity(productQty: Int, optionQty: Int, qtyBefore: Int): Int {
            val divisor = if (productQty == 0) qtyBefore else productQty
            if (divisor == 0) {
                return 0
            }
            val book = optionQty / divisor
            return book * abs(productQty - qtyBefore)
        }

        /**
         * Option child for a cart update. The option is looked up with blockingGet, which blocks
         * the calling thread until the lookup emits. Extra-pages options scale by the product
         * count through getBookOptionQuantity. Other options report |option quantity - qtyBefore|,
         * so 4 and 1 give 3.
         */
        private fun getProductOptionPrice(
            activity: Activity, it: LineItemOptions,
            index: Int, qty: Int, qtyBefore: Int
        ): Bundle {

            val commerceOption =
                OptionsDataManager(activity).getCommerceOption(it.optionId, true).blockingGet()
            val quantity: Int = if (OptionsDataManager.isExtraPagesOption(commerceOption)) {
                getBookOptionQuantity(qty, it.quantity, qtyBefore)
            } else {
                abs(it.quantity - qtyBefore)
            }

            val optionPrice =
                ProductPurchaseReportingHelper.getProductOptionsNetTotalNoShipping(it)

            // Per-unit option price, e.g. 8.0 over 4 gives 2.0. It is rounded here and again
            // inside getBundleForItemListEvent, and the second rounding changes nothing.
            val pricePerQty = optionPrice / it.quantity
            val bundle = FirebaseBundleCreator.getBundleForItemListEvent(
                activity,
                it.optionId,
                roundUp(pricePerQty),
                index.toLong()
            )
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity.toLong())
            return bundle
        }

        /**
         * Item-list bundle for a shop tile. The SKU comes from ShopTile or DesignCategoryTile, and
         * other tiles use an empty id. The price comes from the catalog first, then from the
         * tile's price text. Null is returned when neither yields a price.
         */
        fun getReportPropertiesFromShopTile(
            activity: Activity,
            productTile: BaseTile,
            index: Int
        ): Bundle? {
            val skuId: String = when (productTile) {
                is ShopTile -> {
                    (productTile as ShopTile).skuId
                }
                is DesignCategoryTile -> {
                    (productTile as DesignCategoryTile).skuId
                }
                else -> {
                    ""
                }
            }

            var price = getItemPriceFromSku(skuId)
            if (price.isBlank()) {
                price = getItemPriceFromTile(productTile)
            }

            // Nothing is reported when there is no price.
            if (price.isBlank()) {
                return null
            }

            // index + 1 turns a zero-based tile position into a reported index starting at 1,
            // which also passes the positive check in getBundleForItemListEvent.
            return getBundleForItemListEvent(
                activity,
                skuId,
                price.toDouble(),
                (index + 1).toLong()
            )
        }

        /**
         * Any exception from the catalog lookup or the price conversion is swallowed, and "" is
         * returned so the caller falls back to the tile. A found price is written as a Float
         * string, such as "12.5".
         */
        private fun getItemPriceFromSku(skuId: String): String {
            var retPrice: String = ""
            try {
                val catalog = CatalogDataManager.getInstance().catalog
                val sku = catalog.getSKUById(skuId)
                retPrice =
                    sku.attributes.price.toFloat().toString()
            } catch (e: Exception) {
            }

            return retPrice
        }

        private fun getItemPriceFromTile(tile: BaseTile): String {
            var retVal: String = ""
            if (tile is ProductShopTile) {
                val tile = tile as ProductShopTile
                // Takes the first number in the price text: "$12.99 each" gives "12.99". Grouping
                // commas are not matched, so "1,299.00" gives "1".
                val match = "\\d+(\\.\\d+)?".toRegex().find(tile.price)
                if (match != null) {
                    retVal = match.value
                }
            }
            return retVal;
        }

        /**
         * roundToLong rounds to nearest with ties toward positive infinity: 2.5 gives 3 and -2.5
         * gives -2. A NaN input throws, which the try blocks of the order builders catch.
         */
        fun putRoundedNumberForMetric(bundle: Bundle, metric: String, number: Double) {
            bundle.putLong(metric, number.roundToLong())
        }

        fun roundUp(itemPrice: Double): Double {
            try {
                val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
                return df.format(itemPrice).toDouble()
            } catch (excetion: java.lang.Exception) {
                return 0.0
            }
        }

        /**
         * Maps the app locale country to the analytics country code: "GB" in any case gives "uk",
         * and any other country is lowercased, so "US" gives "us".
         */
        fun getAppCountry(activity: Activity): String {
            return if (CommonSettingsPreferences.getAppLocale(activity).country.equals(
                    "GB",
                    true
                )
            ) {
                "uk"
            } else {
                CommonSettingsPreferences.getAppLocale(activity).country.toLowerCase()
            }
        }

        /**
         * Base for most event bundles. The country goes through FirebaseHelper, and screen_type
         * defaults to "unknown" when null. Note the argument order, country first, which is the
         * reverse of the overload below.
         */
        fun getBundleForScreenLoad(
            countryCode: String?,
            screenType: String?
        ): Bundle {
            val retVal = Bundle()
            FirebaseHelper.addToBundle("platform_locale_country", countryCode, retVal)
            retVal.putString("screen_type", screenType ?: "unknown")
            return retVal
        }

        /**
         * Overload that takes screenType first and derives the country from the activity's app
         * locale.
         */
        fun getBundleForScreenLoad(
            screenType: String?,
            activity: Activity
        ): Bundle {
            val countryCode = FirebaseBundleCreator.getAppCountry(activity)
            return getBundleForScreenLoad(countryCode, screenType)
        }


        /**
         * Tags a recommendation bundle with the strategy name, the caller's dimension28 value and
         * the numeric id of the source SKU.
         */
        fun addParametersToBundle(strategy: String,
                                  fromSkuId: String,
                                  dimension28: String,
                                  bundle: Bundle) {
            FirebaseHelper.addToBundle("dimension26", strategy, bundle)
            FirebaseHelper.addToBundle("dimension28", dimension28, bundle)
            FirebaseHelper.addToBundle(
                "dimension30",
                TrackingUtil.getNumericIdFromProductId(fromSkuId),
                bundle
            )
        }
    }
}
