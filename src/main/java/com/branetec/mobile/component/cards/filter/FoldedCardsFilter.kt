/*
 * Matches folded SKUs through one FoldedCardUtils instance, created with the filter and reused for
 * every check, and takes its label from a string resource.
 */
package com.branetec.mobile.component.cards.filter

import android.content.Context
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.cards.folded.FoldedCardUtils

class FoldedCardsFilter : CardsFilter() {
    val mFoldedCardUtils : FoldedCardUtils = FoldedCardUtils()

    override fun getName(context: Context) = context.getString(R.string.folded_cards_filter_name)

    override fun isApplicableSKU(sku: SKUInfo) = mFoldedCardUtils.isFoldedCard(sku)
}
