/*
 * Portrait-book spine viewer whose crop sizes and offsets only the render container, leaving this
 * view's own height alone instead of adding books_portrait_pages_width as the parent does.
 */
package com.branetec.mobile.library.builder.books

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.roundToInt

class PortraitBooksSpineSurfaceViewer : BookSpineSurfaceViewer {

    constructor(context: Context,
                attrs: AttributeSet) : super(context, attrs)

    /**
     * Container height is the scaled pageHeight, e.g. 950 at scale 0.5 gives 475.
     */
    override fun cropSurfaceView() {
        val cropLayoutParams = mRenderContainer.layoutParams as ConstraintLayout.LayoutParams
        cropLayoutParams.height = (pageHeight * mScaleFactorMain).toFloat().roundToInt()
        cropLayoutParams.width = (mSurface.surfaceData.pageDetails.width.toInt() * mScaleFactorMain).roundToInt()
        mRenderContainer.layoutParams = cropLayoutParams

        // Same bleed handling as the parent: a negative top padding of the scaled top bleed when
        // bleed is hidden, zero otherwise.
        if (mHideBookBleed) {
            val bleedAreaRect = com.branetec.mobile.library.builder.util.BooksBuilderUtils.getBooksBleedAreaFromSku(mSku,
                                                                                    mSurface)
            val topPadding = -(bleedAreaRect.top * mScaleFactorMain).toFloat().roundToInt()
            mRenderContainer.setPadding(0,
                                        topPadding,
                                        0,
                                        0) //add negative top padding for scrolling
        } else {
            mRenderContainer.setPadding(0,
                                        0,
                                        0,
                                        0) //reset top padding
        }
    }
}
