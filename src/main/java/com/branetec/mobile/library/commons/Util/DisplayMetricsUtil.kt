package com.branetec.mobile.library.commons.Util

import android.content.Context
import android.util.TypedValue

/**
 * Conversions between density-independent and screen pixels.
 */
class DisplayMetricsUtil {
    companion object {
        /**
         * dp to whole pixels for the context's display, rounded to the nearest pixel.
         */
        fun dpToPixel(context: Context, dp: Int): Int {
            return Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
            )
        }
    }
}
