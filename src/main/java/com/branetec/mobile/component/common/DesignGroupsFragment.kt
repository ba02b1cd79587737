/*
 * Shows the design groups of one subcategory as a two-column grid or a larger single-column list,
 * with a collapsible panel of facet filters above it. onCreate picks up an activity-scoped picker
 * view model and a fragment-scoped groups view model and restores the subcategory. onCreateView
 * binds the views, and onViewCreated sets the layout and starts loading. Loading first waits for
 * an active session, then subscribes to a Completable from the groups view model. When that
 * completes, the adapter is created once and only refreshed on later loads. All subscriptions
 * share one CompositeDisposable, and a progress spinner covers each load from start to finish.
 */
package com.branetec.mobile.component.common

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branetec.mobile.R
import com.branetec.mobile.component.gifts.GiftsDesignGroupsAdapter
import com.branetec.mobile.component.util.CardDesignGroupUtil
import com.branetec.mobile.library.checkout.auth.ISFSession
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.SFBaseFragment
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.ui.common.CircularProgressDialog
import com.branetec.mobile.ui.shop.filter.FacetAdapter

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

/**
 * Open so that subclasses can change the SKU list, the adapter, the filter UI and the quantity
 * labels through the protected open hooks, while the loading flow stays here.
 */
open class DesignGroupsFragment : SFBaseFragment() {

    /**
     * Obtained from the host activity's ViewModelProvider, so viewLarger, defaultProductSku and
     * filtersOpen are shared with any other fragment of that activity that asks for the same
     * class.
     */
    protected var mViewModel: DesignPickerViewModel? = null
    /**
     * Scoped to this fragment and holds the subcategory, the loaded design groups, the facets and
     * the filters used by the adapter.
     */
    protected var mDesignGroupsViewModel: DesignGroupsViewModel? = null
    /**
     * Created in onCreate and disposed in onDestroy, so loads started here can outlive the view;
     * it is also handed to the adapter.
     */
    protected var mDisposables: CompositeDisposable? = null
    protected var facetListAdapter: FacetAdapter? = null

    private var recyclerView: RecyclerView? = null
    private var mErrorMessageTextView: TextView? = null
    protected var pricingDescriptionTextView: TextView? = null
    private var itemSizeButton: Button? = null
    protected var designsEmptyImage: ImageView? = null
    protected var designsEmptyTitle: TextView? = null
    protected var designsEmptyDesc: TextView? = null
    protected var designCount: TextView? = null
    protected var filterToggleText: TextView? = null
    protected var filterToggleImage: ImageView? = null
    protected var clearFilter: TextView? = null
    protected var filtersRecyclerView: RecyclerView? = null
    protected var displayFiltersToggle: LinearLayout? = null
    /**
     * Stays null until the first load completes; after that it is reused and only fed new content.
     */
    protected var mDesignGroupAdapter: GenericDesignGroupsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        mViewModel = ViewModelProvider(activity).get(DesignPickerViewModel::class.java)
        mDesignGroupsViewModel = ViewModelProvider(this).get(DesignGroupsViewModel::class.java)
        val args = arguments
        // A saved subcategory wins over the arguments after recreation; if neither bundle has one,
        // the view model keeps whatever value it already holds.
        when {
            savedInstanceState != null && savedInstanceState.containsKey(DESIGN_SUB_CATEGORY) ->
                mDesignGroupsViewModel!!.subCategory =
                    savedInstanceState.getSerializable(DESIGN_SUB_CATEGORY) as DesignCategory?
            args != null && args.containsKey(PARAM_SUBCATEGORY) ->
                mDesignGroupsViewModel!!.subCategory =
                    args.getSerializable(PARAM_SUBCATEGORY) as DesignCategory?
        }
        mDisposables = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.design_groups_fragment, container, false)?.apply {
            recyclerView = findViewById(R.id.design_groups_recycler_view)
            mErrorMessageTextView = findViewById(R.id.errorMessageTextView)
            pricingDescriptionTextView = findViewById(R.id.browse_screen_pricing_description_textView)
            itemSizeButton = findViewById(R.id.design_picker_item_size_button)
            designsEmptyImage = findViewById(R.id.empty_filter_image_view)
            designsEmptyTitle = findViewById(R.id.empty_filter_text_view_title)
            displayFiltersToggle = findViewById(R.id.filter_toggle)
            filtersRecyclerView = findViewById(R.id.filters_list)
            // The arrow image, the toggle text and the filter icon all call filterMenuClicked, so
            // tapping any of them flips the same panel.
            filterToggleImage = findViewById<ImageView?>(R.id.filter_toggle_image)?.apply {
                setOnClickListener { filterMenuClicked() }
            }
            filterToggleText = findViewById<TextView?>(R.id.filter_toggle_text)?.apply {
                setOnClickListener { filterMenuClicked() }
            }
            designsEmptyDesc = findViewById(R.id.empty_filter_text_view_description)
            designCount = findViewById(R.id.design_filter_design_count)
            clearFilter = findViewById<TextView?>(R.id.design_clear_filter_btn)?.apply {
                setOnClickListener { resetFilterSelection() }
            }
            FontUtils.setCustomFontBold(designCount)
            FontUtils.setCustomFontBold(clearFilter)
            FontUtils.setCustomFontBold(designsEmptyTitle)
            FontUtils.setCustomFontRegular(designsEmptyDesc)
            FontUtils.setCustomFontBold(filterToggleText)
            findViewById<View?>(R.id.filter_icon)?.setOnClickListener { filterMenuClicked() }
        }

    override fun onDestroy() {
        // Disposing cancels any pending session lookup or design load, so their callbacks no
        // longer touch the fragment after it is destroyed.
        mDisposables?.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under DESIGN_SUB_CATEGORY so that onCreate prefers it over the arguments when the
        // fragment is recreated.
        outState.putSerializable(DESIGN_SUB_CATEGORY, mDesignGroupsViewModel!!.subCategory)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner so the observer goes away with the view. LiveData also
        // replays the current value once the observer becomes active, so onViewLargerChange runs
        // after start as well and re-applies the layout.
        mViewModel!!.viewLarger.observe(
            viewLifecycleOwner,
            Observer(::onViewLargerChange),
        )
        // initViews reads viewLarger with !!, so the shared view model must already hold a value
        // before the view is created.
        initViews()
        initDesignGroups()
    }

    /**
     * Consumes back only while the filter list is visible. It hides the list without calling
     * reportFilterTracking, so closing the panel with back sends no filter-selection event.
     */
    fun onBackPressed(): Boolean {
        try {
            if (filtersRecyclerView?.visibility == View.VISIBLE) {
                hideFilterMenuRotateArrow()
                return true
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        return false
    }

    override fun getAnalyticsReportScreenCategory(): String = "category"

    override fun getAnalyticsReportScreenCategoryValue(): String =
        try {
            // With a designProductCategory of "Cards" the value is "CardsDesignPicker"; a missing
            // SKU or any other exception yields an empty string.
            mViewModel!!.defaultProductSku!!.attributes.designProductCategory + "DesignPicker"
        } catch (e: Exception) {
            ""
        }

    /**
     * By default takes every SKU id from the shared picker view model; subclasses can narrow the
     * list that is passed to both load calls.
     */
    protected open fun getSkuFilterList(): List<String> = mViewModel!!.getProductSkuIDList()

    /**
     * Requires a non-null subcategory; if it is null, the !! throws inside updateAdapter, which
     * turns that into the error message.
     */
    protected open fun createDesignGroupsAdapter(): GenericDesignGroupsAdapter? =
        GiftsDesignGroupsAdapter(
            requireActivity(),
            mDesignGroupsViewModel!!.subCategory!!,
            mDesignGroupsViewModel!!.designGroupList,
            mDisposables,
        )

    /**
     * A rotation of 90 degrees marks the arrow as collapsed, and 180 degrees marks it as expanded.
     */
    private fun hideFilterMenuRotateArrow() {
        filtersRecyclerView?.visibility = View.GONE
        filterToggleImage?.rotation = 90f
    }

    /**
     * Collapsing reports the current facet selection, while expanding reports only a plain expand
     * event. Exceptions from either are only logged.
     */
    private fun collapseFilterMenu() {
        try {
            hideFilterMenuRotateArrow()
            reportFilterTracking()
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun expandFilterMenu() {
        try {
            TrackingManager.getInstance().reportEvent(context, "DesignFilterExpanded", JSONObject())
            filtersRecyclerView?.visibility = View.VISIBLE
            filterToggleImage?.rotation = 180f
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * The choice depends on the list's current visibility; if the filter list is absent, the null
     * comparison fails and the panel is treated as closed.
     */
    private fun filterMenuClicked() {
        if (filtersRecyclerView?.visibility == View.VISIBLE) {
            collapseFilterMenu()
        } else {
            expandFilterMenu()
        }
    }

    /**
     * Runs only when facets exist: it shows the design group count, reopens the panel if the
     * shared filtersOpen flag is set, and attaches a new FacetAdapter that calls
     * onFilterSelectionChanged.
     */
    protected open fun showFiltersUI() {
        if (showFilters()) {
            designCount!!.text = getString(
                com.branetec.mobile.library.R.string.design_count,
                mDesignGroupsViewModel!!.designGroupList.size,
            )
            displayFiltersToggle?.visibility = View.VISIBLE
            if (mViewModel!!.filtersOpen) {
                expandFilterMenu()
            }
            // Set only once, so calling this again keeps the existing layout manager and swaps in
            // just the adapter.
            if (filtersRecyclerView!!.layoutManager == null) {
                filtersRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
            facetListAdapter = (mDesignGroupsViewModel!!.facetList)
                .let { items -> FacetAdapter(items, ::onFilterSelectionChanged) }
            filtersRecyclerView!!.adapter = facetListAdapter
        } else {
            // With no facets the panel is forced closed, although the toggle row keeps its current
            // visibility.
            hideFilterMenuRotateArrow()
        }
    }

    /**
     * True only when the groups view model holds at least one facet.
     */
    private fun showFilters(): Boolean = mDesignGroupsViewModel?.facetList!!.isNotEmpty()

    /**
     * The session is fetched on the io scheduler and delivered on the main thread, and the spinner
     * stays up until the load that follows finishes or fails.
     */
    private fun initDesignGroups() {
        setBusy(true)
        mDisposables!!.add(SFSessionManager.getActiveSessionObservable(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ISFSession>() {
                override fun onSuccess(session: ISFSession) {
                    // Called before the unfiltered load, so a fresh load does not start from an
                    // earlier facet choice.
                    mDesignGroupsViewModel!!.resetFilterSelection()
                    val skuFilterList = getSkuFilterList()
                    val defaultProductSku = mViewModel!!.defaultProductSku
                    val designProductCategory = defaultProductSku!!.attributes.designProductCategory
                    val disposable = mDesignGroupsViewModel!!.loadDesignGroupData(skuFilterList, designProductCategory)
                    getDesignGroupsAndSetupAdapter(disposable)
                }

                // A session failure dismisses the spinner and shows the error text; nothing here
                // retries.
                override fun onError(e: Throwable) {
                    setBusy(false)
                    showErrorMessage()
                }
            }))
    }

    /**
     * Reloads through loadDesignGroupDataWithFilters, passing a mutable copy of the SKU list. The
     * spinner is dismissed by the observer in getDesignGroupsAndSetupAdapter.
     */
    private fun onFilterSelectionChanged() {
        setBusy(true)
        val skuFilterList = getSkuFilterList().toMutableList()
        val defaultProductSku = mViewModel?.defaultProductSku
        val designProductCategory = defaultProductSku!!.attributes.designProductCategory
        getDesignGroupsAndSetupAdapter(mDesignGroupsViewModel!!.loadDesignGroupDataWithFilters(skuFilterList, designProductCategory))
    }

    /**
     * The default hides the pricing description; subclasses override this to show quantity or
     * pricing text, which runs once when the adapter is first created.
     */
    protected open fun setupQuantityLabels() {
        try {
            pricingDescriptionTextView!!.visibility = View.GONE
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    protected fun initViews() {
        // Sets the starting layout from the current viewLarger value; later changes arrive through
        // onViewLargerChange.
        setLayoutManagerForRecyclerView(mViewModel!!.viewLarger.getValue()!!)
        recyclerView!!.setHasFixedSize(true)
        FontUtils.setCustomFontRegular(mErrorMessageTextView)
        FontUtils.setCustomFontBold(pricingDescriptionTextView)
        initImageSizeButton()
    }

    /**
     * The click only flips viewLarger, and the observer then updates the label, sends tracking and
     * swaps the layout. The label is set here because the observer cannot run before the view
     * starts.
     */
    private fun initImageSizeButton() {
        itemSizeButton!!.typeface = FontUtils.getCustomFontBold(context)
        itemSizeButton!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f)
        itemSizeButton!!.setOnClickListener { view: View? ->
            mViewModel!!.viewLarger.setValue(!mViewModel!!.viewLarger.getValue()!!)
        }
        itemSizeButton!!.setText(
            if (mViewModel!!.viewLarger.getValue()!!) com.branetec.mobile.library.R.string.card_design_picker_view_smaller
            else com.branetec.mobile.library.R.string.card_design_picker_view_larger
        )
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the cast works in both modes. The position
     * is read from the old manager before the swap: if item 6 is the first fully visible one in
     * the grid, the new list scrolls to item 6.
     */
    private fun onViewLargerChange(newValue: Boolean) {
        if (newValue) {
            itemSizeButton!!.setText(com.branetec.mobile.library.R.string.card_design_picker_view_smaller)
            TrackingManager.getInstance()
                .trackDesignPickerViewLarger(mViewModel!!.analyticsProductName)
        } else {
            itemSizeButton!!.setText(com.branetec.mobile.library.R.string.card_design_picker_view_larger)
            TrackingManager.getInstance()
                .trackDesignPickerViewSmaller(mViewModel!!.analyticsProductName)
        }
        // Keep the first fully visible item in place when switching layouts
        val lm = recyclerView!!.layoutManager as LinearLayoutManager?
        val pos = lm!!.findFirstCompletelyVisibleItemPosition()
        setLayoutManagerForRecyclerView(newValue)
        recyclerView!!.scrollToPosition(pos)
    }

    /**
     * Resets the facet choice on the view model, then reloads with filters like any other
     * selection change.
     */
    private fun resetFilterSelection() {
        mDesignGroupsViewModel?.resetFilterSelection()
        onFilterSelectionChanged()
    }

    // Layout failures are shown as a generic error and reported with the layout state
    private fun setLayoutManagerForRecyclerView(isBigItemEnabled: Boolean) {
        // Large items use a single vertical column, and small items use a two-column grid. Both
        // override onLayoutChildren the same way, and the report tag stays
        // "AdapterIndexOutOfBounds" whatever the exception type.
        val layoutManager: LinearLayoutManager = if (isBigItemEnabled) {
            object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: Exception) {
                        Logger.e(e)
                        BranetecDialogFragment.showErrorDialog(
                            activity,
                            com.branetec.mobile.library.R.string.sfb_error_dialog_generic_msg,
                        )
                        try {
                            val jsonObject = JSONObject().apply {
                                // Records the RecyclerView.State values at the moment of failure:
                                // whether the structure changed, the item count, the remaining
                                // vertical scroll and the target scroll position.
                                put("recyclerStructureChanged", state.didStructureChange())
                                put("currentItemCount", state.getItemCount())
                                put("remainingScrollVertical", state.getRemainingScrollVertical())
                                put("targetScrollPosition", state.getTargetScrollPosition())
                            }
                            SplunkReporter.getInstance().reportError(
                                context,
                                "AdapterIndexOutOfBounds",
                                e,
                                jsonObject,
                            )
                        } catch (ex: JSONException) {
                            // A failure while building the report is only printed, so the error
                            // dialog has already been shown either way.
                            ex.printStackTrace()
                        }
                    }
                }
            }
        } else {
            object : GridLayoutManager(context, 2) {
                override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: Exception) {
                        Logger.e(e)
                        BranetecDialogFragment.showErrorDialog(
                            activity,
                            com.branetec.mobile.library.R.string.sfb_error_dialog_generic_msg,
                        )
                        try {
                            val jsonObject = JSONObject().apply {
                                put("recyclerStructureChanged", state.didStructureChange())
                                put("currentItemCount", state.getItemCount())
                                put("remainingScrollVertical", state.getRemainingScrollVertical())
                                put("targetScrollPosition", state.getTargetScrollPosition())
                            }
                            SplunkReporter.getInstance().reportError(
                                context,
                                "AdapterIndexOutOfBounds",
                                e,
                                jsonObject,
                            )
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
        // Replacing the layout manager makes the RecyclerView lay out again from the start, which
        // is why onViewLargerChange restores the position afterward.
        recyclerView!!.layoutManager = layoutManager
    }

    /**
     * Replaces the whole list with the error text.
     */
    private fun showErrorMessage() {
        recyclerView!!.visibility = View.GONE
        mErrorMessageTextView!!.visibility = View.VISIBLE
    }

    /**
     * No scheduler is applied here, so the callbacks run on whatever thread the Completable
     * signals on. Both outcomes dismiss the spinner, and the subscription is disposed in
     * onDestroy.
     */
    protected fun getDesignGroupsAndSetupAdapter(loadDesignGroup: Completable) {
        mDisposables!!.add(loadDesignGroup.subscribeWith(object : DisposableCompletableObserver() {
            override fun onComplete() {
                // The adapter is updated before the spinner is dismissed, so the spinner covers
                // the refresh of the list.
                updateAdapter()
                setBusy(false)
            }

            override fun onError(e: Throwable) {
                setBusy(false)
                showErrorMessage()
            }
        }))
    }

    /**
     * The first completion creates and attaches the adapter and sets up the quantity labels. Later
     * completions reattach the same adapter and push the current design groups and filters into
     * it. Any RuntimeException, including a NullPointerException from a missing subcategory, ends
     * in the error message.
     */
    protected open fun updateAdapter() {
        try {
            if (mDesignGroupAdapter == null) {
                Logger.d("setupDesignGroupsAdapter")
                mDesignGroupAdapter = createDesignGroupsAdapter()
                recyclerView!!.adapter = mDesignGroupAdapter
                setupQuantityLabels()
            } else {
                recyclerView!!.adapter = mDesignGroupAdapter
                mDesignGroupAdapter!!.updateContent(
                    mDesignGroupsViewModel!!.designGroupList,
                    mDesignGroupsViewModel?.filtersList,
                )
            }
        } catch (e: RuntimeException) {
            showErrorMessage()
        }
    }

    /**
     * The spinner is hosted in childFragmentManager. Each call with true is matched by a call with
     * false in the success or error callbacks of the load.
     */
    protected fun setBusy(busy: Boolean) {
        if (busy) {
            CircularProgressDialog.showProgress(childFragmentManager)
        } else {
            CircularProgressDialog.dismissProgress(childFragmentManager)
        }
    }

    /**
     * An event is sent only when the JSON built from the facets contains a "filter" key; otherwise
     * nothing is reported.
     */
    protected fun reportFilterTracking() {
        val jsonObject = CardDesignGroupUtil().getDataForReporting(
            mDesignGroupsViewModel!!.facetList
        )
        if (jsonObject.has("filter")) {
            TrackingManager.getInstance().reportEvent(
                context,
                "DesignFilterSelection",
                jsonObject
            )
        }
    }

    companion object {
        /**
         * PARAM_SUBCATEGORY is the public arguments key for a serializable DesignCategory, while
         * DESIGN_SUB_CATEGORY is used only for saved instance state.
         */
        const val PARAM_SUBCATEGORY = "SubCategory"
        private const val DESIGN_SUB_CATEGORY = "designSubCategory"
    }
}
