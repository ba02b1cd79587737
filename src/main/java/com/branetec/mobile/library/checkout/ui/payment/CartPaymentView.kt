/*
 * A ConstraintLayout that inflates payment_view_layout into itself when constructed, then sets a
 * bold font on the section title and a regular font on the description.
 */
package com.branetec.mobile.library.checkout.ui.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.FontUtils

class CartPaymentView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this as root, the views attach here and this layout is returned, so the lookups
        // below search its children.
        val view = inflater.inflate(R.layout.payment_view_layout, this)
        FontUtils.setCustomFontBold(view.findViewById(R.id.sectionTitle))
        FontUtils.setCustomFontRegular(view.findViewById(R.id.sectionDescription))

    }


}
