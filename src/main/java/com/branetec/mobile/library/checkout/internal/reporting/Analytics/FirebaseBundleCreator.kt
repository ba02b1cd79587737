/*
 * Builds Android Bundles of analytics event parameters for screen loads, item lists, cart updates,
 * checkout start, purchase, sign-up, landing pages and cross-sell or upsell items, using stateless
 * functions on a companion object. The order-level builders walk each ship bin's line items and
 * their options. They make one item bundle per product and per option and attach the list under
 * "items" in an event bundle that begins with the screen-load keys. Unit prices are divided out
 * and rounded before storage, and money metrics are rounded to whole numbers. Several builders
 * catch their own exceptions and return whatever bundle they had built by then.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.branetec.android.generated.v2.bean.LineItem
import com.branetec.android.generated.v2.bean.LineItemOptions
import com.branetec.android.generated.v2.bean.Order
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.android.generated.v2.bean.ShipBin
import com.branetec.mobile.library.checkout.auth.ISFSession
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile
import com.branetec.mobile.library.checkout.datamodel.shop.ProductShopTile
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager
import com.branetec.mobile.library.checkout.util.CLineItemUtil
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Has no instance state; every member lives on the companion object, so callers use the class name
 * directly.
 */
class FirebaseBundleCreator {
    companion object {
        private val TAG = FirebaseBundleCreator::class.java.simpleName

        fun getAndroid(): String = android

        /**
         * Reads the app locale twice and maps the country "GB", in any letter case, to "uk". Every
         * other country is lowercased with the default locale, so "DE" becomes "de".
         */
        fun getAppCountry(activity: Activity): String = when (CommonSettingsPreferences.getAppLocale(activity).country.equals("GB", true)) {
            true -> "uk"
            false -> CommonSettingsPreferences.getAppLocale(activity).country.lowercase(Locale.getDefault())
        }

        /**
         * Shared base for every item bundle in this object: the numeric id from the SKU id, a
         * price rounded by roundUp, and the currency for the app's country. The index is written
         * only when it is above zero, so passing 0 leaves the key out entirely.
         */
        fun getBundleForItemListEvent(activity: Activity, skuId: String, price: Double, index: Long): Bundle {
            var bundle = Bundle()
            bundle.putString("item_id", TrackingUtil.getNumericIdFromProductId(skuId))
            bundle.putDouble("price", roundUp(price))
            FirebaseHelper.addRegionalCurrencyToBundle(getAppCountry(activity), bundle)
            if (index > 0) bundle.putLong("index", index)
            return bundle
        }

        fun getBundleForScreenLoad(screenType: String?, activity: Activity): Bundle =
            getBundleForScreenLoad(getAppCountry(activity), screenType)

        /**
         * Both overloads end here; a null screen type is stored as "unknown", and the country is
         * written through FirebaseHelper.addToBundle.
         */
        fun getBundleForScreenLoad(countryCode: String?, screenType: String?): Bundle {
            return Bundle().apply {
                FirebaseHelper.addToBundle("platform_locale_country", countryCode, this)
                putString("screen_type", screenType ?: "unknown")
            }
        }

        /**
         * Gives an empty Bundle when order or session is null. Otherwise the items list holds each
         * line item followed directly by its options, in ship-bin order. A line item whose option
         * list is null contributes only its own bundle.
         */
        fun getBundleForPurchaseEvent(order: Order?, countryCode: String?, session: ISFSession?, purchaserStatus: String?, paymentMethod: String?): Bundle? {
            val bundles: ArrayList<Bundle> = ArrayList()
            if(order != null && session != null) {
                for (shipbin in order.shipBinsList) {
                    for (lineItem in shipbin.lineItemsList) {
                        bundles.add(getLineItemBundleForPurchaseEvent(countryCode, shipbin, lineItem))
                        lineItem.lineItemOptionsList?.forEach { options ->
                            bundles.add(getLineItemOptionsBundleForPurchaseEvent(options, shipbin, lineItem, countryCode))
                        }
                    }
                }
                return getEcommerceBundleForPurchaserEvent(order, session, countryCode, bundles, purchaserStatus, paymentMethod)
            }
            return Bundle()
        }

        /**
         * The bundle always carries the screen-load keys for "checkout". The currency, coupon,
         * value and items are added only for a non-null order. An exception while building them is
         * logged, and the keys already put stay in the bundle.
         */
        fun getBundleForBeginCheckoutEvent(order: Order?, countryCode: String?): Bundle? {
            var bundle = getBundleForScreenLoad(countryCode, "checkout")
            try {
                // important: if order is null, transaction data will be skipped
                order?.let { o ->
                    try {
                        val bundles = ArrayList<Bundle>()
                        for (shipbin in o.shipBinsList) {
                            for (lineItem in shipbin.lineItemsList) {
                                bundles.add(getBundleForBeginCheckoutLineItem(lineItem, countryCode))
                                lineItem.lineItemOptionsList?.forEach { options ->
                                    bundles.add(getBundleForBeginCheckoutLineItemOption(options, countryCode, lineItem))
                                }
                            }
                        }
                        FirebaseHelper.apply {
                            addRegionalCurrencyToBundle(countryCode, bundle)
                            // Discount names from the product and shipping discounts are joined
                            // with "|" into one coupon string.
                            addToBundle("coupon", getDiscountNamesAsString(o.getProductDiscount(), o.getShippingDiscount(), "|"), bundle)
                            bundle.putDouble("value", ProductPurchaseReportingHelper.getNetOrderTotal(o))
                            bundle.putParcelableArrayList("items", bundles)
                        }
                    } catch (e: Exception) {
                        Logger.e("error creating order bundle for begin checkout event")
                        Logger.e(e)
                    }
                }
            } finally {
                // A return inside finally hands back the bundle even if something escapes the
                // inner catch, so callers never see an exception from this method.
                return bundle
            }
        }

        /**
         * Takes the screen-load keys from the activity's country and adds a fixed interaction
         * triple describing a "create-another" text tap in the builder overlay.
         */
        fun getBundleForCreateAnother(screenType: String?, activity: Activity): Bundle {
            var bundle = getBundleForScreenLoad(screenType, activity)
            FirebaseHelper.apply {
                addToBundle("interaction_location", "builder-overlay", bundle)
                addToBundle("interaction_type", "text", bundle)
                addToBundle("interaction_description", "create-another", bundle)
            }
            return bundle
        }

        /**
         * With no deep link the screen type is "home"; otherwise it comes from the link's host.
         * Campaign keys are added only when a campaign object is given, and the tags collection is
         * stored as its toString text.
         */
        fun getBundleForLandPaging(branchCampaign: BranchCampaign?, countryCode: String?, deepLinkUri: Uri?): Bundle {
            val screenType = if (deepLinkUri == null) {
                "home"
            } else {
                // The lowercased host becomes the screen type; a link without one gives "unknown".
                deepLinkUri.host?.lowercase(Locale.getDefault()) ?: "unknown"
            }
            val bundle = getBundleForScreenLoad(countryCode, screenType)
            FirebaseHelper.apply {
                branchCampaign?.let {
                    addToBundle("campaign_source", it.channel, bundle)
                    addToBundle("campaign_medium", it.feature, bundle)
                    addToBundle("campaign_name", it.campaign, bundle)
                    addToBundle("campaign_content", it.tags.toString(), bundle)
                    addToBundle("campaign_term", it.keywords, bundle)
                }
            }
            bundle.putString("platform_technology", getAndroid())
            return bundle
        }

        /**
         * Builds a sign-up bundle with only the country and the given method, without the
         * screen_type key.
         */
        fun getBundleForSignUp(countryCode: String?, method: String): Bundle =
            Bundle().apply {
                FirebaseHelper.addToBundle("platform_locale_country", countryCode, this)
                putString("method", method)
            }

        /**
         * Same as getBundleForCreateAnother except that the interaction location is the cart items
         * list.
         */
        fun getBundleForCartCreateAnother(screenType: String?, activity: Activity): Bundle {
            var bundle = getBundleForScreenLoad(screenType, activity)
            FirebaseHelper.apply {
                addToBundle("interaction_location", "cart-items-list", bundle)
                addToBundle("interaction_type", "text", bundle)
                addToBundle("interaction_description", "create-another", bundle)
            }
            return bundle
        }

        fun roundUp(itemPrice: Double): Double {
            var roundedPrice = 0.0
            try {
                val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
                roundedPrice = df.format(itemPrice).toDouble()

            } catch (e: Exception) {
            }
            return roundedPrice
        }


        /**
         * Reports a quantity change for one project in the cart. The first line item the order has
         * for the project becomes item index 1, and its options follow from index 2. The product's
         * "quantity" is the change reported by orderItem, or 0 when orderItem is null.
         */
        fun getCartUpdateReportBundle(activity: Activity, project: Project, order: Order, firebaseScreenCategory: String, orderItem: OrderItem?): Bundle {

            var quantityBefore = 0
            var quantityDifference = 0
            if (orderItem != null) {
                quantityBefore = orderItem.quantityBefore
                quantityDifference = orderItem.quantityDifference
            }

            // Requires the order to hold at least one line item for the project, since element 0
            // is read below.
            var lineItem = CLineItemUtil.getLineItemsByProjectID(order, project.id)
            val bundle = getBundleForScreenLoad(firebaseScreenCategory, activity)
            val bundles = mutableListOf<Bundle>()
            val currentItem = lineItem[0]
            val addToCartHelper = AddToCartHelper()
            // Prints orders take their count from AddToCartHelper instead of the line item's own
            // quantity.
            var currentQuantity = if (project.isPrintsOrder) {
                addToCartHelper.getPrintsQuantity(project)
            } else {
                currentItem.quantity
            }
            // A current quantity of 0 falls back to the count before the change, so the unit price
            // still has a divisor. For example, removing all 2 copies gives current 0, and the net
            // total is divided by 2.
            val quantity = if (currentQuantity?.toInt() == 0) quantityBefore else currentQuantity
            val price = ProductPurchaseReportingHelper.getProductNetTotalNoShipping(currentItem) / quantity.toFloat()
            val productItemBundle = getBundleForItemListEvent(activity, currentItem.skuId, price.toDouble(), 1)
            productItemBundle.putLong("quantity", quantityDifference.toLong())
            FirebaseHelper.addToBundle("dimension33", project.id, productItemBundle)

            bundles.add(productItemBundle)
            val quantityCount = currentQuantity?.toInt()
            currentItem.lineItemOptionsList.forEach {
                // Option positions start at 2 because the product bundle holds index 1.
                val optionIndex = currentItem.lineItemOptionsList.indexOf(it) + 2
                bundles.add(getProductOptionPrice(activity, it, optionIndex, quantityCount!!, quantityBefore))
            }
            bundle.putParcelableArrayList("items", ArrayList(bundles))
            return bundle
        }

        /**
         * Integer division gives the option count per product copy, scaled by the change in
         * copies. For example, productQty 3, optionQty 12, qtyBefore 1 gives (12/3)*|3-1| = 8, and
         * optionQty 10 would also give 3*2 = 6. A productQty of 0 divides by qtyBefore instead; if
         * both are 0, 0 is returned.
         */
        fun getBookOptionQuantity(productQty: Int, optionQty: Int, qtyBefore: Int): Int {
            val divisor = if (productQty == 0) qtyBefore else productQty
            return if (divisor == 0) 0 else (optionQty / divisor) * abs(productQty - qtyBefore)
        }

        /**
         * Looks up the commerce option with blockingGet, which holds the calling thread until the
         * lookup completes. Extra-pages options get the per-copy scaling of getBookOptionQuantity.
         * Any other option reports the gap between its quantity and the earlier product count:
         * option quantity 3 with 1 before gives 2.
         */
        private fun getProductOptionPrice(activity: Activity, lineItemOption: LineItemOptions, optionIndex: Int, productQty: Int, qtyBefore: Int): Bundle {
            val options = OptionsDataManager(activity).getCommerceOption(lineItemOption.optionId, true).blockingGet()
            var optionQty = 0
            if (OptionsDataManager.isExtraPagesOption(options)) {
                optionQty = getBookOptionQuantity(productQty, lineItemOption.quantity.toInt(), qtyBefore)
            } else {
                optionQty = abs(lineItemOption.quantity.toInt() - qtyBefore)
            }
            // Unit price is the option's net total without shipping divided by its own quantity.
            // It is rounded here and again inside getBundleForItemListEvent, which leaves an
            // already rounded value unchanged.
            val price = ProductPurchaseReportingHelper.getProductOptionsNetTotalNoShipping(lineItemOption) / lineItemOption.quantity.toDouble()
            val optionsBundle = getBundleForItemListEvent(activity, lineItemOption.optionId, roundUp(price), optionIndex.toLong())
            optionsBundle.putLong("quantity", optionQty.toLong())
            return optionsBundle
        }

        /**
         * Builds the purchase event from the screen-load keys for "checkout" and attaches the
         * prepared item bundles. It adds customer, payment, session and order totals, and a
         * failure part way is logged while the keys already put are kept.
         */
        private fun getEcommerceBundleForPurchaserEvent(order: Order?, session: ISFSession?, countryCode: String?, bundles: ArrayList<Bundle>, purchaserStatus: String?, paymentMethod: String?): Bundle {
            var bundle = getBundleForScreenLoad(countryCode, "checkout")
            try {
                FirebaseHelper.apply {
                    addRegionalCurrencyToBundle(countryCode, bundle)
                    bundle.putParcelableArrayList("items", bundles)
                    addToBundle("user_customer_status", purchaserStatus, bundle)
                    addToBundle("transaction_payment_method", paymentMethod, bundle)
                    session?.let { s ->
                        addToBundle("user_status", if (s.isUser) yes else no, bundle)
                        if (s.isUser) addToBundle("user_customer_id", s.accountId, bundle)
                    }
                    order?.let { o ->
                        addToBundle("cart_id", o._id.toString(), bundle)
                        addToBundle("transaction_id", o._id.toString(), bundle)
                        addToBundle("transaction_product_discount_net", ProductPurchaseReportingHelper.getNetOrderProductDiscount(o).toString(), bundle)
                        addToBundle("coupon", getDiscountNamesAsString(o.getProductDiscount(), o.getShippingDiscount(), "|"), bundle)
                        bundle.putDouble("value", ProductPurchaseReportingHelper.getNetOrderTotal(o))
                        bundle.putDouble("tax", ProductPurchaseReportingHelper.getOrderTotalTax(o))
                        bundle.putDouble("shipping", ProductPurchaseReportingHelper.getNetOrderTotalShipping(o))
                    }
                }
            } catch (e: Exception) {
                Logger.e("error creating EcommerceBundleForPurchaserEvent")
                Logger.e(e)
            } finally {
                return bundle
            }
        }

        /**
         * One purchase item per line item. Its price is the net total without shipping divided by
         * quantity, and the six discount, revenue and shipping figures are stored through
         * putRoundedNumberForMetric. Ship-bin delivery, id and retailer values plus the project id
         * are written only when a ship bin is given.
         */
        private fun getLineItemBundleForPurchaseEvent(countryCode: String?, shipbin: ShipBin?, lineItem: LineItem?): Bundle {
            var bundle = Bundle()
            try {
                FirebaseHelper.apply {
                    addRegionalCurrencyToBundle(countryCode, bundle)
                    lineItem?.let { l ->
                        bundle.apply {
                            addToBundle("item_id", getItemIdFromSkuId(l.skuId), bundle)
                            addToBundle("coupon", getDiscountNamesAsString(l.getProductDiscount(), l.getShippingDiscount(), "|"), bundle)
                            putDouble("price", ProductPurchaseReportingHelper.formatFloat((ProductPurchaseReportingHelper.getProductNetTotalNoShipping(l) / l.quantity.toFloat())))
                            putLong("quantity", l.quantity.toLong())
                            putRoundedNumberForMetric(bundle, "metric10", ProductPurchaseReportingHelper.getNetProductDiscount(l))
                            putRoundedNumberForMetric(bundle, "metric11", ProductPurchaseReportingHelper.getNetShippingDiscount(l))
                            putRoundedNumberForMetric(bundle, "metric15", ProductPurchaseReportingHelper.getGrossPromotionDiscount(l))
                            putRoundedNumberForMetric(bundle, "metric19", ProductPurchaseReportingHelper.getGrossShippingDiscount(l))
                            putRoundedNumberForMetric(bundle, "metric38", ProductPurchaseReportingHelper.getNetRevenueLineOptions(l))
                            putRoundedNumberForMetric(bundle, "metric39", ProductPurchaseReportingHelper.getNetShippingTotal(l))
                        }
                    }
                    shipbin?.let { s ->
                        addToBundle("dimension18", s.deliveryOption, bundle)
                        addToBundle("dimension19", s.deliveryMethod, bundle)
                        addToBundle("dimension20", s.shipBinId.toString(), bundle)
                        addToBundle("dimension21", s.retailer, bundle)
                        addToBundle("dimension33", lineItem!!.projectId, bundle)
                    }
                }
            } catch (e: Exception) {
                Logger.e("error creating lineItem bundle for purchaser event")
                Logger.e(e)
            } finally {
                return bundle
            }
        }

        /**
         * Mirrors the line-item purchase bundle for a single option, without the metric38 figure.
         * The parent line item's project id is written even when the ship bin is null, and becomes
         * null when the line item is.
         */
        private fun getLineItemOptionsBundleForPurchaseEvent(lineItemOptions: LineItemOptions?, shipbin: ShipBin?,
                                                             lineItem: LineItem?, countryCode: String?): Bundle {
            var bundle = Bundle()
            try {
                FirebaseHelper.apply {
                    addRegionalCurrencyToBundle(countryCode, bundle)
                    lineItemOptions?.let { lio ->
                        bundle.apply {
                            addToBundle("item_id", getItemIdFromSkuId(lio.optionId), bundle)
                            addToBundle("coupon", getDiscountNamesAsString(lio.getProductDiscount(), lio.getShippingDiscount(), "|"), bundle)
                            // The option total is converted to Float before dividing by quantity,
                            // and the result is passed to formatFloat.
                            putDouble("price", ProductPurchaseReportingHelper.formatFloat(ProductPurchaseReportingHelper.getProductOptionsNetTotalNoShipping(lio).toFloat() / lio.quantity.toFloat()))
                            putLong("quantity", lio.quantity.toLong())
                            putRoundedNumberForMetric(bundle, "metric10", ProductPurchaseReportingHelper.getNetProductDiscount(lio))
                            putRoundedNumberForMetric(bundle, "metric11", ProductPurchaseReportingHelper.getNetShippingDiscount(lio))
                            putRoundedNumberForMetric(bundle, "metric15", ProductPurchaseReportingHelper.getGrossPromotionDiscount(lio))
                            putRoundedNumberForMetric(bundle, "metric19", ProductPurchaseReportingHelper.getGrossShippingDiscount(lio))
                            putRoundedNumberForMetric(bundle, "metric39", ProductPurchaseReportingHelper.getNetShippingTotal(lio))
                        }
                    }
                    shipbin?.let { s ->
                        addToBundle("dimension18", s.deliveryOption, bundle)
                        addToBundle("dimension19", s.deliveryMethod, bundle)
                        addToBundle("dimension20", s.shipBinId.toString(), bundle)
                        addToBundle("dimension21", s.retailer, bundle)
                    }
                    addToBundle("dimension33", lineItem?.projectId, bundle)
                }
            } catch (e: Exception) {
                Logger.e("error create lineItem bundle for purchaser event")
                Logger.e(e)
            } finally {
                return bundle
            }
        }

        /**
         * Begin-checkout item for a product line, carrying coupon, project id, unit price,
         * quantity and the rounded metric38 figure but no ship-bin dimensions.
         */
        private fun getBundleForBeginCheckoutLineItem(lineItem: LineItem?, countryCode: String?): Bundle {
            var bundle = Bundle()
            try {
                FirebaseHelper.apply {
                    addRegionalCurrencyToBundle(countryCode, bundle)
                    lineItem?.let { l ->
                        bundle.apply {
                            addToBundle("item_id", getItemIdFromSkuId(l.skuId), bundle)
                            addToBundle("coupon", getDiscountNamesAsString(l.getProductDiscount(), l.getShippingDiscount(), "|"), bundle)
                            addToBundle("dimension33", l.projectId, bundle)
                            putDouble("price", ProductPurchaseReportingHelper.formatFloat((ProductPurchaseReportingHelper.getProductNetTotalNoShipping(l) / l.quantity.toFloat())))
                            putLong("quantity", l.quantity.toLong())
                            putRoundedNumberForMetric(bundle, "metric38", ProductPurchaseReportingHelper.getNetRevenueLineOptions(l))
                        }

                    }
                }
            } catch (e: Exception) {
                Logger.e("error creating lineItem bundle for begin checkout event")
                Logger.e(e)
            } finally {
                return bundle
            }
        }

        /**
         * Begin-checkout item for an option, holding its unit price and quantity and its parent
         * line's project id; the project id is written before the null check on the option.
         */
        private fun getBundleForBeginCheckoutLineItemOption(options: LineItemOptions?, countryCode: String?, lineItem: LineItem?): Bundle {
            var bundle = Bundle()
            try {
                FirebaseHelper.apply {
                    addRegionalCurrencyToBundle(countryCode, bundle)
                    addToBundle("dimension33", lineItem?.projectId, bundle)
                    options?.let { o ->
                        bundle.apply {
                            addToBundle("item_id", getItemIdFromSkuId(o.optionId), bundle)
                            putDouble("price", ProductPurchaseReportingHelper.formatFloat(ProductPurchaseReportingHelper.getProductOptionsNetTotalNoShipping(o).toFloat() / o.quantity.toFloat()))
                            putLong("quantity", o.quantity.toLong())
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.e("error creating lineItemOption bundle for begin checkout event")
                Logger.e(e)
            } finally {
                return bundle
            }
        }

        /**
         * Kotlin's roundToLong rounds ties toward positive infinity, so 2.5 gives 3 and -2.5 gives
         * -2, and it throws IllegalArgumentException for NaN.
         */
        fun putRoundedNumberForMetric(bundle: Bundle, metric: String, number: Double): Unit {
            bundle.putLong(metric, number.roundToLong())
        }

        //Crose-sell and Upsell Details start here!!!!!!
        fun getItemPriceFromSku(skuId: String): String {
            var price = ""
            try {
                price = CatalogDataManager.getInstance().getCatalog().getSKUById(skuId).attributes.price.toString()
            } catch (e: Exception) {
            }
            return price
        }

        /**
         * Only ProductShopTile prices are read. The first run of digits, with an optional decimal
         * part, is kept, so "£12.50" gives "12.50"; other tile types, or text without digits, give
         * "".
         */
        fun getItemPriceFromTile(productTile: BaseTile): String {
            return if (productTile is ProductShopTile) {
                val price = productTile.getPrice()
                val priceRegex = "\\d+(\\.\\d+)?".toRegex()
                val onlyNumber = priceRegex.find(price)?.value ?: ""
                onlyNumber
            } else {
                ""
            }
        }

        /**
         * The catalog price is preferred over the backup from the tile. Null is returned when both
         * are blank or the chosen text does not parse as a number. The zero-based index is shifted
         * by one so the first position is written as 1 rather than dropped by the above-zero
         * check.
         */
        fun getReportPropertiesForSku(activity: Activity, skuId: String, priceBackup: String, index: Int): Bundle? {
            val priceFromCatalog = getItemPriceFromSku(skuId)
            val price = if (priceFromCatalog.isNotBlank()) priceFromCatalog else priceBackup
            if (price.isBlank()) return null
            else {
                val bundle = getBundleForItemListEvent(activity, skuId, price.toDoubleOrNull() ?: return null, (index + 1).toLong())
                return bundle
            }
        }

        /**
         * The SKU id comes from ShopTile or DesignCategoryTile; any other tile passes an empty id
         * on with only the tile-derived price.
         */
        fun getReportPropertiesFromShopTile(activity: Activity, productTile: BaseTile, index: Int): Bundle? {
            var skuId = ""
            if (productTile is ShopTile) {
                skuId = productTile.skuId
            } else if (productTile is DesignCategoryTile) {
                skuId = productTile.skuId
            }
            val priceBackup = getItemPriceFromTile(productTile)
            return getReportPropertiesForSku(activity, skuId, priceBackup, index)
        }

        /**
         * Prices the target SKU from its attributes and tags the bundle as "cross-sell". The index
         * is used as given, so 0 omits it. The project id is added only when it is non-null and
         * not blank.
         */
        fun getCrossSellItemReportBundle(activity: Activity, fromSkuId: String, skuInfo: SKUInfo, projectId: String?, index: Int, dimen28: String): Bundle? {
            val price = skuInfo.attributes.price.toDouble()
            val bundle = getBundleForItemListEvent(activity, skuInfo.get_id(), price, index.toLong())
            addParametersToBundle("cross-sell", fromSkuId, dimen28, bundle)
            projectId?.let {
                if (!projectId.isBlank()) FirebaseHelper.addToBundle("dimension33", projectId, bundle)
            }
            return bundle
        }

        /**
         * Same as the cross-sell builder but with strategy "upsell"; despite the parameter name,
         * toSkuId is a full SKUInfo whose id and price are read.
         */
        fun getUpsellItemReportBundle(activity: Activity, fromSkuId: String, toSkuId: SKUInfo, projectId: String?, index: Int, dimen28: String): Bundle? {
            val price = toSkuId.attributes.price.toDouble()
            val bundle = getBundleForItemListEvent(activity, toSkuId.get_id(), price, index.toLong())
            addParametersToBundle("upsell", fromSkuId, dimen28, bundle)
            projectId?.let {
                if(!projectId.isBlank())    FirebaseHelper.addToBundle("dimension33", projectId, bundle)
            } 
            return bundle
        }

        /**
         * Writes the strategy, the caller's dimension28 value and the numeric id of the SKU the
         * suggestion started from.
         */
        fun addParametersToBundle(strategy: String, fromSkuId: String, dimension28: String, bundle: Bundle) {
            FirebaseHelper.apply {
                addToBundle("dimension26", strategy, bundle)
                addToBundle("dimension28", dimension28, bundle)
                addToBundle("dimension30", TrackingUtil.getNumericIdFromProductId(fromSkuId), bundle)
            }
        }

        //Crose-sell and Upsell Details end here!!!!!!

        private val android = "android"
        /**
         * Values written to user_status in the purchase event.
         */
        const val yes = "yes"
        const val no = "no"

        const val items = "items"
    }
}
