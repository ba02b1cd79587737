/*
 * Renders one product attribute as a titled list of values with an optional info button, all
 * driven by PDPViewModel. The init block fixes the order. Views are looked up first, then the
 * title and RecyclerView are filled from the view model's specs and view type, and then the info
 * button is set up. Each later step uses views found by the first. The adapter built here is kept,
 * so refresh only swaps in freshly read specs instead of rebuilding the list.
 */
package com.branetec.mobile.ui.shop.pdp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetec.mobile.R
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.Util.FontUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
open class PDPAttributeView(context: Context, val pdpViewModel: PDPViewModel, val attribute: Category.Attribute): Hilt_PDPAttributeView(context) {

    @Inject
    lateinit var fontUtils: FontUtils

    private lateinit var pdpAttributeAdapter: PDPAttributeAdapter
    private lateinit var attributeSpecs: List<String>
    private var extraInfoButton: ImageView? = null
    private var attributeNameTextView: TextView? = null
    private var attributeList: RecyclerView? = null

    /**
     * fontUtils is used inside loadAttributeValues, so injection must already be done when this
     * block runs. The open getters are also called from here, so an override runs before a
     * subclass's own properties are initialized.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pdp_attribute_view, this)
        loadViews(view)
        loadAttributeValues()
        loadAttributeExtraInfo()
    }

    private fun loadAttributeExtraInfo() {
        if (pdpViewModel.shouldShowExtraInfoForAttribute(attribute)) {
            extraInfoButton?.visibility = View.VISIBLE
            extraInfoButton?.setOnClickListener {
                // The flag lives on the shared view model, so the tap is tracked at most once
                // across every attribute view using that model. The extra info itself still opens
                // on every tap.
                if (!pdpViewModel.hasTrackedInfoButtonClicked) {
                    pdpViewModel.hasTrackedInfoButtonClicked = true
                    TrackingManager.getInstance().trackPDP(
                        context,
                        "PDPInfoButtonTapped",
                        null,
                        null,
                        null,
                        null
                    )
                }
                pdpViewModel.showExtraInfoForAttribute(attribute)
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space reserved.
            extraInfoButton?.visibility = View.INVISIBLE
        }
    }

    private fun loadAttributeValues() {
        val attributeViewType = getAttributeViewTypeForAttribute(attribute)

        attributeSpecs = pdpViewModel.getAttributeSpecs(attribute)
        pdpAttributeAdapter = PDPAttributeAdapter(context, pdpViewModel, attribute, attributeSpecs, attributeViewType)
        attributeNameTextView?.setText(getAttributeTitle(attribute))
        fontUtils.setCustomFontBoldNonStatic(attributeNameTextView)
        attributeList?.layoutManager = pdpAttributeAdapter.getLayoutManager()
        attributeList?.adapter = pdpAttributeAdapter
    }

    private fun loadViews(view: View) {
        attributeNameTextView = view.findViewById(R.id.attributeNameTextView)
        attributeList = view.findViewById(R.id.attributeList)
        extraInfoButton = view.findViewById(R.id.extraInfoButton)
    }

    open fun getAttributeTitle(attribute: Category.Attribute): Int {
        return pdpViewModel.getAttributeTitle(attribute)
    }

    open fun getAttributeViewTypeForAttribute(attribute: Category.Attribute): PDPAttributeAdapter.PDPAttributeViewType {
        return pdpViewModel.getAttributeViewTypeForAttribute(attribute)
    }

    fun refresh() {
        // Re-reads the specs and passes them to the adapter created in init, whose view type and
        // layout manager stay unchanged.
        attributeSpecs = pdpViewModel.getAttributeSpecs(attribute)
        pdpAttributeAdapter.refresh(attributeSpecs)
    }
}
