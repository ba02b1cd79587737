/*
 * Keeps the pickup-store picker's order, page position and search text, and exposes the store list
 * and the chosen store as LiveData for the screen. The three fetch methods each build a fresh
 * RetailCoreAPIManager and return its result as a Maybe without touching pickupStoreList, so
 * callers pass results to setPickupLocationsList. Both setters use setValue, so they must be
 * called on the main thread.
 */
package com.branetec.mobile.library.checkout.ui.viewModels

import android.app.Application
import android.content.Context
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.branetec.android.generated.v2.bean.Order
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager
import io.reactivex.Maybe

class PickupStoresSelectorViewModel(application: Application) : AndroidViewModel(application) {

    val pickupStoreList = MutableLiveData<List<PickupStoreData>>()
    val pickupStoreSelected = MutableLiveData<PickupStoreData>()

    var order: Order? = null
    var lastVisiblePage = -1

    var searchQuery: String? = null
    var searchTextVisible: Boolean? = false

    /**
     * With a null location, both coordinates are sent as the text "null".
     */
    fun getPickupStoresByGeocode(context: Context, order: Order, location: Location?): Maybe<List<PickupStoreData>> = RetailCoreAPIManager()
        .getRetailPickupStores(context, order, location?.latitude.toString(), location?.longitude.toString(), false)
        .toMaybe()

    fun getPickupStoresByLatLong(context: Context, order: Order, latitude: Double?, longitude: Double?): Maybe<List<PickupStoreData>> = RetailCoreAPIManager()
        .getRetailPickupStores(context, order, latitude.toString(), longitude.toString(), false)
        .toMaybe()

    /**
     * The query is stored before the request, so it is kept even if the fetch fails.
     */
    fun getPickupStoresBySearchQuery(context: Context, order: Order, search: String): Maybe<List<PickupStoreData>> {
        searchQuery = search
        return RetailCoreAPIManager().getRetailPickupStores(context, order, search, false).toMaybe()
    }

    // region ---------- publics ----------
    fun onPickupStoreSelected(store: PickupStoreData) {
        pickupStoreSelected.setValue(store)
    }

    fun setPickupLocationsList(storeList: List<PickupStoreData>) {
        pickupStoreList.setValue(storeList)
    }
    // endregion
}
