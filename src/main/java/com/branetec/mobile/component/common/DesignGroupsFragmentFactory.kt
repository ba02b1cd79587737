/*
 * Builds the design-groups fragment for a product category, picking the subclass by the category
 * string and passing the optional subcategory through the fragment's argument bundle, which stays
 * empty when it is null.
 */
package com.branetec.mobile.component.common

import android.os.Bundle
import com.branetec.mobile.component.cards.CardsDesignGroupsFragment
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory

class DesignGroupsFragmentFactory {

    fun getDesignGroupsFragment(subCategory: DesignCategory?, builderProductCategory: String): DesignGroupsFragment {

        val args: Bundle = Bundle()
        subCategory?.let {
            args.putSerializable("SubCategory", it)
        }

        val designGroupsPicker: DesignGroupsFragment

        // Only the exact strings "cards" and "singlesurface" select a subclass; any other value
        // falls back to the base fragment.
        when (builderProductCategory) {
            "cards" -> {
                designGroupsPicker = CardsDesignGroupsFragment()
            }
            "singlesurface" -> {
                designGroupsPicker = GiftsDesignGroupsFragment()
            }
            else -> {
                designGroupsPicker = DesignGroupsFragment()
            }
        }

        designGroupsPicker.arguments = args

        return designGroupsPicker
    }
}
