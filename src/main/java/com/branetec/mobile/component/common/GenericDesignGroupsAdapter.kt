/*
 * Shows a grid of design groups as flip cards, each with a front and back product image, and turns
 * a tap on a card into either a product detail page or a product builder launch. On each bind,
 * getSupportedSku picks the SKU that this row works with, using the activity-scoped
 * DesignPickerViewModel. That SKU is captured by the click handlers and passed to the subclass
 * hooks loadProductInfo and getDesignGroupUrlAndUpdateImage. Before any navigation,
 * handleMailForMe asks ActionBarViewModel whether a warning dialog should be shown first, and the
 * dialog's continue button resumes the same launch path. updateContent swaps the list and filters
 * and redraws every row.
 */
package com.branetec.mobile.component.common

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.HpBranetecApp
import com.branetec.mobile.MainActivity
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.cards.BuilderHelper
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.checkout.catalog.Product
import com.branetec.mobile.library.checkout.datamodel.search.Design
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.checkout.ui.viewModels.ActionBarViewModel
import com.branetec.mobile.library.commons.Animation.AnimationFactory
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.imaging.PicassoWrapper
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.util.BuilderNavigationManager
import com.branetec.mobile.ui.shop.pdp.PDPFragment

import io.reactivex.disposables.CompositeDisposable

/**
 * Subclasses supply the image URL lookup and the product text for a row. Several paths cast mCtx
 * to MainActivity, so hosting this adapter in any other FragmentActivity throws ClassCastException
 * once those paths run.
 */
open abstract class GenericDesignGroupsAdapter(
    private val mCtx: FragmentActivity,
    private val mSubCategory: DesignCategory?,
    var mDesignGroupList: List<DesignGroup>?,
    var mDisposables: CompositeDisposable?) : RecyclerView.Adapter<GenericDesignGroupsAdapter.ImageViewHolder>(), LifecycleObserver {

    /**
     * Only read when building the product detail page. It is replaced by updateContent.
     */
    var mFilters: List<String>? = null
    // ViewModel shared with the hosting activity
    val mViewModel: DesignPickerViewModel = ViewModelProvider(mCtx).get(DesignPickerViewModel::class.java)
    /**
     * Scoped to the activity like mViewModel. Here it is only asked which mail-for-me warning, if
     * any, must block a selection.
     */
    val mActionBarViewModel : ActionBarViewModel = ViewModelProvider(mCtx).get(ActionBarViewModel::class.java)
    private var mTotalCellPadding = 50
    /**
     * Two cells per row: half the screen width minus the padding, for example 1080 / 2 - 50 = 490
     * px. It is computed once at construction, so later changes to the display width are not
     * picked up.
     */
    private var mCellWidth = mCtx.resources.displayMetrics.widthPixels / 2 - mTotalCellPadding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(mCtx).inflate(com.branetec.mobile.R.layout.sfb_designgroup_grid_item, parent, false)
        return ImageViewHolder(view)
    }

    /**
     * supportedSku is resolved once per bind and captured by both listeners. When it is null, the
     * card still renders, but a tap does nothing and the flip button only animates.
     */
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val supportedSku = getSupportedSku(position)
        allowQAMessaging(holder, getItem(position))
        // Hidden on every bind so that a recycled holder starts clean. loadProductInfo runs
        // afterwards and may show it again.
        holder.productLabel?.visibility =  View.GONE
        if (supportedSku != null) {
            loadProductInfo(holder, supportedSku)
        }
        // A recycled holder may still be showing its back face, so the card is returned to the
        // front before it is reused.
        holder.resetFlipper()

        holder.viewFlipper?.setOnClickListener {
            if (supportedSku != null) {
                onDesignGroupSelected(holder, supportedSku)
            }
        }

        holder.flipButton?.setOnClickListener {
            if (supportedSku != null) {
                // The back image is only requested when the user flips (isFront = false), so no
                // back image is loaded until the first flip.
                loadProductImage(holder, false, supportedSku)
            }
            AnimationFactory.flipTransition(holder.viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT,
                AccelerateDecelerateInterpolator(), null)
        }
    }

    fun getItem(position: Int): DesignGroup {
        // Throws if the list is null or the position is out of range. getItemCount reports 0 for a
        // null list, so RecyclerView itself does not call this in that case.
        return mDesignGroupList!![position]
    }

    override fun getItemCount(): Int {
        return mDesignGroupList?.size ?: 0
    }

    protected fun allowQAMessaging(
        holder: ImageViewHolder, item : DesignGroup
    ) {
        // No QA messaging is attached to the item.
    }

    private fun onDesignGroupSelected(holder: ImageViewHolder, selectedSku: SKUInfo) {
        try {
            // Uses the holder's position at tap time rather than at bind time, so the tap follows
            // the item if the list has shifted. If the holder has no position (-1), getItem
            // throws, and the catch below shows the generic error dialog.
            val designGroup = getItem(holder.adapterPosition)
            // A true result means a warning took over. Any launch then happens only from that
            // dialog's callback, and that callback skips trackProductSelected.
            val handledMailForMeScenario = handleMailForMe(designGroup, selectedSku)
            if (!handledMailForMeScenario) {
                prepareToLaunchBuilder(designGroup, selectedSku)
                trackDesignGroupSelected(selectedSku, designGroup)
                trackProductSelected(selectedSku)
            }
        } catch (e: Exception) {
            Logger.e(e)
            showErrorDialog(null)
        }
    }

    /**
     * The checks run in a fixed order, and the first one that matches wins. For a mail-for-me SKU
     * while mail-for-me is disabled, only the unavailable warning appears, even if the checkout
     * warning would also apply.
     */
    private fun handleMailForMe(designGroup: DesignGroup, selectedSku: SKUInfo): Boolean {
        val builderHelper = BuilderHelper()
        if(mActionBarViewModel.shouldShowMailForMeDisabledWarning(builderHelper.isMailForMeSku(selectedSku), mCtx)) {
            mActionBarViewModel.showProductUnavailableWarning(mCtx as MainActivity, "MailForMeCategoryScreen")
            return true
        }
        // Unlike the other two checks, this one does not depend on whether the selected SKU is
        // mail-for-me.
        if(mActionBarViewModel.shouldShowMailForMeCheckoutWarning()) {
            showMailForMeCheckoutWarning(designGroup, selectedSku)
            return true
        }
        if(mActionBarViewModel.shouldShowMailForMeWarning(builderHelper.isMailForMeSku(selectedSku))) {
            showMailForMeShopWarning(designGroup, selectedSku)
            return true
        }
        return false
    }

    protected open fun showMailForMeCheckoutWarning(designGroup: DesignGroup, selectedSku: SKUInfo) {
        SplunkReporter.getInstance().reportAppEvent("MailForMeCheckoutShop", this.javaClass.simpleName, null)
        // In this dialog the secondary button continues to the builder and the primary button does
        // nothing. The shop warning below uses the opposite buttons.
        val dialogFragment = BranetecDialogFragment.getMailForMeCheckoutDialog(mCtx as MainActivity, "MailForMeCategoryScreen",
            object :BranetecDialogFragment.DialogFragmentAdditionalListener {
                override fun primaryButtonSuccess() {
                    // no-op
                }

                override fun secondaryButtonSuccess() {
                    // Compiles because the earlier cast of the private val mCtx to MainActivity
                    // smart-casts it for the rest of this method.
                    mCtx.updateCartIcon()
                    prepareToLaunchBuilder(designGroup, selectedSku)
                    trackDesignGroupSelected(selectedSku, designGroup)
                }

                override fun onCancel() {
                    // no-op
                }

                override fun onError(e: Throwable) {
                    showErrorDialog(null)
                }
            })
        dialogFragment.show(mCtx.supportFragmentManager, "MailForMeCheckoutShop")
    }

    protected open fun showMailForMeShopWarning(designGroup: DesignGroup, selectedSku: SKUInfo) {
        SplunkReporter.getInstance().reportAppEvent("MailForMeShop", this.javaClass.simpleName, null)
        val dialogFragment = BranetecDialogFragment.getMailForMeWarningDialog(mCtx as MainActivity, "MailForMeCategoryScreen",
            object :BranetecDialogFragment.DialogFragmentAdditionalListener {
                // Here the primary button refreshes the cart icon and continues the launch. The
                // secondary button and cancel leave the user on the grid.
                override fun primaryButtonSuccess() {
                    mCtx.updateCartIcon()
                    prepareToLaunchBuilder(designGroup, selectedSku)
                    trackDesignGroupSelected(selectedSku, designGroup)
                }

                override fun secondaryButtonSuccess() {
                    //no-op
                }

                override fun onCancel() {
                    //no-op
                }

                override fun onError(e: Throwable) {
                    showErrorDialog(null)
                }
            })
        dialogFragment.show(mCtx.supportFragmentManager, "MailForMeShop")
    }

    private fun prepareToLaunchBuilder(designGroup: DesignGroup, selectedSku: SKUInfo) {
        // A flag in the shared view model decides whether a tap opens the product detail page or
        // goes straight to the builder.
        if (mViewModel.shouldShowPDP) {
            showPDPPage(designGroup, selectedSku, mViewModel.storeCatId)
        } else {
            val builderNavigationManager = getBuilderNavigationManager()
            // Always takes the first design that the SKU supports. An empty result throws here; on
            // the direct tap path that exception is caught in onDesignGroupSelected.
            val selectedDesign = designGroup.getDesignsSupportedBySku(selectedSku._id)[0] as Design
            // A design with no photo boxes has nothing to fill, so the builder is told to skip the
            // photo picker.
            if (selectedDesign.photoboxCount == 0) {
                builderNavigationManager.setSkipPhotoPicker(true)
            }

            val selectedProduct = Product(selectedSku)

            builderNavigationManager.launchProductBuilder(selectedProduct,
                mViewModel.category?.id,
                mSubCategory?.id,
                mSubCategory?.name,
                designGroup,
                selectedDesign,
                BuilderUtils.BuilderState.CREATE_MODE,
                BuilderUtils.BuilderLaunchedFrom.SHOP)
        }
    }

    /**
     * Picks the same first supported design as the builder path and also forwards the current
     * filters, the product SKU list and the store category id to the detail page.
     */
    private fun showPDPPage(designGroup: DesignGroup, selectedSku: SKUInfo, storeCatId: String?) {
        (mCtx as MainActivity).showFragment(PDPFragment.newInstance(selectedSku._id,
            designGroup.id,
            (designGroup.getDesignsSupportedBySku(selectedSku._id)[0] as Design).id,
            mFilters,
            mViewModel.getProductSkuIDList(),
            selectedSku.attributes.designProductCategory,
            mViewModel.category?.id, mSubCategory?.id,
            mSubCategory?.name, storeCatId,
            mViewModel.promotionBanner), true, false)
    }

    private fun trackDesignGroupSelected(sku: SKUInfo, designGroup: DesignGroup) {
        TrackingManager.getInstance().trackDesignGroupSelected(sku, designGroup, mSubCategory?.name)
    }

    /**
     * Only mail-for-me SKUs produce this extra tracking event. Other SKUs are tracked only through
     * trackDesignGroupSelected.
     */
    private fun trackProductSelected(sku: SKUInfo) {
        if(BuilderHelper().isMailForMeSku(sku)) {
            TrackingManager.getInstance().trackMailForMeCardSelected(mCtx, "MailForMeCategoryScreen", sku.attributes.mobileShortTitle,  sku._id)
        }
    }

    /**
     * Resolved from the app's current activity rather than from mCtx. It is open so that a
     * subclass can supply a different manager.
     */
    open fun getBuilderNavigationManager(): BuilderNavigationManager {
        return (HpBranetecApp.getCurrentActivity() as MainActivity).builderNavigationManager
    }

    protected abstract fun getDesignGroupUrlAndUpdateImage(holder: ImageViewHolder, designGroup: DesignGroup, isFront: Boolean, supportedSku: SKUInfo,
                                                           imageViewWidth: Int)

    /**
     * Order of preference: the view model's default SKU if the group's phone SKU map contains it,
     * then the first entry of productSkus (in list order) that the map contains, and otherwise the
     * default SKU again, which may be null. Example: default A is missing from the map,
     * productSkus is [B, C] and the map holds only C, so the result is C. A null productSkus
     * throws, the exception is logged, and the default is returned.
     */
    protected fun getSupportedSku(position: Int): SKUInfo? {
        try {
            val designGroup = getItem(position)
            if (mViewModel.defaultProductSku != null) {
                if (designGroup.skuMap.findSkuInPhone(mViewModel.defaultProductSku?._id) != null) {
                    return mViewModel.defaultProductSku
                }
            }

            // Check if this DesignGroup supports any of the products from our input SKUs.
            for (sku in mViewModel.productSkus!!) {
                // check if the designgroup supports the sku
                if (designGroup.skuMap.findSkuInPhone(sku._id) != null) {
                    return sku
                }
            }
            // we couldn't find common SKUs
            showDetailErrorInfoInDebugMode("DesignGroup ID " + designGroup.id
                    + " has 0 matching SKUs in skuMap.phone for " + mViewModel.productSkus
                    + ". \n The only SKU IDs in skuMap.phone are: " + designGroup.skuMap.phone)

        } catch (e: Exception) {
            Logger.e(e)
            showDetailErrorInfoInDebugMode(e.message + "No DesignGroup at position " + position + " found")
        }

        return mViewModel.defaultProductSku
    }

    abstract fun loadProductInfo(holder: ImageViewHolder, supportedSku: SKUInfo)

    fun loadProductImage(holder: ImageViewHolder, isFront: Boolean, supportedSku: SKUInfo) {
        // "View larger" mode makes each cell span both columns, for example 490 × 2 = 980 px.
        val imageViewWidth = if (mViewModel.viewLarger.value == true) mCellWidth * 2 else mCellWidth
        holder.setImageViewDimensions(imageViewWidth)
        // The holder's current position is read again, so this is only valid while the holder is
        // bound.
        val designGroup = getItem(holder.adapterPosition)
        getDesignGroupUrlAndUpdateImage(holder, designGroup, isFront, supportedSku, imageViewWidth)
    }

    // replaces the design groups and filters and refreshes the list
    fun updateContent(designGroups: List<DesignGroup>?, filters: List<String>?) {
        mDesignGroupList = designGroups
        mFilters = filters
        notifyDataSetChanged()
    }

    fun updateViewHolderImage(uri: Uri?, holder: ImageViewHolder, isFront: Boolean, imageViewWidth: Int) {
        // A target height of 0 resizes to the cell width while keeping the image's aspect ratio.
        // The callback receives the holder, this adapter and the URI, so it can react to the load
        // result.
        PicassoWrapper.getInstance(mCtx).load(uri)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.upload_notification_error)
            .resize(imageViewWidth, 0)
            .into(if (isFront) holder.imageViewFront else holder.imageViewBack,
                ViewHolderImageCallback(holder, this, uri))
    }

    /**
     * A null or blank message falls back to the generic error string. The dialog is shown with an
     * empty fragment tag.
     */
    open fun showErrorDialog(errorMessage: String?) {
        val dialog = BranetecDialogFragment()
        if (errorMessage != null && errorMessage.isNotBlank()) {
            dialog.setMessageTextString(errorMessage)
        } else {
            dialog.setMessageTextString(mCtx.resources.getString(R.string.sfb_error_dialog_generic_msg))
        }
        dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button)
        dialog.setTitleTextResourceId(R.string.sfb_error_dialog_title)
        dialog.setCancelable(true)
        dialog.show(mCtx.supportFragmentManager, "")
    }

    fun showDetailErrorInfoInDebugMode(errorMessage: String) {
        // No-op in this build.
    }

    /**
     * An inner class, so every holder keeps a reference to its adapter. All views are nullable and
     * are accessed with safe calls, so a layout that lacks an id leaves that view null instead of
     * failing.
     */
    open inner class ImageViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewFlipper: ViewFlipper? = null
        var imageViewFront: ImageView? = null
        var imageViewBack: ImageView? = null
        var flipButton: ImageView? = null
        var designNameLabel: TextView? = null
        var productLabel: ImageView? = null
        var foilTextLabel: ImageView? = null
        var mProductLabel: TextView? = null
        var mProductPricing: TextView? = null
        var mProgressBar: ProgressBar? = null

        init {

            viewFlipper = itemView.findViewById(com.branetec.mobile.R.id.sf_designgroup_view_flipper)
            imageViewFront = itemView.findViewById(com.branetec.mobile.R.id.sf_designgroup_item_image_front)
            imageViewBack = itemView.findViewById(com.branetec.mobile.R.id.sf_designgroup_item_image_back)
            flipButton = itemView.findViewById(com.branetec.mobile.R.id.sf_flip_button)
            designNameLabel = itemView.findViewById(com.branetec.mobile.R.id.sf_design_name_label)
            productLabel = itemView.findViewById(com.branetec.mobile.R.id.sf_designgroup_item_label)
            foilTextLabel = itemView.findViewById(com.branetec.mobile.R.id.sf_designgroup_item_foil_text_label)
            mProductLabel = itemView.findViewById(com.branetec.mobile.R.id.sf_product_design_label)
            FontUtils.setCustomFontRegular(mProductLabel)
            mProductPricing = itemView.findViewById(com.branetec.mobile.R.id.sf_product_pricing_info)
            FontUtils.setCustomFontRegular(mProductPricing)
            mProgressBar = itemView.findViewById(com.branetec.mobile.R.id.progress_bar)
        }

        /**
         * The animations are detached while jumping back to the first child, so the reset happens
         * instantly and does not play a flip. The same animations are then restored for later
         * flips.
         */
        fun resetFlipper() {
            val inAnimation = viewFlipper?.inAnimation
            val outAnimation = viewFlipper?.outAnimation
            viewFlipper?.inAnimation = null
            viewFlipper?.outAnimation = null
            viewFlipper?.displayedChild = 0
            viewFlipper?.inAnimation = inAnimation
            viewFlipper?.outAnimation = outAnimation
        }

        /**
         * Produces square cells: the flipper gets the width, and both faces get the same width and
         * height.
         */
        fun setImageViewDimensions(imageViewWidth: Int) {
            // square image cells
            viewFlipper?.layoutParams?.width = imageViewWidth
            imageViewFront?.layoutParams?.height = imageViewWidth
            imageViewBack?.layoutParams?.height = imageViewWidth
            imageViewFront?.layoutParams?.width = imageViewWidth
            imageViewBack?.layoutParams?.width = imageViewWidth
        }
    }
}
