/*
 * Subclasses supply isApplicableSKU, and the whitelist and validity checks run it over whatever
 * skus the caller assigned.
 */
package com.branetec.mobile.component.cards.filter

import android.content.Context
import com.branetec.android.generated.v2.bean.SKUInfo

open class CardsFilter : Filter() {
    open var skus: List<SKUInfo> = listOf()

    open fun getName(context: Context) = ""

    fun getSKUWhitelist() = skus.filter { isApplicableSKU(it) }.map { it.get_id() }

    fun isFilterValid() = skus.any { isApplicableSKU(it) }

    /**
     * With this default, getSKUWhitelist returns an empty list and isFilterValid returns false.
     */
    open fun isApplicableSKU(sku: SKUInfo) = false
}
