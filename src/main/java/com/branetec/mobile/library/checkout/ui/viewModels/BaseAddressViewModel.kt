/*
 * Holds the state of a checkout address screen in an Android view model and loads it in the
 * background. loadViewModelData fetches the order on the IO scheduler, stores it in order, then
 * chains to a shipping-options fetch that stores its result in shippingOptions. The combined
 * stream is cached in loadDataStream. Nothing is fetched until that stream is subscribed. Failures
 * at either step are logged through the ShoppingCartUtils instance, together with whatever order
 * is set at that moment.
 */
package com.branetec.mobile.library.checkout.ui.viewModels

import android.app.Application

import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.android.generated.v2.bean.Order
import com.branetec.android.generated.v2.bean.OrderShippingPrices
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils

import io.reactivex.Completable

abstract class BaseAddressViewModel(application: Application) : AndroidViewModel(application) {

    var currentAddress: AddressType? = null
    var shippingOptions: OrderShippingPrices? = null
    var loadDataStream: Completable? = null
    var formMode: Int = 0
    var experianEnabled: Boolean? = null
    var order: Order? = null

    /**
     * Created on first access and reused afterwards, through the mShoppingCartUtils backing field.
     */
    val shoppingCartUtils: ShoppingCartUtils?
        get() {
            if (mShoppingCartUtils == null) {
                mShoppingCartUtils = ShoppingCartUtils()
            }
            return mShoppingCartUtils
        }

    // Fetches the shipping options for the cart in the background and stores them.
    private fun getShippingOptionsList(cart: Order, manager: ShoppingCartDataManager): Completable {
        // On success the prices are kept in shippingOptions, and ignoreElement then drops the
        // value so callers see only completion or error.
        return manager.getShippingOptionsList(getApplication<Application>().applicationContext, cart)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess { shippingOptions -> this.shippingOptions = shippingOptions }
                .doOnError { throwable -> logShoppingCartError(throwable!!, "getShippingOptionsList") }
                .ignoreElement()
    }


    /**
     * True as soon as loadViewModelData has been called, even if the stream has not been
     * subscribed, is still running or has failed.
     */
    fun isViewModelDataLoaded(): Boolean {
        return loadDataStream != null
    }

    // Loads the order, then its shipping options; the resulting stream is kept in loadDataStream.
    fun loadViewModelData(orderId: Long): Completable? {

        val manager = ShoppingCartDataManager()

        // cache() makes every subscriber share one run and replay its completion or error. Each
        // call builds a new stream that replaces the previous one.
        loadDataStream = manager.getOrder(getApplication<Application>().applicationContext, orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess { cart -> this.order = cart }
                .doOnError { throwable -> logShoppingCartError(throwable!!, "getOrder") }
                .flatMapCompletable { cart -> getShippingOptionsList(cart!!, manager) }
                .cache()

        return loadDataStream
    }

    /**
     * Marked for worker threads because the doOnError callbacks of streams subscribed on the IO
     * scheduler call it.
     */
    @WorkerThread
    fun logShoppingCartError(exception: Throwable, action: String) {
        this.shoppingCartUtils?.logShoppingCartError(getApplication<Application>().applicationContext, this.order, exception, action)
    }

    private var mShoppingCartUtils: ShoppingCartUtils? = null

}
