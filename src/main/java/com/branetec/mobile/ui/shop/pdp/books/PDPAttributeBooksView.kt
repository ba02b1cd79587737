/*
 * Book variant of PDPAttributeView that keeps the base behaviour except for two lookups: the title
 * for dimensions and the cell type for each attribute.
 */
package com.branetec.mobile.ui.shop.pdp.books

import android.content.Context
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.ui.shop.pdp.PDPAttributeAdapter
import com.branetec.mobile.ui.shop.pdp.PDPAttributeView
import com.branetec.mobile.ui.shop.pdp.PDPViewModel

class PDPAttributeBooksView(
    context: Context,
    pdpViewModel: PDPViewModel,
    attribute: Category.Attribute
) : PDPAttributeView(context, pdpViewModel, attribute) {

    override fun getAttributeTitle(attribute: Category.Attribute): Int {
        return when (attribute) {
            // DIMENSIONS uses the view model's BOOKDIMENSIONS title. Every other attribute falls
            // back to the base title.
            Category.Attribute.DIMENSIONS -> pdpViewModel.getAttributeTitle(Category.Attribute.BOOKDIMENSIONS)
            else -> super.getAttributeTitle(attribute)
        }
    }

    override fun getAttributeViewTypeForAttribute(attribute: Category.Attribute): PDPAttributeAdapter.PDPAttributeViewType =
        when (attribute) {
            // Only BINDING gets the text-and-image books cell. All other attributes, DIMENSIONS
            // included, get the text-only books cell.
            Category.Attribute.BINDING -> PDPAttributeAdapter.PDPAttributeViewType.BooksBindingLargeTextImage
            else -> PDPAttributeAdapter.PDPAttributeViewType.BooksLargeText
        }
}
