/*
 * Fetches retail pickup store data from the retail core API resource, filters it, and formats it
 * for checkout screens: store names, distances, opening hours, phone numbers, logos and pickup
 * times. Blocking lookups (`getOrderPickupStoreInfo`, `getPickupStoreAddress`) are wrapped in
 * RxJava `Single`/`Maybe` creators that run the network call when subscribed. Store search builds
 * a `SupportedStoresRequest` from the first ship bin's line items, then drops stores that lack
 * core info or a future pickup time. Pickup times are matched by SKU id and checked against the
 * current clock. Preferred-store saving first creates a retail account when none is saved, then
 * updates it.
 */
package com.branetec.mobile.library.checkout.util

import android.content.Context
import android.text.TextUtils
import com.branetec.android.generated.v2.bean.LineItem
import com.branetec.android.generated.v2.bean.Order
import com.branetec.android.generated.v2.bean.ShipBin
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.api.v3.RetailCoreApiResource
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.checkout.SFException
import com.branetec.mobile.library.checkout.datamodel.retail.CommerceSkuQty
import com.branetec.mobile.library.checkout.datamodel.retail.DeliveryMethods
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData
import com.branetec.mobile.library.checkout.datamodel.retail.Preferences
import com.branetec.mobile.library.checkout.datamodel.retail.PreferredStoreRequest
import com.branetec.mobile.library.checkout.datamodel.retail.PreferredStores
import com.branetec.mobile.library.checkout.datamodel.retail.RetailPickupSku
import com.branetec.mobile.library.checkout.datamodel.retail.StoreInfoResource
import com.branetec.mobile.library.checkout.datamodel.retail.StoresUpdateDate
import com.branetec.mobile.library.checkout.datamodel.retail.SupportedStoresRequest
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager
import com.branetec.mobile.library.checkout.internal.datamodel.AAsyncResult
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.exception.RetailStoreInvalidInfoException
import com.branetec.android.generated.v2.bean.Metadata
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class RetailCoreAPIManager {

    /**
     * Async result wrapper that carries one `PickupStoreData`; the status is pushed into the
     * inherited field at construction, and `setStores` returns the same instance so it can be
     * chained inside an emitter call.
     */
    class RetailStoreResult(status: AAsyncResult.Status) : AAsyncResult() {
        private var stores: PickupStoreData? = null

        init {
            this.status = status
        }

        fun getStores(): PickupStoreData? {
            return stores
        }

        fun setStores(stores: PickupStoreData?): RetailStoreResult {
            this.stores = stores
            return this
        }
    }

    /**
     * Builds a timestamp for "now" using the default locale and time zone, with milliseconds and a
     * numeric zone offset such as +0100; the same pattern is what `hasValidPickupTime` parses.
     */
    private fun getCurrentDate(): StoresUpdateDate {
        val currentDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val cal = Calendar.getInstance()
        return StoresUpdateDate(currentDateFormat.format(cal.time))
    }

    /**
     * Runs the supported-stores call synchronously when the `Single` is subscribed, using the
     * current session or a newly created guest session. A null response or a list that filtering
     * empties both end as `onError`, so subscribers never get an empty success.
     */
    private fun getP2Stores(
        context: Context,
        requestBody: SupportedStoresRequest,
        skuIdFromLineItems: List<String>
    ): Single<List<PickupStoreData>> {
        return Single.create<List<PickupStoreData>> { emitter: SingleEmitter<List<PickupStoreData>> ->
            try {
                val session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context)
                val retailCoreApiResource = RetailCoreApiResource()
                val retailPickupStores =
                    retailCoreApiResource.getSupportedStores(session as CSFSession, requestBody)
                val filteredStores = retailPickupStores?.let {
                    validateStoreInfoAndRemoveInvalid(it,
                        skuIdFromLineItems
                    )
                }
                if (filteredStores.isNullOrEmpty()) {
                    //No error is returned by the service, but empty list also is not valid
                    emitter.onError(Throwable())
                } else
                    emitter.onSuccess(filteredStores)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Returns the formatted pickup time for the first line-item SKU that any print-to-store key
     * contains as a substring; the order of the line items decides which SKU wins. Returns "" when
     * the store has no SKUs or nothing matches.
     */
    private fun getPickupTime(
        storeInfo: StoreInfoResource,
        skuIdFromLineItems: List<String>,
        dateFormat: String
    ): String {
        val skus = storeInfo.skus
        for (skuId in skuIdFromLineItems) {
            if (skus != null)
                skus.p2S?.keys?.let { retailSkuIds ->
                    for (retailSkuId in retailSkuIds) {
                        if (retailSkuId.contains(skuId))
                            // The lookup uses the line-item SKU id, not the matching retail key.
                            return skus.getPrintToStorePickupTimes(skuId, dateFormat)
                    }
                }
        }
        return ""
    }

    /**
     * Wraps `getFinalPickupTimeForStoreInOrder` in a `Maybe`, so a missing store or an invalid
     * pickup time reaches subscribers as `onError`.
     */
    private fun getPickupTimeForOrder(
        session: CSFSession,
        order: Order
    ): Maybe<String> {
        return Maybe.create<String> { emitter: MaybeEmitter<String> ->
            try {

                val finalPickupTime = getFinalPickupTimeForStoreInOrder(session, order)
                emitter.onSuccess(finalPickupTime!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }
    }

    /**
     * Maps each line item's SKU id to its quantity. If two line items share a SKU id, the later
     * one replaces the earlier; quantities are not summed.
     */
    private fun getSkuIdsAndItemQuantityFromLineItems(lineItems: List<LineItem>):
        MutableMap<String, CommerceSkuQty> {
        val skuIdLineItemMap = HashMap<String, CommerceSkuQty>()
        for (item in lineItems) {
            skuIdLineItemMap[item.skuId] = CommerceSkuQty(item.quantity)
        }
        return skuIdLineItemMap
    }

    /**
     * Every stores request built here carries `DeliveryMethods(true)` and the order id; callers
     * add a location, address or account id afterwards.
     */
    private fun getStoresRequestBody(
        orderId: String,
        lineItems: List<LineItem>,
        isFinalRequest: Boolean
    ): SupportedStoresRequest {
        val skuList = getSkuIdsAndItemQuantityFromLineItems(lineItems)
        val deliveryMethods = DeliveryMethods(true)
        val storesRequest = SupportedStoresRequest(skuList, orderId, isFinalRequest)
        storesRequest.deliveryMethods = deliveryMethods
        return storesRequest
    }

    /**
     * Same substring SKU matching as `getPickupTime`, but returns the raw server pickup timestamp
     * so it can be parsed by `hasValidPickupTime`.
     */
    private fun getUnformattedStorePickupTime(
        storeInfo: StoreInfoResource,
        order: Order
    ): String {
        val skuIdFromLineItems = CSKUManager.getSkuIds(order)
        val skus = storeInfo.skus
        for (skuId in skuIdFromLineItems) {
            if (skus != null)
                skus.p2S?.keys?.let { retailSkuIds ->
                    for (retailSkuId in retailSkuIds) {
                        if (retailSkuId.contains(skuId))
                            return skus.getSkuPickupTime(skuId)
                    }
                }
        }
        return ""
    }

    /**
     * The preferences map has one entry: the store's URI string mapped to the current timestamp,
     * serialized to JSON.
     */
    private fun getUpdatePreferredStoreRequestBody(storeData: PickupStoreData): String {
        val storesUpdateDatesMap: MutableMap<String, StoresUpdateDate> = HashMap()
        storesUpdateDatesMap[storeData.uri.toString()] = getCurrentDate()
        val storesUpdateDates = Preferences(storesUpdateDatesMap)
        return Preferences.jsonFromObject(storesUpdateDates)
    }

    /**
     * Succeeds as soon as any SKU has a pickup time later than now. A badly formatted time throws
     * a `ParseException` instead of counting as invalid.
     */
    @Throws(ParseException::class)
    private fun hasValidSkuPickupTime(
        skuIdList: List<String>,
        storeInfo: StoreInfoResource
    ): Boolean {
        for (skuId in skuIdList) {
            val storePickupTime =
                storeInfo.skus?.getSkuPickupTime(skuId)
            if (hasValidPickupTime(storePickupTime))
                return true
        }
        return false
    }


    /**
     * Sends nothing and returns null when there is no preferred-store link URI.
     */
    @Throws(Exception::class)
    private fun updatePreferredStore(
        storeData: PickupStoreData,
        uri: String?,
        retailApiResource: RetailCoreApiResource,
        session: CSFSession
    ): PreferredStores? {
        val updatePreferredStoreRequestBody =
            getUpdatePreferredStoreRequestBody(storeData)
        return uri?.let {
            retailApiResource.updatePreferredStore(
                session,
                it,
                updatePreferredStoreRequestBody
            )
        }
    }

    /**
     * One retailer id, compared case-insensitively, maps to a fixed two-word display name, and one
     * upper-case acronym passes through unchanged. Any other name is lowercased and its first
     * letter uppercased, so "ABC STORE" becomes "Abc store". A null name gives null.
     */
    fun capitalizeStoreName(locale: Locale, store: String?): String? {
        return when {
            store?.lowercase(Locale.ROOT) == "maxspielmann" -> {
                "Max Spielmann"
            }
            store == "CVS" -> {
                store
            }
            else -> {
                store?.lowercase(locale)?.capitalize(locale)
            }
        }
    }

    /**
     * Divides by 1000 and keeps at most two decimals with no trailing zeros, so 2500.0 gives "2.5"
     * and 1234.0 gives "1.23". A null input gives null.
     */
    fun convertMetersToKM(meters: Double?): String? {
        return if (meters == null) {
            null
        } else {
            val df = DecimalFormat("####.##")
            df.format((meters / 1000))
        }
    }

    /**
     * Uses 0.00062137 miles per meter with the same two-decimal format, so 1609.34 gives about
     * 0.999995 and prints as "1".
     */
    fun convertMetersToMiles(meters: Double?): String? {
        return if (meters == null) {
            null
        } else {
            val df = DecimalFormat("####.##")
            df.format(meters * 0.00062137)
        }
    }

    /**
     * Expects server time as "HHmm", e.g. "1730". Hours 17 and minutes 30 are set on today's
     * calendar and printed as "5:30 PM". Null or strings shorter than four characters give "".
     * Non-digit characters make `toInt` throw.
     */
    fun convertTimeTo12h(serverTime: String?, locale: Locale): String {
        var time12h = ""
        if (serverTime != null) {
            if ((serverTime.isEmpty()) || (serverTime.length < 4)) return time12h
            val out = SimpleDateFormat("h:mm a", locale)
            val cal = Calendar.getInstance(locale)
            cal[Calendar.HOUR_OF_DAY] = serverTime.substring(0, 2).toInt()
            cal[Calendar.MINUTE] = serverTime.substring(2, 4).toInt()
            time12h = out.format(cal.time)
            // Upper-cases the AM/PM marker so that it looks the same across locales.
            time12h = time12h.uppercase()
        }
        return time12h
    }

    /**
     * Returns the display name of the first ship bin with a non-empty retailer, and "" (not null)
     * when the cart is null or no bin has one.
     */
    fun getCartRetailer(locale: Locale, cart: Order?): String? {
        if (cart != null && cart.shipBinsList != null) {
            for (bin in cart.shipBinsList) {
                if (bin.retailer != null && bin.retailer.isNotEmpty()) {
                    return capitalizeStoreName(locale, bin.retailer)
                }
            }
        }
        return ""
    }

    /**
     * Looks up the order's pickup store with a final request, formats the pickup time with the
     * order date format resource, and validates the raw time. An expired or missing time throws
     * `RetailStoreInvalidInfoException`; no store info returns "".
     */
    @Throws(SFException::class, Exception::class)
    fun getFinalPickupTimeForStoreInOrder(session: CSFSession, order: Order): String? {

        val orderPickupStoreInfo = getOrderPickupStoreInfo(session, order, true)
        return if(orderPickupStoreInfo != null) {
            // The not-null assertion throws if the store data has no info resource, and the caller
            // sees that as an exception.
            val storeInfoResource = orderPickupStoreInfo.storeInfoResource!!
            val dateFormat = session.context.resources.getString(R.string.sf_retail_pickup_date_format_order)

            val pickupTime = getStorePickupTime(storeInfoResource, order, dateFormat)
            val unformattedStorePickupTime =
                getUnformattedStorePickupTime(orderPickupStoreInfo.storeInfoResource!!, order)

            val isValid: Boolean = hasValidPickupTime(unformattedStorePickupTime)

            if (!isValid) {
                throw RetailStoreInvalidInfoException(
                    "Retail Core API returned invalid pickup time: ",
                    pickupTime
                )
            }

            pickupTime
        } else "";
    }

    /**
     * Only country "US" gets miles; every other country gets kilometers. The unit suffix is
     * appended to whatever the converter returns.
     */
    fun getLocalizedDistanceString(meters: Double?, country: String): String? {
        return if (country == "US") {
            convertMetersToMiles(meters) + " mi"
        } else {
            convertMetersToKM(meters) + " km"
        }
    }

    /**
     * JSON body for creating a retail account. Unlike the update body, its preference map is keyed
     * by the retail store id, not by the store URI. The partner is fixed and the test-account flag
     * is false.
     */
    fun getNewAccountPreferredStoresRequestBody(accountId: String, retailStoreId: String):
        String {
        val preferredStoreRequest = PreferredStoreRequest()
        preferredStoreRequest.accountId = accountId
        preferredStoreRequest.partner = "Hp"
        preferredStoreRequest.testAccount = false
        val storesUpdateDatesMap: MutableMap<String, StoresUpdateDate> = HashMap()
        storesUpdateDatesMap[retailStoreId] = getCurrentDate()
        preferredStoreRequest.preferences = Preferences(storesUpdateDatesMap)
        return PreferredStoreRequest.jsonFromObject(preferredStoreRequest)
    }

    /**
     * Only the first ship bin is used, for both its line items and its store id; an order with no
     * ship bins throws here.
     */
    @Throws(Exception::class)
    fun getOrderPickupStoreInfo(
        session: CSFSession,
        order: Order,
        isFinalRequest: Boolean
    ): PickupStoreData? {
        val orderShipBin = order.shipBinsList[0] as ShipBin
        val lineItems = orderShipBin.lineItemsList
        val orderId = order._id.toString()
        val storesRequest = getStoresRequestBody(orderId, lineItems, isFinalRequest)
        // The account id is attached only on final requests from signed-in users, so guest and
        // preview lookups stay anonymous.
        if (isFinalRequest && session.isUser)
            storesRequest.accountId = session.accountId
        val retailCoreApiResource = RetailCoreApiResource()
        return retailCoreApiResource.getStoreInfoByStoreId(
            session,
            orderShipBin.storeId,
            storesRequest
        )
    }

    /**
     * Blocking lookup wrapped in a `Maybe`: a null response completes empty instead of erroring.
     */
    fun getOrderPickupStoreInfoAsync(
        session: CSFSession,
        order: Order,
        isFinalRequest: Boolean
    ): Maybe<PickupStoreData> {
        return Maybe.create { emitter: MaybeEmitter<PickupStoreData> ->
            try {
                val statusResponse = getOrderPickupStoreInfo(session, order, isFinalRequest)
                if (statusResponse != null) {
                    emitter.onSuccess(statusResponse)
                } else emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    @Throws(Exception::class)
    fun getPickupStoreAddress(session: CSFSession, storeId: String): PickupStoreData? {
        val retailCoreApiResource = RetailCoreApiResource()
        return retailCoreApiResource.getStoreAddress(session, storeId)
    }

    /**
     * Same store-address call as `getPickupStoreAddress`, run on subscription; a null response
     * completes the `Maybe` with no value.
     */
    fun getPickupStoreAddressAsync(session: CSFSession, storeId: String): Maybe<PickupStoreData> {
        return Maybe.create<PickupStoreData> { emitter: MaybeEmitter<PickupStoreData> ->
            try {
                val statusResponse = RetailCoreApiResource().getStoreAddress(session, storeId)
                if (statusResponse != null) {
                    emitter.onSuccess(statusResponse)
                } else emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Reads the first "pickupTime" metadata entry that has a value and reformats it from
     * `dateFormatIn` to `dateFormatOut`; returns "" when there is none.
     */
    fun getPickupTimeFromShipBin(bin: ShipBin, dateFormatIn: String, dateFormatOut: String):String {
        for(metadata: Metadata in bin.metadataList){
            if(metadata.name.equals("pickupTime") && !TextUtils.isEmpty(metadata.value)){
                val retailPickupSku = RetailPickupSku()
                return retailPickupSku.formatDate(metadata.value, dateFormatIn, dateFormatOut)
            }
        }
        return ""
    }

    /**
     * Guest sessions complete empty without any network call. For users, the request uses the
     * first ship bin's line items. A missing bin or missing line items throws inside the try and
     * becomes `onError`.
     */
    fun getPreferredStoreAsync(
        session: CSFSession,
        order: Order
    ): Maybe<PickupStoreData> {
        return Maybe.create<PickupStoreData> { emitter: MaybeEmitter<PickupStoreData> ->
            try {
                if (session.isGuest) {
                    emitter.onComplete()
                    return@create
                }
                val orderId = order._id.toString()
                val lineItems = order.shipBinsList?.get(0)?.lineItemsList
                val storesRequest =
                    lineItems?.let { getStoresRequestBody(orderId, it, false) }
                val retailCoreApiResource = RetailCoreApiResource()

                val preferredStoreForSupportedSkus =
                    retailCoreApiResource.getPreferredStoreForSupportedSkus(
                        session,
                        storesRequest!!
                    )
                if (preferredStoreForSupportedSkus != null) {
                    emitter.onSuccess(preferredStoreForSupportedSkus)
                } else emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Stores search by coordinates; the request body is built from the first ship bin's line
     * items, and the SKU ids are passed on for pickup-time filtering. Callers must supply an order
     * that has a first ship bin with line items, because the not-null assertion throws outside the
     * `Single`.
     */
    fun getRetailPickupStores(
        context: Context,
        order: Order?,
        latitude: String?,
        longitude: String?,
        isFinalRequest: Boolean
    ): Single<List<PickupStoreData>> {
        // With a null order, `toString()` on the null id yields the text "null" rather than
        // throwing.
        val orderId = order?._id.toString()
        val lineItems = order?.shipBinsList?.get(0)?.lineItemsList
        val supportedStoresRequestBody = lineItems?.let {
            getStoresRequestBody(orderId, it, isFinalRequest)
        }
        if (supportedStoresRequestBody != null) {
            supportedStoresRequestBody.latitude = latitude
        }
        if (supportedStoresRequestBody != null) {
            supportedStoresRequestBody.longitude = longitude
        }
        return getP2Stores(context, supportedStoresRequestBody!!, CSKUManager.getSkuIds(order))
    }

    /**
     * Address-based variant of the store search, with the same request building and precondition
     * as the coordinate version.
     */
    fun getRetailPickupStores(
        context: Context,
        order: Order?,
        address: String?,
        isFinalRequest: Boolean
    ): Single<List<PickupStoreData>> {
        val orderId = order?._id.toString()
        val lineItems = order?.shipBinsList?.get(0)?.lineItemsList
        val supportedStoresRequestBody = lineItems?.let {
            getStoresRequestBody(orderId, it, isFinalRequest)
        }
        if (supportedStoresRequestBody != null) {
            supportedStoresRequestBody.address = address
        }
        return getP2Stores(context, supportedStoresRequestBody!!, CSKUManager.getSkuIds(order))
    }

    /**
     * Runs the store-address call when subscribed; a null store id or any `Throwable` from the
     * call is delivered as `onError`. Successful results keep the `IN_PROGRESS` status set at
     * construction.
     */
    fun getStoreAddress(session: CSFSession, storeId: String?): Single<RetailStoreResult> {
        return Single.create { emitter: SingleEmitter<RetailStoreResult> ->
            try {
                val statusResponse = RetailStoreResult(AAsyncResult.Status.IN_PROGRESS)
                val retailCoreApiResource = RetailCoreApiResource()
                statusResponse.setStores(
                    retailCoreApiResource.getStoreAddress(session, storeId!!))
                emitter.onSuccess(statusResponse)
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Builds a fresh map from English three-letter day keys to localized abbreviations on each
     * call, because the mapping function removes entries from it.
     */
    fun getStoreBusinessHours(
        storeInfo: StoreInfoResource,
        locale: Locale,
        context: Context
    ): List<String?> {
        val mapWeekdaysNames = mutableMapOf(
            "Mon" to context.getString(R.string.monday_abbreviation),
            "Tue" to context.getString(R.string.tuesday_abbreviation),
            "Wed" to context.getString(R.string.wednesday_abbreviation),
            "Thu" to context.getString(R.string.thursday_abbreviation),
            "Fri" to context.getString(R.string.friday_abbreviation),
            "Sat" to context.getString(R.string.saturday_abbreviation),
            "Sun" to context.getString(R.string.sunday_abbreviation)
        )

        val defaultWeekRangeString: String = context.getString(R.string.week_abbreviation)
        return getStoreBusinessHoursWithMapping(
            storeInfo,
            locale,
            mapWeekdaysNames,
            defaultWeekRangeString
        )
    }

    /**
     * Produces display lines for store hours. With no overrides, the result is a single line
     * "<week label>: <default range>". With overrides, each override adds its own line, and the
     * days left unmapped are joined at index 0 with the default range. Example: overrides for Sat
     * and Sun give "Mon, Tue, Wed, Thu, Fri: 9:00 AM - 5:00 PM" first, then Sat and Sun. The
     * result is never empty.
     */
    fun getStoreBusinessHoursWithMapping(
        storeInfo: StoreInfoResource,
        locale: Locale,
        weekdayNames: MutableMap<String, String>,
        defaultWeekRangeString: String
    ): List<String?> {
        val storeHoursList: MutableList<String?> = mutableListOf()
        // Stays "" when there are no default hours, so the leading remaining-days line then ends
        // with ": ".
        var weekdayHoursString = ""
        if (storeInfo.storeHours != null) {
            val defaultHours = storeInfo.storeHours.defaultHours
            if (defaultHours != null) {
                weekdayHoursString = convertTimeTo12h(
                    defaultHours.open,
                    locale
                ) +
                    " - " + convertTimeTo12h(
                    defaultHours.close,
                    locale
                )
                if (storeInfo.storeHours.overrides == null || storeInfo.storeHours.overrides.isEmpty()) {
                    storeHoursList.add("$defaultWeekRangeString: $weekdayHoursString")
                }
            }

            if (storeInfo.storeHours.overrides != null && storeInfo.storeHours.overrides.isNotEmpty()) {
                for ((key, value) in storeInfo.storeHours.overrides) {
                    val openTime = convertTimeTo12h(value.open, locale)
                    val closeTime = convertTimeTo12h(value.close, locale)
                    // Override keys are matched by their first three characters, so keys such as
                    // "Monday" and "Mon" both resolve; a key shorter than three characters throws.
                    val dowShort = key.substring(0, 3)
                    val dowFullName = weekdayNames[dowShort]?: dowShort
                    // Removing the day here leaves only days without an override in the map for
                    // the combined default line added after the loop.
                    weekdayNames.remove(dowShort)

                    when {
                        (value.open == "0000" && value.close == "0000") -> {
                            storeHoursList.add("$dowFullName: Closed")
                        }
                        else -> {
                            storeHoursList.add("$dowFullName: $openTime - $closeTime")
                        }
                    }
                }
                if(weekdayNames.isNotEmpty()) {
                    storeHoursList.add(0, "${weekdayNames.values.joinToString()}: $weekdayHoursString")
                }
            }
        }
        if(storeHoursList.isEmpty()) storeHoursList.add("")
        return storeHoursList
    }

    /**
     * Skips index 0, which is the default or combined line from
     * `getStoreBusinessHoursWithMapping`, and joins the override lines with newlines. Lists with
     * fewer than two entries give "".
     */
    fun getStoreHrOverridesString(storeHours: List<String?>): String {
        val result = StringBuilder()
        val size = storeHours.size
        if (size < 2) return ""
        for (i in 1 until size) {
            result.append(storeHours[i])
            if (i != storeHours.size - 1) result.append("\n")
        }
        return result.toString()
    }

    /**
     * Matches on the lowercased retailer id; several ids share a drawable, and a null or unknown
     * id gets the placeholder thumbnail.
     */
    fun getStoreLogoResourceId(storeName: String?): Int {
        return when (storeName?.lowercase(Locale.ROOT)) {
            "meijer" -> {
                R.drawable.ic_retail_walgreens
            }
            "kmart", "kmartsnapfishau","kmartsnapfishnz" -> {
                R.drawable.ic_retail_kmart
            }
            "walmart", "fuji" -> {
                R.drawable.ic_retail_walmart
            }
            "cvs" -> {
                R.drawable.ic_retail_cvs
            }
            "walgreens" -> {
                R.drawable.ic_retail_walgreens
            }
            "duanereade" -> {
                R.drawable.ic_retail_duanereade
            }
            "maxspielmann" -> {
                R.drawable.ic_retail_max_spielmann
            }
            else -> {
                return R.drawable.ic_thumbnail_placeholder
            }
        }
    }

    /**
     * Prefers the store's own name and falls back to the formatted retailer name; returns null
     * when both are missing.
     */
    fun getStoreName(locale: Locale, store: StoreInfoResource?): String? {
        val storeName = store?.storeName
        return storeName ?: capitalizeStoreName(locale, store?.retailer)
    }

    /**
     * For US locales, whitespace is stripped and digits are grouped, so "555 123 4567" becomes
     * "(555) 123-4567". Other locales keep the number as given. Blank entries are skipped. A
     * missing or empty phone list yields a single "" entry.
     */
    fun getStorePhoneNumbers(selectedPickupStore: PickupStoreData?, locale: Locale): List<String?>
    {
        val result = mutableListOf<String?>()
        selectedPickupStore?.storeInfoResource?.storePhoneNumbers?.let{
            if(it.isNotEmpty()){
                for(sPhoneNum: String? in selectedPickupStore.storeInfoResource!!.storePhoneNumbers){
                    if(locale.country == "US" && !sPhoneNum.isNullOrBlank()){
                        val phoneRawData = sPhoneNum.filter {c -> !c.isWhitespace() }
                        val regex = """(\d{3})(\d{3})(\d+)""".toRegex()
                        result.add(phoneRawData.replace(regex, "($1) $2-$3"))
                    } else{
                        if(!sPhoneNum.isNullOrBlank()) result.add(sPhoneNum)
                    }
                }
            }else{
                result.add("")
            }
        }?: run{
            result.add("")
        }
        return result
    }

    /**
     * SKU ids come from the whole order here; the overload below takes them from one ship bin.
     */
    fun getStorePickupTime(storeInfo: StoreInfoResource, order: Order, dateFormat: String): String {
        val skuIdFromLineItems = CSKUManager.getSkuIds(order)
        return getPickupTime(storeInfo, skuIdFromLineItems, dateFormat)
    }

    fun getStorePickupTime(
        storeInfo: StoreInfoResource,
        shipBin: ShipBin,
        dateFormat: String
    ): String {
        val skuIdFromLineItems = CSKUManager.getSkuIds(shipBin)
        return getPickupTime(storeInfo, skuIdFromLineItems, dateFormat)
    }

    /**
     * True only when the time parses and lies strictly after the current moment. Null or "" gives
     * false, and a non-matching format throws `ParseException`.
     */
    @Throws(ParseException::class)
    fun hasValidPickupTime(storePickupTime: String?): Boolean {
        if (storePickupTime == null || storePickupTime.isEmpty())
            return false
        val calendar = Calendar.getInstance()
        val maxTimeInMillis = calendar.timeInMillis
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val date = dateFormat.parse(storePickupTime)
        if (date != null && maxTimeInMillis >= date.time)
            return false
        return true
    }

    /**
     * True when any ship bin in the order uses the given store id; a null id or a null bin list
     * gives false.
     */
    fun isPickupStoreSelected(pickupStoreId: String?, order: Order): Boolean {
        if (pickupStoreId == null) return false
        for (shipBin in order.shipBinsList ?: return false) {
            if (shipBin.storeId == pickupStoreId) return true
        }
        return false
    }

    /**
     * Signed-in users with a selected store get their preferred store saved. If none is saved yet,
     * a retail account is created and its URI is updated with the store; otherwise the existing
     * preference URI is updated. A guest session, a null store, a missing store id or a null
     * update response completes empty.
     */
    fun setOrUpdateAccountPreferredStore(
        context: Context, storeData: PickupStoreData?,
        retailApiResource: RetailCoreApiResource
    ): Maybe<PreferredStores> {
        return Maybe.create { emitter: MaybeEmitter<PreferredStores> ->
            try {
                val session =
                    SFSessionManager.getCurrentSessionOrCreateGuestSession(context) as CSFSession
                var preferredStoreResponse: PreferredStores? = null
                if (!session.isGuest) {
                    if (storeData != null) {
                        val preferredStores = retailApiResource.getSavedPreferredStore(session)
                        if (preferredStores == null) {
                            val retailStoreId = storeData.storeInfoResource?.id
                            if (retailStoreId != null) {
                                val accountId: String = session.accountId
                                val newAccRequest =
                                    getNewAccountPreferredStoresRequestBody(
                                        accountId, retailStoreId
                                    )
                                val account =
                                    retailApiResource.createRetailAccount(session, newAccRequest)
                                // The account may come back without a URI; `updatePreferredStore`
                                // then returns null and the `Maybe` completes empty.
                                val accLink = account?.uri
                                preferredStoreResponse = updatePreferredStore(
                                    storeData, accLink,
                                    retailApiResource, session
                                )
                            }
                        } else { //Store already saved in account. Update it to the latest selected store
                            preferredStoreResponse = updatePreferredStore(
                                storeData, preferredStores.uri,
                                retailApiResource, session
                            )
                        }
                        preferredStoreResponse?.let {
                            emitter.onSuccess(it)
                        } ?: run {
                            emitter.onComplete()
                        }
                    } else
                        emitter.onComplete()
                } else {
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Method to return a filtered list of stores which are valid to display for selection by user
     * @param storeList List<PickupStoreData> - store details returned by the supported stores call
     * @param skuList List<String> - sku ids sent in the supported stores request body
     * @return List<PickupStoreData> - filtered list of the stores having complete store info and
     * a valid pickup time for at least one of the passed skuIds
     */
    @Throws(ParseException::class)
    fun validateStoreInfoAndRemoveInvalid(
        storeList: List<PickupStoreData>,
        skuList: List<String>
    ): List<PickupStoreData> {
        // Works on a copy so the caller's list is not modified; removal goes through the iterator
        // to avoid concurrent modification.
        val supportedStores: MutableList<PickupStoreData> = ArrayList(storeList)
        val storeIterator: MutableIterator<PickupStoreData> = supportedStores.iterator()
        while (storeIterator.hasNext()) {

            val storeInfo = storeIterator.next().storeInfoResource

            when {
                // Stores missing any core identity or address field are dropped before the SKU
                // checks run.
                storeInfo == null || storeInfo.storeId == null ||
                    storeInfo.storeAddress == null || storeInfo.retailer == null -> {
                    storeIterator.remove()
                }
                storeInfo.skus == null -> {
                    storeIterator.remove()
                }
                else -> {
                    if (!hasValidSkuPickupTime(skuList, storeInfo)) {
                        storeIterator.remove()
                    }
                }
            }
        }
        return supportedStores
    }
}
