/*
 * Matches foil SKUs by delegating the test to FoilUtil, and takes its label from the
 * foil_cards_filter_name string resource.
 */
package com.branetec.mobile.component.cards.filter

import android.content.Context
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.util.FoilUtil

class FoilCardsFilter : CardsFilter() {
    override fun getName(context: Context) = context.getString(R.string.foil_cards_filter_name)

    override fun isApplicableSKU(sku: SKUInfo): Boolean {
        return FoilUtil.isFoilCard(sku)
    }

}
