/*
 * Facet for photo-box counts whose filters always read back sorted by numeric id, while
 * assignments through this property are discarded.
 */
package com.branetec.mobile.component.cards.facet

import android.content.Context

import com.branetec.mobile.component.cards.filter.PhotoBoxCountFilter
import com.branetec.mobile.library.R

class PhotoBoxCountFacet : Facet<PhotoBoxCountFilter>() {

    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.facet_photoboxCount)
    }

    override var filters: List<PhotoBoxCountFilter>
        get() {
            // Ids are parsed as Int on every read, so "10" sorts after "9"; a non-numeric id
            // throws NumberFormatException.
            return super.filters.sortedWith { t1, t2 -> t1.id.toInt() - t2.id.toInt() }
        }
        set(value) {
            // assignments are ignored
        }
}
