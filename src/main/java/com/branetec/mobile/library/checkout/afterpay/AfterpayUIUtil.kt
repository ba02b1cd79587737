/*
 * Restyles the text view inside an Afterpay price breakdown widget for four placements: cart,
 * product detail page, prints and shop tiles. Every variant casts the widget's first child to a
 * TextView, rescales the first image in its text to a fixed dp height, and then sets font, colours
 * and an autosize range for that placement. Each public method catches any exception and logs it,
 * so a widget with a different layout is left partly styled rather than crashing the caller. The
 * product page variant applies font and autosize only once per instance, tracked by
 * adjustedPDPText.
 */
package com.branetec.mobile.library.checkout.afterpay

import android.content.Context
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.afterpay.android.view.AfterpayPriceBreakdown
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger

class AfterpayUIUtil(
        private val context: Context,
        private val fontUtils: FontUtils,
        private val uiUtils: CUiUtils
    ) {

    /**
     * Set after the first product page styling so later calls only rescale the image. Nothing here
     * resets it, so another breakdown passed to the same instance keeps its default font and size.
     */
    var adjustedPDPText = false

    fun adjustAfterpayPriceBreakdownForCart(afterpayPriceBreakdown: AfterpayPriceBreakdown) {
        // Fails if the first child is not a TextView, or in adjustImage if the text has no
        // ImageSpan; the failure is logged and any steps already applied stay in place.
        try {
            (afterpayPriceBreakdown.getChildAt(0) as TextView).apply {
                adjustImage(this, 30)
                fontUtils.setCustomFontRegularNonStatic(this)
                // Text shrinks or grows between 10sp and 14sp in 1sp steps to fit the view.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun adjustAfterpayPriceBreakdownForPDP(afterpayPriceBreakdown: AfterpayPriceBreakdown) {
        try {
            (afterpayPriceBreakdown.getChildAt(0) as TextView).apply {
                adjustImage(this, 30)
                if (!adjustedPDPText) {
                    fontUtils.setCustomFontRegularNonStatic(this)
                    // These bounds come from dimension resources already converted to pixels, so
                    // the unit is PX rather than SP.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                        this@AfterpayUIUtil.context.resources.getDimensionPixelSize(R.dimen.pdp_after_pay_text_size_min),
                        this@AfterpayUIUtil.context.resources.getDimensionPixelSize(R.dimen.pdp_after_pay_text_size_max),
                        1, TypedValue.COMPLEX_UNIT_PX)
                    adjustedPDPText = true
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun adjustAfterpayPriceBreakdownForPrints(afterpayPriceBreakdown: AfterpayPriceBreakdown) {
        try {
            (afterpayPriceBreakdown.getChildAt(0) as TextView).apply {
                adjustImage(this, 30)
                // Text and links get the same colour so the Afterpay link does not stand out from
                // the surrounding text.
                setTextColor(ContextCompat.getColor(this@AfterpayUIUtil.context, R.color.story_white_background))
                setLinkTextColor(ContextCompat.getColor(this@AfterpayUIUtil.context, R.color.story_white_background))
                fontUtils.setCustomFontRegularNonStatic(this)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun adjustAfterpayPriceBreakdownForShopTiles(afterpayPriceBreakdown: AfterpayPriceBreakdown) {
        try {
            (afterpayPriceBreakdown.getChildAt(0) as TextView).apply {
                // Shop tiles use a smaller image and a wider 10 to 18sp range, and keep the
                // widget's own font.
                adjustImage(this, 28)
                setTextColor(ContextCompat.getColor(this@AfterpayUIUtil.context, R.color.story_white_background))
                setLinkTextColor(ContextCompat.getColor(this@AfterpayUIUtil.context, R.color.story_white_background))
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 18, 1, TypedValue.COMPLEX_UNIT_SP)
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * Resizes the drawable of the first ImageSpan so it is imageSize dp tall, with its width
     * scaled to keep the aspect ratio. For example, a 200x50 drawable with 90 px returned for
     * imageSize gets bounds of 360x90. It throws if the text is not a SpannableString or holds no
     * ImageSpan, and the callers catch this.
     */
    private fun adjustImage(textView: TextView, imageSize: Int) {
        (textView.text as SpannableString).getSpans(0, textView.length(), ImageSpan::class.java)[0].drawable.apply {
            val scale = intrinsicWidth.toFloat() / intrinsicHeight
            val imageSizePx = uiUtils.dpToPixelNonStatic(imageSize)
            setBounds(0, 0, (imageSizePx * scale).toInt(), imageSizePx)
        }
    }
}
