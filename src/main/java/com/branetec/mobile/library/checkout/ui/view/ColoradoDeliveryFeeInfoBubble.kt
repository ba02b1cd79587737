/*
 * Custom RelativeLayout that shows nothing until init() inflates the fee info bubble layout into
 * it and gives its info text the regular custom font.
 */
package com.branetec.mobile.library.checkout.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.FontUtils

class ColoradoDeliveryFeeInfoBubble @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Call once; each call inflates another copy.
     */
    fun init() {
        val view = View.inflate(context, R.layout.colorado_delivery_fee_info_bubble, this)
        FontUtils.setCustomFontRegular(view.findViewById(R.id.infoText))
    }
}
