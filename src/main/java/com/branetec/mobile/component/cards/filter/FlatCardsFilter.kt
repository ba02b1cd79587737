/*
 * Flat cards are the SKUs left after excluding seal-and-send, foil and folded ones, which makes
 * this filter the complement of the other three card filters.
 */
package com.branetec.mobile.component.cards.filter

import android.content.Context
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.cards.folded.FoldedCardUtils
import com.branetec.mobile.library.builder.util.FoilUtil
import com.branetec.mobile.library.builder.util.SealAndSendUtil

class FlatCardsFilter : CardsFilter() {
    private val sealAndSendUtil = SealAndSendUtil()
    override fun getName(context: Context) = context.getString(R.string.flat_cards_filter_name)

    override fun isApplicableSKU(sku: SKUInfo): Boolean {
        // A SKU that matches any one of the three checks is rejected, and a new FoldedCardUtils is
        // built on every call.
        return (!sealAndSendUtil.isSealAndSendSku(sku) && !FoilUtil.isFoilCard(sku) && !FoldedCardUtils().isFoldedCard(sku))
    }
}
