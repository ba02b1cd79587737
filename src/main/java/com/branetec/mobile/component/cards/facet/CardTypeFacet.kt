/*
 * Facet for card types that fixes its id to the card-type key at construction and shows a
 * localized name; its filters are assigned by callers.
 */
package com.branetec.mobile.component.cards.facet

import android.content.Context

import com.branetec.mobile.component.cards.filter.CardsFilter
import com.branetec.mobile.library.R

class CardTypeFacet : Facet<CardsFilter>() {

    init {
        id = Facet.CARD_TYPE_FACET
    }

    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.facet_cardTypeFilterName)
    }

}
