/*
 * Bundles one order line item with its delivery method and with the SKU and options it refers to.
 * The SKU and options are looked up once, in the constructor, from lookup maps that cover the
 * whole order.
 */
package com.branetec.mobile.library.checkout.util

import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.LineItem
import com.branetec.android.generated.v2.bean.SKUInfo

class LineItemData(lineItem: LineItem, allSkusInOrder: Map<String, SKUInfo?>, allOptionsInOrder: Map<String, CommerceOption?>, deliveryMethod: String) {
    var lineItem: LineItem
    var sku: SKUInfo? = null
    var deliveryMethod: String
    var mOptions: MutableMap<String, CommerceOption?>? = null

    init {
        // We duplicate the data in the allSkusInOrder and allOptionsInOrder maps into each lineitem separately
        this.lineItem = lineItem
        this.deliveryMethod = deliveryMethod

        // sku stays null when the line item's skuId has no entry, or when its entry maps to null.
        if (allSkusInOrder.containsKey(lineItem.skuId)) {
            sku = allSkusInOrder[lineItem.skuId]
        }

        // mOptions stays null when there is no options list, and ends up as an empty map when no
        // option id is found in allOptionsInOrder.
        if (lineItem.lineItemOptionsList != null) {
            mOptions = HashMap()
            for (options in lineItem.lineItemOptionsList) {
                // Options with a null id or with no entry in the map are skipped.
                if (options.optionId != null && allOptionsInOrder.containsKey(options.optionId)) {
                    mOptions!![options.optionId] = allOptionsInOrder[options.optionId]
                }
            }
        }
    }

    fun getOptions(): MutableMap<String, CommerceOption?>? {
        return mOptions
    }

    fun setOptions(options: MutableMap<String, CommerceOption?>?) {
        mOptions = options
    }
}
