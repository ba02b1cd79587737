// Stand-in for the Afterpay Android SDK (com.afterpay.android), a pay-later billing service that no
// registry serves: called members only. No checkout is reached: a checkout answers with no token
// (declined), unless a test itself calls Afterpay.approveCheckoutsForTest(true).
package com.afterpay.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class AfterpayPaymentButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        text = "Pay with Afterpay"
    }
}
