/*
 * Shows a card surface preview cropped to its trim size, which can be zoomed between 1x and 2x and
 * panned while zoomed. Rendering runs through the parent SurfaceViewer. On newer Android versions
 * the trim overlay is built right after that call returns; on older ones it waits for the
 * render-complete callback. The page size minus bleed and mScaleFactorMain set the container's
 * size and its negative padding. Zoom state lives in mScaleFactor and the container's scale, and
 * every zoom toggle or pinch across 1x publishes an RxBus event.
 */
package com.branetec.mobile.builder.cards

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.heapanalytics.android.internal.HeapInternal
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.R
import com.branetec.mobile.builder.common.IBuilderPhoto
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.builder.util.BuilderUtils
import com.branetec.mobile.checkout.datamodel.project.Surface
import com.branetec.mobile.commons.Util.RxBus
import com.branetec.mobile.commons.imaging.PicassoWrapper
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.JvmStatic
import kotlin.math.round
import kotlin.math.roundToInt

open class CardsSurfaceViewer(context: Context?, attrs: AttributeSet?) : SurfaceViewer(context, attrs) {

    private var mSimpleGestureDetector : GestureDetector? = null
    private var mScaleGestureDetector : ScaleGestureDetector? = null
    /**
     * True between onScaleBegin and onScaleEnd; onScroll ignores drags while it is set, so a pinch
     * does not also pan the card.
     */
    private var isZooming = false

    private var mTrimOverlay: ImageView? = null

    /**
     * Current zoom. onScale multiplies it and clamps it to 1..2, so it carries over across
     * pinches; setZoom sets it to exactly 1 or 2.
     */
    private var mScaleFactor = 1f

    /**
     * Calculate pixel padding to subtract from mRenderContainer to crop out bleed area.
     */
    private fun adjustPadding() {
        // A bleed value times printResolution gives page units; mScaleFactorMain then turns that
        // into screen pixels. For example, 0.125 × 300 = 37.5, and at scale 0.5 that rounds to 19
        // px of padding.
        val bleedTop = mSku.attributes.bleedTop.value.toFloat() * mSku.attributes.printResolution
        val bleedLeft = mSku.attributes.bleedLeft.value.toFloat() * mSku.attributes.printResolution

        val paddingTop = (bleedTop * mScaleFactorMain).roundToInt()
        val paddingLeft = (bleedLeft * mScaleFactorMain).roundToInt()

        // Negative padding moves the content up and left by the bleed, so the trim area starts at
        // the container's origin. Right and bottom bleed fall outside because cropSurfaceView
        // shrinks the container to the page size minus bleed.
        mRenderContainer.setPadding(-paddingLeft, -paddingTop, 0, 0)
    }

    /**
     * Fits the page size without bleed into this view's width and height minus padding, so it
     * gives a useful result only after layout has sized the view.
     */
    override fun calculateMainScaleFactor() {
        val pageWidth = getPageWidth()
        val pageHeight = getPageHeight()

        val bottomAdjustment = paddingBottom
        val topAdjustment = paddingTop
        val availableHeight = height - bottomAdjustment - topAdjustment

        val endAdjustment = paddingEnd
        val startAdjustment = paddingStart
        val availableWidth = width - startAdjustment - endAdjustment

        mScaleFactorMain = BuilderUtils.calculateScaleFactor(
            pageWidth,
            pageHeight,
            availableWidth,
            availableHeight
        )
    }

    override fun createRenderContainer(context: Context?): RelativeLayout {
        val renderLayout = super.createRenderContainer(context)

        val resources = resources

        renderLayout.elevation = resources.getDimension(R.dimen.cards_preview_elevation)
        renderLayout.background = if (context != null) ColorDrawable(ContextCompat.getColor(context, R.color.sfb_primary_white)) else null
        // Both gesture detectors see every touch, and returning true consumes the event.
        renderLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                mSimpleGestureDetector?.onTouchEvent(motionEvent)
                mScaleGestureDetector?.onTouchEvent(motionEvent)
                return true
            }
        })
        renderLayout.setOnClickListener { view ->
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view)
            setZoom(!isZoomed())
        }

        return renderLayout
    }

    /**
     * The overlay covers the full page, bleed included, at screen scale. It must be created after
     * mScaleFactorMain is set and before renderTrimOverlay, which loads into mTrimOverlay.
     */
    open fun createTrimOverlay() {
        mTrimOverlay = ImageView(context)

        val pageWidth  = mSurface.surfaceData.pageDetails.width.toFloat() * mScaleFactorMain
        val pageHeight = mSurface.surfaceData.pageDetails.height.toFloat() * mScaleFactorMain

        mTrimOverlay?.layoutParams = RelativeLayout.LayoutParams(Math.round(pageWidth), Math.round(pageHeight))
        mRenderContainer.addView(mTrimOverlay)
    }

    /**
     * No-op: the bleed area is cropped in [cropSurfaceView] instead.
     */
    override fun applyBleedAreaCrop() {
    }

    /**
     * Crop image view to bleed area.
     */
    override fun cropSurfaceView() {
        val layoutParams = mRenderContainer.layoutParams

        // If the container has no layout params yet, its size is left alone, but adjustPadding
        // still runs.
        layoutParams?.let {
            val pageHeight = getPageHeight()
            val pageWidth = getPageWidth()

            // A page of 1000×1400 units after bleed, at scale 0.3, gives a 420 px high and 300 px
            // wide container.
            it.height = round(pageHeight * mScaleFactorMain).toInt()
            it.width = round(pageWidth * mScaleFactorMain).toInt()

            mRenderContainer.layoutParams = it
        }

        adjustPadding()
    }

    /**
     * Subtract bleed from total height.
     */
    protected open fun getPageHeight(): Float {
        val bleedTop = mSku.attributes.bleedTop.value.toFloat() * mSku.attributes.printResolution
        val bleedBottom = mSku.attributes.bleedBottom.value.toFloat() * mSku.attributes.printResolution

        // For example, a height of 1575 with 37.5 of bleed at top and bottom leaves 1500.
        return mSurface.surfaceData.pageDetails.height - bleedTop - bleedBottom
    }

    /**
     * Subtract bleed from total width.
     */
    protected open fun getPageWidth(): Float {
        val bleedLeft = mSku.attributes.bleedLeft.value.toFloat() * mSku.attributes.printResolution
        val bleedRight = mSku.attributes.bleedRight.value.toFloat() * mSku.attributes.printResolution

        return mSurface.surfaceData.pageDetails.width - bleedLeft - bleedRight
    }

    fun isZoomed(): Boolean {
        // onScale never lets the scale drop below 1, so any scale above 1 on either axis counts as
        // zoomed.
        return mRenderContainer.scaleX > 1 || mRenderContainer.scaleY > 1
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mScaleGestureDetector = ScaleGestureDetector(context, object: ScaleGestureDetector.OnScaleGestureListener {
            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                val wasZoomed = isZoomed()
                // A null detector leaves the factor unchanged. For example, 1.5 × 1.6 = 2.4, which
                // the next line clamps to 2.
                mScaleFactor *= detector?.scaleFactor ?: 1f
                mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 2f))

                mRenderContainer?.scaleX = mScaleFactor
                mRenderContainer?.scaleY = mScaleFactor

                // Events fire only when a pinch crosses 1x, not on every scale step.
                if (isZoomed() && !wasZoomed) {
                    RxBus.getInstance().publish("CardsPreviewZoomInEvent", Any())
                } else if (!isZoomed() && wasZoomed) {
                    RxBus.getInstance().publish("CardsPreviewZoomOutEvent", Any())

                    // Reset border caused by drag.
                    mRenderContainer.translationY = 0f
                    mRenderContainer.translationX = 0f
                }
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                isZooming = true;
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                isZooming = false;
            }
        })

        mSimpleGestureDetector = GestureDetector(context, object: GestureDetector.SimpleOnGestureListener(){
            // Double tap toggles between exactly 1x and 2x.
            override fun onDoubleTap(event: MotionEvent?): Boolean {
                setZoom(!isZoomed())
                return true
            }

            // distanceX and distanceY are the previous position minus the current one, so
            // subtracting them moves the card with the finger. The method returns wasZoomed, so a
            // scroll is consumed only while zoomed.
            override fun onScroll(startEvent: MotionEvent?, moveEvent: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if (isZooming){
                    return false
                }

                val wasZoomed = isZoomed()

                if (wasZoomed) {
                    // The limits are the container size minus half this view's size, widened by
                    // padding. With a 600 px high container in an 800 px view, that is 600 − 400 =
                    // 200, so the range is −200 − paddingTop to 200 + paddingBottom. If the range
                    // does not span zero, that axis does not pan.
                    val lowerVerticalBorder = -(mRenderContainer.height - height*0.5f) - paddingTop
                    val upperVerticalBorder = (mRenderContainer.height - height*0.5f) + paddingBottom

                    if (lowerVerticalBorder < 0 && upperVerticalBorder > 0) {
                        mRenderContainer.setTranslationY(mRenderContainer.translationY - distanceY)
                        mRenderContainer.translationY = mRenderContainer.translationY.coerceIn(lowerVerticalBorder, upperVerticalBorder)
                    }

                    val lowerHorizontalBorder = -(mRenderContainer.width - width*0.5f) - paddingStart
                    val upperHorizontalBorder = (mRenderContainer.width - width*0.5f) + paddingEnd

                    if (lowerHorizontalBorder < 0 && upperHorizontalBorder > 0) {
                        mRenderContainer.setTranslationX(mRenderContainer.translationX - distanceX)
                        mRenderContainer.translationX = mRenderContainer.translationX.coerceIn(lowerHorizontalBorder, upperHorizontalBorder)
                    }
                }
                return wasZoomed
            }
        })
    }

    override fun renderSurfaceViewer(
        surface: Surface,
        sku: SKUInfo,
        compositeDisposable: CompositeDisposable,
        surfaceEditorEventsHandler: SurfaceViewerEventsHandler?
    ) {
        this.mSurface = surface

        // Above API 23 the overlay is built right after the parent render call returns. Otherwise
        // it waits for the wrapped render-complete callback below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.renderSurfaceViewer(surface, sku, compositeDisposable, surfaceEditorEventsHandler)
            createTrimOverlay()
            renderTrimOverlay(mSku)
        } else {
            // Wraps the caller's handler. Error callbacks pass straight through, and completion
            // first builds and fills the overlay, then notifies the caller.
            super.renderSurfaceViewerExperimental(surface, sku, compositeDisposable, object : SurfaceViewerEventsHandler {
                override fun imageLoadError(errorMsg: String, photo: IBuilderPhoto) {
                    surfaceEditorEventsHandler?.imageLoadError(errorMsg, photo)
                }

                override fun remoteImageLoadError(
                    errorCode: Int,
                    source: String,
                    errorMsg: String,
                    photo: IBuilderPhoto
                ) {
                    surfaceEditorEventsHandler?.remoteImageLoadError(
                        errorCode,
                        source,
                        errorMsg,
                        photo
                    )
                }

                override fun renderSurfaceViewerComplete() {
                    createTrimOverlay()
                    // Passes this viewer's mSku rather than the sku argument of
                    // renderSurfaceViewer.
                    this@CardsSurfaceViewer.renderTrimOverlay(this@CardsSurfaceViewer.mSku)
                    surfaceEditorEventsHandler?.renderSurfaceViewerComplete()
                }

                override fun surfaceViewerError(errorMsg: String, isAssetError: Boolean) {
                    surfaceEditorEventsHandler?.surfaceViewerError(errorMsg, isAssetError)
                }
            })
        }
    }

    open fun renderTrimOverlay(sku: SKUInfo) {
        // Uses the landscape image when the page is wider than tall; square pages use the portrait
        // image.
        val productImage: String? = when {
            mSurface.surfaceData.pageDetails.width > mSurface.surfaceData.pageDetails.height -> sku.attributes.storeProductOverlayLandscape
            else -> sku.attributes.storeProductOverlayPortrait
        }

        // The overlay is shown only when an image exists and dieCut equals "rounded", ignoring
        // case. Otherwise the container keeps its elevation and the overlay is hidden.
        if (productImage.isNullOrEmpty() || !sku.attributes.dieCut.equals("rounded", true)) {
            mRenderContainer.elevation = this.resources.getDimension(R.dimen.cards_preview_elevation)
            mTrimOverlay?.visibility = View.GONE
        } else {
            PicassoWrapper.getInstance(context)
                .load(productImage)
                .k()
                .a()
                .o(mTrimOverlay)
            // Elevation is cleared whenever the overlay image is requested.
            mRenderContainer.elevation = 0f
            mTrimOverlay?.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike onScale, this publishes an event on every call, even when the zoom state does not
     * change. Zooming out also clears any pan offset.
     */
    fun setZoom(zoomed: Boolean) {
        if (zoomed) {
            RxBus.getInstance().publish("CardsPreviewZoomInEvent", Any())
            mScaleFactor = 2f
            mRenderContainer?.scaleX = mScaleFactor
            mRenderContainer?.scaleY = mScaleFactor
        } else {
            RxBus.getInstance().publish("CardsPreviewZoomOutEvent", Any())
            mScaleFactor = 1f
            mRenderContainer?.scaleX = mScaleFactor
            mRenderContainer?.scaleY = mScaleFactor
            mRenderContainer.translationY = 0f
            mRenderContainer.translationX = 0f
        }
    }

    companion object {
        @JvmStatic
        fun createInstance(parent: ViewGroup, context: Context): CardsSurfaceViewer {
            // The inflated view is not attached to parent. If the layout root is not a
            // CardsSurfaceViewer, the cast throws ClassCastException.
            val cardsSurfaceViewer = LayoutInflater.from(context)
                .inflate(R.layout.cards_surface_viewer, parent, false) as CardsSurfaceViewer
            return cardsSurfaceViewer
        }
    }

}
