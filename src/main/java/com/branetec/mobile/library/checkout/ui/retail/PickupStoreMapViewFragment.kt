/*
 * Shows pickup stores both as pins on a Google map and as a horizontal list of snapping cards, and
 * keeps the two in step. The store list comes from a view model shared with the activity. Each new
 * list replaces the adapter and redraws all markers, and each marker's tag holds its list index.
 * Scrolling the list pins and centres the last visible store. Tapping a marker scrolls the list to
 * that index, and tapping its info window selects the store. After a pan gesture, the redo-search
 * button searches around the camera's last resting point and pushes any results back through the
 * view model.
 */
package com.branetec.mobile.library.checkout.ui.retail

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData
import com.branetec.mobile.library.checkout.datamodel.retail.StoreInfoResource
import com.branetec.mobile.library.checkout.ui.SFBaseFragment
import com.branetec.mobile.library.checkout.ui.viewModels.PickupStoresSelectorViewModel
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager
import com.branetec.mobile.library.commons.logging.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 ************************************************************************************************
 *Shows the Google Map with relevant location pins to the selected store option.
 * Initiates and provides functionality to the horizontal store list
 */
class PickupStoreMapViewFragment : SFBaseFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {
    /**
     * Null until onMapReady; the marker methods check it, so lists that arrive before the map is
     * ready draw nothing until onMapReady calls populateMarkers.
     */
    private var mapView: GoogleMap? = null
    private var recyclerView: RecyclerView? = null
    private var rightArrowButton: ImageView? = null
    private var leftArrowButton: ImageView? = null
    private var redoSearchButton: Button? = null
    /**
     * Camera target saved by onCameraIdle; redoSearch returns early while either coordinate is
     * still null, that is before the camera has first settled.
     */
    private var newLatitude: Double? = null
    private var newLongitude: Double? = null

    /**
     * Scoped to the activity, so the store list and order are shared with the host rather than
     * owned by this view.
     */
    private val viewModel: PickupStoresSelectorViewModel by activityViewModels()

    override fun getAnalyticsReportScreenCategory(): String? = null

    override fun getAnalyticsReportScreenCategoryValue(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pickup_store_map_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(childFragmentManager.findFragmentById(R.id.store_map_view) as SupportMapFragment) {
            getMapAsync(this@PickupStoreMapViewFragment)

            this.view?.isClickable = false
        }

        rightArrowButton = view.findViewById(R.id.right_arrow)
        leftArrowButton = view.findViewById(R.id.left_arrow)
        redoSearchButton = view.findViewById(R.id.store_map_redo_search_button)
        redoSearchButton?.setOnClickListener { redoSearch() }

        // Must run after the arrow buttons are looked up, because initRecyclerView attaches their
        // click listeners through safe calls and would otherwise attach none.
        initRecyclerView(view)
    }

    /**
     * Add marker details with relevant store info being passed
     * Add map marker to the store with location details
     * @param pickupLocation The StoreInfoResource for the store to be displayed
     *
     */
    private fun addMapMarker(pickupLocation: StoreInfoResource?, position: Int) {
        if (pickupLocation != null && mapView != null) {
            val lat = pickupLocation.geoLat
            val lng = pickupLocation.geoLong

            // Both coordinates are forced non-null, so a store without geo data throws here.
            val latlng = LatLng(lat!!, lng!!)
            val marker = mapView?.addMarker(
                MarkerOptions()
                    .position(latlng)
                    .title(getStoreName(pickupLocation))
                    .snippet(getStoreSnippet(pickupLocation))
            )

            // The tag is the adapter index that onMarkerClick scrolls to and onInfoWindowClick
            // uses to read the store back out of pickupStoreList.
            marker?.tag = position
        }
    }

    /**
     * @return the localized store name
     *
     */
    private fun getStoreName(storeInfoResource: StoreInfoResource): String {
        val locale = CommonSettingsPreferences.getAppLocale(context)

        val retailCoreAPIManager = RetailCoreAPIManager()

        return retailCoreAPIManager.getStoreName(locale, storeInfoResource).toString()
    }

    /**
     * snippet - the distance and address within the marker
     * @param pickupLocation StoreInfoResource to obtain data from
     *
     */
    private fun getStoreSnippet(pickupLocation: StoreInfoResource?): String {
        val locale = CommonSettingsPreferences.getAppLocale(context)

        val retailCoreAPIManager = RetailCoreAPIManager()
        // The value held in country is the store's distance; it is formatted together with the
        // locale's country code.
        val country = pickupLocation?.distance
        val distance = retailCoreAPIManager.getLocalizedDistanceString(country, locale.country)
        val address = pickupLocation?.storeAddress?.street?.uppercase(locale)

        return "$distance - $address"
    }

    /**
     * recyclerView - constructs the pick up locations into a list
     * Centers the map on the chosen store position
     * @param view - the fragment's root view
     *
     */
    private fun initRecyclerView(view: View) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.stores_horizontal_list).apply {
            this.layoutManager = layoutManager
            // Snapping settles one card per fling, which lets the arrows treat the first
            // completely visible item as the current card.
            PagerSnapHelper().attachToRecyclerView(this)
            this.addOnScrollListener(recyclerViewScrollListener)
            this.setHasFixedSize(true)
            this.requestFocus()

            // Bound to the view lifecycle; each emitted list builds a fresh adapter and then
            // populateMarkers clears the map and adds one marker per store.
            viewModel.pickupStoreList.observe(viewLifecycleOwner) {
                // The order is forced non-null, so it must be set before the store list is posted.
                this.adapter = PickupStoreListAdapter(context, it, viewModel.order!!, false, RetailCoreAPIManager()) {
                    viewModel.onPickupStoreSelected(it)
                }
                populateMarkers()
            }

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Raw pixel offsets, not dp: 40 on each side and 20 above and below every
                    // card.
                    outRect.set(40, 20, 40, 20)
                }
            })
        }

        leftArrowButton?.setOnClickListener {
            // Steps one card back from the first fully visible one, e.g. card 3 visible scrolls to
            // 2; the right arrow does the same one card forward.
            recyclerView?.smoothScrollToPosition(layoutManager.findFirstCompletelyVisibleItemPosition() - 1)
        }

        rightArrowButton?.setOnClickListener {
            recyclerView?.smoothScrollToPosition(layoutManager.findFirstCompletelyVisibleItemPosition() + 1)
        }
    }

    /**
     * Lazy, so the same instance is added in initRecyclerView and removed in onDestroyView.
     */
    private val recyclerViewScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                val adapter = rv.adapter as PickupStoreListAdapter
                val lm = rv.layoutManager as LinearLayoutManager
                // Hidden once the last card is visible, e.g. with 5 stores, last visible position
                // 4 equals 5 minus 1, so INVISIBLE.
                rightArrowButton?.visibility =
                    if (lm.findLastVisibleItemPosition() == rv.adapter?.itemCount?.minus(
                            1
                        )
                    )
                        View.INVISIBLE
                    else View.VISIBLE
                // Shown as soon as the last visible position is past 0.
                leftArrowButton?.visibility =
                    if (lm.findLastVisibleItemPosition() > 0)
                        View.VISIBLE
                    else View.INVISIBLE
                val lastItem: Int = lm.findLastVisibleItemPosition()

                // Each scroll callback adds another marker for this store and animates to it;
                // those markers stay until populateMarkers clears the map.
                val storeData = adapter.getItem(lastItem)

                updateMapMarker(storeData?.storeInfoResource, lastItem)
            }
        }
    }

    private fun redoSearch() {
        // Needs an attached context, an order and a settled camera target; otherwise the tap does
        // nothing.
        if (context == null || viewModel.order == null || newLatitude == null || newLongitude == null) {
            return
        }

        // The host must be PickupStoreSelectorActivity; its disposables container holds this
        // subscription along with its others.
        val activity = activity as PickupStoreSelectorActivity
        activity.showProgress()

        // The request runs on the io scheduler and results are handled on the main thread. The
        // empty error consumer keeps errors, already logged in doOnError, from reaching RxJava's
        // global handler.
        activity.disposables.add(viewModel.getPickupStoresByLatLong(requireContext(), viewModel.order!!, newLatitude, newLongitude)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { stores ->
                if (stores.isNotEmpty()) {
                    // Goes through the view model so the observer rebuilds the adapter and
                    // markers; an empty result leaves the current list and pins untouched.
                    viewModel.setPickupLocationsList(stores)
                    redoSearchButton?.visibility = View.GONE
                    activity.hideProgress()
                } else {
                    // No stores found
                    activity.hideProgress()
                    redoSearchButton?.visibility = View.GONE
                }
            }
            .doOnError {
                // Search failed
                activity.hideProgress()
                redoSearchButton?.visibility = View.GONE
                Logger.e(it)
            }
            .subscribe({ }, { }))
    }

    /**
     * Adds a marker for the store and animates the map to it.
     * @param pickupLocation The StoreInfoResource for the store to be displayed
     * @param position The adapter position stored as the marker's tag
     *
     */
    internal fun updateMapMarker(pickupLocation: StoreInfoResource?, position: Int) {
        // Same as addMapMarker, plus a camera animation to the store at zoom 15.
        if (pickupLocation != null && mapView != null) {
            val lat = pickupLocation.geoLat
            val lng = pickupLocation.geoLong

            val latlng = LatLng(lat!!, lng!!)
            val marker = mapView?.addMarker(
                MarkerOptions()
                    .position(latlng)
                    .title(getStoreName(pickupLocation))
                    .snippet(getStoreSnippet(pickupLocation))
            )

            marker?.tag = position
            mapView?.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.removeOnScrollListener(recyclerViewScrollListener)
    }

    override fun onMapReady(gm: GoogleMap) {
        Logger.d("onMapReady")

        mapView = gm
        // The cast needs the observer to have set an adapter already; all stores are drawn, then
        // the first store is pinned and centred.
        recyclerView?.let { list ->
            val adapter = (list.adapter as PickupStoreListAdapter)
            populateMarkers()

            val firstStoreData = adapter.getItem(0)

            updateMapMarker(firstStoreData?.storeInfoResource, 0)

            // Listeners are registered only once the map exists, so no callback sees a null map.
            mapView?.setOnMarkerClickListener(this)
            mapView?.setOnInfoWindowClickListener(this)
            mapView?.setOnCameraIdleListener(this)
            mapView?.setOnCameraMoveStartedListener(this)
        }
    }

    /**
     * Returning true consumes the click, so the map's default camera move and info window are
     * skipped; the info window is shown explicitly instead.
     */
    override fun onMarkerClick(marker: Marker) = true.also {
        (marker.tag as? Int)?.let {
            recyclerView?.smoothScrollToPosition(it)
        }

        marker.showInfoWindow()
    }

    override fun onInfoWindowClick(marker: Marker) {
        val storeData = (marker.tag as? Int)?.let {
            // The tag index is read against the current list, which matches because
            // populateMarkers redraws all markers whenever the list changes.
            viewModel.pickupStoreList.value?.get(it) as PickupStoreData
        }

        val storeName = storeData?.storeInfoResource?.retailer
        val storeAddress = storeData?.storeInfoResource?.storeAddress

        Logger.d("Store selected: $storeName address: $storeAddress")

        if (storeData != null) {
            viewModel.onPickupStoreSelected(storeData)
        }
    }

    override fun onCameraIdle() {
        // Runs after every camera stop, including animations started from list scrolling, so redo
        // search uses wherever the camera last came to rest.
        newLatitude = mapView?.cameraPosition?.target?.latitude!!
        newLongitude = mapView?.cameraPosition?.target?.longitude!!
    }

    override fun onCameraMoveStarted(reason: Int) {
        // Only user gestures reveal the button; camera moves made by the code leave it as it is.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            redoSearchButton?.visibility = View.VISIBLE
        }
    }

    fun populateMarkers() {
        // Clearing removes every marker, including ones added by updateMapMarker, so tags always
        // index the list being drawn.
        mapView?.clear()
        viewModel.pickupStoreList.value?.forEachIndexed { index, data ->
            addMapMarker(data.storeInfoResource, index)
        }
    }
}
