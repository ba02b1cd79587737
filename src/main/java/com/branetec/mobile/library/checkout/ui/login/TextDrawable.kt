/*
 * Draws one line of bold text in a fixed colour. The text size is the canvas width divided by the
 * character count, and the baseline is placed from textInputHeight.
 */
package com.branetec.mobile.library.checkout.ui.login

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.branetec.mobile.library.LibraryObject
import com.branetec.mobile.library.commons.Util.FontUtils

class TextDrawable(val text: String = "", val textInputHeight: Int = 100) : Drawable() {

    val paint: Paint = Paint()

    override fun draw(canvas: Canvas) {
        paint.textSize = getTextSize(canvas.width,text.length)
        paint.style = Paint.Style.FILL
        paint.typeface = FontUtils.getCustomFontBold(LibraryObject.appContext)
        paint.color = Color.parseColor("#17adc1")
        paint.isAntiAlias = true
        canvas.drawText(text, 0f, getYAxis(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Baseline is half the input height plus half the text size, with the halving of the height
     * done in integer division; for example, a height of 101 and a size of 40 give 50 + 20 = 70.
     */
    fun getYAxis(): Float = (textInputHeight/2 + paint.textSize/2)

    /**
     * For example, a width of 300 and a three-character text give a size of 100, so the text fills
     * the width.
     */
    fun getTextSize(canvasWidth: Int, textLength: Int) = canvasWidth.toFloat() / textLength
}
