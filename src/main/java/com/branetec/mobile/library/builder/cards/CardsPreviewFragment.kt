/*
 * Shows a card project as a swipeable ViewPager2 carousel of surface viewers and drives the
 * add-to-cart flow from that preview. onCreate gets the view models, from a provider injected
 * through setViewModelProvider or else one scoped to the activity. onViewCreated binds the views
 * and starts loadBuilderData, and only when that completes are the adapter, the page indicator and
 * the page callback attached. The order button runs through validation dialogs, an optional
 * upsell, the cart save and an optional gifts cross-sell. Zoom state reaches this screen as RxBus
 * events, subscribed in onStart and dropped in onStop, and those events lock or unlock paging and
 * swap the zoom button's icon and label.
 */
package com.branetec.mobile.library.builder.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.AdditionalUpsellDialogFragment
import com.branetec.mobile.library.builder.common.BaseBuilderFragment
import com.branetec.mobile.library.builder.common.BaseUpsellTakeoverFragment
import com.branetec.mobile.library.builder.common.CardsUpsellDialogFragment
import com.branetec.mobile.library.builder.common.CardsUpsellManager
import com.branetec.mobile.library.builder.common.CardsUpsellTakeoverFragment
import com.branetec.mobile.library.builder.common.GiftsXSellManager
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.builder.common.InvalidProjectDataException
import com.branetec.mobile.library.builder.common.UpsellManager
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.builder.util.CardsProjectConverter
import com.branetec.mobile.library.builder.util.EnvelopeUtil
import com.branetec.mobile.library.builder.util.ProjectConverter
import com.branetec.mobile.library.builder.util.SealAndSendUtil
import com.branetec.mobile.library.checkout.catalog.Catalog
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager
import com.branetec.mobile.library.checkout.ui.dialog.ProjectIncompleteWarningDialog
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import com.branetec.mobile.library.commons.Util.ApplicationMetadata
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.Util.RxBus
import com.branetec.mobile.library.commons.logging.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

import me.relex.circleindicator.CircleIndicator3

/**
 * Also receives the additional-upsell and cross-sell outcome callbacks from the base builder flow.
 * It is open so subclasses can change adapter setup, the empty-address warning and which surface
 * type counts as the return address.
 */
open class CardsPreviewFragment : BaseBuilderFragment<CardsBuilderViewModel>(),
    BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener,
    BaseBuilderFragment.OnAdditionalXSellProductSelectedListener {

    private var mEditButton: LinearLayoutCompat? = null
    /**
     * Null until onViewCreated, so every use goes through a safe call.
     */
    var mViewPager: ViewPager2? = null
    private var mZoomButton: LinearLayoutCompat? = null
    /**
     * Null until loadBuilderData completes, so navigation, zoom and back handling do nothing
     * page-related before then.
     */
    var mCardsSurfacesAdapter: CardsSurfacesAdapter? = null
    private var mAddToCartBtn: Button? = null
    private var mLeftNavButton: ImageView? = null
    private var mRightNavButton: ImageView? = null
    private var mZoomImage: ImageView? = null
    private var mZoomText: TextView? = null
    private var mCarouselPageIndicator: CircleIndicator3? = null
    /**
     * When set before onCreate, this provider is used instead of one built from the activity.
     */
    private var mViewModelProvider: ViewModelProvider? = null
    private var mTextEditorViewModel: TextEditorViewModel? = null
    private var mPageTitleTextView: TextView? = null

    /**
     * Leaves the preview by popping the parent fragment manager's back stack; back, home in create
     * mode, and the edit button all end here.
     */
    private fun toBuilder() {
        parentFragmentManager.popBackStack()
    }

    /**
     * -1 means no page has been selected yet, so the first onPageSelected skips un-zooming a
     * previous page.
     */
    private var currentPage = -1
    private var mViewPagerCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (currentPage > -1) {
                // Viewers are keyed by surface view type rather than by position, so the previous
                // page's type is looked up first; un-zooming it keeps a page from staying zoomed
                // when the user comes back to it.
                mCardsSurfacesAdapter?.getItemViewType(currentPage)?.let {
                    (mCardsSurfacesAdapter?.getSurfaceViewers()?.get(it) as CardsSurfaceViewer).setZoom(
                        false
                    )
                }
                getCurrentSurfaceViewer()?.setZoom(false)
            }
            if (position == 0) {
                mLeftNavButton?.visibility = View.GONE
                mLeftNavButton?.isEnabled = false
            } else {
                mLeftNavButton?.visibility = View.VISIBLE
                mLeftNavButton?.isEnabled = true
            }
            // The last index, or 0 when there is no adapter. With 3 surfaces, position 2 hides the
            // right arrow and position 0 hides the left one; with a single surface both are
            // hidden.
            if (position == (mCardsSurfacesAdapter?.let { it.itemCount - 1 } ?: 0)) {
                mRightNavButton?.visibility = View.GONE
                mRightNavButton?.isEnabled = false
            } else {
                mRightNavButton?.visibility = View.VISIBLE
                mRightNavButton?.isEnabled = true
            }

            // Has the customer seen the return address surface if it exists?
            mCardsSurfacesAdapter?.getItemViewType(position)?.let {
                // Reaching the read-only return address surface (the type for editable = false)
                // records in the view model that the customer has seen it.
                if (CardsBuilderViewModel.CardsSurfaceType.getTypeFromInt(it) == getReturnAddressSurfaceType(false)) {
                    mViewModel.setHasSeenReturnAddressSurface(true)
                }
            }
            mPageTitleTextView?.text = mCardsSurfacesAdapter?.getTitleForPosition(position)
            currentPage = position
        }
    }

    /**
     * True for seal-and-send SKUs or when the project already carries a return address with a
     * design commerce option; the empty-address "proceed" path swaps in a blank envelope only when
     * this is false.
     */
    private fun canPlaceOrder(): Boolean {
        if (SealAndSendUtil().isSealAndSendSku(mViewModel.getSku())) {
            return true
        }

        if (EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(
                mViewModel.project
            ) != null) {
            return true
        }

        return false
    }

    /**
     * Load the data required to render the builder views asynchronously.
     */
    private fun loadBuilderData() {
        // The load runs on the io scheduler and reports on the main thread. Its disposable joins
        // mDisposables so it can be disposed together with the others.
        mDisposables.add(mViewModel.loadBuilderData().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    // The builder state and launch source are copied before the button text and
                    // menu update, because both read mBuilderState. The adapter is built last,
                    // once the view model holds the loaded data.
                    mBuilderState = mViewModel.builderState
                    mBuilderLaunchedFrom = mViewModel.builderLaunchedFrom
                    updateOrderBtnTextForUpsell()
                    updateMenu()
                    setupCardsSurfacesAdapter()
                }

                override fun onError(e: Throwable) {
                    reportError(
                        e.message,
                        getString(R.string.sfb_error_dialog_generic_msg),
                        e,
                        true
                    )
                }
            }))
    }

    /**
     * Update the menu for this screen
     */
    private fun updateMenu() {
        val title = resources.getString(R.string.cards_preview_preview_your_card)
        mParentActivity?.updateTitle(title)
        // The close button is shown only in edit mode.
        mParentActivity?.showCloseButton(mBuilderState == BuilderUtils.BuilderState.EDIT_MODE)
    }

    override fun getViewModel(): Class<CardsBuilderViewModel> {
        return CardsBuilderViewModel::class.java
    }

    /**
     * Maps the pager's current position to its surface view type and then to that type's viewer.
     * Returns null when the pager or the adapter is not ready yet.
     */
    protected fun getCurrentSurfaceViewer(): CardsSurfaceViewer? {
        var cardsSurfaceViewer: CardsSurfaceViewer? = null
        val viewPagerIndex: Int? = mViewPager?.currentItem
        if (viewPagerIndex != null) {
            val surfaceType: Int? =
                mCardsSurfacesAdapter?.getItemViewType(viewPagerIndex)
            if (surfaceType != null) {
                cardsSurfaceViewer =
                    mCardsSurfacesAdapter?.getSurfaceViewers()?.get(surfaceType) as CardsSurfaceViewer
            }
        }
        return cardsSurfaceViewer
    }

    /**
     * Always consumes the back press, in this order: un-zoom, step back one page, then leave. For
     * example, zoomed on page 2, four presses un-zoom, go to page 1, go to page 0, then pop.
     */
    override fun onBackPressed(): Boolean {
        getCurrentSurfaceViewer()?.let {
            if (it.isZoomed) {
                it.setZoom(false)
                return true
            }
        }
        mViewPager?.let {
            if (it.currentItem > 0) {
                it.currentItem = it.currentItem - 1
                return true
            }
        }
        toBuilder()
        return true
    }

    internal fun setViewModelProvider(viewModelProvider: ViewModelProvider?) {
        mViewModelProvider = viewModelProvider
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An activity-scoped provider lets this fragment share the same view model instances with
        // the activity's other fragments.
        if (mViewModelProvider == null) {
            activity?.let{
                mViewModelProvider = ViewModelProvider(it)
            }
        }
        mViewModel = mViewModelProvider?.get(CardsBuilderViewModel::class.java)
        mTextEditorViewModel = mViewModelProvider?.get(TextEditorViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(
            R.layout.fragment_cards_preview,
            container,
            false
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // In create mode, home returns to the builder. In any other state it falls through to
            // the default handling.
            android.R.id.home -> {
                // On home button press in create mode, go back to the builder instead of
                // the default behavior
                if (mViewModel.builderState
                    == BuilderUtils.BuilderState.CREATE_MODE
                ) {
                    toBuilder()
                    return true
                }
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // While zoomed, swiping is disabled so pan gestures don't change the page, and the button
        // switches to its zoom-out icon and label.
        RxBus.getInstance().subscribe("CardsPreviewZoomInEvent", this) {
            mViewPager?.setUserInputEnabled(false)
            context?.let {
                mZoomImage?.setBackground(ContextCompat.getDrawable(it, R.drawable.icon_preview_zoomout))
                mZoomText?.setText(resources.getString(R.string.cards_preview_zoom_out_caps))
            }
        }
        // Restores swiping and the zoom-in icon and label.
        RxBus.getInstance().subscribe("CardsPreviewZoomOutEvent", this) {
            mViewPager?.setUserInputEnabled(true)
            context?.let {
                mZoomImage?.setBackground(ContextCompat.getDrawable(it, R.drawable.icon_preview_zoomin))
                mZoomText?.setText(resources.getString(R.string.cards_preview_zoom_in_caps))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Drops every subscription this fragment registered in onStart, so a later onStart does
        // not subscribe twice.
        RxBus.getInstance().unregister(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        mViewPager = this.view?.findViewById(R.id.cards_preview_surface_view_pager)
        mLeftNavButton = this.view?.findViewById(R.id.cards_preview_left_nav)
        mRightNavButton = this.view?.findViewById(R.id.cards_preview_right_nav)
        mAddToCartBtn = this.view?.findViewById(R.id.cards_preview_add_to_cart_btn)
        // Aliasing mOrderBtn to this button lets the base class's order handling enable or disable
        // the same control.
        mOrderBtn = mAddToCartBtn
        mCarouselPageIndicator =
            this.view?.findViewById(R.id.circle_page_indicator)
        mEditButton = this.view?.findViewById(R.id.edit_btn_container)
        mZoomButton = this.view?.findViewById(R.id.zoom_btn_container)
        mZoomImage = this.view?.findViewById(R.id.cards_preview_zoom_image)
        mZoomText = this.view?.findViewById(R.id.cards_preview_zoom_text)
        val zoomButtonText = this.view?.findViewById<View>(R.id.cards_preview_edit_text)
        FontUtils.setCustomFontBold(mZoomText)
        FontUtils.setCustomFontBold(zoomButtonText)
        mPageTitleTextView = this.view?.findViewById(R.id.page_title_text_view)
        mPageTitleTextView?.typeface = FontUtils.getCustomFontBold(context)

        // Started only after the pager is bound, because its completion attaches the adapter to
        // mViewPager.
        loadBuilderData()

        // Each arrow moves one page; onPageSelected hides the arrow that would go past either end.
        mLeftNavButton?.setOnClickListener { mViewPager?.let { it.currentItem = it.currentItem - 1 } }
        mRightNavButton?.setOnClickListener { mViewPager?.let { it.currentItem = it.currentItem + 1 } }
        setOrderButtonOnClickListener(mAddToCartBtn)
        mEditButton?.setOnClickListener { toBuilder() }
        // Toggles the current page's zoom; it does nothing until the adapter exists.
        mZoomButton?.setOnClickListener {
            val cardsSurfaceViewer = getCurrentSurfaceViewer()
            if (cardsSurfaceViewer != null) {
                cardsSurfaceViewer.setZoom(!cardsSurfaceViewer.isZoomed)
            }
        }
    }

    override fun reportUpsellSelected(
        baseSku: SKUInfo?,
        upsellSku: SKUInfo?,
        itemIndex: Int,
        upsellPriority: String?
    ) {
        super.reportUpsellSelected(baseSku, upsellSku, itemIndex, upsellPriority)
    }

    /**
     * The chosen upsell SKU is handed on to save the original project and start the order with it.
     */
    override fun onAdditionalUpsellProductSelection(upsellSku: SKUInfo?) {
        saveOriginalProjectAndInitiateOrder(upsellSku)
    }

    /**
     * On cancel, the spinner is hidden and the order button accepts clicks again.
     */
    override fun onAdditionalUpsellProductCancelled() {
        showProgress(false)
        mOrderBtn.isClickable = true
    }

    /**
     * Ready to send to cart or save cart changes
     */
    override fun initiateOrder() {
        // setupForUpsell reports asynchronously. If upsell is supported, the spinner is hidden and
        // the upsell is shown; otherwise the order goes straight on to the cart. The catch only
        // covers exceptions thrown synchronously, and it re-enables the button.
        super.initiateOrder()
        try {
            showProgress(true)
            setupForUpsell { upsellSupported ->
                mUpsellAvailable = upsellSupported
                if (upsellSupported == true) {
                    showProgress(false)
                    Logger.d("mUpsellAvailable = true")
                    showUpsell()
                } else {
                    Logger.d("mUpsellAvailable = false")
                    continueToInitiateOrder()
                }
            }
        } catch (ex: Exception) {
            mAddToCartBtn?.isClickable = true
            showProgress(false)
            reportError(
                ex.message, context?.getString(R.string.sfb_error_dialog_generic_msg), ex,
                false
            )
        }
    }

    override fun continueToInitiateOrder() {
        try {
            // The button is made unclickable before addOrSaveToCart so a second tap cannot submit
            // again; a synchronous failure restores it.
            showProgress(true)
            mAddToCartBtn?.isClickable = false
            addOrSaveToCart()
        } catch (ex: Exception) {
            mAddToCartBtn?.isClickable = true
            showProgress(false)
            reportError(
                ex.message, context?.getString(R.string.sfb_error_dialog_generic_msg), ex,
                false
            )
        }
    }

    /**
     * Set the order button text depending on whether or not the builder is in edit mode
     */
    override fun updateOrderBtnTextForUpsell() {
        // Edit mode shows a "done" label, because the order then saves changes to an existing cart
        // item; every other state shows the cart label.
        if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
            mAddToCartBtn?.setText(R.string.menu_done_btn)
        } else {
            mAddToCartBtn?.setText(R.string.action_item_title_cart)
        }
    }

    override fun setOrderButtonOnClickListener(orderButton: Button?) {
        // Checks run in order, and the first failure wins: invalid images, then any failed project
        // check, then a missing return address. For example, a map of {a=false, b=true} contains a
        // true value, so the incomplete warning is shown.
        orderButton?.setOnClickListener {
            val doNotAddToCart: Map<String, Boolean> = mViewModel.validateProjectBeforeAddToCart()

            if (hasInvalidImages()) {
                showInvalidImagesInProjectMsg()
            } else if (doNotAddToCart.containsValue(true)) {
                showProjectIncompleteWarning(doNotAddToCart)
            } else if (mViewModel.isMissingReturnAddress()) {
                showEmptyAddressWarning()
            } else {
                initiateOrder()
            }
        }
    }

    open fun setupCardsSurfacesAdapter() {
        // The events handler hides the progress spinner both when rendering finishes and when a
        // surface error is passed to handleError.
        mCardsSurfacesAdapter = CardsSurfacesAdapter(mViewModel, mTextEditorViewModel, context, false, null, null, object : SurfaceViewer.SurfaceViewerEventsHandler {

            override fun imageLoadError(errorMsg: String?, photo: IBuilderPhoto?) {
                handleImageLoadError(photo)
            }

            override fun remoteImageLoadError(errorId: Int, source: String?, errorMsg: String?, photo: IBuilderPhoto?) {
                handleRemoteImageLoadError(errorId)
            }

            override fun renderSurfaceViewerComplete() {
                showProgress(false)
            }

            override fun surfaceViewerError(exception: InvalidProjectDataException, fatal: Boolean) {
                showProgress(false)
                handleError(exception, fatal)
            }
        })

        mViewPager?.adapter = mCardsSurfacesAdapter
        // Keeps one neighbouring page on each side built, so swiping to it does not wait for a
        // render.
        mViewPager?.offscreenPageLimit = 1

        // Bound after the adapter is set, so the indicator can count the pages.
        mCarouselPageIndicator?.setViewPager(mViewPager)

        // Registered last, so page selection only runs once the adapter exists.
        mViewPager?.registerOnPageChangeCallback(mViewPagerCallback)
    }

    open fun showEmptyAddressWarning() {
        val emptyAddressWarningDialog = BranetecDialogFragment()

        emptyAddressWarningDialog.setPrimaryButtonTextResourceId(R.string.sfb_edit_button_text)
        emptyAddressWarningDialog.setTitleTextResourceId(R.string.sfb_address_empty_missing_title)
        emptyAddressWarningDialog.setSecondaryButtonTextResourceId(R.string.sfb_proceed_button_text)
        emptyAddressWarningDialog.setMessageTextResourceId(R.string.sfb_address_empty_missing_message)
        // The dialog is not cancelable, so the user must choose either edit or proceed.
        emptyAddressWarningDialog.isCancelable = false
        emptyAddressWarningDialog.setDialogFragmentListener(object : BranetecDialogFragment.DialogFragmentListener {
            override fun clickedPrimaryButton(dontShowAgain: Boolean) {
                // Asks the view model to open the editable return address surface, then pops back
                // to the builder.
                mViewModel.setOpenTo(getReturnAddressSurfaceType(true))
                parentFragmentManager.popBackStack()
            }

            override fun clickedSecondaryButton(dontShowAgain: Boolean) {
                // When the order cannot go ahead with the current envelope, the project's envelope
                // option is replaced with the blank-envelope one for this SKU before ordering.
                if (!canPlaceOrder()) {
                    EnvelopeUtil.replaceEnvelopeOptionFromProject(
                            mViewModel.getProject(), mViewModel.blankEnvelopeOptionProject, mViewModel.commerceOptionMap.get(mViewModel.getSku()))
                }

                initiateOrder()
            }
        })

        activity?.supportFragmentManager?.let { emptyAddressWarningDialog.show(it, "") }
    }

    open fun getReturnAddressSurfaceType(editable: Boolean): CardsBuilderViewModel.CardsSurfaceType {
        // Editable selects the envelope editor surface, and otherwise the envelope view surface
        // that onPageSelected watches for.
        return if (editable) CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_EDITOR else CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_VIEW
    }

    override fun showProjectIncompleteWarning(failedChecks: Map<String, Boolean>) {
        val incompleteWarningDialog = ProjectIncompleteWarningDialog()

        incompleteWarningDialog.setDialogFragmentListener(object : BranetecDialogFragment.DialogFragmentListener {
            override fun clickedPrimaryButton(dontShowAgain: Boolean) {
                // "Continue" still stops at the address warning when the return address is
                // missing, unless the user ticked "don't show again". The secondary button does
                // nothing, so the user stays on the preview.
                if (dontShowAgain == false && mViewModel.isMissingReturnAddress() == true) {
                    showEmptyAddressWarning()
                } else {
                    initiateOrder()
                }
            }

            override fun clickedSecondaryButton(dontShowAgain: Boolean) {}
        })
        incompleteWarningDialog.show(activity, failedChecks, mUpsellAvailable)
    }

    override fun showUpsellNow() {
        // Takeover and dialog fragments come from getTakeoverFragment and getUpsellDialogFragment,
        // so each call builds a new instance.
        mUpsellManager.showUpsellScreen(
                activity,
                takeoverFragment,
                upsellDialogFragment,
                mViewModel.getSku(),
                this
            )
    }

    override fun onAdditionalXSellProductCancelled() {
        // A cancelled cross-sell still reports order success before finishing the builder; a
        // selected cross-sell only finishes it.
        onOrderSuccess()
        onProductBuilderFinished()
    }

    override fun onAdditionalXSellProductSelection(upsellSku: SKUInfo?) {
        onProductBuilderFinished()
    }

    override fun getProjectConverter(): ProjectConverter? {
        // Builds a new converter with a fresh OptionsDataManager on every call.
        return CardsProjectConverter(OptionsDataManager(context))
    }

    /**
     * Gets the screen category for analytics reporting.
     */
    override fun getAnalyticsReportScreenCategory(): String {
        return "builder"
    }

    /**
     * Gets the screen category value for analytics reporting.
     */
    override fun getAnalyticsReportScreenCategoryValue(): String {
        return "cards"
    }

    override fun getTakeoverFragment(): BaseUpsellTakeoverFragment<*>? {
        val fragment = CardsUpsellTakeoverFragment.getInstance()
        fragment.setUpsellFinishedListener(this)
        return fragment
    }

    override fun getUpsellDialogFragment(): AdditionalUpsellDialogFragment? {
        return CardsUpsellDialogFragment()
    }

    override fun getUpsellEnablement(applicationMetadata: ApplicationMetadata?): String? {
        val appUpgradeHelper = AppUpgradeHelper()
        // The !! throws when the metadata is null.
        val currentAppVersionBehind = appUpgradeHelper.isCurrentAppVersionBehind(applicationMetadata!!.cardsUpsellMinAppVersion, context, false)
        // Returns the string "false" when the installed app is older than the cards-upsell minimum
        // version, and "true" otherwise.
        return if (currentAppVersionBehind) false.toString() else true.toString()
    }

    override fun getUpsellManager(catalog: Catalog?): UpsellManager? {
        val project = mViewModel.getProject()
        // The !! throws when no catalog is supplied.
        return CardsUpsellManager(project, catalog!!)
    }

    override fun handleSaveOnComplete() {
        val xSellManager: GiftsXSellManager? = context?.let { GiftsXSellManager(it, mViewModel.getProject(), mViewModel.catalog) }

        // The cross-sell dialog is shown only when a context exists and the session's gifts
        // cross-sell flag plus the foreground state allow it. Otherwise the base class's
        // completion handling runs.
        if (xSellManager != null && xSellManager.isCrossSellSupported(xSellManager.getGiftsCrossSellAppDataFlag(mViewModel.session), isForeground)) {
            onOrderSuccess()
            xSellManager.showCrossSellDialog(this)
        } else {
            super.handleSaveOnComplete()
        }
    }
}
