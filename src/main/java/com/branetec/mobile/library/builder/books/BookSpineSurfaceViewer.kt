/*
 * Read-only version of the spine surface: text layers are drawn as plain UserTextViews turned -90
 * degrees inside RotateLayouts, with no edit mapping or empty-text placeholder.
 * renderSurfaceViewer takes the scale factor and hide-bleed flag from the caller and stores them
 * before the base render, because this view does not compute its own scale. Unlike the editor,
 * cropSurfaceView also resizes this view itself, making it taller than the spine by a fixed
 * dimension. Subclasses reuse the protected bleed flag and pageHeight.
 */
package com.branetec.mobile.library.builder.books

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.ui.rotatelayout.RotateLayout
import com.branetec.mobile.library.builder.ui.surfaceeditor.UserTextView
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt

open class BookSpineSurfaceViewer : SurfaceViewer {

    /**
     * Protected so subclasses' cropSurfaceView can choose between shifting and resetting the top
     * padding.
     */
    protected var mHideBookBleed = false

    /**
     * Full page height, or minus top and bottom bleed when bleed is hidden; e.g. 1000 with bleeds
     * 20 and 30 gives 950.
     */
    protected val pageHeight: Long
        get() {
            val bleedAreaRect = com.branetec.mobile.library.builder.util.BooksBuilderUtils.getBooksBleedAreaFromSku(mSku,
                                                                                    mSurface)
            var height = mSurface.surfaceData.pageDetails.height
            if (mHideBookBleed) {
                height = height - bleedAreaRect.top - bleedAreaRect.bottom
            }
            return height
        }

    constructor(context: Context,
                attrs: AttributeSet) : super(context, attrs)

    override fun applyBleedAreaCrop() {
        //no need to crop spine surface
    }

    /**
     * Sets the render container to the scaled page size, with the width truncated to an integer
     * before scaling.
     */
    override fun cropSurfaceView() {
        val cropLayoutParams = mRenderContainer.layoutParams as ConstraintLayout.LayoutParams
        cropLayoutParams.height = (pageHeight * mScaleFactorMain).toFloat().roundToInt()
        cropLayoutParams.width = (mSurface.surfaceData.pageDetails.width.toInt() * mScaleFactorMain).roundToInt()
        mRenderContainer.layoutParams = cropLayoutParams

        // Grows this view, when it already has layout params, to the scaled page height plus
        // books_portrait_pages_width in pixels; e.g. pageHeight 950 at scale 0.5 gives 475 plus
        // that dimension, rounded.
        val layoutParams = layoutParams
        if (layoutParams != null) {
            layoutParams.height = ((pageHeight * mScaleFactorMain)
                    + resources.getDimension(R.dimen.books_portrait_pages_width))
                    .roundToInt()
            setLayoutParams(layoutParams)
        }

        // Hidden bleed is moved out of view by a negative top padding equal to the scaled top
        // bleed, e.g. -10 for bleed 20 at scale 0.5; otherwise the padding is reset so an earlier
        // offset does not remain.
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

    override fun onFinishInflate() {
        super.onFinishInflate()
        mRenderContainer = findViewById(R.id.books_spine_render_container)
    }

    override fun handleRotation(view: View?,
                                layer: LayerItem?) { //our layers aren't rotatable
    }

    override fun createRenderContainer(context: Context?): ViewGroup? { //already created this element in the xml
        return null
    }

    override fun calculateMainScaleFactor() {
        //can't be calculated in this view
    }

    /**
     * Caller-supplied scale and bleed flag are stored first so they are set when the overrides
     * here run.
     */
    fun renderSurfaceViewer(surface: Surface,
                            sku: SKUInfo,
                            coverSurfaceScaleFactor: Double,
                            shouldHideBleedArea: Boolean,
                            compositeDisposable: CompositeDisposable?,
                            surfaceViewerEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler) {
        mHideBookBleed = shouldHideBleedArea
        mScaleFactorMain = coverSurfaceScaleFactor
        super.renderSurfaceViewer(surface,
                                  sku,
                                  compositeDisposable,
                                  surfaceViewerEventsHandler)
    }

    /**
     * RotateLayouts get the layer's scaled height as width and scaled width as height, matching
     * their -90 degree turn, at x 0 and the layer's scaled y; other views use the base layout.
     */
    override fun setLayoutParams(view: View, layerItem: LayerItem?) {
        if (view is RotateLayout) {
            val layerHeight = (layerItem!!.container.height * mScaleFactorMain).toFloat().roundToInt()
            val layerWidth = (layerItem.container.width * mScaleFactorMain).toFloat().roundToInt()
            val yPos = (getLayerYPos(layerItem) * mScaleFactorMain).toFloat().roundToInt()
            val layoutLp = RelativeLayout.LayoutParams(layerHeight,
                                        layerWidth)
            val rotateLayout = view
            rotateLayout.x = 0f
            rotateLayout.y = yPos.toFloat()
            rotateLayout.layoutParams = layoutLp
        } else {
            super.setLayoutParams(view, layerItem)
        }
    }

    /**
     * Creates a display-only text view with no layer passed to it, rotates it like the editor's,
     * and queues downloadAndApplyTextFont for the layer; a null layer is passed straight through.
     */
    override fun renderUserText(textLayerItem: TextLayerItem?) {
        val textViewText =
                UserTextView.createInstance(null,
                                            com.branetec.mobile.library.builder.util.FontUtils.getPrintResolutionFromSku(mSku
                                            ),
                                            mScaleFactorMain,
                                            context)
        val layoutTextView = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                          RelativeLayout.LayoutParams.MATCH_PARENT)
        textViewText?.layoutParams = layoutTextView
        val rotateLayout = RotateLayout(context)
        rotateLayout.angle = -90
        setLayoutParams(rotateLayout, textLayerItem)
        rotateLayout.addView(textViewText)
        mRenderContainer.addView(rotateLayout)
        mDataDownloadObservables.add(
                downloadAndApplyTextFont(textViewText,
                                         textLayerItem))
    }
}
