/*
 * Extends the gifts 3D preview with a horizontal mug colour selector, arrow buttons that scroll
 * it, the selected colour's name and its extra cost over the cheapest variant. Views are looked up
 * in onViewCreated, and the selector is filled in onDataLoad from the view model's SKU variants.
 * Picking a colour goes through changeSkuTo, which removes the adapter's click listener and
 * updates the name and price before the base class switches SKU. renderSurfaceViewerComplete puts
 * the listener back, so colour taps are ignored between those two calls. One lazily built scroll
 * listener is added in onViewCreated and removed in onDestroyView.
 */
package com.branetec.mobile.library.builder.gifts.mugs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.gifts.Gifts3DPreviewFragment
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.BranetecUtils

class Mugs3DPreviewFragment : Gifts3DPreviewFragment() {
    private var mMugColorSelector: RecyclerView? = null

    private var mScrollLeftButton: ImageButton? = null
    private var mScrollRightButton: ImageButton? = null

    private var mMugColorTitle: TextView? = null
    private var mMugPriceDifferenceTitle: TextView? = null
    private var mMugDescriptionTitle: TextView? = null

    /**
     * Shows the left arrow only when the first fully visible item is past index 0, and the right
     * arrow only when the last fully visible item is not the final one. For example, with 6 items
     * and items 0 to 2 fully visible, left is hidden and right is shown.
     */
    private val mColorSelectorScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                val layoutManager = rv.layoutManager as LinearLayoutManager
                mScrollLeftButton?.visibility = if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) View.VISIBLE else View.INVISIBLE
                mScrollRightButton?.visibility = if (layoutManager.findLastCompletelyVisibleItemPosition() != rv.adapter?.itemCount?.minus(1)) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mugs_preview, container, false)
    }

    override fun setupViewForNonPersonalizationProduct() {
        super.setupViewForNonPersonalizationProduct()
        // Products without personalization do not show the mug description.
        mMugDescriptionTitle?.visibility = View.GONE
    }

    override fun onDataLoad() {
        super.onDataLoad()
        setupMugColorSelector()
    }

    override fun onDestroyView() {
        // Detaches the shared listener from the selector being destroyed; onViewCreated attaches
        // the same instance to the next selector.
        mMugColorSelector?.removeOnScrollListener(mColorSelectorScrollListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMugColorSelector = view.findViewById(R.id.mug_color_selector)
        mMugDescriptionTitle = view.findViewById(R.id.mug_preview_description_title)
        mMugColorTitle = view.findViewById(R.id.mug_color_selected_title)
        mMugPriceDifferenceTitle = view.findViewById(R.id.mug_price_description)
        mScrollLeftButton = view.findViewById(R.id.left_arrow)
        mScrollRightButton = view.findViewById(R.id.right_arrow)
        mMugColorSelector?.addOnScrollListener(mColorSelectorScrollListener)
    }

    private fun setupMugColorSelector() {
        // The selector is built only when there are at least two variants and the current SKU's
        // attributes and mobileBuilderProductCategory are set. Otherwise nothing here changes the
        // selector views.
        val isGiftsBuilderReady = (mViewModel as GiftsBuilderViewModel).skuVariants.size >= 2
                && mViewModel.sku.attributes != null
                && mViewModel.sku.attributes.mobileBuilderProductCategory != null

        if (isGiftsBuilderReady) {
            mMugColorTitle?.text = mViewModel.sku.attributes.colorIdName

            // The price label compares the current SKU against the cheapest of all variants.
            setupMugPriceDifference((mViewModel as GiftsBuilderViewModel).skuVariants, mViewModel.sku)

            mMugDescriptionTitle?.visibility = android.view.View.VISIBLE
            mMugColorTitle?.visibility = android.view.View.VISIBLE
            mMugColorSelector?.visibility = android.view.View.VISIBLE

            val mugColorSelectorAdapter = MugColorSelectorAdapter((mViewModel as GiftsBuilderViewModel).skuVariants)
            mugColorSelectorAdapter.setMugColorClickListener(this::changeSkuTo)
            // Marks the current SKU in the adapter, then scrolls to its position so the selected
            // colour is on screen from the start.
            mugColorSelectorAdapter.selectedSku(mViewModel.sku)
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            mMugColorSelector?.layoutManager = layoutManager
            mMugColorSelector?.adapter = mugColorSelectorAdapter
            layoutManager.scrollToPosition(mugColorSelectorAdapter.getPosition(mViewModel.sku))

            // Each arrow steps one item past the edge of what is fully visible: if items 3 to 5
            // are fully shown, left scrolls to 2 and right scrolls to 6.
            mMugColorSelector?.let { recyclerView ->
                mScrollLeftButton?.setOnClickListener {
                    layoutManager.smoothScrollToPosition(recyclerView, null, layoutManager.findFirstCompletelyVisibleItemPosition() - 1)
                }

                mScrollRightButton?.setOnClickListener {
                    layoutManager.smoothScrollToPosition(recyclerView, null, layoutManager.findLastCompletelyVisibleItemPosition() + 1)
                }
            }
        }
    }

    private fun setupMugPriceDifference(list: List<SKUInfo>, selectedSku: SKUInfo) {
        val lowestPriceDifference = getPriceDifference(list, selectedSku)
        // A positive difference is shown as a locale-formatted amount in "(+...)". When the
        // current SKU is the cheapest, the difference is 0 and the label goes INVISIBLE, which
        // keeps its space in the layout.
        if (lowestPriceDifference > 0) {
            mMugPriceDifferenceTitle?.text = formatPrice(lowestPriceDifference)
            mMugPriceDifferenceTitle?.visibility = android.view.View.VISIBLE
        } else {
            mMugPriceDifferenceTitle?.visibility = android.view.View.INVISIBLE
        }
    }

    private fun formatPrice(price: Double): String {
        val formattedPriceDifference = BranetecUtils.formatCurrency(price, CommonSettingsPreferences.getAppLocale(context))
        return "(+$formattedPriceDifference)"
    }

    private fun getPriceDifference(list: List<SKUInfo>, selectedSku: SKUInfo): Double {
        // 0.0 serves as the not-yet-set marker, so the first price always replaces it. Prices 12,
        // 10 and 15 give a minimum of 10, and with 15 selected the difference is 5. The !! calls
        // throw if any price is null.
        var lowestPrice = 0.0
        for (skuInfo in list) {
            if (lowestPrice == 0.0 || lowestPrice > skuInfo.attributes.price!!.toDouble()) {
                lowestPrice = skuInfo.attributes.price!!.toDouble()
            }
        }
        return selectedSku.attributes.price!!.toDouble() - lowestPrice
    }

    override fun changeSkuTo(selectedSku: SKUInfo?) {
        // Removes the click listener so further colour taps do nothing until
        // renderSurfaceViewerComplete restores it.
        if (mMugColorSelector?.adapter != null) {
            (mMugColorSelector?.adapter as MugColorSelectorAdapter?)?.setMugColorClickListener(null)
        }
        if (mMugColorTitle != null) {
            // Both labels are updated from the tapped SKU here, before the base class switches to
            // it.
            mMugColorTitle?.text = selectedSku!!.attributes.colorIdName
        }
        setupMugPriceDifference((mViewModel as GiftsBuilderViewModel).skuVariants, selectedSku!!)
        super.changeSkuTo(selectedSku)
    }

    override fun renderSurfaceViewerComplete() {
        // Once rendering finishes, re-enables the selector and reattaches changeSkuTo, undoing
        // what changeSkuTo removed.
        if (mMugColorSelector?.adapter != null) {
            mMugColorSelector?.isEnabled = true
            (mMugColorSelector?.adapter as MugColorSelectorAdapter?)!!.setMugColorClickListener(this::changeSkuTo)
        }
        super.renderSurfaceViewerComplete()
    }
}
