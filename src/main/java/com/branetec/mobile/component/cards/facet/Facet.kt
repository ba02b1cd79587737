/*
 * Generic base for a named group of filters carrying an id and count; subclasses supply the
 * display name and may override filters, and the companion holds the facet id keys.
 */
package com.branetec.mobile.component.cards.facet

import android.content.Context

abstract class Facet<Filter>(var id: String = "", var count: Int = 0) {

    open var filters: List<Filter> = ArrayList()

    abstract fun getDisplayName(context: Context): String

    companion object {
        const val TRIM_FACET = "dieCut"
        const val CARD_TYPE_FACET = "cardTypeFilterName"
        const val PHOTO_ORIENTATION_FACET = "photoOrientation"
        const val PHOTO_BOX_COUNT_FACET = "photoboxCount"
        const val COLOR_FACET = "color"
    }
}
