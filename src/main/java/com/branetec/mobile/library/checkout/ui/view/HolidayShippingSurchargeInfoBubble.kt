/*
 * Custom RelativeLayout whose init() inflates the holiday surcharge bubble layout into itself,
 * styles its info text view with the regular font, and fills it with the caller's text.
 */
package com.branetec.mobile.library.checkout.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.FontUtils

class HolidayShippingSurchargeInfoBubble @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    fun init(infoText: String?) {
        val view = View.inflate(context, R.layout.holiday_shipping_surcharge_info_bubble, this)
        val infoTextView = view.findViewById<TextView>(R.id.infoText)
        FontUtils.setCustomFontRegular(infoTextView)
        // A null infoText leaves the view showing empty text.
        infoTextView.text = infoText
    }
}
