/*
 * Shows the product detail screen for one SKU. init reads the arguments written by the companion's
 * newInstance overloads, registers observers on the fragment-scoped PDPViewModel and then asks it
 * to load the data. Each time the view model's selected SKU changes, one observer rebuilds the
 * title bar, title, CTA, price breakdown, disclaimer, descriptions, images and attribute rows from
 * the view model's getters, then sends analytics. The create button launches nothing itself: it
 * asks the view model, which answers through the createProduct or designCategoryGroup streams, and
 * those open the product builder or the design sub-category screen. Argument or load failures end
 * in a non-cancelable error dialog whose OK button pops the back stack.
 */
package com.branetec.mobile.ui.shop.pdp

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.afterpay.android.view.AfterpayPriceBreakdown
import com.google.gson.Gson
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.MainActivity
import com.branetec.mobile.R
import com.branetec.mobile.component.common.DesignsSubCategoryFragment
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.library.checkout.catalog.Product
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.util.BuilderNavigationManager
import dagger.hilt.android.AndroidEntryPoint
import me.relex.circleindicator.CircleIndicator3
import java.math.BigDecimal
import javax.inject.Inject

@AndroidEntryPoint
open class PDPFragment : Hilt_PDPFragment() {

    /**
     * These view references are looked up in onViewCreated and stay null until then, so every use
     * goes through a safe call; a missing id in the layout turns the matching update into a no-op.
     */
    private var productImagesViewPager: ViewPager2? = null
    private var productImagesCircleIndicator: CircleIndicator3? = null
    private var titleTextView: TextView? = null
    private var designDisclaimerTextView: TextView? = null
    private var promoBannerText: TextView? = null
    private var promoGroup: View? = null
    private var promoBannerButton: Button? = null
    private var attributeLayout: LinearLayout? = null
    private var ctaGroup: Group? = null
    private var productNameTextView: TextView? = null
    private var productPriceTextView: TextView? = null
    private var productDescriptionTextView: TextView? = null
    private var createNowButton: Button? = null
    private var pdpProgress: ProgressBar? = null
    private var pdpGreyout: View? = null
    private var afterpayPriceBreakdown: AfterpayPriceBreakdown? = null
    private var productDetailsTextView: TextView? = null
    private var productBulletsTextView: TextView? = null


    /**
     * Scoped to this fragment, so the state survives view recreation, including the scroll-tracked
     * flag.
     */
    // fragment-ktx 1.3.6 (served here) gives Hilt's factory no CreationExtras; ViewModelProvider
    // passes this fragment's own.
    protected val pdpViewModel by lazy { ViewModelProvider(this)[PDPViewModel::class.java] }

    /**
     * Launches the product builder, holds the skip-photo-picker setting and has its cached design
     * data cleared in onDestroy.
     */
    @Inject
    lateinit var builderNavigationManager: BuilderNavigationManager

    /**
     * Used only to show the promo banner's coupon confirmation dialog.
     */
    @Inject
    lateinit var tileUtils: TileUtils

    /**
     * Applies the custom bold and regular fonts to each text view as it is filled.
     */
    @Inject
    lateinit var fontUtils: FontUtils

    /**
     * Adjusts the price breakdown widget's layout after its amount has been set.
     */
    @Inject
    lateinit var afterpayUIUtil: AfterpayUIUtil

    /**
     * Created on the first SKU emission and refreshed, not replaced, on later ones, so the pager
     * keeps the same adapter.
     */
    private var pdpProductImagesAdapter: PDPProductImagesAdapter? = null

    // first launch
    private var firstLaunch: Boolean = true

    /**
     * Binds every view before init runs, because init registers the observers that write into
     * these views and starts the load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        productImagesViewPager = view.findViewById(R.id.productImagesViewPager)
        productImagesCircleIndicator = view.findViewById(R.id.productImagesCircleIndicator)
        titleTextView = view.findViewById(R.id.titleTextView)
        designDisclaimerTextView = view.findViewById(R.id.designDisclaimerTextView)
        ctaGroup = view.findViewById(R.id.ctaGroup)
        productNameTextView = view.findViewById(R.id.productNameTextView)
        productPriceTextView = view.findViewById(R.id.productPriceTextView)
        createNowButton = view.findViewById(R.id.createNowButton)
        pdpProgress = view.findViewById(R.id.pdpProgress)
        pdpGreyout = view.findViewById(R.id.pdpGreyout)
        attributeLayout = view.findViewById(R.id.attributeLayout)
        afterpayPriceBreakdown = view.findViewById(R.id.afterpayPriceBreakdown)
        productDescriptionTextView = view.findViewById(R.id.productDescriptionTextView)
        productDetailsTextView = view.findViewById(R.id.productDetailsTextView)
        productBulletsTextView = view.findViewById(R.id.productBulletsTextView)
        promoBannerText = view.findViewById(R.id.promoBannerText)
        promoGroup = view.findViewById(R.id.promoGroup)
        promoBannerButton = view.findViewById(R.id.promoBannerButton)

        // Reading arguments and observing here, rather than in onCreate, lets listenToEvents use
        // viewLifecycleOwner, which only exists once the view has been created.
        init()
    }

    /**
     * Builds a full-width divider whose height comes from the divider dimension. Only the top
     * margin depends on position; the bottom margin always uses the attribute divider margin. With
     * top and bottom as the two dimension values, isTop true gives margins (0, top, 0, top) and
     * isTop false gives (0, bottom, 0, top).
     */
    private fun getAttributeDividerView(isTop: Boolean): FrameLayout {
        val dividerFrameLayout = FrameLayout(requireContext())
        val divierLayoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dividerFrameLayout.resources.getDimensionPixelSize(com.branetec.mobile.library.R.dimen.pdp_fragment_divider_size)
        )

        // getDimension returns pixels as a float, so toInt truncates: 12.75 becomes 12.
        val topMargin = dividerFrameLayout.resources.getDimension(com.branetec.mobile.library.R.dimen.pdp_attribute_divider_margin).toInt()
        val bottomMargin = dividerFrameLayout.resources.getDimension(com.branetec.mobile.library.R.dimen.pdp_attribute_bottom_divider_margin).toInt()
        divierLayoutParams.setMargins(0, if (isTop) topMargin else bottomMargin, 0, topMargin)

        dividerFrameLayout.layoutParams = divierLayoutParams
        dividerFrameLayout.background = ContextCompat.getDrawable(requireContext(), com.branetec.mobile.library.R.drawable.divider)
        return dividerFrameLayout
    }

    /**
     * Finds an error dialog already shown under the tag used by showErrorMessage, for instance one
     * restored after recreation. It attaches this instance's listener so that dialog's OK button
     * acts on the current fragment.
     */
    private fun handleDialogsOnCreate() {
        val pdpErrorDialogFragment =
            requireActivity().supportFragmentManager.findFragmentByTag("PDPErrorDialog") as? BranetecDialogFragment
        pdpErrorDialogFragment?.setDialogFragmentListener(errorDialogListener)
    }

    /**
     * Shared by new and restored error dialogs. The primary (OK) button pops the activity's back
     * stack and leaves the screen; the secondary button does nothing.
     */
    private val errorDialogListener = object : BranetecDialogFragment.DialogFragmentListener {
        override fun clickedPrimaryButton(dontShowAgain: Boolean) {
            requireActivity().supportFragmentManager.popBackStack()
        }

        override fun clickedSecondaryButton(dontShowAgain: Boolean) {
            // nada
        }
    }

    /**
     * Filled from arguments in init, where an empty string stands for a missing argument. A
     * non-empty designCategoryGroupId sends the CTA down the design sub-category path instead of
     * to the builder.
     */
    private var designId: String = ""
    private var productCategory: String = ""
    private var filters: ArrayList<String> = arrayListOf()
    private var skuIds: ArrayList<String> = arrayListOf()
    private var designCategoryId: String = ""
    private var designSubCategoryId: String = ""
    private var designSubCategoryName: String = ""
    private var designCategoryGroupId: String = ""

    /**
     * Reads the arguments, then either shows the error dialog or starts the load. A failure
     * reading the design group, store category, category group or sub-category id shows the error
     * dialog and returns before anything is observed or loaded. A bad promo banner is only logged.
     * Without a readable SKU_ID the error dialog is shown and nothing loads.
     */
    private fun init() {
        var designGroupId: String? = null
        // The design fields are read only when a design group id was passed, which only the longer
        // newInstance overload can do.
        if (requireArguments().containsKey(PDPFragment.DESIGN_GROUP_ID)) {
            try {
                designGroupId = requireArguments().getString(PDPFragment.DESIGN_GROUP_ID)
            } catch (e: Exception) {
                Logger.e(e)
                showErrorMessage()
                return
            }
            designId = requireArguments().getString(DESIGN_ID) ?: ""
            skuIds = requireArguments().getStringArrayList(SKU_IDS) as ArrayList<String>
            productCategory = requireArguments().getString(PRODUCT_CATEGORY) ?: ""
            designCategoryId = requireArguments().getString(DESIGN_CATEGORY_ID) ?: ""
            designSubCategoryId = requireArguments().getString(DESIGN_SUB_CATEGORY_ID) ?: ""
            designSubCategoryName = requireArguments().getString(DESIGN_SUB_CATEGORY_NAME) ?: ""
        }

        // filters stays an empty list unless this argument is present.
        if (requireArguments().containsKey(FILTERS)) {
            filters = requireArguments().getStringArrayList(FILTERS) as ArrayList<String>
        }

        var storeCatId: String? = null
        if (requireArguments().containsKey(STORECAT_ID)) {
            try {
                storeCatId = requireArguments().getString(STORECAT_ID)
            } catch (e: Exception) {
                Logger.e(e)

                showErrorMessage()
                return
            }
        }
        // The shorter newInstance overload can pass this key. A stored null becomes an empty
        // string, which keeps the CTA on the builder path.
        if (requireArguments().containsKey(DESIGN_CATEGORY_GROUP_ID)) {
            try {
                designCategoryGroupId = requireArguments().getString(DESIGN_CATEGORY_GROUP_ID) ?: ""
            } catch (e: Exception) {
                Logger.e(e)

                showErrorMessage()
                return
            }
        }
        // The sub-category id is read here as well, so it is set even when no design group id was
        // passed, as with the shorter overload.
        if (requireArguments().containsKey(DESIGN_SUB_CATEGORY_ID)) {
            try {
                designSubCategoryId = requireArguments().getString(DESIGN_SUB_CATEGORY_ID) ?: ""
            } catch (e: Exception) {
                Logger.e(e)

                showErrorMessage()
                return
            }
        }
        var dealBanner: DealBanner? = null
        // The banner arrives as a JSON string and Gson parses it into a DealBanner. A parse error
        // is logged and leaves the banner null, so the page still loads without it.
        if (requireArguments().containsKey(PDPFragment.PROMO_BANNER)) {
            try {
                dealBanner =
                    Gson().fromJson(
                        requireArguments().getString(PDPFragment.PROMO_BANNER), DealBanner::class.java
                    )
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
        // The !! turns a stored null into an exception. That exception is caught and treated like
        // a missing key, so both cases end in the error dialog below.
        val skuId = if (requireArguments().containsKey(PDPFragment.SKU_ID)) {
            try {
                requireArguments().getString(PDPFragment.SKU_ID)!!
            } catch (e: Exception) {
                Logger.e(e)
                null
            }
        } else {
            null
        }
        if (skuId == null) {
            showErrorMessage()
        } else {
            // Observers are registered before loadPDPData, so the updates it triggers reach their
            // handlers.
            listenToEvents()
            pdpViewModel.loadPDPData(
                skuId,
                designGroupId,
                designId,
                filters,
                skuIds,
                designSubCategoryId,
                storeCatId,
                dealBanner,
                productCategory
            )
        }
    }

    /**
     * Runs when the view model publishes a design category group, which follows the CTA request.
     * Opens the sub-category screen for that group, with the selected SKU as the only entry in the
     * SKU list.
     */
    private fun launchDesignSubCategoryFragment() {
        TrackingManager.getInstance().trackProductSelectedEvent(requireActivity(), pdpViewModel.selectedSKU.value)
        val fragment = DesignsSubCategoryFragment.newInstance(
            pdpViewModel.designCategoryGroup.value,
            pdpViewModel.selectedSKU.value,
            listOf(pdpViewModel.selectedSKU.value),
            null,
            false,
            false,
            false,
            null,
            null
        )
        (activity as SFActivity).showFragment(fragment, true, false)
    }

    /**
     * Runs when the view model publishes a SKU through createProduct. With a design group, it uses
     * the design matching designId for this SKU, or else the first design the SKU supports.
     * Without a group, the builder opens with only the product.
     */
    private fun launchProductBuilder(skuInfo: SKUInfo) {
        TrackingManager.getInstance().trackProductSelectedEvent(requireActivity(), skuInfo)
        if (pdpViewModel.designGroup != null) {
            val designList = pdpViewModel.designGroup!!.getDesignsSupportedBySku(skuInfo._id)
            val aDesign = if (pdpViewModel.designGroup!!.getDesignById(skuInfo._id, designId) != null) {
                pdpViewModel.designGroup!!.getDesignById(skuInfo._id, designId)
            } else {
                designList[0]
            }
            // A design with zero photo slots tells the navigation manager to skip the photo picker
            // before the builder launches.
            if (aDesign.photoboxCount == 0) {
                builderNavigationManager.setSkipPhotoPicker(true)
            }
            builderNavigationManager.launchProductBuilder(
                Product(skuInfo),
                designCategoryId,
                designSubCategoryId,
                designSubCategoryName,
                pdpViewModel.designGroup,
                aDesign,
                BuilderUtils.BuilderState.CREATE_MODE,
                BuilderUtils.BuilderLaunchedFrom.SHOP
            )
        } else {
            builderNavigationManager.launchProductBuilder(
                Product(skuInfo),
                null,
                BuilderUtils.BuilderState.CREATE_MODE,
                BuilderUtils.BuilderLaunchedFrom.SHOP
            )
        }
    }

    /**
     * Every observer is tied to the view lifecycle, so all are dropped with the view and added
     * again by init on the next onViewCreated.
     */
    private fun listenToEvents() {
        pdpViewModel.showProgress.observe(this.viewLifecycleOwner, ::showBusy)
        pdpViewModel.showErrorMessage.observe(this.viewLifecycleOwner) { showErrorMessage() }
        pdpViewModel.showExtraInfoDialog.observe(this.viewLifecycleOwner) { showExtraInfoDialogForAttribute(it) }
        pdpViewModel.createProduct.observe(this.viewLifecycleOwner) { launchProductBuilder(it) }
        pdpViewModel.promoBanner.observe(this.viewLifecycleOwner) { setupPromoBanner(it) }
        pdpViewModel.designCategoryGroup.observe(this.viewLifecycleOwner) { launchDesignSubCategoryFragment() }

        // Every selected SKU change, including the first one, reruns these steps in this order, so
        // each step reads the already-updated view model state. The view-building steps refresh or
        // overwrite what the previous run produced.
        pdpViewModel.selectedSKU.observe(this.viewLifecycleOwner) {
            // update title bar with name and categoryName and back button
            loadTitleBar()
            // load title
            loadTitle()
            // load product option info
            loadProductOptionInfo()
            // load price and CTA button
            loadCTA()
            // load afterpay label
            loadAfterpayLabel()
            // load design disclaimer
            loadDesignDisclaimer()
            // load product description and bullets
            loadProductDetailText()
            // load design
            loadDesign()
            // load product preview images
            loadProductImages()
            // load product attributes
            loadAttributeViews()
            // Sends a product-view event with the new SKU on every emission, not only the first.
            triggerOracleInfinityProductEvent()

            // track pdp screen shown or chicklet selected
            trackPdpScreenShown()
        }
    }

    /**
     * The price breakdown shows only when a configuration exists, that configuration enables
     * pricing and the view model says the amount is in range; otherwise it is hidden.
     */
    private fun loadAfterpayLabel() {
        if (pdpViewModel.afterpayConfiguration != null &&
            pdpViewModel.afterpayConfiguration!!.showAfterpayPricing &&
            !pdpViewModel.isInvalidAmountRangeForAfterpay()
        ) {
            try {
                afterpayPriceBreakdown?.visibility = View.VISIBLE
                // The price goes through Float and its string form to build the BigDecimal, so a
                // price of 24.5 becomes BigDecimal("24.5").
                afterpayPriceBreakdown?.setTotalAmount(
                    BigDecimal(
                        pdpViewModel.selectedSKU.value!!.attributes.price.toFloat().toString()
                    )
                )
                afterpayUIUtil.adjustAfterpayPriceBreakdownForPDP(afterpayPriceBreakdown!!)
            } catch (ex: Exception) {
                // report the failure and hide the price breakdown
                SplunkReporter.getInstance()
                    .reportAppErrorEvent("AfterpayPriceBreakdownError", javaClass.simpleName, ex.message, ex)

                // Any exception, including one from a null selected SKU at the !!, is reported and
                // the breakdown hidden rather than left half-filled.
                afterpayPriceBreakdown?.visibility = View.GONE
            }
        } else {
            afterpayPriceBreakdown?.visibility = View.GONE
        }
    }



    /**
     * Builds the rows once and only refreshes them afterwards. An empty layout marks the first
     * run: three attributes give a divider, three attribute views and a divider, five children in
     * all, and a single attribute gets both dividers around it. With no attributes nothing is
     * added, so the next run tries to build again.
     */
    private fun loadAttributeViews() {
        if (attributeLayout?.childCount == 0) {
            pdpViewModel.getVariesBy().forEachIndexed { index, attribute ->
                val pdpAttributeView = getPDPAttributeView(attribute)

                if (index == 0) {
                    (attributeLayout as ViewGroup).addView(getAttributeDividerView(true))
                }

                val attLp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                pdpAttributeView.layoutParams = attLp
                (attributeLayout as ViewGroup).addView(pdpAttributeView)

                if (index == pdpViewModel.getVariesBy().size - 1) {
                    (attributeLayout as ViewGroup).addView(getAttributeDividerView(false))
                }
            }

        } else {
            // Later runs keep the existing rows and call refresh on each attribute view. The
            // filter skips the divider frames.
            val attributeViewFilter = { view : View -> view is PDPAttributeView }
            val attributeViewMapper = { view : View -> view as PDPAttributeView }

            attributeLayout?.children!!
                .filter(attributeViewFilter)
                .map(attributeViewMapper)
                .forEach { it.refresh() }
        }
    }

    /**
     * Fills the bottom call-to-action for the selected SKU. The button reads "create" when the
     * design can be personalized and "preview" otherwise. Each call replaces the previous click
     * listener.
     */
    private fun loadCTA() {
        ctaGroup?.visibility = View.VISIBLE
        productNameTextView?.text = pdpViewModel.getCTASkuName()
        fontUtils.setCustomFontBoldNonStatic(productNameTextView)
        productPriceTextView?.text = pdpViewModel.getCTASkuPrice()
        fontUtils.setCustomFontBoldNonStatic(productPriceTextView)

        fontUtils.setCustomFontBoldNonStatic(createNowButton)
        createNowButton?.text = if (pdpViewModel.canPersonalizeDesign()) {
            requireContext().getString(com.branetec.mobile.library.R.string.pdp_fragment_cta_create)
        } else {
            requireContext().getString(com.branetec.mobile.library.R.string.pdp_fragment_cta_preview)
        }
        // The click first tracks the tap with the current attribute choices, then hands control to
        // the view model. Its reply arrives through designCategoryGroup or createProduct, observed
        // in listenToEvents.
        createNowButton?.setOnClickListener {
            pdpViewModel.selectedSKU.value?.let {
                TrackingManager.getInstance().trackPDP(
                    context,
                    "PDPCreateNowTapped",
                    it.name,
                    it._id,
                    pdpViewModel.category.name,
                    getAttributeMapForTracking()
                )
            }
            if (designCategoryGroupId.isNotEmpty()) {
                pdpViewModel.launchDesignSubCategoryFragment(designCategoryGroupId, designSubCategoryId)
            } else {
                pdpViewModel.createProduct()
            }
        }
    }

    /**
     * Maps each varies-by attribute's string form to the selected SKU's value name for it.
     * Attributes without a value are left out, and any exception returns whatever was collected so
     * far.
     */
    private fun getAttributeMapForTracking(): HashMap<String, String> {
        val attributeMap = HashMap<String, String>()
        try {
            pdpViewModel.getVariesBy().forEach { attribute ->
                pdpViewModel.selectedSKU.value?.let { selectedSKU ->
                    pdpViewModel.getValueForAttributeWithSuffix(selectedSKU, attribute, "Name")?.let { value ->
                        attributeMap[attribute.toString()] = value
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return attributeMap
    }

    /**
     * Asks the view model to update the design for the new SKU; nothing here reads a result.
     */
    private fun loadDesign() {
        pdpViewModel.updateDesign()
    }

    /**
     * The disclaimer appears only in the design flow.
     */
    private fun loadDesignDisclaimer() {
        if (pdpViewModel.isDesignFlow()) {
            designDisclaimerTextView?.visibility = View.VISIBLE
            fontUtils.setCustomFontRegularNonStatic(designDisclaimerTextView)
        } else {
            designDisclaimerTextView?.visibility = View.GONE
        }
    }

    /**
     * The description shows only when the view model returns one. The details header and bullet
     * text are shown or hidden together, depending on whether bullets exist.
     */
    private fun loadProductDetailText() {
        pdpViewModel.getSkuProductDetails()?.also {
            productDescriptionTextView?.visibility = View.VISIBLE
            productDescriptionTextView?.text = it
            fontUtils.setCustomFontRegularNonStatic(productDescriptionTextView)
        } ?: run {
            productDescriptionTextView?.visibility = View.GONE
        }

        if (pdpViewModel.getSkuProductBullets() != null) {
            productDetailsTextView?.visibility = View.VISIBLE
            fontUtils.setCustomFontRegularNonStatic(productDetailsTextView)

            productBulletsTextView?.visibility = View.VISIBLE
            productBulletsTextView?.text = pdpViewModel.getSkuProductBullets()

            fontUtils.setCustomFontRegularNonStatic(productBulletsTextView)
        } else {
            productBulletsTextView?.visibility = View.GONE
            productDetailsTextView?.visibility = View.GONE
        }
    }

    /**
     * Creates the adapter once and refreshes it on later SKU changes, then matches the views to
     * the image count: zero hides both pager and indicator, one shows the pager without dots, and
     * more shows both.
     */
    private fun loadProductImages() {
        if (pdpProductImagesAdapter == null) {
            pdpProductImagesAdapter = PDPProductImagesAdapter(requireContext(), pdpViewModel)
        } else {
            pdpProductImagesAdapter?.refresh()
        }

        if (pdpProductImagesAdapter?.itemCount == 0) {
            productImagesViewPager?.visibility = View.GONE
            productImagesCircleIndicator?.visibility = View.GONE
        } else {
            productImagesViewPager?.visibility = View.VISIBLE
            productImagesViewPager?.adapter = pdpProductImagesAdapter

            if (pdpProductImagesAdapter != null && pdpProductImagesAdapter!!.itemCount == 1) {
                productImagesCircleIndicator?.visibility = View.GONE
            } else {
                productImagesCircleIndicator?.visibility = View.VISIBLE
                productImagesCircleIndicator?.setViewPager(productImagesViewPager)
            }
            (productImagesViewPager as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (!pdpViewModel.hasTrackedScroll && position != 0) {
                        pdpViewModel.hasTrackedScroll = true
                        trackImageScrolled()
                    }
                }
            })
        }
    }

    // hook for subclass
    protected open fun loadProductOptionInfo() {}

    /**
     * Subclasses can supply a different PDPAttributeView for each attribute; each one is given the
     * shared view model and its attribute.
     */
    protected open fun getPDPAttributeView(attribute: Category.Attribute): PDPAttributeView {
        return PDPAttributeView(requireContext(), pdpViewModel, attribute)
    }

    /**
     * The page title uses the same name as the CTA.
     */
    private fun loadTitle() {
        titleTextView?.text = pdpViewModel.getCTASkuName()
        fontUtils.setCustomFontBoldNonStatic(titleTextView)
    }

    /**
     * Runs when the view model publishes a promo banner. The heading is HTML: from API 24 it is
     * parsed with the legacy mode flag, and below that with the older one-argument form. The
     * button shows the coupon code and confirmation text in a confirmation dialog.
     */
    private fun setupPromoBanner(promoBanner: DealTile) {
        fontUtils.setCustomFontRegularNonStatic(promoBannerText)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            promoBannerText?.text = Html.fromHtml(promoBanner.promoHeading, Html.FROM_HTML_MODE_LEGACY)
        } else {
            promoBannerText?.text = Html.fromHtml(promoBanner.promoHeading)
        }
        promoGroup?.visibility = View.VISIBLE

        promoBannerButton?.setOnClickListener {
            tileUtils.displaySimpleConfirmationDialog(
                activity, promoBanner.couponCode, promoBanner.confirmationText, null, false
            )
        }
    }

    /**
     * The progress spinner and the grey overlay are always shown and hidden together.
     */
    private fun showBusy(busy: Boolean) {
        if (busy) {
            pdpProgress?.visibility = View.VISIBLE
            pdpGreyout?.visibility = View.VISIBLE
        } else {
            pdpProgress?.visibility = View.GONE
            pdpGreyout?.visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user leaves through OK, which
     * pops the back stack. Its tag matches the lookup in handleDialogsOnCreate.
     */
    private fun showErrorMessage() {
        val dialog = BranetecDialogFragment()
        dialog.isCancelable = false
        dialog.setPrimaryButtonTextResourceId(com.branetec.mobile.library.R.string.ok_upper_case)
        dialog.setTitleTextResourceId(com.branetec.mobile.library.R.string.pdp_fragment_error_dialog_title)
        dialog.setMessageTextResourceId(com.branetec.mobile.library.R.string.pdp_fragment_error_dialog_message)
        dialog.setDialogFragmentListener(errorDialogListener)
        dialog.show(requireActivity().supportFragmentManager, "PDPErrorDialog")
    }

    /**
     * Title, description and image URL must all be non-null, or the !! throws. showNow adds the
     * dialog at once, under an empty tag.
     */
    private fun showExtraInfoDialogForAttribute(attribute: Category.Attribute) {
        val titleText = pdpViewModel.getExtraInfoTitleForAttribute(attribute)!!
        val descriptionText = pdpViewModel.getExtraInfoDescriptionForAttribute(attribute)!!
        val imageUrl = pdpViewModel.getExtraInfoImageForAttribute(attribute)!!

        PDPExtraInfoDialogFragment.newInstance(titleText, descriptionText, imageUrl)
            .showNow(requireActivity().supportFragmentManager, "")
    }

    /**
     * Sends the image-scroll event; failures are printed rather than thrown, so a swipe cannot
     * crash the screen through this call.
     */
    private fun trackImageScrolled() {
        try {
            val selectedSku = pdpViewModel.selectedSKU.value
            TrackingManager.getInstance()
                .trackPDP(context, "PDPImagesScrolled", selectedSku?.name, selectedSku?._id, pdpViewModel.category.name, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The first emission seen by this fragment instance counts as the screen being shown, and
     * every later one is tracked as a chicklet selection. Nothing is sent while no SKU is
     * selected.
     */
    private fun trackPdpScreenShown() {
        pdpViewModel.selectedSKU.value?.apply {
            if (firstLaunch) {
                firstLaunch = false
                TrackingManager.getInstance()
                    .trackPDP(context, "PDPScreenShown", name, _id, pdpViewModel.category.name, null)
            } else {
                TrackingManager.getInstance()
                    .trackPDP(context, "PDPChickletSelected", name, _id, pdpViewModel.category.name, null)
            } }
    }

    /**
     * Sent with the active session on every selected SKU change.
     */
    private fun triggerOracleInfinityProductEvent() {
        val userSession = SFSessionManager.getActiveSession()
        OracleInfinityManager.triggerProductViewEvent(userSession, pdpViewModel.selectedSKU.value)
    }

    /**
     * The analytics screen category and its value both come from the view model.
     */
    override fun getAnalyticsReportScreenCategory() = pdpViewModel.getFirebaseCategory()
    override fun getAnalyticsReportScreenCategoryValue() = pdpViewModel.getFirebaseCategoryValue()

    /**
     * Acts only when hosted by MainActivity. The title is the category name, or the view model's
     * screen title when that name is null or blank. It is set in the regular custom font, with a
     * white back arrow as the home indicator.
     */
    fun loadTitleBar() {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            val title: String?

            title = if (pdpViewModel.category.name.isNullOrBlank()) {
                pdpViewModel.getScreenTitle()
            } else {
                pdpViewModel.category.name
            }

            val builderSpannableString = fontUtils.applyCustomRegularFontOnString(
                requireContext(),
                title
            )

            mainActivity.updateActionBarModal(builderSpannableString, true, false)
            mainActivity.supportActionBar?.apply {
                setDisplayShowCustomEnabled(false)
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                setHomeAsUpIndicator(com.branetec.mobile.library.R.drawable.ic_arrow_back_white)
            }
        }
    }

    /**
     * Pops the parent fragment manager's back stack, records the back tap and always returns true.
     */
    fun onBackPressed(): Boolean {
        parentFragmentManager.popBackStack()
        TrackingManager.getInstance().trackPDP(
            requireContext(),
            "PDPBackButtonTapped",
            null,
            null,
            null,
            null
        )
        return true
    }

    /**
     * Argument keys read by init. Optional values are put only when non-null, so init's
     * containsKey checks separate absent values from present ones.
     */
    companion object {
        val STORECAT_ID = "storeCatId"
        val PROMO_BANNER = "promoBanner"
        val SKU_ID = "skuId"
        val DESIGN_SUB_CATEGORY_ID = "designSubCategoryId"
        val DESIGN_SUB_CATEGORY_NAME = "designSubCategoryName"
        val DESIGN_CATEGORY_GROUP_ID = "designCategoryGroupID"

        private val DESIGN_GROUP_ID = "designGroupId"
        private val DESIGN_CATEGORY_ID = "designCategoryId"
        private val DESIGN_ID = "designId"
        private val FILTERS = "filters"
        private val SKU_IDS = "skuIds"
        private val PRODUCT_CATEGORY = "productCategory"
        /**
         * Short form without a design group, so init skips the design fields. Only SKU_ID is
         * always set; the category group and sub-category ids reach init through its separate
         * checks.
         */
        fun newInstance(
            skuId: String, storeCatId : String?, promoBanner : String?, designCategoryGroupId : String?, designSubCategoryId : String?
        ): PDPFragment {
            val fragment = PDPFragment()
            val args = Bundle()
            if (storeCatId != null) {
                args.putString(STORECAT_ID, storeCatId)
            }
            if (promoBanner != null) {
                args.putString(PROMO_BANNER, promoBanner)
            }
            if (designCategoryGroupId != null) {
                args.putString(DESIGN_CATEGORY_GROUP_ID, designCategoryGroupId)
            }
            if (designSubCategoryId != null) {
                args.putString(DESIGN_SUB_CATEGORY_ID, designSubCategoryId)
            }
            args.putString(SKU_ID, skuId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Full form for the design flow, where every argument except skuId is optional. The lists
         * are stored as string array lists.
         */
        fun newInstance(
            skuId: String,
            designGroupId: String?,
            designId: String?,
            filters: List<String>?,
            skuIds: List<String>?,
            productCategory: String?,
            designCategoryId: String?,
            designSubCategoryId: String?,
            designSubCategoryName: String?,
            storeCatId: String?,
            promoBanner: String?
        ): PDPFragment {
            val fragment = PDPFragment()
            val args = Bundle()
            if (designGroupId != null) {
                args.putString(DESIGN_GROUP_ID, designGroupId)
            }
            if (designId != null) {
                args.putString(DESIGN_ID, designId)
            }
            if (filters != null) {
                args.putStringArrayList(FILTERS, filters as ArrayList<String>)
            }
            if (skuIds != null) {
                args.putStringArrayList(SKU_IDS, skuIds as ArrayList<String>)
            }
            if (productCategory != null) {
                args.putString(PRODUCT_CATEGORY, productCategory)
            }
            if (designCategoryId != null) {
                args.putString(DESIGN_CATEGORY_ID, designCategoryId)
            }
            if (designSubCategoryId != null) {
                args.putString(DESIGN_SUB_CATEGORY_ID, designSubCategoryId)
            }
            if (designSubCategoryName != null) {
                args.putString(DESIGN_SUB_CATEGORY_NAME, designSubCategoryName)
            }
            if (storeCatId != null) {
                args.putString(STORECAT_ID, storeCatId)
            }
            if (promoBanner != null) {
                args.putString(PROMO_BANNER, promoBanner)
            }
            args.putString(SKU_ID, skuId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Clears the navigation manager's cached design data when the fragment itself is destroyed,
     * not when only its view is.
     */
    override fun onDestroy() {
        super.onDestroy()

        builderNavigationManager.clearCachedDesignData()
    }

    /**
     * Inflates without attaching to the container, and reattaches the error dialog listener before
     * the view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_pdp, container, false).apply {
            handleDialogsOnCreate()
        }
}
