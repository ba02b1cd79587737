/*
 * Lets the user pick a retail pickup store for the order passed in the launch intent, then writes
 * the choice to the cart and closes with a result. On start it checks location providers and
 * permission, then loads stores by the saved search text or by device location into a two-page
 * pager of list and map fragments; otherwise it shows a permission notice and opens the search
 * field. The shared view model holds the order, search text, loaded stores and last visible page.
 * When its selected-store live data emits, the order update and preferred-store save run together
 * and the activity finishes.
 */
package com.branetec.mobile.library.checkout.ui.retail

import android.app.SearchManager
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.branetec.android.generated.v2.bean.Order
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.api.v3.RetailCoreApiResource
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.checkout.ui.viewModels.PickupStoresSelectorViewModel
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.Util.PermissionUtil
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.sharedmodels.MessageInfo
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PickupStoreSelectorActivity : SFActivity() {

    private var locationDeniedInfo: LinearLayout? = null
    private var locationManager: LocationManager? = null
    private var progressIndicator: FrameLayout? = null
    private var storeLocationsViewPager: ViewPager2? = null
    private var storeInfoErrorDisplay: LinearLayout? = null
    private var searchView: SearchView? = null
    private var pullToRefreshContainer: SwipeRefreshLayout? = null
    /**
     * Shared with the list and map fragments; it keeps the order, query, store list and page index
     * across configuration changes, so onStart and onResume can restore the page instead of
     * reloading.
     */
    private val viewModel: PickupStoresSelectorViewModel by viewModels()
    /**
     * Created on first use in onCreate; the same instance is unregistered in onDestroy, so both
     * calls must go through this property.
     */
    private val pageChangedListener by lazy { PageChangedListener(this) }
    /**
     * Must be assigned in onCreate before onStart runs, because onStart can reach
     * getStoresByLocation, which reads it.
     */
    lateinit var locationClient: FusedLocationProviderClient

    private fun addPullToRefreshContainer() {
        pullToRefreshContainer = findViewById(R.id.swipe_container)
        pullToRefreshContainer?.apply {
            setColorSchemeResources(R.color.app_default_color)
            // The spinner is switched off at once because this screen shows its own progress
            // overlay; the refresh then reruns the full permission-and-load flow.
            setOnRefreshListener {
                pullToRefreshContainer?.isRefreshing = false
                checkLocationPermissionAndShowPages()
            }
        }
    }

    /**
     * Entry point for loading stores, called from onStart, pull-to-refresh and the retry button.
     * Both providers must be on and the permission granted; otherwise progress is hidden, the
     * denied notice shown and the search field focused so the user can search by address.
     */
    private fun checkLocationPermissionAndShowPages() {
        showProgress()
        if (haveLocationServiceProvider()) {
            val disposableResult = requestAppPermissions(PermissionUtil.PERMISSIONS_REQUEST_LOCATION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    if (it) {
                        hideLocationDeniedInfo()
                        // The pager stays hidden until a load succeeds; setupViewPagerAdapter
                        // makes it visible again.
                        storeLocationsViewPager?.visibility = View.GONE
                        // A non-null query means the user typed or submitted text, so a reload
                        // repeats that search rather than using the device location.
                        if (viewModel.searchQuery != null) {
                            searchPickupLocations(viewModel.searchQuery!!)
                        } else {
                            getStoresByLocation()
                        }
                    } else {
                        hideProgress()
                        showLocationDeniedInfo()
                        enableSearchByAddressWidget()
                    }
                }.doOnError {
                    hideProgress()
                }.subscribe()

        disposables.add(disposableResult)
        } else {
            hideProgress()
            showLocationDeniedInfo()
            enableSearchByAddressWidget()
        }
    }

    private fun enableSearchByAddressWidget() {
        searchView?.apply {
            isFocusable = true
            isIconified = false
            requestFocusFromTouch()
        }
    }

    override fun getAnalyticsReportScreenCategory(): String = "checkout"

    override fun getAnalyticsReportScreenCategoryValue(): String =
            "choose-store"

    /**
     * Stores the parsed order in the view model, where the search and location requests read it.
     * Without an "order" extra it calls onBackPressed, which leaves the screen only when no later
     * pager page is recorded, and returns null.
     */
    private fun getOrderInfoFromIntent(): Order? {
        return if (intent.hasExtra("order")) {
            viewModel.order = CUiUtils.convertOrder2Json(intent.getStringExtra("order"))
            viewModel.order
        } else {
            Logger.d("no order in intent")
            onBackPressed()
            null
        }
    }

    /**
     * Asks for three high-accuracy fixes about 3000 ms apart, delivered on the main looper to
     * PickupStoreLocationCallback, which gets the same count and the order. With no order in the
     * view model, no request is made.
     */
    private fun getStoresByLocation() {
        val updateNumber = 3
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            numUpdates = updateNumber
            interval = 3000
        }
        viewModel.order?.let {
            PickupStoreLocationCallback(updateNumber, this, it).apply {
                locationClient.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
            }
        }
    }

    /**
     * Handles search intents delivered to this activity. A search action with a query starts a
     * search but does not store the text in the view model; any other intent clears the saved
     * query so reloads go back to device location.
     */
    private fun handleSearch(intent: Intent?) {
        if (intent != null) {
            if (Intent.ACTION_SEARCH == intent.action && intent.hasExtra(SearchManager.QUERY)) {
                val query = intent.getStringExtra(SearchManager.QUERY)
                query?.let {
                    searchPickupLocations(it)
                }
            } else {
                viewModel.searchQuery = null
            }
        }
    }

    /**
     * Both the GPS and the network provider must be enabled; if either is off the device counts as
     * having no location service and the denied notice is shown.
     */
    private fun haveLocationServiceProvider(): Boolean {
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        locationManager?.let { manager ->
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER)
        }
        return false
    }

    private fun hideLocationDeniedInfo() {
        locationDeniedInfo?.visibility = View.GONE
    }

    fun hideNoStoresErrorScreen() {
        storeInfoErrorDisplay?.visibility = View.GONE
    }

    private fun hideSoftKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Before the options menu creates the SearchView, searchView is null and the window token
        // passed here is null.
        imm.hideSoftInputFromWindow(searchView?.windowToken, 0)
    }

    /**
     * Runs from the order-update stream's doOnError, so the merged stream in updateCartAndExit
     * also ends with this error and onUpdateOrderSuccess is not called.
     */
    private fun onUpdateOrderError(error: Throwable) {
        showOrderUpdateFailedDialog()
        hideProgress()
        Logger.e("Retail Pickup - order update failed", error)
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun onUpdateOrderSuccess() {
        hideProgress()
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Requires viewModel.order to be set. Success with stores fills the view model, hides both
     * notices and sets up the pager; an empty list or an error shows the no-stores screen, which
     * also hides progress. The callbacks run on the main thread, and the empty subscribe handlers
     * absorb errors already handled in doOnError.
     */
    private fun searchPickupLocations(searchQuery: String) {
        showProgress()
        disposables.add(viewModel.getPickupStoresBySearchQuery(this,
                                           viewModel.order!!,
                                           searchQuery)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribeOn(Schedulers.io())
                                 .doOnSuccess { storesList ->
                                     if (storesList.isNotEmpty()) {
                                         viewModel.setPickupLocationsList(storesList)
                                         hideNoStoresErrorScreen()
                                         hideLocationDeniedInfo()
                                         setupViewPagerAdapter()
                                         hideProgress()
                                     } else {
                                         showNoStoresFoundErrorScreen()
                                         storeLocationsViewPager?.visibility = View.GONE
                                     }
                                 }
                                 .doOnError { error ->
                                     showNoStoresFoundErrorScreen()
                                     storeLocationsViewPager?.visibility = View.GONE
                                     hideProgress()
                                     Logger.e(error)
                                 }
                                 .subscribe({ }, { }))

    }

    private fun setCursorColor(view: TextView) {
        // From API 29 the cursor drawable can be set directly; on older versions the private
        // drawable-resource field is written by reflection, and any exception leaves the default
        // cursor.
        if (Build.VERSION.SDK_INT >= 29) {
            view.textCursorDrawable = null
        } else {
            try {
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field[view] = R.drawable.white_cursor
            } catch (ignored: Exception) {
            }

        }
    }

    private fun setPagerTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.store_selector_tabs).apply {
            visibility = View.VISIBLE
        }
        // The pager must be non-null here; setupViewPagerAdapter only calls this right after
        // assigning the adapter.
        TabLayoutMediator(tabLayout, storeLocationsViewPager!!) { tab, position ->
            if (position == 0) {
                tab.text = resources.getString(R.string.sf_print_to_retail_tab1_title)
            } else if (position == 1) {
                tab.text = resources.getString(R.string.sf_print_to_retail_tab2_title)
            }
        }.attach()
    }

    /**
     * The adapter and tabs are created only on the first successful load; later loads keep the
     * same fragments and only return to the saved page when it is beyond the first.
     */
    fun setupViewPagerAdapter() {
        storeLocationsViewPager?.visibility = View.VISIBLE

        if (storeLocationsViewPager?.adapter == null) {

            // Page 0 is the store list and page 1 the map; every position other than 0 yields a
            // map fragment.
            storeLocationsViewPager?.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return PAGER_PAGE_COUNT
                }

                override fun createFragment(position: Int): Fragment {
                    return if (position == 0) {
                        PickupStoreListFragment()
                    } else {
                        PickupStoreMapViewFragment()
                    }
                }
            }

            // Horizontal swipes do not change pages, so switching goes through the tabs or back
            // navigation.
            storeLocationsViewPager?.isUserInputEnabled = false
            setPagerTabs()
        } else if (viewModel.lastVisiblePage > 0) {
            storeLocationsViewPager?.setCurrentItem(viewModel.lastVisiblePage)
        }

    }

    private fun showLocationAccessDialog() {
        val gpsNotFoundDialog = BranetecDialogFragment()
        gpsNotFoundDialog.apply {
            setTitleTextResourceId(R.string.gps_not_found_text)
            setMessageTextString(this@PickupStoreSelectorActivity.resources.getString(R.string.gps_confirmation_text))
            setPrimaryButtonTextResourceId(R.string.yes)
            setSecondaryButtonTextResourceId(R.string.no)
            isCancelable = true
            setDialogFragmentWithCancelListener(object : BranetecDialogFragment.DialogFragmentWithCancelListener {
                override fun clickedPrimaryButton(dontShowAgainChecked: Boolean) {
                    val viewIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    this@PickupStoreSelectorActivity.startActivity(viewIntent)
                }

                override fun clickedSecondaryButton(dontShowAgainChecked: Boolean) {
                    hideProgress()
                    showLocationDeniedInfo()
                    enableSearchByAddressWidget()
                }

                override fun onCancel() {
                    hideProgress()
                    showLocationDeniedInfo()
                    enableSearchByAddressWidget()
                }
            })
        }
        gpsNotFoundDialog.show(supportFragmentManager, "")
    }

    private fun showLocationDeniedInfo() {
        locationDeniedInfo?.apply {
            visibility = View.VISIBLE
            val sentenceOne = findViewById<TextView>(R.id.permissionDeniedSentenceOne)
            val sentenceTwo = findViewById<TextView>(R.id.permissionDeniedSentenceTwo)
            val sentenceThree = findViewById<TextView>(R.id.permissionDeniedSentenceThree)
            // The third sentence joins a plain lead-in with a coloured link part built as HTML;
            // the API 24 branch passes the legacy mode flag, older versions use the
            // single-argument overload.
            val sentenceThreeLeft = getString(R.string.app_permission_location_enable_location)
            val sentenceThreeRight = getString(R.string.app_device_settings__link)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sentenceThree.setText(
                        Html.fromHtml(
                                "$sentenceThreeLeft <font color=\"#17adc1\">$sentenceThreeRight</font>",
                                Html.FROM_HTML_MODE_LEGACY),
                        TextView.BufferType.SPANNABLE)
            } else {
                @Suppress("deprecation")
                sentenceThree.setText(
                        Html.fromHtml(
                                "$sentenceThreeLeft <font color=\"#17adc1\">$sentenceThreeRight</font>"),
                        TextView.BufferType.SPANNABLE)
            }
            FontUtils.setCustomFontRegular(sentenceOne)
            FontUtils.setCustomFontRegular(sentenceTwo)
            FontUtils.setCustomFontRegular(sentenceThree)

            // The link target depends on what blocked location: location source settings when a
            // provider is off, otherwise this app's details page so the permission can be granted.
            if (!haveLocationServiceProvider()) {
                sentenceThree.setOnClickListener {
                    val viewIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(viewIntent)
                }
            } else {
                sentenceThree.setOnClickListener {
                    val viewIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + applicationContext.packageName))
                    viewIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(viewIntent)
                }
            }
        }
    }

    /**
     * Each call sets new click listeners, replacing earlier ones. Retry reruns the whole flow, so
     * a saved query is searched again; dismiss goes through onBackPressed.
     */
    fun showNoStoresFoundErrorScreen() {
        hideProgress()
        hideSoftKeyboard()
        storeInfoErrorDisplay?.apply {
            visibility = View.VISIBLE
            val retryButton = findViewById<Button>(R.id.retry_button)
            val dismiss_button = findViewById<Button>(R.id.dismiss_button)
            FontUtils.setCustomFontRegular(retryButton)
            FontUtils.setCustomFontRegular(dismiss_button)
            retryButton.setOnClickListener { checkLocationPermissionAndShowPages() }
            dismiss_button.setOnClickListener { onBackPressed() }
        }
    }

    private fun showOrderUpdateFailedDialog() {
        val errorMessage = MessageInfo(
                R.string.generic_error_dialog_title,
                R.string.sf_error_updating_order_payment)
        showErrorDialog(errorMessage)
    }

    /**
     * Called when the view model publishes a selected store; null does nothing. The order update
     * and the preferred-store save run in parallel through Completable.merge, and success, meaning
     * both complete, returns RESULT_OK and finishes.
     */
    private fun updateCartAndExit(storeData: PickupStoreData?) {
        if (storeData != null) {
            showProgress()
            val completables: MutableList<Completable> = mutableListOf()

            val updateOrderCompletable = ShoppingCartDataManager()
                    .updateOrderWithStore(baseContext, viewModel.order, storeData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { onUpdateOrderError(it) }
            completables.add(updateOrderCompletable)

            // A failed preferred-store save is logged and turned into completion, so only an
            // order-update failure can stop the merged stream.
            val preferredStoreCompletable =
                    RetailCoreAPIManager().setOrUpdateAccountPreferredStore(baseContext,
                                                                            storeData,
                                                                            RetailCoreApiResource())
                            .ignoreElement()
                            .doOnComplete { Logger.d("Successfully saved Preferred Store") }
                            .doOnError { error -> Logger.e("Failed to add Preferred Store", error) }
                            .onErrorComplete()
            completables.add(preferredStoreCompletable)

            mDisposables.add(
                    Completable.merge(completables)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnComplete { onUpdateOrderSuccess() }
                            .subscribe({ }, { }))
        }
    }

    fun hideProgress() {
        progressIndicator?.visibility = View.GONE
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back steps the pager one page left before leaving. Example: on the map page (1) back
        // shows the list (0) and records 0, so the next back leaves the screen.
        if (viewModel.lastVisiblePage > 0) {
            storeLocationsViewPager?.setCurrentItem(storeLocationsViewPager?.currentItem?.minus(1)!!)
            viewModel.lastVisiblePage = storeLocationsViewPager?.currentItem!!
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView, ahead of the view lookups below.
        disableScreenCapture()
        setContentView(R.layout.pickup_store_selector_layout)

        locationDeniedInfo = findViewById(R.id.locationDeniedInfoTxt)
        progressIndicator = findViewById(R.id.progress_indicator)
        storeInfoErrorDisplay = findViewById(R.id.data_error)
        storeLocationsViewPager = findViewById(R.id.store_selector_view_pager)
        mDevInfoTextView = findViewById(R.id.dev_info_text_view)

        val noStoresFoundTitleTextView = findViewById<TextView>(R.id.stores_not_found_title)
        val noStoresFoundTextView1 = findViewById<TextView>(R.id.stores_not_found_message_1)
        val noStoresFoundTextView2 = findViewById<TextView>(R.id.stores_not_found_message_2)

        FontUtils.setCustomFontRegular(noStoresFoundTitleTextView)
        FontUtils.setCustomFontRegular(noStoresFoundTextView1)
        FontUtils.setCustomFontRegular(noStoresFoundTextView2)

        storeLocationsViewPager?.registerOnPageChangeCallback(pageChangedListener)
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        addPullToRefreshContainer()
        // Runs before the observer is registered, so the order is in the view model before any
        // selection can emit.
        getOrderInfoFromIntent()

        val selectStoreDataObserver = Observer<PickupStoreData> { storeData ->
            updateCartAndExit(storeData)
        }

        viewModel.pickupStoreSelected.observe(this, selectStoreDataObserver)
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        supportActionBar?.title = ""
        menuInflater.inflate(R.menu.sf_menu_p2r, menu)
        // Get the SearchView and set the searchable configuration
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchItem = menu.findItem(R.id.p2r_action_search)
        // searchView is first assigned here; until then the methods that use it do nothing.
        searchView = searchItem.actionView as SearchView
        searchView?.apply {
            // The searchable configuration comes from this activity's component, so a system
            // search intent comes back through onNewIntent and handleSearch.
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            // Do not iconify the widget; expand it by default
            setIconifiedByDefault(false)

            val searchViewEditText = findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
            setCursorColor(searchViewEditText)
            searchViewEditText.apply {
                setHintTextColor(Color.WHITE)
                setTextColor(Color.WHITE)
                // Clears the hint once the field gains focus, so it does not sit behind typed
                // text.
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        hint = ""
                    }
                }
            }

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // An empty submission clears the saved query but still searches with the empty
                    // string.
                    if (query.isEmpty()) {
                        viewModel.searchQuery = null
                    } else {
                        viewModel.searchQuery = query
                    }
                    searchPickupLocations(query)
                    this@apply.clearFocus()
                    return true
                }

                // Keeps the saved query in step with the typed text, so a refresh or retry
                // searches what is currently in the field even before it is submitted.
                override fun onQueryTextChange(newText: String): Boolean {
                    if (newText.isEmpty()) {
                        viewModel.searchQuery = null
                    } else {
                        viewModel.searchQuery = newText
                    }
                    return true
                }

            })
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        storeLocationsViewPager?.unregisterOnPageChangeCallback(pageChangedListener)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The intent is asserted non-null here before handleSearch runs.
        handleSearch(intent!!)
    }

    override fun onPause() {
        super.onPause()
        // Saves the current page so onResume, onStart and back navigation can use it after leaving
        // the screen or recreating it.
        storeLocationsViewPager?.let { viewModel.lastVisiblePage = it.currentItem }
    }

    override fun onResume() {
        super.onResume()
        storeLocationsViewPager?.setCurrentItem(viewModel.lastVisiblePage)
    }

    override fun onStart() {
        super.onStart()
        // A saved page beyond the first means stores were already shown, so the page is restored
        // without a new load; at page 0 the flow runs again, including after returning from
        // settings.
        if (viewModel.lastVisiblePage > 0) {
            storeLocationsViewPager?.setCurrentItem(viewModel.lastVisiblePage)
        } else {
            checkLocationPermissionAndShowPages()
        }
    }

    fun showProgress() {
        progressIndicator?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Must match the two cases in createFragment and the two tab titles in setPagerTabs.
         */
        private const val PAGER_PAGE_COUNT = 2
        private const val LOCATION_PERMISSIONS_CODE = 10002
    }

}
