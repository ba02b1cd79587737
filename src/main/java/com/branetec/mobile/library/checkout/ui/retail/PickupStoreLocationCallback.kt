/*
 * Turns location updates into one nearby-pickup-store lookup for the selector activity. Each
 * update counts toward updateNumber, after which the callback removes itself from the activity's
 * location client; only the first update carrying a location starts the lookup through the
 * activity's view model. Results are fetched on the io scheduler and handled on the main thread,
 * where the activity shows the store pages or its no-stores screen and hides progress in every
 * outcome.
 */
package com.branetec.mobile.library.checkout.ui.retail

import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.branetec.android.generated.v2.bean.Order
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData
import com.branetec.mobile.library.checkout.ui.viewModels.PickupStoresSelectorViewModel
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Location updates for the store selector: the first fix looks up the pickup stores near it and
 * shows them (or the no-stores screen); after updateNumber fixes the updates are stopped.
 */
class PickupStoreLocationCallback(
    private val updateNumber: Int,
    private val activity: PickupStoreSelectorActivity,
    private val order: Order
) : LocationCallback() {
    private var updatesReceived = 0
    private var storesRequested = false

    override fun onLocationResult(locationResult: LocationResult) {
        // Counting comes before the null check, so updates without a location still use up the
        // limit; with updateNumber 3, updates stop after the third of any kind.
        updatesReceived++
        if (updatesReceived >= updateNumber) {
            activity.locationClient.removeLocationUpdates(this)
        }
        val location = locationResult.lastLocation ?: return
        // Later fixes are ignored even while the first lookup is still running, so each callback
        // makes one request at most.
        if (storesRequested) {
            return
        }
        storesRequested = true
        // ViewModelProvider on the activity returns the single view model stored for that
        // activity.
        val viewModel = ViewModelProvider(activity)[PickupStoresSelectorViewModel::class.java]
        viewModel.getPickupStoresByGeocode(activity, order, location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ storesList: List<PickupStoreData> ->
                if (storesList.isNotEmpty()) {
                    // The list is stored in the view model before the pages are set up.
                    viewModel.setPickupLocationsList(storesList)
                    activity.hideNoStoresErrorScreen()
                    activity.setupViewPagerAdapter()
                } else {
                    activity.showNoStoresFoundErrorScreen()
                }
                activity.hideProgress()
            }, { error: Throwable ->
                Logger.e(error)
                // A failed lookup is logged and shown as the no-stores screen.
                activity.showNoStoresFoundErrorScreen()
                activity.hideProgress()
            }, {
                // Completing without emitting a list is handled like an empty result.
                activity.showNoStoresFoundErrorScreen()
                activity.hideProgress()
            })
    }
}
