/*
 * Builds the book product page on top of PDPFragment, swapping in book attribute views and filling
 * a commerce-options line for the selected SKU. newInstance puts the SKU id and any non-null
 * optional ids into the arguments bundle. loadProductOptionInfo shows the page count at once, then
 * asks the view model for commerce options and appends the extra-pages price to the same line when
 * the callback arrives. The text view reference is nullable and is set in onViewCreated, so writes
 * made before then do nothing.
 */
package com.branetec.mobile.ui.shop.pdp.books

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.R
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.ui.shop.pdp.PDPAttributeView
import com.branetec.mobile.ui.shop.pdp.PDPFragment

class PDPBooksFragment : PDPFragment() {

    private var commerceOptionsInfoTextView: TextView? = null

    companion object {

        fun newInstance(skuId: String, storeCatId: String?, promoBanner: String?, designCategoryGroupId: String?, designSubCategoryId: String?): PDPBooksFragment {

            val fragment = PDPBooksFragment()

            val args = Bundle()
            // Null optional values are left out of the bundle entirely, so readers find the key
            // absent rather than mapped to null.
            storeCatId?.let {
                args.putString(STORECAT_ID, it)
            }
            promoBanner?.let {
                args.putString(PROMO_BANNER, it)
            }
            designCategoryGroupId?.let {
                args.putString(DESIGN_CATEGORY_GROUP_ID, it)
            }
            designSubCategoryId?.let {
                args.putString(DESIGN_SUB_CATEGORY_ID, it)
            }
            args.putString(SKU_ID, skuId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getPDPAttributeView(attribute: Category.Attribute): PDPAttributeView {
        return PDPAttributeBooksView(requireContext(), pdpViewModel, attribute)
    }

    override fun loadProductOptionInfo() {
        try {
            // Nothing is shown until a SKU is selected.
            val skuInfo: SKUInfo? = pdpViewModel.selectedSKU.value
            if (skuInfo != null) {
                var additionalPageInfoText = ""
                skuInfo.attributes?.minimumNumberOfSurfaces?.let {
                    // For example, a minimum of 20 surfaces gives the page-count string formatted
                    // with 20. A trailing space separates it from the price text appended later.
                    val pageCountText = resources.getString(com.branetec.mobile.library.R.string.pdp_commerce_option_book_pages_count_title, it.toInt()) + " "
                    additionalPageInfoText = pageCountText
                    if (additionalPageInfoText.isNotBlank()) {
                        commerceOptionsInfoTextView?.text = additionalPageInfoText
                        commerceOptionsInfoTextView?.visibility = View.VISIBLE
                        fontUtils.setCustomFontRegularNonStatic(commerceOptionsInfoTextView)
                    }
                }
                // The callback can arrive after the fragment is detached, and the isAdded check
                // stops requireContext() from throwing then. The lambda's skuInfo shadows the
                // outer one, so the tier-one price comes from the SKU passed back.
                pdpViewModel.loadCommerceOptionsForSku(skuInfo._id) { commerceOption, skuInfo ->
                    if (!isAdded) return@loadCommerceOptionsForSku
                    val surfaceIncrement = commerceOption?.attributes?.additionalSurfacesIncrement
                    val priceIncrement = BuilderUtils.getTierOnePrice(skuInfo, requireContext())
                    val additionalPriceInfoText = requireContext().getString(
                        com.branetec.mobile.library.R.string.pdp_commerce_option_book_additional_price_title,
                        surfaceIncrement,
                        priceIncrement
                    )
                    if (additionalPriceInfoText.isNotBlank()) {
                        // The lambda captures additionalPageInfoText. If no page count was set,
                        // the line holds only the price text.
                        additionalPageInfoText += additionalPriceInfoText
                        // string should be built now
                        commerceOptionsInfoTextView?.text = additionalPageInfoText
                    }
                }
            }
        } catch (ex: Exception) {
            // Any failure while building the text is only printed, and the line keeps whatever it
            // last showed.
            ex.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up after the base class has set up the view, and kept nullable so the option-info
        // writes are skipped while it is unset.
        this.commerceOptionsInfoTextView = view.findViewById(R.id.commerceOptionsInfoTextView)
    }

}
