/*
 * Binds one attribute option into a name view and an optional punchline view, and restyles the
 * name when the option's selection changes. bind fills the text from the view model and then hands
 * the spec on to the base holder. isSelected reads the unsupported flag, so the flag must be set
 * before selection is applied for unsupported colors to show.
 */
package com.branetec.mobile.ui.shop.pdp

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.branetec.mobile.R
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.library.commons.Util.FontUtils

open class LargeTextViewHolder(itemView: View,
                          val fontUtils: FontUtils = FontUtils(),
                          pdpViewModel: PDPViewModel,
                          attribute: Category.Attribute) :
    PDPAttributeAdapter.PDPAttributeViewHolder(itemView, pdpViewModel, attribute) {

  /**
   * The [TextView] that displays the punchline text of the attribute in the holder.
   */
  var punchlineTextView: TextView = itemView.findViewById(R.id.punchlineTextView)

  /**
   * The [TextView] that displays the text of the attribute in the holder.
   */
  var attributeTextView: TextView = itemView.findViewById(R.id.attributeTextView)

  override fun bind(attributeSpec: String) {
    attributeTextView.let {
      val name = pdpViewModel.getNameForAttributeSpecNonFilter(attribute, attributeSpec)
      // A name with a space or a newline gets two lines: "Hardcover Edition" wraps to 2 lines,
      // while "Paperback" stays on 1.
      it.maxLines = if (name.contains(" ") || name.contains("\n")) 2 else 1
      it.text = name
      fontUtils.setCustomFontRegularNonStatic(it)
    }

    val punchline = pdpViewModel.getPunchlineForAttributeSpecNonFilter(attribute, attributeSpec)
    punchlineTextView.let {
      // Only null hides the punchline, so an empty string leaves an empty, visible view.
      if (punchline != null) {
        it.text = punchline
        it.visibility = View.VISIBLE
        fontUtils.setCustomFontBoldNonStatic(it)
      } else {
        it.visibility = View.GONE
      }
    }
    // The base binding runs last, after this holder's text and visibility are already set.
    super.bind(attributeSpec)
  }

  /**
   * Applies only the base holder's selection handling, without this holder's text styling.
   */
  protected fun helperIsSelected(isSelected: Boolean) {
    super.isSelected(isSelected)
  }

  /**
   * Selected options get the selected colors in bold. Unselected options go back to the regular
   * font, with unsupported colors when the flag is set and normal unselected colors otherwise.
   */
  override fun isSelected(isSelected: Boolean) {
    super.isSelected(isSelected)
    if (isSelected) {
      attributeTextView.setTextColor(ContextCompat.getColor(itemView.context, selectedTextColor))
      attributeTextView.setBackgroundResource(selectedBackgroundColor)
      fontUtils.setCustomFontBoldNonStatic(attributeTextView)
    } else {
      if (unsupported) {
        attributeTextView.setTextColor(ContextCompat.getColor(itemView.context, unsupportedTextColor))
        attributeTextView.setBackgroundResource(unsupportedBackgroundColor)
      } else {
        attributeTextView.setTextColor(unselectedTextColor)
        attributeTextView.setBackgroundResource(unselectedBackgroundColor)
      }
      fontUtils.setCustomFontRegularNonStatic(attributeTextView)
    }
  }
}
