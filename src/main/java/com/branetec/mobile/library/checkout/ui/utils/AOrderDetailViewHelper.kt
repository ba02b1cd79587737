/*
 * Builds the order-detail text for a book's additional pages, such as "10 Pages ($0.50)".
 * getBooksAdditionalPagesString combines three parts: the per-item quantity from
 * getLineItemOptionQuantity, the option title from CSKUManager, and the unit price of the line
 * item's first option in the app locale. Both methods read index 0 of lineItemOptionsList, so they
 * throw on a line item with no options.
 */
package com.branetec.mobile.library.checkout.ui.utils

import android.content.Context

import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.LineItem
import com.branetec.android.generated.v2.bean.LineItemOptions
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.BranetecUtils

class AOrderDetailViewHelper {

    fun getBooksAdditionalPagesString(context: Context, lineItem: LineItem, option: CommerceOption): String {
        val anUserLocale = CommonSettingsPreferences.getAppLocale(context)
        val bookPageOption = lineItem.lineItemOptionsList[0]
        // The price always comes from the first line item option, whichever CommerceOption is
        // passed in.
        val price = CUiUtils.getLineItemOptionValue(lineItem, bookPageOption as LineItemOptions, CUiUtils.PriceOption.UNIT_PRICE)
        val unitPrice = BranetecUtils.formatCurrency(price, anUserLocale)
        return getLineItemOptionQuantity(lineItem, option).toString() + " " + CSKUManager.getOptionTitleFromCommerceOption(context, option) + " (" + unitPrice + ")"
    }

    /**
     * Turns the option's total quantity into a count per item, scaled by the option's additional
     * surfaces increment. For example, an option quantity of 20 with increment 2 and item quantity
     * 4 gives 20*2/4 = 10. The division is integer division, so 5*2/4 gives 2.
     */
    fun getLineItemOptionQuantity(lineItem: LineItem, option: CommerceOption): Long {
        val quantity = lineItem.quantity.toLong()
        val lineItemOptionsQuantity = (lineItem.lineItemOptionsList[0] as LineItemOptions).quantity
        var additionalSurfacesIncrement = option.attributes.additionalSurfacesIncrement
        // An item quantity of zero skips the division and returns the undivided product, which
        // avoids a division by zero.
        return if (quantity == 0.toLong())
            (lineItemOptionsQuantity * additionalSurfacesIncrement.toInt()).toLong()
        else
            (lineItemOptionsQuantity * additionalSurfacesIncrement.toInt() / quantity)
    }

}
