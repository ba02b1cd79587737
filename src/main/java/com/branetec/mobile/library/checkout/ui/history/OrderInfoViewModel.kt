/*
 * Loads one order by id, publishes its fields as data-binding observables and then fetches either
 * the pickup store's details or the delivery address plus payment, depending on the order's
 * delivery method. getOrderByOrderId drives the flow: the fetched order goes into `order`, whose
 * overridden setter derives the flags, and the next step reads isRetailPickupOrder, so order.set
 * must run first. Each path, success or failure, ends by setting isOrderRequestComplete to true.
 * The outer order subscription is kept in mDisposable and disposed in onCleared. The map and
 * browser actions start activities through the stored context.
 */
package com.branetec.mobile.library.checkout.ui.history

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableLong
import androidx.lifecycle.AndroidViewModel

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.android.generated.v2.bean.Order
import com.branetec.android.generated.v2.bean.Payment
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.api.v2.OrderResource
import com.branetec.mobile.library.checkout.auth.ISFSession
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.component.COrderComponent
import com.branetec.mobile.library.checkout.component.COrderDetailInfo
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.util.CLineItemUtil
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.ui.settings.SettingsPreferences

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * Takes a Context apart from the Application; it is used to start activities and to read sessions,
 * preferences, resources and endpoints.
 */
class OrderInfoViewModel(application: Application, context: Context) : AndroidViewModel(application) {
    private var context: Context = context
    /**
     * Must be set before an order is assigned, because the order setter reads it once to decide
     * isShowingStoreHours.
     */
    var orderViewerType = OrderDetailViewFragment.OrderViewerType.ORDER_HISTORY_VIEWER
    /**
     * Holds the order-fetch subscription so onCleared can dispose it.
     */
    private var mDisposable = io.reactivex.disposables.CompositeDisposable()

    val isOrderRequestComplete = ObservableBoolean()
    val isShowingStoreHours = ObservableBoolean()
    val isRetailPickupOrder = ObservableBoolean()
    val isOrderedInApp = ObservableBoolean()
    val isOrderNotFound = ObservableBoolean()
    val isFailedOrder = ObservableBoolean()
    var isMultiShipBinOrder = ObservableBoolean()

    val orderId = ObservableLong()
    private val orderStatus: ObservableField<String> = ObservableField()
    private val orderPlacedDate: ObservableField<String> = ObservableField()
    private val orderDeliveryAddress: ObservableField<AddressType> = ObservableField()
    /**
     * Filled by setStoreInfoViewValues under the keys phone, storeName, street, city, state and
     * zip.
     */
    private val orderPickupDestinationInfo: ObservableArrayMap<String, String> = ObservableArrayMap()
    /**
     * Written inside the zip function of setDeliveryAndPayment and handed to the order component
     * when that zip succeeds.
     */
    private var orderPaymentInfo: Payment? = null
    /**
     * Setting null is ignored and keeps the previous order; a non-null order also updates every
     * derived flag. The order must have at least one ship bin and a non-null status, since the
     * setter reads shipBinsList[0] and asserts status.
     */
    var order: ObservableField<Order> = object : ObservableField<Order>() {
        override fun set(order: Order?) {
            if (order != null) {
                super.set(order)
                orderId.set(order.get_id().toLong())
                orderPlacedDate.set(getOrderDate(order))
                isOrderedInApp.set(!CLineItemUtil.isWebOrder(order))
                // A status such as "PAYMENT_FAILED" contains "FAILED", so isFailedOrder becomes
                // true.
                isFailedOrder.set(order.status?.contains("FAILED")!!)
                orderStatus.set(order.status)
                // Only the first ship bin's delivery method decides pickup versus mail, and it
                // must match "RetailPickup" exactly.
                isRetailPickupOrder.set("RetailPickup" == order.shipBinsList[0].deliveryMethod)

                isShowingStoreHours.set(isRetailPickupOrder.get() && orderViewerType == OrderDetailViewFragment.OrderViewerType.ORDER_PLACED_VIEWER)
                // Two ship bins on a mail order give true; a pickup order is never multi-ship,
                // whatever its bin count.
                isMultiShipBinOrder.set(order.shipBinsList.size > 1 && !isRetailPickupOrder.get())
            }
        }
    }

    private fun createIntentAndOpenBrowser(redirectUrl: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(redirectUrl)
        context.startActivity(browserIntent)
    }

    /**
     * Zips the first bin's shipping address lookup with the billing lookup, so the result arrives
     * only when both succeed and fails if either fails. The combiner stores the payment and
     * publishes the address; its own return value is not used.
     */
    private fun setDeliveryAndPayment(session: CSFSession, order: Order): Single<Any> {
        val deliveryAddress = CAccountManager.getDeliveryDestinationInfo(
            session, order.shipBinsList[0].shippingAddressId, false
        )
        val billingInfo = CAccountManager.getBillingInfo(session, order.paymentId)
        val f = BiFunction<AddressType, Payment, Any> { address: AddressType, payment: Payment ->
            orderPaymentInfo = payment
            orderDeliveryAddress.set(address)
        }
        return Single.zip<AddressType, Payment, Any>(
            deliveryAddress, billingInfo, f
        )
    }

    private fun setPickupStoreInfo(session: CSFSession, order: Order) {
        val storeId = order.shipBinsList[0].storeId
        val retailCoreAPIManager = RetailCoreAPIManager()
        // Runs on the io scheduler without being kept in mDisposable; completion is flagged on
        // both success and error so the view stops waiting either way.
        retailCoreAPIManager.getStoreAddress(session, storeId)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { storeResult: RetailCoreAPIManager.RetailStoreResult? ->
                if (storeResult != null) {
                    setStoreInfoViewValues(storeResult)
                }
                isOrderRequestComplete.set(true)
            }
            .doOnError { t -> run {
                Logger.e(t)
                isOrderRequestComplete.set(true)
            }
            }
            .subscribe({}, {})
    }

    /**
     * Null parts of the store result put null values into the map instead of skipping keys.
     */
    private fun setStoreInfoViewValues(store: RetailCoreAPIManager.RetailStoreResult) {
        val storeInfoResource = store.getStores()?.storeInfoResource
        // Only the first phone number is shown; a store without one shows an empty number.
        orderPickupDestinationInfo.put(
            "phone",
            RetailCoreAPIManager().getStorePhoneNumbers(
                store.getStores(),
                CommonSettingsPreferences.getAppLocale(context)
            ).firstOrNull() ?: ""
        )

        orderPickupDestinationInfo.put(
            "storeName",
            storeInfoResource?.retailer?.toLowerCase()?.capitalize()
        )

        val storeAddress = storeInfoResource?.storeAddress
        orderPickupDestinationInfo.put("street", storeAddress?.street)
        orderPickupDestinationInfo.put("city", storeAddress?.city)
        orderPickupDestinationInfo.put("state", storeAddress?.state)
        orderPickupDestinationInfo.put("zip", storeAddress?.zip)
    }

    fun getOrderByOrderId(orderId: Long, orderComponent: COrderComponent) {
        // Set at once so the id is visible before the request returns.
        this.orderId.set(orderId)

        // observeOn comes before the later operators, so doOnSuccess and map run on the main
        // thread while the request itself runs on io.
        val d = OrderResource.getInstance().getOrderSingleNotStatic(context, orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                Logger.d("OrderDetailViewFragment: getOrderByOrderId, orderId = $orderId")
                // Triggers the derived flags; an exception from the setter, such as a date that
                // fails to parse, turns into an error that reaches the doOnError below.
                order.set(it)
                isOrderNotFound.set(false)
                orderComponent.setOrderInfo(COrderDetailInfo(true, it, it?.status))
            }
            .map {
                // Reads isRetailPickupOrder, which the doOnSuccess above has just updated; the
                // value this map returns is discarded.
                val session = (SFSessionManager.getCurrentSessionOrCreateGuestSession(context)) as CSFSession?
                if (isRetailPickupOrder.get()) {
                    Logger.d("OrderDetailViewFragment: getOrderByOrderId, retail pickup")
                    setPickupStoreInfo(session!!, it)
                }
                else {
                    Logger.d("OrderDetailViewFragment: getOrderByOrderId, mail order")
                    // Nested subscription; its completion handling is separate from the outer
                    // chain.
                    setDeliveryAndPayment(session!!, it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess {
                            Logger.d("OrderDetailViewFragment: getOrderByOrderId, mail order onSuccess")
                            orderComponent.setPayment(orderPaymentInfo)
                            isOrderRequestComplete.set(true)
                        }
                        .doOnError { t: Throwable ->
                            Logger.d("OrderDetailViewFragment: getOrderByOrderId, mail order onError " + t.stackTrace)
                            // A failed address or payment lookup hides the order component instead
                            // of marking the order not found.
                            orderComponent.setVisibility(View.GONE)
                            isOrderRequestComplete.set(true)
                        }
                        .subscribe({}, {})
                }
            }
            .doOnError { t: Throwable ->
                isOrderNotFound.set(true)
                isOrderRequestComplete.set(true)
                Logger.e("order error: " + t.stackTrace)
            }
            .subscribe({}, {})

        mDisposable.add(d)
    }

    /**
     * Prefers the invoiced date and falls back to the creation date only when the invoiced date is
     * an empty string. Both formatters use the default locale, turning an ISO-style timestamp with
     * millis and zone offset into an abbreviated month, day and year.
     */
    fun getOrderDate(order: Order): String {
        val inputFormatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val outputFormatter: DateFormat = SimpleDateFormat("MMM d, yyyy")
        if (order.invoicedDate?.isEmpty() == true)
            return outputFormatter.format(inputFormatter.parse(order.createDate)).toString()
        else
            return outputFormatter.format(inputFormatter.parse(order.invoicedDate)).toString()
    }

    /**
     * The getters hand out the private observables themselves, so bindings see later updates.
     */
    fun getOrderStatus(): ObservableField<String> {
        return orderStatus
    }

    fun getOrderPlacedDate(): ObservableField<String> {
        return orderPlacedDate
    }

    fun getOrderDeliveryAddress(): ObservableField<AddressType> {
        return orderDeliveryAddress
    }

    fun getOrderPickupDestinationInfo(): ObservableArrayMap<String, String> {
        return orderPickupDestinationInfo
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the order fetch if it is still running when the view model is cleared.
        mDisposable.dispose()
    }

    /**
     * Joins the address parts with ", " into a maps place URL and opens it with ACTION_VIEW.
     */
    fun onLocationArrowClicked() {
        val locationBuilder = StringBuilder()
        locationBuilder.append(orderPickupDestinationInfo.get("street")).append(", ")
            .append(orderPickupDestinationInfo.get("city")).append(", ")
            .append(orderPickupDestinationInfo.get("province")).append(", ")
            .append(orderPickupDestinationInfo.get("zip"))
        val uri = "http://www.google.com/maps/place/" + locationBuilder.toString()
        val mapIntent = Intent(Intent.ACTION_VIEW)
        mapIntent.data = Uri.parse(uri)
        context.startActivity(mapIntent)
    }

    fun openOrderInWebBrowser() {
        try {
            // Any failure here, including the cast to CSFSession, is caught below and only logged.
            val session: ISFSession = SFSessionManager.getActiveSession()
            val endpointsByEnv = CEndpointsManager.getEndpointsByEnv(
                context, (session as CSFSession).env, CommonSettingsPreferences.getBranetecContext(context)
            )
            var redirectUrl = endpointsByEnv.cartEndpoint + "/orderstatus?order="
            if (redirectUrl == null || redirectUrl.isBlank()) {
                redirectUrl = if (SettingsPreferences.isUsingBranetecAPI_Production(context))
                    context.resources.getString(R.string.sf_order_status_prd_url)
                else
                    context.resources.getString(R.string.sf_order_status_stg_url)
            }
            // The order id is appended directly after the "order=" query parameter.
            val cartURL: String = redirectUrl + order.get()?.get_id()
            // Resolves a landing URL for the order page off the main thread and opens it; if
            // resolving fails, the plain order URL is opened instead.
            XChannelIdentityDataManager().getLandingUrl(context, cartURL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { it -> run {
                    createIntentAndOpenBrowser(it)
                } }
                .doOnError { createIntentAndOpenBrowser(cartURL) }
                .subscribe({}, {})
        } catch (nfe: Exception) {
            Logger.e(nfe)
        }
    }
}
