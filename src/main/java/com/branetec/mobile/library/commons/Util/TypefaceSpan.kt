/*
 * Applies a chosen typeface with subpixel text positioning to spanned text, for both measuring and
 * drawing.
 */
package com.branetec.mobile.library.commons.Util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Typeface span class to load fonts for labels
 *
 * @param customTypeface font
 */
class TypefaceSpan(var customTypeface: Typeface) : MetricAffectingSpan() {

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = customTypeface
        // OR keeps the paint's existing flags and adds subpixel positioning.
        textPaint.flags = textPaint.flags or Paint.SUBPIXEL_TEXT_FLAG
    }

    override fun updateDrawState(tp: TextPaint?) {
        tp?.typeface = customTypeface
        tp?.flags = tp?.flags!!.or(Paint.SUBPIXEL_TEXT_FLAG)
    }
}
