/*
 * Builds analytics payloads for shopping and app events and hands them to one shared Oracle
 * Infinity wrapper. Each public trigger method starts from a fresh map from getCustomDataMap. It
 * fills in WT.* keys from its order, project, SKU, shop tile or locale arguments, then passes the
 * map and an event name to triggerEvent. The stored wrapper is the only shared state, so
 * initialize must run first; until a wrapper is stored, every trigger and enable call builds its
 * map but sends nothing. Most failures are caught and logged rather than thrown, and each trigger
 * returns the map as far as it got.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics

import android.app.Application
import android.os.Build
import com.branetec.android.generated.v2.bean.Order
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.checkout.auth.ISFSession
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.oracle.IOracleInfinityWrapper
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.oracle.OracleInfinityWrapper
import com.branetec.mobile.library.commons.logging.Logger
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Date
import java.util.Locale

object OracleInfinityManager {
    /**
     * Every trigger writes its short event code under this key, for example "pv" for page views
     * and "p" for purchases.
     */
    private const val eventKey = "WT.tx_e"
    private const val categoryLevel1Key = "WT.category_level1"
    /**
     * Stays null until initialize stores a wrapper. triggerEvent and enable use safe calls on it,
     * so events fired before that are dropped without error.
     */
    private var oracleInfinityWrapper: OracleInfinityWrapper? = null

    /**
     * Writes session.accountIdAsync under "sf.ua" only when a session is present, so sessionless
     * events carry no account key.
     */
    private fun addAccountId(
        customData: MutableMap<String, String>,
        session: ISFSession?
    ) {
        if (session != null) {
            customData["sf.ua"] = session.accountIdAsync
        }
    }

    /**
     * Resolves an id by falling through four sources in order. These are a non-blank storeCatId,
     * then a non-blank skuId, then the id of the first catalog category whose name matches the
     * tile name ignoring case (if non-blank), and finally getCategoryByName's id, which is not
     * blank-checked. Any exception, for example from the catalog lookup, is logged and yields
     * null.
     */
    private fun getCatIdFromShopTile(categoryShopTile: CategoryShopTile?): String? {
        if (categoryShopTile == null) return null
        return try {
            categoryShopTile.storeCatId?.takeIf { it.isNotBlank() }
                ?: categoryShopTile.skuId?.takeIf { it.isNotBlank() }
                ?: CatalogDataManager.getInstance().catalog.categories.find {
                    it.name.equals(
                        categoryShopTile.name,
                        ignoreCase = true
                    )
                }?.id?.takeIf { it.isNotBlank() }
                ?: CatalogDataManager.getInstance().catalog.getCategoryByName(
                    categoryShopTile.name
                )?.id
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }

    /**
     * Returns a new HashMap on each call, so events never share state. A failure while adding the
     * account id is logged and the map comes back without it.
     */
    private fun getCustomDataMap(session: ISFSession?): MutableMap<String, String> {
        val customData = HashMap<String, String>()
        try {
            addAccountId(customData, session)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Sole path to the wrapper. Exceptions thrown by the wrapper are logged here so the public
     * triggers still return their map.
     */
    private fun triggerEvent(
        session: ISFSession,
        eventName: String,
        customData: Map<String, String>
    ) {
        try {
            oracleInfinityWrapper?.triggerEvent(session, eventName, customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun enable(enable: Boolean) {
        try {
            oracleInfinityWrapper?.enableOracleInfinity(enable)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * The wrapper's own initialize runs before the cast. A wrapper that is not an
     * OracleInfinityWrapper is therefore initialized but not stored: the ClassCastException is
     * logged and oracleInfinityWrapper keeps its earlier value.
     */
    fun initialize(application: Application, infinityWrapper: IOracleInfinityWrapper) {
        try {
            infinityWrapper.initialize(application)
            oracleInfinityWrapper = infinityWrapper as OracleInfinityWrapper
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * Reports an add-to-cart for one project, with quantity taken from the caller rather than from
     * the order.
     */
    fun triggerAddCartEvent(
        session: ISFSession?,
        order: Order?,
        project: Project?,
        locale: Locale?,
        quantity: Int
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            // Event Tracker
            customData[eventKey] = "a"
            // Without a project only the event code, quantity, site keys and locale page name are
            // sent.
            if (project != null) {
                customData[categoryLevel1Key] = project.projectType.name
                project.commerceSku?.let {
                    customData["WT.pn_id"] = it
                    // The short SKU is everything before the first underscore. "ABC_123" gives
                    // "ABC", and an id with no underscore is kept whole.
                    customData["WT.pn_sku"] = it.substringBefore("_")
                }
                customData["WT.pn_nm"] = project.projectType.group
                customData["WT.pn_dg"] = project.designProductCategory

                // Scans every line item of every ship bin for the project's SKU, ignoring case. If
                // several match, the last one's values overwrite earlier ones. Price includes tax:
                // productTotal 10 and productTax 1 give "WT.pn_p" of 11 and "WT.tx_s" of 10.
                order?.let { o ->
                    o.shipBinsList.forEach { shipBin ->
                        shipBin.lineItemsList.forEach { lineItem ->
                            if (project.commerceSku != null &&
                                lineItem.skuId.equals(project.commerceSku, ignoreCase = true)
                            ) {
                                customData["WT.pn_p"] =
                                    (lineItem.productTotal + lineItem.productTax).toString()
                                customData["WT.tx_s"] = lineItem.productTotal.toString()
                            }
                        }
                    }
                }
            }

            customData["WT.tx_u"] = quantity.toString()
            customData["WT.si_n"] = "Commerce_Flow"
            customData["WT.si_p"] = "Cart_Add"
            // A locale with country US and language en gives "US:en:2.0:Builder".
            locale?.let { customData["WT.pg.pn"] = "${it.country}:${it.language}:2.0:Builder" }
            // A null session throws here inside the try. The exception is logged, no event is
            // sent, and the map is still returned.
            triggerEvent(session!!, "addCart", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Session is non-null here, so the event is always attempted. The SKU's name, not a project
     * field, becomes the level-1 category.
     */
    fun triggerBuilderEvent(
        session: ISFSession,
        skuInfo: SKUInfo?,
        project: Project?
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "b"
            customData["WT.si_n"] = "Commerce_Flow"
            customData["WT.si_p"] = "Builder"

            skuInfo?.let {
                customData[categoryLevel1Key] = it.name
                customData["WT.pn_id"] = it._id
                customData["WT.pn_sku"] = it._id.substringBefore("_")
            }

            if (project != null) {
                project.cartIconUrl?.let {
                    customData["WT.pn.pim"] = it // projectImageUrl
                }
                project.projectName?.let {
                    customData["WT.pn.pn"] = it // projectName
                }
                project.id?.let {
                    customData["WT.pn.pid"] = it
                }
            }
            triggerEvent(session, "builder", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Collects per-line-item values into parallel lists and joins each with ";". Two line items
     * "A_1" and "B_2" give "WT.pn_id" of "A_1;B_2" and "WT.pn_sku" of "A;B".
     */
    fun triggerCartSummaryEvent(
        session: ISFSession?,
        order: Order?,
        locale: Locale?,
        skuList: List<SKUInfo>?
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            val productNames = mutableListOf<String>() // Product Title
            val productCatNames = mutableListOf<String>() // Product Category
            val productCatCodes = mutableListOf<String>() // Product Category Code
            val projectIds = mutableListOf<String>() // Project IDs
            val skuShortIds = mutableListOf<String>() // SKU Short IDs
            val productIds = mutableListOf<String>() // SKU Full IDs
            val productCounts = mutableListOf<String>() // Product Quantity

            order?.shipBinsList?.forEach { shipBin ->
                shipBin.lineItemsList?.forEach { lineItem ->
                    projectIds.add(lineItem.projectId)
                    productIds.add(lineItem.skuId)
                    skuShortIds.add(lineItem.skuId.substringBefore("_"))
                    productCounts.add(lineItem.quantity.toString())
                    // The SKU match is exact and case-sensitive. A line item with no matching SKU
                    // adds nothing to the name and category lists, so those lists can be shorter
                    // than the id lists and no longer line up by position.
                    skuList?.find { it._id.equals(lineItem.skuId) }?.let {
                        productNames.add(it.attributes.mobileShortTitle)
                        productCatNames.add(it.attributes.renderingCategory)
                        productCatCodes.add(it.attributes.renderingCategory)
                    }
                }
            }
            customData[eventKey] = "cs"
            customData[categoryLevel1Key] = "CartScreen"
            customData["WT.si_n"] = "Commerce_Flow"
            customData["WT.si_p"] = "View_Cart"
            locale?.let {
                customData["WT.pg.pn"] = "${it.country}:${it.language}:2.0:Cart:CartScreen"
            }
            // With a null order every joined list is empty, but these keys are still written.
            customData["WT.pn.pid"] = projectIds.joinToString(";")
            customData["WT.cs.pn"] = productNames.joinToString(";")
            customData["WT.cs.pc"] = productCatCodes.joinToString(";")

            customData["WT.pn_id"] = productIds.joinToString(";") // Product full ID
            customData["WT.pn_sku"] = skuShortIds.joinToString(";") // Product short ID
            customData["WT.tx_u"] = productCounts.joinToString(";")

            triggerEvent(session!!, "cartSummary", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Sends the tile name as the level-1 category and the resolved id as both full and short
     * product id.
     */
    fun triggerCategoryViewEvent(
        session: ISFSession,
        categoryShopTile: CategoryShopTile?
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "c"
            categoryShopTile?.let {
                customData[categoryLevel1Key] = it.name
            }

            // When no id can be resolved, the product keys are simply left out and the event is
            // still sent.
            val catId = getCatIdFromShopTile(categoryShopTile)
            catId?.let {
                customData["WT.pn_id"] = it
                customData["WT.pn_sku"] = it.substringBefore("_")
            }
            triggerEvent(session, "category", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Without an order only the event code, category and account id are sent.
     */
    fun triggerCheckoutEvent(
        session: ISFSession?,
        order: Order?
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "co"
            customData[categoryLevel1Key] = "CartScreen"
            order?.let { order ->
                val skuIds = mutableListOf<String>()
                val skuShortIds = mutableListOf<String>()
                val quantities = mutableListOf<String>()

                order.shipBinsList?.forEach { shipBin ->
                    shipBin.lineItemsList.forEach { lineItem ->
                        skuIds.add(lineItem.skuId)
                        skuShortIds.add(lineItem.skuId.substringBefore("_"))
                        quantities.add(lineItem.quantity.toString())
                    }
                }
                customData["WT.pn_id"] = skuIds.joinToString(";")
                customData["WT.pn_sku"] = skuShortIds.joinToString(";")
                customData["WT.tx_u"] = quantities.joinToString(";")
            }
            triggerEvent(session!!, "checkout", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Carries only the event code and, when a session exists, the account id.
     */
    fun triggerLoginEvent(session: ISFSession?): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "iu"
        } catch (e: Exception) {
            Logger.e(e)
        }
        triggerEvent(session!!, "login", customData)
        return customData
    }

    /**
     * The page name needs both pageStructure and locale. Locale US/en with structure
     * "Cart:CartScreen" gives "US:en:2.0:Cart:CartScreen". The page group is added on its own
     * whenever non-null.
     */
    fun triggerPageViewEvent(
        session: ISFSession?,
        locale: Locale?,
        pageStructure: String?,
        pageGroup: String?
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "pv"
            if (pageStructure != null && locale != null) {
                customData["WT.pg.pn"] = listOf(
                    locale.country,
                    locale.language,
                    "2.0",
                    pageStructure
                ).joinToString(":")
            }
            if (pageGroup != null) {
                customData["WT.pg.sn"] = pageGroup
            }
            triggerEvent(session!!, "pageview", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * triggerEvent sits outside the try here. If filling the map fails partway, the event is still
     * sent with the keys added before the failure.
     */
    fun triggerProductViewEvent(
        session: ISFSession,
        skuInfo: SKUInfo?
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "v"
            skuInfo?.let {
                customData[categoryLevel1Key] = it.attributes.renderingCategory
                customData["WT.pn_id"] = it._id
                customData["WT.pn_sku"] = it._id.substringBefore("_")
                customData["WT.pn_nm"] = it.name
                it.attributes.designProductCategory?.let { cat ->
                    customData["WT.pn_dg"] = cat
                }
                // The same list price fills both the price and subtotal keys; no tax or discount
                // is applied.
                customData["WT.pn_p"] = it.attributes.price.toString()
                customData["WT.tx_s"] = it.attributes.price.toString()
                customData["WT.si_n"] = "Commerce_Flow"
                customData["WT.si_p"] = "Product_View"
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        triggerEvent(session, "productview", customData)
        return customData
    }

    /**
     * Builds the richest payload. It holds line-level totals summed from items and their options,
     * order-level totals read straight from the order, discount names, currency, and the current
     * date and time.
     */
    fun triggerPurchaseEvent(
        session: ISFSession?,
        order: Order?,
        locale: Locale?,
        pagegroup: String?,
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "p"
            customData[categoryLevel1Key] = ""
            if (locale != null) {
                customData["WT.pg.pn"] = "${locale.country}:${locale.language}:2.0:Cart:ReviewOrderScreen"
            }
            order?.let {
                val skuIds = mutableListOf<String>()
                val skuShortIds = mutableListOf<String>()
                val quantities = mutableListOf<String>()
                val discountNames = mutableListOf<String>()
                var totalPrice = 0f
                var totalSubTotal = 0f
                // Used only when there are no ship bins. Otherwise each bin overwrites it, so the
                // last bin wins.
                var fulfillmentType = "MailOrder"

                // The last ship bin's delivery method is reported as the fulfillment type
                it.shipBinsList?.forEach { shipBin ->
                    fulfillmentType = shipBin.deliveryMethod

                    shipBin.lineItemsList.forEach { lineItem ->
                        skuIds.add(lineItem.skuId)
                        skuShortIds.add(lineItem.skuId.substringBefore("_"))
                        quantities.add(lineItem.quantity.toString())
                        // Each line adds total plus tax minus discount to the price and total
                        // minus discount to the subtotal. productTotal 10, productTax 1 and
                        // discount 2 add 9 and 8.
                        totalPrice += lineItem.productTotal + lineItem.productTax - lineItem.productDiscount.totalDiscount
                        totalSubTotal += lineItem.productTotal - lineItem.productDiscount.totalDiscount

                        // Line item options add to the same running totals by the same formula.
                        lineItem.lineItemOptionsList?.forEach { options ->
                            totalPrice += options.productTotal + options.productTax - options.productDiscount.totalDiscount
                            totalSubTotal += options.productTotal - options.productDiscount.totalDiscount
                        }
                    }
                }

                order.productDiscount.detailsList.forEach { discount ->
                    discountNames.add(discount.promotionName)
                }

                customData["WT.pn_id"] = skuIds.joinToString(";")
                customData["WT.pn_sku"] = skuShortIds.joinToString(";")
                customData["WT.tx_u"] = quantities.joinToString(";") // Quantity
                // Uses order-level fields rather than the summed lines. Products 20, product tax
                // 2, shipping 5, shipping tax 1, product discount 3 and shipping discount 1 give
                // 24, with "WT.tx_ship" of 5.
                customData["WT.tx_ct"] = (it.productTotal + it.productTax + it.shippingTotal +
                                        it.shippingTax - (it.productDiscount.totalDiscount +
                                        it.shippingDiscount.totalDiscount))
                    .toString() // Total Price
                customData["WT.tx_ship"] = (it.shippingTotal + it.shippingTax -
                                        it.shippingDiscount.totalDiscount)
                    .toString() // Total shipping
                customData["WT.pn_p"] = totalPrice.toString()
                customData["WT.tx_s"] = totalSubTotal.toString()
                customData["WT.tx_f"] = fulfillmentType
                // A null locale, or one whose country has no ISO currency, throws here. The catch
                // logs it and no purchase event is sent.
                customData["WT.tx_cu"] = Currency.getInstance(locale!!).currencyCode
                customData["WT.tx_vc"] = discountNames.joinToString(";") // Discount
                customData["WT.tx_i"] = it._id.toString() // Order code
                // Both branches give the current date as yyyy-MM-dd. LocalDate is used where the
                // API level allows it, and SimpleDateFormat with the given locale otherwise.
                customData["WT.tx_id"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                } else {
                    SimpleDateFormat("yyyy-MM-dd", locale).format(Date())
                } // Order Creation Date

                // Add purchase time
                customData["WT.tx_it"] = SimpleDateFormat(
                    "HH:mm:ss",
                    locale
                ).format(Date(System.currentTimeMillis()))
            }
            triggerEvent(session!!, "purchaseEvent", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Reports a cart removal using the order item's project, and derives the removed quantity from
     * the before and after counts.
     */
    fun triggerRemoveCartItemEvent(
        session: ISFSession?,
        orderItem: OrderItem?
    ): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "r"
            orderItem?.let {
                customData[categoryLevel1Key] = it.project.projectName
                it.project.commerceSku?.let { sku ->
                    customData["WT.pn_id"] = sku
                    customData["WT.pn_sku"] = sku.substringBefore("_")
                }
                customData["WT.pn_nm"] = it.project.projectType.group

                // quantityBefore 5 and quantity 2 give 3. When both are 4 the difference is 0, so
                // quantityBefore (4) is reported instead.
                var removeQuantity = it.quantityBefore - it.quantity
                // A zero difference falls back to the quantity before removal
                removeQuantity = if (removeQuantity == 0) it.quantityBefore else removeQuantity
                customData["WT.tx_u"] = removeQuantity.toString()
            }
            customData["WT.si_n"] = "Commerce_Flow"
            customData["WT.si_p"] = "Cart_Remove"
            triggerEvent(session!!, "removeCart", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }

    /**
     * Sends the caller's upload count as a string under "WT.u.np"; a null session means the event
     * is logged and skipped.
     */
    fun triggerUploadEvent(session: ISFSession?, uploadCount: Int): Map<String, String> {
        val customData = getCustomDataMap(session)
        try {
            customData[eventKey] = "u"
            customData["WT.u.np"] = uploadCount.toString()
            triggerEvent(session!!, "upload", customData)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return customData
    }
}
