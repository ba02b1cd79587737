package com.branetec.mobile.library.commons.Util.accessibility

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem

/**
 * Builds spoken descriptions for cart item cells; every result goes through
 * getDimensionsContentDescription with the localized "dimension by" string.
 */
class CartItemsAccessibilityHelper : AccessibilityHelper() {

    /**
     * This method takes a textView and looks in it if there's a pattern in the text that matches our quantity formatting
     * " - n" (-1, -7, -10) and replaces the dash with the quantity string.
     */
    fun getCollapsedItemContentDescription(cartItemDescTextView: TextView?) : String {
        var firstPartDescription = ""
        if (cartItemDescTextView?.text != null) {
            firstPartDescription = cartItemDescTextView.text.toString()
            // Matches text with at least one character, then a dash, one whitespace character and
            // one or more digits, such as "Prints - 2". The match can be anywhere in the text.
            val patternToMatch = ".+[-][\\s][\\d]+".toRegex()
            if (patternToMatch.containsMatchIn(cartItemDescTextView.text)) {
                cartItemDescTextView.text as String
                // Only the first dash in the whole text is replaced. For example, "Prints - 2"
                // becomes "Prints", then the quantity string, then " 2".
                firstPartDescription = cartItemDescTextView.text.replaceRange(cartItemDescTextView.text.indexOf('-') ,cartItemDescTextView.text.indexOf('-') + 1,
                    cartItemDescTextView.context.getString(R.string.accessibility_cart_quantity_quantity)).toString()
            }
            // This step runs whether or not the quantity pattern matched.
            firstPartDescription = getDimensionsContentDescription(firstPartDescription, cartItemDescTextView.context.getString(R.string.accessibility_cart_dimension_by)).toString()
            return firstPartDescription
        }
        // A null view or null text gives an empty description.
        return ""
    }


    /**
     * This method gets the string for the accessibility content description for the buttons in each item detail cell.
     *      Given the button the delete button in the cell we want to change, we get the context and retrieve the proper
     *      string, inserting in it the product name (String format). We also check if the appropriate strings have
     *      dimensions  and convert them.
     *
     *      Example: "Delete 30x30cm Glossy Photo Cards. Double sided. Dimension by 1.18x11.8 inches".
     *
     * @param deleteButton the delete button we want to change the ContentDescription for
     * @param orderItem the order item of the desired cell/card
     * @return the modified String
     */
    fun getDeleteItemButtonContentDescription(deleteButton: ImageButton?, orderItem : OrderItem?) : String {
        var firstPartDescription = ""
        // The description stays empty if the order item, its SKU or the button is missing. It
        // still goes through dimension conversion below.
        if (orderItem != null){
            // The SKU is looked up by the item's own SKU id. Its mobileShortTitle fills the format
            // argument of the string resource.
            val item : SKUInfo? = orderItem.getSku(orderItem.skuIdString)
            if (item != null){
                if (deleteButton != null) {
                    firstPartDescription = deleteButton?.context?.getString(R.string.accessibility_cart_quantity_delete,
                        item.attributes.mobileShortTitle)!!
                }
            }
        }
        val dimensionBy = deleteButton?.context?.getString(R.string.accessibility_cart_dimension_by) ?: return firstPartDescription
        return getDimensionsContentDescription(firstPartDescription, dimensionBy)
    }

    /**
     * This method gets the string for the accessibility content description for the buttons in each item detail cell.
     *      Given the button of a cell we want to change, we get the context and retrieve the proper
     *      string, inserting in it the product name (String format). We also check if the appropriate strings have
     *      dimensions  and convert them.
     *
     *      Example: "Edit 30x30cm Glossy Photo Cards. Double sided. Dimension by 1.18x11.8 inches".
     *
     * @param editButton the edit button we want to change the ContentDescription for
     * @param orderItem the order item of the desired cell/card
     * @return the modified String
     */
    fun getEditItemButtonContentDescription(editButton: ImageButton?, orderItem: OrderItem?) : String {
        var firstPartDescription = ""
        // Same fallback as the delete description: if any piece is missing, the description stays
        // empty.
        if (orderItem != null){
            val item : SKUInfo? = orderItem.getSku(orderItem.skuIdString)
            if (item != null){
                if (editButton != null) {
                    firstPartDescription = editButton?.context?.getString(R.string.accessibility_cart_quantity_edit,
                        item.attributes.mobileShortTitle)!!
                }
            }
        }
        val dimensionBy = editButton?.context?.getString(R.string.accessibility_cart_dimension_by) ?: return firstPartDescription
        return getDimensionsContentDescription(firstPartDescription, dimensionBy)
    }

    /**
     * This method gets the string for the accessibility content description for the buttons in each item detail cell.
     *      Given the button of a cell we want to change, we get the context and retrieve the proper
     *      string, inserting in it the product name (String format).We also check if the appropriate strings have
     *      dimensions  and convert them.
     *
     *      Example: "Create another 30x30cm Glossy Photo Cards. Double sided. Dimension by 1.18x11.8 inches".
     *
     * @param createAnotherTextView the create another button we want to change the ContentDescription for
     * @param orderItem the order item of the desired cell/card
     * @return the modified String
     */
    fun getCreateAnotherContentDescription(createAnotherTextView: Button?, orderItem: OrderItem?) : String{
        var firstPartDescription = ""
        // Same fallback as the delete description: if any piece is missing, the description stays
        // empty.
        if (orderItem != null){
            val item : SKUInfo? = orderItem.getSku(orderItem.skuIdString)
            if (item != null){
                if (createAnotherTextView != null) {
                    firstPartDescription = createAnotherTextView?.context?.getString(R.string.accessibility_cart_quantity_create_another,
                        item.attributes.mobileShortTitle)!!
                }
            }
        }
        val dimensionBy = createAnotherTextView?.context?.getString(R.string.accessibility_cart_dimension_by) ?: return firstPartDescription
        return getDimensionsContentDescription(firstPartDescription, dimensionBy)

    }
}
