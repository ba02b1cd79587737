/*
 * Facet for colors read from JSON through Gson, after which filters failing isValid are dropped;
 * the display name is a localized string.
 */
package com.branetec.mobile.component.cards.facet

import android.content.Context

import com.google.gson.GsonBuilder
import com.branetec.mobile.component.cards.filter.ColorFilter
import com.branetec.mobile.library.R

class ColorFacet : Facet<ColorFilter>() {
    companion object {
        fun objectFromData(data: String): ColorFacet {
            val facet = GsonBuilder().create().fromJson(data, ColorFacet::class.java)
            // Filtering replaces the parsed list with a new one, so invalid entries never reach
            // callers.
            facet.filters = facet.filters.filter { it.isValid() }
            return facet
        }
    }

    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.facet_color)
    }
}
