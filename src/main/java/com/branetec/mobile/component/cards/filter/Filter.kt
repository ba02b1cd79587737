/*
 * Base filter entry that holds an id, a count and a selection flag, and derives its display name
 * from id on each call.
 */
package com.branetec.mobile.component.cards.filter

import java.util.Locale

open class Filter(
        var id: String = "",
        var count: Int = 0,
        var isSelected: Boolean = false
) {
    @Transient
    private var filterName = ""

    open fun getFilterName(): String {
        return if (!id.isBlank()) {
            if (id.first().isLetter()) {
                // Locale.ROOT makes the casing the same on every device locale; "round" becomes
                // "Round", while "4x" and blank ids come back unchanged.
                id.replaceFirstChar {
                    it.uppercase(
                            Locale.ROOT
                    )
                }
            } else {
                id
            }
        } else {
            id
        }
    }

    open fun setFilterName(name: String) {
        filterName = name
    }
}
