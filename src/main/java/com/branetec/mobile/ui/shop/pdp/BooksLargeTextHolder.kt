/*
 * Binds a book attribute option as one line of name text, plus a bold punchline only when one
 * exists, and marks the option unsupported when the attribute's filtered specs lack it.
 */
package com.branetec.mobile.ui.shop.pdp

import android.view.View

import com.branetec.mobile.library.checkout.catalog.Category

open class BooksLargeTextHolder(itemView: View,
                                pdpViewModel: PDPViewModel,
                                attribute: Category.Attribute) :
        LargeTextViewHolder(itemView, pdpViewModel = pdpViewModel, attribute = attribute) {

    /**
     * Replaces the base binding entirely and does not call super.bind.
     */
    override fun bind(attributeSpec: String) {
        attributeTextView.let {
            it.maxLines = 1
            it.text = pdpViewModel.getNameForAttributeSpecNonFilter(attribute, attributeSpec)
            fontUtils.setCustomFontRegularNonStatic(it)
        }

        punchlineTextView.let {
            it.text = pdpViewModel.getPunchlineForAttributeSpecNonFilter(attribute, attributeSpec)
            // Blank punchlines are hidden too, not only null ones.
            it.visibility = if (it.text.isNullOrBlank()) View.GONE else View.VISIBLE
            if (it.visibility == View.VISIBLE) {
                fontUtils.setCustomFontBoldNonStatic(it)
            }
        }
        // Sets the unsupported flag that isSelected reads when choosing the unselected colors.
        unsupported = !pdpViewModel.getFilteredAttributeSpecs(attribute).contains(attributeSpec)
    }
}
