/*
 * A card-specific design-groups screen built on the shared fragment. It adds a card-type facet to
 * the shared facet list once the base view exists. It builds a cards adapter and turns the
 * card-type facet's filters back into a SKU whitelist. It picks pricing or per-item quantity
 * labels from how SKUs are sold, and toggles empty-state views after each adapter update.
 * setupQuantityLabels casts mDesignGroupAdapter to CardsDesignGroupsAdapter, so it depends on
 * createDesignGroupsAdapter having built that type; otherwise the cast throws and the catch hides
 * the pricing text.
 */
package com.branetec.mobile.component.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.branetec.mobile.component.cards.facet.CardTypeFacet
import com.branetec.mobile.component.cards.facet.Facet
import com.branetec.mobile.component.cards.filter.CardsFilter
import com.branetec.mobile.component.common.DesignGroupsFragment
import com.branetec.mobile.component.common.GenericDesignGroupsAdapter
import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.logging.Logger

class CardsDesignGroupsFragment : DesignGroupsFragment() {

    // adds the card type facet so the skus can be filtered by card type
    private fun setupCardTypeFilters() {
        try {
            // Both view models must be set; if either is null, no facet is added and
            // getSkuFilterList later returns an empty list.
            if (mDesignGroupsViewModel != null && mViewModel != null) {
                // don't add the facet if it's already there
                if (mDesignGroupsViewModel?.facetList!!.find { it is CardTypeFacet } == null) {
                    val facet = CardTypeFacet()
                    // The facet shares the view model's card-type filter list, so selection state
                    // read in getSkuFilterList comes from these same filter objects.
                    facet.filters = mViewModel!!.cardTypeFilterList
                    mDesignGroupsViewModel?.facetList!!.add(facet)
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a null facetList hitting the !!, is only logged, and the screen
            // continues without the card-type facet.
            Logger.e(e)
        }
    }

    override fun createDesignGroupsAdapter(): GenericDesignGroupsAdapter {
        return CardsDesignGroupsAdapter(
            requireActivity(),
            mDesignGroupsViewModel?.subCategory,
            mDesignGroupsViewModel?.designGroupList,
            mDisposables
        )
    }

    override fun getSkuFilterList(): List<String> {
        val list = mutableListOf<String>()
        // The cast is unchecked; with no CardTypeFacet present the result is null and an empty
        // whitelist is returned.
        val cardFacet = mDesignGroupsViewModel?.facetList?.find {
            it is CardTypeFacet
        } as Facet<CardsFilter>?

        cardFacet?.let {
            var filters = it.filters
            // If the user has selected any card type filters, narrow down the filter list to just those,
            // otherwise use the full filters list
            if (filters.any { it.isSelected }) {
                filters = filters.filter {
                    it.isSelected
                }
            }
            // Whitelists are concatenated in filter order and duplicates are kept; e.g. A selected
            // with [s1,s2] and B unselected with [s3] gives [s1,s2], while with nothing selected
            // it gives [s1,s2,s3].
            filters.forEach { filter ->
                list.addAll(filter.getSKUWhitelist())
            }
        }
        return list
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after super.onCreateView so the base setup happens first; the find check keeps
        // repeated view creation from adding a second facet.
        this.setupCardTypeFilters()
        return view
    }

    override fun setupQuantityLabels() {
        try {
            // Any soldAs other than "individual" (case-insensitive), including null, counts as a
            // set, so every SKU sets exactly one flag.
            var onePerDesign = false
            var oneSetPerDesign = false
            run loop@{
                mViewModel?.productSkus?.forEach {
                    if (it.attributes.soldAs.equals("individual", true))
                        onePerDesign = true
                    else
                        oneSetPerDesign = true
                    // if both types of items are in the list,
                    // we should break out of the loop immediately
                    if (onePerDesign && oneSetPerDesign)
                        return@loop
                }
            }
            // Mixed SKUs hide the shared pricing line and label each item instead; with no SKUs no
            // branch runs and the pricing text keeps its current state.
            if (onePerDesign && oneSetPerDesign) {
                pricingDescriptionTextView?.visibility = View.GONE
                (mDesignGroupAdapter as CardsDesignGroupsAdapter).setShowItemQuantityLabels(true)
            } else if (oneSetPerDesign) {
                (mDesignGroupAdapter as CardsDesignGroupsAdapter).setShowItemQuantityLabels(false)
                // No SKU in this branch is individual, so the first SKU's setSize is used for the
                // whole pricing line.
                val skuAttributes = mViewModel?.productSkus!!.get(0)?.attributes
                if (skuAttributes != null) {
                    pricingDescriptionTextView?.text = getString(
                        R.string.browse_screen_pricing_description_txt,
                        skuAttributes.setSize
                    )
                    pricingDescriptionTextView?.visibility = View.VISIBLE
                    return
                } else
                    pricingDescriptionTextView?.visibility = View.GONE
            } else if (onePerDesign) {
                (mDesignGroupAdapter as CardsDesignGroupsAdapter).setShowItemQuantityLabels(false)
                pricingDescriptionTextView?.text = getString(R.string.browse_screen_individual_pricing_description)
                pricingDescriptionTextView?.visibility = View.VISIBLE
                return
            }
        } catch (e: Exception) {
            // On any failure the pricing line is hidden rather than left showing stale text.
            Logger.e(e)
            pricingDescriptionTextView?.visibility = View.GONE
        }
    }


    override fun updateAdapter() {
        super.updateAdapter()
        mDesignGroupsViewModel?.apply {
            if (designGroupList.isEmpty()) {
                designsEmptyImage?.visibility = View.VISIBLE
                designsEmptyTitle?.visibility = View.VISIBLE
                designsEmptyDesc?.visibility = View.VISIBLE

            } else {
                // INVISIBLE rather than GONE keeps the empty-state views' layout space when
                // designs exist.
                designsEmptyImage?.visibility = View.INVISIBLE
                designsEmptyTitle?.visibility = View.INVISIBLE
                designsEmptyDesc?.visibility = View.INVISIBLE

            }
            // Called whether or not the list is empty, so the filters stay reachable when current
            // filters match nothing.
            showFiltersUI()
        }

    }
}
