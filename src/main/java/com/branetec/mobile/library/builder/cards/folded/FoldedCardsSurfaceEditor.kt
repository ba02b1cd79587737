/*
 * Lays out a folded-card surface editor that, for inside surface types whose page has a location
 * on the sheet, draws a shadow strip beside the render container to show the fold. The fold side
 * also gets no bleed frame. renderSurfaceEditor stores the surface and renders through the base
 * editor, then adds the shadow page. The shadow page uses mScaleFactorMain, which the overridden
 * calculateMainScaleFactor shrinks so the strip fits on screen. The strip is anchored by layout
 * rules to the render container's generated id. cardsSurfaceType must be set before any of these
 * overrides run, because each of them force-unwraps it.
 */
package com.branetec.mobile.library.builder.cards.folded

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.builder.common.InvalidProjectDataException
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel
import com.branetec.mobile.library.builder.ui.BleedAreaCropView
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt

class FoldedCardsSurfaceEditor(context: Context) : SurfaceEditor(context) {

    /**
     * Supplies the page's location on the sheet and whether the current surface type is an inside
     * one; together these two answers decide whether a shadow page exists.
     */
    private var foldedCardUtils: FoldedCardUtils = FoldedCardUtils()

    /**
     * size of the shadow page drawn next to the render container
     */
    private val shadowPageSize: Float = context.resources.getDimension(R.dimen.cards_surface_fake_page)

    //this class (or other classes) can use this instance to get the type and do logic based on it.
    var cardsSurfaceType: CardsBuilderViewModel.CardsSurfaceType? = null

    /**
     * Holds the shadow view currently attached to this editor, so a repeated render can remove it
     * before adding a new one.
     */
    private var cardsShadowPage: FoldedCardsShadowPage? = null

    /**
     * Does nothing when the page has no sheet location or the type is not an inside one, so
     * outside surfaces get no strip.
     */
    private fun renderShadowPage() {

        //get page location in sheet and see if it should be rendered
        val pageLocation = foldedCardUtils.getPageLocation(surface = mSurface, cardsSurfaceType = cardsSurfaceType!!)
        val renderShadowPage = foldedCardUtils.isInsideSurfaceType(cardsSurfaceType = cardsSurfaceType!!)

        if (pageLocation == null || !renderShadowPage) {
            return
        }

        // Page size in screen pixels. For example, a page 1000 high with mScaleFactorMain 0.5
        // gives 500.
        val pageScaledHeight = mSurface.surfaceData.pageDetails.height.times(mScaleFactorMain)
        val pageScaledWidth = mSurface.surfaceData.pageDetails.width.times(mScaleFactorMain)

        // Each bleed value is multiplied by printResolution and then scaled to screen. For
        // example, bleed 0.125 at resolution 300 and scale 0.5 gives 18.75.
        val shadowPageBleedTop = mSku.attributes.bleedTop.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain
        val shadowPageBleedBottom = mSku.attributes.bleedBottom.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain
        val shadowPageBleedLeft = mSku.attributes.bleedLeft.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain
        val shadowPageBleedRight = mSku.attributes.bleedRight.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain

        // Removes the previous strip first, so re-rendering never stacks two shadow pages.
        cardsShadowPage?.let { removeView(it) }
        when (pageLocation) {
            // A RIGHT page gets its strip on the left of the container. The strip is
            // shadowPageSize wide and as tall as the trimmed page plus shadowPageSize. For
            // example, 500 - 18.75 - 18.75 = 462.5 rounds to 463, and with a size of 24 the strip
            // is 487 high.
            FoldedCardUtils.FoldedCardPageLocation.RIGHT -> {

                //page height is the scaled page height minus bleed top and bottom
                val shadowPageHeight = pageScaledHeight - (shadowPageBleedTop + shadowPageBleedBottom)
                cardsShadowPage = FoldedCardsShadowPage(context, shadowPageHeight.toFloat(), pageScaledWidth.toFloat(), pageLocation
                        , shadowPageSize, false)

                val params = RelativeLayout.LayoutParams(shadowPageSize.toInt(),
                        shadowPageHeight.roundToInt() + shadowPageSize.toInt())
                params.addRule(RelativeLayout.LEFT_OF, mRenderContainer.id)
                // Moving the strip down by the top bleed lines it up with the trimmed edge. toInt
                // truncates, so 18.75 becomes 18.
                params.topMargin = shadowPageBleedTop.toInt()
                cardsShadowPage?.layoutParams = params
                addView(cardsShadowPage)
            }
            // Mirrors the RIGHT case, with the strip placed to the right of the container.
            FoldedCardUtils.FoldedCardPageLocation.LEFT -> {
                //page height is the scaled page height minus bleed top and bottom
                val shadowPageHeight = pageScaledHeight - (shadowPageBleedTop + shadowPageBleedBottom)
                cardsShadowPage = FoldedCardsShadowPage(context, shadowPageHeight.toFloat(), pageScaledWidth.toFloat(), pageLocation
                        , shadowPageSize, false)

                val params = RelativeLayout.LayoutParams(shadowPageSize.toInt(),
                        shadowPageHeight.roundToInt() + shadowPageSize.toInt())
                params.addRule(RelativeLayout.RIGHT_OF, mRenderContainer.id)

                params.topMargin = shadowPageBleedTop.toInt()

                cardsShadowPage?.layoutParams = params
                addView(cardsShadowPage)
            }
            // A TOP page gets its strip below the container. The strip's width is trimmed by the
            // left and right bleed and widened by shadowPageSize, and its height is
            // shadowPageSize.
            FoldedCardUtils.FoldedCardPageLocation.TOP -> {

                //page width is the scaled page width minus bleed right and left
                val shadowPageWidth = pageScaledWidth - (shadowPageBleedRight + shadowPageBleedLeft)
                cardsShadowPage = FoldedCardsShadowPage(context, pageScaledHeight.toFloat(), shadowPageWidth.toFloat(), pageLocation
                        , shadowPageSize, false)

                val params = RelativeLayout.LayoutParams(shadowPageWidth.roundToInt() + shadowPageSize.toInt()
                        , shadowPageSize.toInt())
                params.addRule(RelativeLayout.BELOW, mRenderContainer.id)
                // Moving the strip right by the left bleed lines it up with the trimmed left edge,
                // in the same way as the top margin in the side cases.
                params.leftMargin = shadowPageBleedLeft.toInt()
                cardsShadowPage?.layoutParams = params
                addView(cardsShadowPage)
            }
            // Mirrors the TOP case, with the strip placed above the container.
            FoldedCardUtils.FoldedCardPageLocation.BOTTOM -> {
                //page width is the scaled page width minus bleed right and left
                val shadowPageWidth = pageScaledWidth - (shadowPageBleedRight + shadowPageBleedLeft)
                cardsShadowPage = FoldedCardsShadowPage(context, pageScaledHeight.toFloat(), shadowPageWidth.toFloat(), pageLocation
                        , shadowPageSize, false)

                val params = RelativeLayout.LayoutParams(shadowPageWidth.roundToInt() + shadowPageSize.toInt()
                        , shadowPageSize.toInt())

                params.addRule(RelativeLayout.ABOVE, mRenderContainer.id)
                params.leftMargin = shadowPageBleedLeft.toInt()
                cardsShadowPage?.layoutParams = params
                addView(cardsShadowPage)
            }
        }
    }

    /**
     * Returns without adding any frame when the page has no sheet location. Unlike
     * renderShadowPage, it does not check for an inside type.
     */
    override fun applyBleedAreaCrop() {

        // get page location in sheet
        val pageLocation = foldedCardUtils.getPageLocation(surface = mSurface, cardsSurfaceType = cardsSurfaceType!!)
                ?: return

        //draw the bleed frames of the surface according the location of the page on the sheet
        val bleedAreaCrop = BleedAreaCropView(context)
        bleedAreaCrop.setHeight(mSurface.surfaceData.pageDetails.height.times(mScaleFactorMain).toFloat())
        bleedAreaCrop.setWidth(mSurface.surfaceData.pageDetails.width.times(mScaleFactorMain).toFloat())
        // The edge facing the shadow strip gets zero bleed. BOTTOM zeroes top, TOP zeroes bottom,
        // RIGHT zeroes left and LEFT zeroes right, matching where renderShadowPage puts the strip.
        if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.BOTTOM) {
            bleedAreaCrop.setBleedTop(0.0f)
        } else {
            bleedAreaCrop.setBleedTop((mSku.attributes.bleedTop.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain).toFloat())
        }

        if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.TOP) {
            bleedAreaCrop.setBleedBottom(0.0f)
        } else {
            bleedAreaCrop.setBleedBottom((mSku.attributes.bleedBottom.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain).toFloat())
        }

        if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.RIGHT) {
            bleedAreaCrop.setBleedLeft(0.0f)
        } else {
            bleedAreaCrop.setBleedLeft((mSku.attributes.bleedLeft.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain).toFloat())
        }

        if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.LEFT) {
            bleedAreaCrop.setBleedRight(0.0f)
        } else {
            bleedAreaCrop.setBleedRight((mSku.attributes.bleedRight.value.times(mSku.attributes.printResolution.toFloat()) * mScaleFactorMain).toFloat())
        }

        bleedAreaCrop.setDebug(false)

        // The frame view covers the whole scaled page at the container's origin, so its bleed
        // bands sit over the rendered page edges.
        val lp = RelativeLayout.LayoutParams((mSurface.surfaceData.pageDetails.width.times(mScaleFactorMain)).roundToInt(),
                (mSurface.surfaceData.pageDetails.height.times(mScaleFactorMain)).roundToInt())
        lp.leftMargin = 0
        lp.topMargin = 0
        bleedAreaCrop.layoutParams = lp
        mRenderContainer.addView(bleedAreaCrop)
    }

    /**
     * calculate main scale factor for surface editor
     * this will use page size it fits the size of the screen
     */
    override fun calculateMainScaleFactor() {
        //get page location in sheet and see if it should be rendered
        val pageLocation = foldedCardUtils.getPageLocation(surface = mSurface, cardsSurfaceType = cardsSurfaceType!!)
        val renderShadowPage = foldedCardUtils.isInsideSurfaceType(cardsSurfaceType = cardsSurfaceType!!)
        // Without a shadow page, the base scale calculation is used unchanged.
        if (pageLocation == null || !renderShadowPage) {
            super.calculateMainScaleFactor()
        } else {
            val pageDetails: PageDetails = mSurface.surfaceData.pageDetails
            val pageWidth = pageDetails.width
            val pageHeight = pageDetails.height
            // The available area is reduced by the strip's extra extent. For LEFT or RIGHT the
            // strip is shadowPageSize taller than the trimmed page, so height shrinks. For TOP or
            // BOTTOM it is shadowPageSize wider, so width shrinks. For example, mHeight 1200 with
            // a size of 24 leaves 1176.
            var screenWidth = mWidth
            var screenHeight = mHeight
            //leave room for the shadow page next to the page
            if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.LEFT || pageLocation == FoldedCardUtils.FoldedCardPageLocation.RIGHT) {
                //adjust screenHeight
                screenHeight -= shadowPageSize.toInt()
            } else if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.TOP || pageLocation == FoldedCardUtils.FoldedCardPageLocation.BOTTOM) {
                //adjust screenWidth
                screenWidth -= shadowPageSize.toInt()
            }
            // The result is the mScaleFactorMain that renderShadowPage and applyBleedAreaCrop
            // later multiply page sizes and bleeds by.
            mScaleFactorMain = BuilderUtils.calculateScaleFactor(pageWidth.toDouble(), pageHeight.toDouble(), screenWidth.toDouble(), screenHeight.toDouble())
        }
    }

    /**
     * A fresh id lets the strip's LEFT_OF, RIGHT_OF, BELOW and ABOVE rules refer to this
     * container.
     */
    override fun createRenderContainer(context: Context?): ViewGroup? {
        //need to create a unique id to use an anchor point for shadow pages
        //we know children fake page will use this as an anchor to render their view
        val container = super.createRenderContainer(context)
        container.id = View.generateViewId()
        return container
    }

    override fun renderSurfaceEditor(surface: Surface, sku: SKUInfo, compositeDisposable: CompositeDisposable?, viewModel: ProductBuilderViewModel?, textEditorViewModel: TextEditorViewModel?, surfaceEditorEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler) {
        // Stored before either branch, so mSurface is available to renderShadowPage whether it
        // runs right away or from the completion callback.
        mSurface = surface
        // Above API level M, renderShadowPage is called right after the base render returns. At M
        // and below, the experimental render is used and the strip waits for its completion event.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.renderSurfaceEditor(surface, sku, compositeDisposable, viewModel, textEditorViewModel, surfaceEditorEventsHandler)
            renderShadowPage()
        } else {
            // The wrapper forwards all three error callbacks unchanged. Only completion gains
            // extra work.
            super.renderSurfaceEditorExperimental(surface, sku, compositeDisposable, viewModel, textEditorViewModel, object : SurfaceViewer.SurfaceViewerEventsHandler {
                override fun surfaceViewerError(exception: InvalidProjectDataException, fatal: Boolean) {
                    surfaceEditorEventsHandler.surfaceViewerError(exception, fatal)
                }

                override fun imageLoadError(errorMsg: String, photo: IBuilderPhoto) {
                    surfaceEditorEventsHandler.imageLoadError(errorMsg, photo)
                }

                override fun remoteImageLoadError(errorId: Int, source: String, errorMsg: String, photo: IBuilderPhoto) {
                    surfaceEditorEventsHandler.remoteImageLoadError(errorId, source, errorMsg, photo)
                }

                override fun renderSurfaceViewerComplete() {
                    // The strip is added before the caller's handler hears of completion, so it is
                    // already present when the caller reacts.
                    renderShadowPage()
                    surfaceEditorEventsHandler.renderSurfaceViewerComplete()
                }
            })
        }
    }

    companion object {
        /**
         * Builds an editor that fills its parent, centred, with the photo drop listener attached.
         * cardsSurfaceType is still null here, so the caller must set it before rendering.
         */
        fun createCardsSurfaceEditor(imageDropListener: PhotoDragListener.PhotoDropEvent, context: Context): FoldedCardsSurfaceEditor {
            val photoEditor = FoldedCardsSurfaceEditor(context)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            photoEditor.layoutParams = params
            photoEditor.setPhotoDropEvent(imageDropListener)
            return photoEditor
        }
    }
}
