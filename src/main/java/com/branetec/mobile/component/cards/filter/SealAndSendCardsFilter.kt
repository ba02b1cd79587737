/*
 * Matches seal-and-send SKUs using its own SealAndSendUtil instance, and FlatCardsFilter applies
 * the same test negated; the label comes from a string resource.
 */
package com.branetec.mobile.component.cards.filter

import android.content.Context
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.util.SealAndSendUtil

class SealAndSendCardsFilter : CardsFilter() {
    private val sealAndSendUtil = SealAndSendUtil()
    override fun getName(context: Context) =
        context.getString(R.string.seal_and_send_cards_filter_name)

    override fun isApplicableSKU(sku: SKUInfo) =
        sealAndSendUtil.isSealAndSendSku(sku)
}
