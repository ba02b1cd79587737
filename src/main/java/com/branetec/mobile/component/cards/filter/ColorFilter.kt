/*
 * Color filter whose display name is the part of id from its first '#' onward; isValid requires id
 * to contain a '#'.
 */
package com.branetec.mobile.component.cards.filter

class ColorFilter : Filter() {
    private var filterName = ""

    override fun getFilterName(): String {
        return if (!id.isEmpty()) {
            if (id.contains('#')) {
                // For the id "abc_#123456" this returns "#123456"; an id without '#' is shown
                // whole.
                id.substring(id.indexOf('#'), id.length)
            } else {
                id
            }
        } else {
            id
        }
    }

    fun isMultiColor(): Boolean {
        // Only this exact string matches.
        return !id.isBlank() && (id == "multi_#gggggg")
    }

    fun isValid(): Boolean {
        return id.isNotEmpty() && id.contains('#')
    }

    fun isWhite(): Boolean {
        return !id.isBlank() && (id == "white_#ffffff")
    }

    override fun setFilterName(name: String) {
        filterName = name
    }
}
