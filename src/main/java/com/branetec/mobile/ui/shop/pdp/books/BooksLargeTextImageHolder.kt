/*
 * Extends the books large-text attribute cell with a binding icon and a border around it. bind
 * lets the parent fill the text, then asks the view model for the icon matching the attribute spec
 * and loads it center-cropped with Glide. isSelected styles three states: selected (selected
 * colors, full opacity, bold font), unselected but unsupported (half opacity, unsupported colors),
 * and plain unselected (unselected colors, full opacity). Both unselected states use the regular
 * font.
 */
package com.branetec.mobile.ui.shop.pdp.books

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.branetec.mobile.R
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.ui.shop.pdp.BooksLargeTextHolder
import com.branetec.mobile.ui.shop.pdp.PDPViewModel

class BooksLargeTextImageHolder(itemView: View, pdpViewModel: PDPViewModel, attribute: Category.Attribute) : BooksLargeTextHolder(itemView, pdpViewModel, attribute) {

    var bindingImageView: ImageView = itemView.findViewById(R.id.booksBindingImage)
    var bindingBorder : View = itemView.findViewById(R.id.booksBingingBorder)

    override fun bind(attributeSpec: String) {
        super.bind(attributeSpec)

        val bindingIcon = pdpViewModel.getBindingIconForAttribute(attributeSpec)
        Glide.with(bindingImageView.context).load(bindingIcon).centerCrop().into(bindingImageView)
    }

    override fun isSelected(selected: Boolean) {

        // Shared selection handling runs first, and the colors, border and font set below come
        // after it.
        helperIsSelected(selected)

        if (selected) {
            attributeTextView.setTextColor(ContextCompat.getColor(itemView.context,selectedTextColor))
            bindingBorder.setBackgroundResource(selectedBackgroundColor)
            // Alpha is reset to 1 here and in the plain unselected branch because holders are
            // reused. A cell once dimmed to 0.5 as unsupported would otherwise stay faded.
            bindingImageView.alpha = 1f;
            fontUtils.setCustomFontBoldNonStatic(attributeTextView)
        } else
        {
            // unsupported is checked only when the cell is not selected, so a selected cell always
            // gets the selected style.
            if (unsupported) {
                bindingImageView.alpha = 0.5f;
                attributeTextView.setTextColor(ContextCompat.getColor(itemView.context, unsupportedTextColor))
                bindingBorder.setBackgroundResource(unsupportedBackgroundColor)
            } else {
                attributeTextView.setTextColor(unselectedTextColor)
                bindingBorder.setBackgroundResource(unselectedBackgroundColor)
                bindingImageView.alpha = 1f;

            }

            fontUtils.setCustomFontRegularNonStatic(attributeTextView)
        }
    }
}
