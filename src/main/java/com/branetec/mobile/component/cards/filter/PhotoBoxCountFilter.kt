/*
 * Count filter that names itself the way Filter does, capitalizing a leading letter, except that
 * the id "4" is shown as "4+".
 */
package com.branetec.mobile.component.cards.filter

import java.util.Locale

class PhotoBoxCountFilter : Filter() {
    private var filterName = ""

    override fun getFilterName(): String {
        return if (!id.isBlank()) {
            if (id.first().isLetter()) {
                id.replaceFirstChar {
                    it.uppercase(
                        Locale.ROOT
                    )
                }
            } else {
                // Other numeric ids, such as "3", are returned unchanged.
                if (!id.isBlank() && id == "4") "4+" else id
            }
        } else {
            id
        }
    }

    override fun setFilterName(name: String) {
        filterName = name
    }
}
