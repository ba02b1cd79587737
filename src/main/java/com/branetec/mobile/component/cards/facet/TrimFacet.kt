/*
 * Facet for trim shapes that exposes only the square and rounded filters from the base list and
 * shows a localized name.
 */
package com.branetec.mobile.component.cards.facet

import android.content.Context

import com.branetec.mobile.component.cards.filter.Filter
import com.branetec.mobile.library.R

class TrimFacet : Facet<Filter>() {

    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.facet_dieCut)
    }

    // exposes only the trim filters of the base list
    @Transient
    override var filters: List<Filter> = ArrayList()
        get() {
            val orientationFilters = mutableListOf<Filter>()
            super.filters.forEach {
                // Matching ignores case; "square" is also kept by the orientation facet, so a
                // square filter can appear in both facets.
                if (it.id.equals("square", true) || it.id.equals("rounded", true)) {
                    orientationFilters.add(it)
                }
            }
            return orientationFilters
        }

}
