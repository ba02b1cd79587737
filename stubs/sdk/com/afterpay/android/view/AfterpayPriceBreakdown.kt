// Stand-in for the Afterpay Android SDK (com.afterpay.android), a pay-later billing service that no
// registry serves: called members only. No checkout is reached: a checkout answers with no token
// (declined), unless a test itself calls Afterpay.approveCheckoutsForTest(true).
package com.afterpay.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.afterpay.android.Afterpay
import java.math.BigDecimal
import java.math.RoundingMode

/** Shows "or 4 payments of ..." for the total, as a TextView child at index 0. */
class AfterpayPriceBreakdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val textView = TextView(context)

    init {
        addView(textView)
    }

    var totalAmount: BigDecimal = BigDecimal.ZERO
        set(value) {
            field = value
            val max = Afterpay.maximumAmount
            val min = Afterpay.minimumAmount ?: BigDecimal.ONE
            textView.text = if (max != null && value >= min && value <= max) {
                "or 4 interest-free payments of " + value.divide(BigDecimal(4), 2, RoundingMode.HALF_EVEN) + " with Afterpay"
            } else {
                "Afterpay is not available for this order"
            }
        }
}
