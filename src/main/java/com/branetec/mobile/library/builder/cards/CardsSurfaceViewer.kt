/*
 * Shows a card surface as a preview sized to the page trim that can be zoomed and panned, with an
 * optional overlay image loaded from a URL. Rendering goes through the base viewer first. After
 * it, an overlay ImageView is added inside the render container and is then filled or hidden
 * depending on whether an overlay URL exists. Each touch on the render container goes to a
 * double-tap/scroll detector and to a pinch detector. These change the container's scale (1x to
 * 2x) and translation, and publish zoom-in and zoom-out events on RxBus when the zoom state
 * changes. The zoom state is never stored on its own; it is always read back from the container's
 * scale.
 */
package com.branetec.mobile.library.builder.cards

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

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.builder.common.InvalidProjectDataException
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.builder.util.SealAndSendUtil
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.commons.Util.RxBus
import com.branetec.mobile.library.commons.imaging.PicassoWrapper

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt

open class CardsSurfaceViewer : SurfaceViewer {

    /**
     * Current zoom, kept between 1 and 2 and written to both scaleX and scaleY of the render
     * container.
     */
    private var mScaleFactor = 1f
    private var mScaleGestureDetector: ScaleGestureDetector? = null
    private var mSimpleGestureDetector: GestureDetector? = null
    private var mTrimOverlay: ImageView? = null
    private val sealAndSendUtil = SealAndSendUtil()
    /**
     * True between onScaleBegin and onScaleEnd, so that onScroll ignores panning while a pinch is
     * in progress.
     */
    private var isZooming = false

    //region Constructors
    constructor(context: Context?)
        : super(context)

    constructor(context: Context?, attrs: AttributeSet?)
        : super(context, attrs)
    //endregion

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The detectors are built here, so touches that arrive before inflation finishes reach the
        // null-safe calls in the touch listener and do nothing.
        mScaleGestureDetector =
                ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
                    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                        isZooming = true
                        return true
                    }

                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        val previousState = isZoomed
                        // Returning true tells the detector the change was consumed, so span
                        // jitter below MIN_SENSITIVITY pixels is dropped instead of building up.
                        if (abs(detector.currentSpan - detector.previousSpan) < MIN_SENSITIVITY) return true
                        mScaleFactor *= detector.scaleFactor
                        // Example: 1.5 × a step of 1.6 = 2.4, which is clamped to 2; a pinch below
                        // 1x stays at 1.
                        mScaleFactor = max(1f, min(mScaleFactor, 2f))
                        mRenderContainer?.scaleX = mScaleFactor
                        mRenderContainer?.scaleY = mScaleFactor
                        // Comparing the state before and after means an event is published only
                        // when the scale crosses 1x, not on every pinch step.
                        if (isZoomed && previousState.not()) {
                            RxBus.getInstance().publish("CardsPreviewZoomInEvent", Any())
                        } else if (isZoomed.not() && previousState) {
                            RxBus.getInstance().publish("CardsPreviewZoomOutEvent", Any())
                            // Translation is cleared so the card is centred again once it is back
                            // at normal size.
                            mRenderContainer.translationY = 0f
                            mRenderContainer.translationX = 0f
                        }
                        return true
                    }

                    override fun onScaleEnd(detector: ScaleGestureDetector) {
                        isZooming = false
                    }
                })
        mSimpleGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                setZoom(isZoomed.not())
                return true
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Returning false lets the pinch detector own the gesture without the card also
                // being dragged.
                if (isZooming) return false

                val previousState = isZoomed
                if (isZoomed) {
                    // The pan limits depend on how far the container extends past half the view.
                    // Example: container 400 high in a view 600 high gives -(400 - 300) -
                    // paddingTop = -100 - paddingTop. If the container is under half the view
                    // height, minY turns positive and vertical panning is skipped.
                    val minY = -(mRenderContainer.height - height * .5f) - paddingTop
                    val maxY = (mRenderContainer.height - height * .5f) + paddingBottom
                    if (minY < 0 && maxY > 0) {
                        // distanceY is the previous position minus the current one, so subtracting
                        // it moves the content with the finger.
                        mRenderContainer.translationY -= distanceY
                        mRenderContainer.translationY = mRenderContainer.translationY.coerceIn(minY, maxY)
                    }
                    val minX = -(mRenderContainer.width - width * .5f) - paddingStart
                    val maxX = (mRenderContainer.width - width * .5f) + paddingEnd
                    if (minX < 0 && maxX > 0) {
                        mRenderContainer.translationX -= distanceX
                        mRenderContainer.translationX = mRenderContainer.translationX.coerceIn(minX, maxX)
                    }
                }
                // Returns the zoom state before this scroll, so scrolls are consumed only while
                // zoomed.
                return previousState
            }

        })
    }

    /**
     * Jumps straight to 2x or 1x and publishes the event even if that state is already set.
     * Zooming in hides the trim overlay; zooming out re-runs renderTrimOverlay, which decides
     * whether to show it again.
     */
    fun setZoom(zoomed: Boolean) {
        if (zoomed) {
            RxBus.getInstance().publish("CardsPreviewZoomInEvent", Any())
            mScaleFactor = 2.0f
            mRenderContainer.scaleX = mScaleFactor
            mRenderContainer.scaleY = mScaleFactor
            mTrimOverlay?.visibility = View.GONE
        } else {
            RxBus.getInstance().publish("CardsPreviewZoomOutEvent", Any())
            mScaleFactor = 1f
            mRenderContainer.scaleX = mScaleFactor
            mRenderContainer.scaleY = mScaleFactor
            mRenderContainer.translationY = 0.0f
            mRenderContainer.translationX = 0.0f
            renderTrimOverlay(mSku)
        }
    }

    /**
     * The opposite of noOverlayOrIsSealAndSend. When true, pageWidth and pageHeight use the full
     * page including bleed.
     */
    private fun hasOverlayAndNotSealAndSend() : Boolean {
        return BuilderUtils.getPreviewOverlay(mSku, mSurface)?.isNotEmpty() == true &&
                sealAndSendUtil.isSealAndSendSku(mSku).not()
    }

    private fun noOverlayOrIsSealAndSend() : Boolean {
        return BuilderUtils.getPreviewOverlay(mSku, mSurface).isNullOrEmpty() ||
                sealAndSendUtil.isSealAndSendSku(mSku)
    }

    /**
     * mSurface is assigned before rendering because pageWidth, pageHeight and the overlay lookup
     * all read it.
     */
    override fun renderSurfaceViewer(surface: Surface, sku: SKUInfo, compositeDisposable: CompositeDisposable, surfaceEditorEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler?) {
        mSurface = surface
        // Above API level M the overlay is built right after the base render; otherwise the
        // experimental render is used and the overlay is built in its completion callback.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.renderSurfaceViewer(surface, sku, compositeDisposable, surfaceEditorEventsHandler)
            createTrimOverlay()
            renderTrimOverlay(mSku)
        } else {
            // This wrapper adds overlay setup on completion and passes every other callback to the
            // caller's handler unchanged.
            super.renderSurfaceViewerExperimental(surface, sku, compositeDisposable, object : SurfaceViewer.SurfaceViewerEventsHandler {
                override fun renderSurfaceViewerComplete() {
                    createTrimOverlay()
                    renderTrimOverlay(mSku)
                    surfaceEditorEventsHandler?.renderSurfaceViewerComplete()
                }

                override fun imageLoadError(errorMsg: String, photo: IBuilderPhoto) {
                    surfaceEditorEventsHandler?.imageLoadError(errorMsg, photo)
                }

                override fun remoteImageLoadError(errorId: Int, source: String, errorMsg: String, photo: IBuilderPhoto) {
                    surfaceEditorEventsHandler?.remoteImageLoadError(errorId, source, errorMsg, photo)
                }

                override fun surfaceViewerError(exception: InvalidProjectDataException, fatal: Boolean) {
                    surfaceEditorEventsHandler?.surfaceViewerError(exception, fatal)
                }

            })
        }
    }

    override fun applyBleedAreaCrop() {
        // no op for Cards
    }

    /**
     * The container gets the card elevation and a white background; renderTrimOverlay later drops
     * the elevation when an overlay is shown.
     */
    override fun createRenderContainer(context: Context?): ViewGroup {
        val renderContainer = super.createRenderContainer(context)
        renderContainer.elevation = resources.getDimension(R.dimen.cards_preview_elevation)
        renderContainer.background = context?.let { ColorDrawable(ContextCompat.getColor(it, R.color.sfb_primary_white)) }
        // Every event goes to both detectors, and returning true consumes the event at the
        // container.
        renderContainer.setOnTouchListener { _, event ->
            mSimpleGestureDetector?.onTouchEvent(event)
            mScaleGestureDetector?.onTouchEvent(event)
            true
        }
        renderContainer.setOnClickListener {
            setZoom(isZoomed.not())
        }
        return renderContainer
    }

    /**
     * The overlay is the page size multiplied by the main scale factor, centred in the container.
     * Each call adds a new ImageView to the container.
     */
    open fun createTrimOverlay() {
        mTrimOverlay = ImageView(context)
        val overlayHeight = (pageHeight * mScaleFactorMain).toFloat()
        val overlayWidth = (pageWidth * mScaleFactorMain).toFloat()
        mTrimOverlay?.layoutParams = RelativeLayout.LayoutParams(overlayWidth.roundToInt(), overlayHeight.roundToInt())
        (mTrimOverlay?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
        mRenderContainer.addView(mTrimOverlay)
    }

    /**
     * The scale fits the trim page into the view's area inside its padding.
     */
    override fun calculateMainScaleFactor() {
        // Use the trim size (Full page) to derive the scale factor
        mScaleFactorMain = BuilderUtils.calculateScaleFactor(
                pageWidth.toDouble(),
                pageHeight.toDouble(),
                (width - paddingStart - paddingEnd).toDouble(),
                (height - paddingTop - paddingBottom).toDouble()
        )
    }

    protected open val pageWidth: Float
        get() {
            // Bleed times printResolution gives page units. Example: a bleed of 0.125 at a
            // resolution of 72 removes 9 from each side, so width 522 becomes 504.
            val leftBleedInPoints = mSku.attributes.bleedLeft.value.toFloat() *
                    mSku.attributes.printResolution.toFloat()
            val rightBleedInPoints = mSku.attributes.bleedRight.value.toFloat() *
                    mSku.attributes.printResolution.toFloat()
            val width = mSurface.surfaceData!!.pageDetails.width
            return if (hasOverlayAndNotSealAndSend()) {
                 width.toFloat()
            } else {
                width - leftBleedInPoints - rightBleedInPoints
            }
        }

    /**
     * The container is sized to the trim page scaled by mScaleFactorMain and rounded to the
     * nearest pixel.
     */
    override fun cropSurfaceView() {
        val rl = mRenderContainer.layoutParams

        if (rl != null) {
            val surfaceHeight = pageHeight
            val surfaceWidth = pageWidth
            rl.height = (round(((surfaceHeight * mScaleFactorMain).toDouble()))).toInt()
            rl.width = (round(((surfaceWidth * mScaleFactorMain).toDouble()))).toInt()
            mRenderContainer.layoutParams = rl
        }
        // Negative padding is needed only when bleed was subtracted from the page size.
        if (noOverlayOrIsSealAndSend()) {
            adjustPadding()
        }
    }

    /**
     * Same rule as pageWidth, applied to the top and bottom bleed.
     */
    protected open val pageHeight: Float
        get() {
            val topBleedInPoints = mSku.attributes.bleedTop.value.toFloat() * mSku.attributes.printResolution.toFloat()
            val bottomBleedInPoints = mSku.attributes.bleedBottom.value.toFloat() * mSku.attributes.printResolution.toFloat()
            val height = mSurface.surfaceData!!.pageDetails.height
            return if (hasOverlayAndNotSealAndSend()) {
                height.toFloat()
            } else {
                height - topBleedInPoints - bottomBleedInPoints
            }
        }

    /**
     * The negative top and left padding shifts the content up and left by the scaled bleed, so the
     * trim area starts at the container's origin. The right and bottom stay at 0 because the
     * container is already trim-sized.
     */
    protected open fun adjustPadding() {
        val topBleedInPoints = mSku.attributes.bleedTop.value.toFloat() * mSku.attributes.printResolution.toFloat()
        val leftBleedInPoints = mSku.attributes.bleedLeft.value.toFloat() * mSku.attributes.printResolution.toFloat()
        val top = (topBleedInPoints * mScaleFactorMain).toFloat().roundToInt()
        val left = (leftBleedInPoints * mScaleFactorMain).toFloat().roundToInt()
        mRenderContainer.setPadding(-left, -top, 0, 0)

    }

    /**
     * When an overlay URL exists, the image is loaded into the overlay with fit and centerCrop,
     * and the container's elevation is removed so no shadow shows around it. Otherwise the
     * elevation is restored and the overlay is hidden.
     */
    open fun renderTrimOverlay(sku: SKUInfo) {
        val overlayUrl: String? = BuilderUtils.getPreviewOverlay(sku, mSurface)
        if (overlayUrl?.isNotEmpty() == true) {
            PicassoWrapper.getInstance(context)
                    .load(overlayUrl).fit().centerCrop().into(mTrimOverlay)
            mRenderContainer.elevation = 0.0f
            mTrimOverlay?.visibility = View.VISIBLE
        } else {
            mRenderContainer.elevation = resources.getDimension(R.dimen.cards_preview_elevation)
            mTrimOverlay?.visibility = View.GONE
        }
    }

    /**
     * Derived from the container's scale, so it matches both the pinch path and the setZoom path.
     */
    val isZoomed: Boolean
        get() = mRenderContainer.scaleX > 1.0f || mRenderContainer.scaleY > 1.0f

    companion object {
        @JvmStatic
        fun createInstance(parent: ViewGroup, context: Context): CardsSurfaceViewer {
            // The view is inflated without attaching it to parent. The cast throws if the layout's
            // root is not a CardsSurfaceViewer.
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.cards_surface_viewer, parent, false)
            return view as CardsSurfaceViewer
        }
    }
}
