/*
 * Facet for photo orientation that exposes only the portrait, landscape and square filters from
 * the base list and shows a localized name.
 */
package com.branetec.mobile.component.cards.facet

import android.content.Context

import com.branetec.mobile.component.cards.filter.Filter
import com.branetec.mobile.library.R

class PhotoOrientationFacet : Facet<Filter>() {

    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.facet_photoOrientation)
    }

    // exposes only the orientation filters of the base list
    @Transient
    override var filters: List<Filter> = ArrayList()
        get() {
            // A new list is built on each read from super.filters, keeping base order; e.g. ids
            // [Portrait, round, square] give [Portrait, square].
            val orientationFilters = mutableListOf<Filter>()
            super.filters.forEach {
                if (it.id.equals("portrait", true) || it.id.equals("landscape", true)
                    || it.id.equals("square", true)) {
                    orientationFilters.add(it)
                }
            }
            return orientationFilters
        }

}
