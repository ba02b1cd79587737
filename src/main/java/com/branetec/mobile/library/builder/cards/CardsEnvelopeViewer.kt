/*
 * Shows an envelope surface by reusing the card surface viewer, skipping its bleed crop and trim
 * overlay. It then lays a product overlay image over the rendered surface. A caller either asks
 * for a blank envelope or passes its own surface, and both paths go through renderSurfaceViewer.
 * That method wraps the caller's event handler so errors pass straight through. Completion is held
 * back until the overlay image has loaded, or is reported at once when there is no overlay URL.
 */
package com.branetec.mobile.library.builder.cards

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.builder.common.InvalidProjectDataException
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.builder.util.EnvelopeUtil
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.commons.imaging.PicassoWrapper

import com.squareup.picasso.Callback

import io.reactivex.disposables.CompositeDisposable

/*
 * This class displays the surface of an envelope.
 */
class CardsEnvelopeViewer(context: Context?, attrs: AttributeSet?) : CardsSurfaceViewer(context, attrs) {

    /**
     * Set on each render call and read later by the completion callback, so a newer render call
     * replaces the URL an earlier pending render will use.
     */
    private var mProductOverlayLandscape: String? = null

    /**
     * Envelopes are shown uncropped, so this hook does nothing.
     */
    override fun applyBleedAreaCrop() {
        // no-op
    }

    /**
     * No trim overlay is rendered for envelopes.
     */
    override fun renderTrimOverlay(sku: SKUInfo) {
        // no-op
    }

    override fun createTrimOverlay(){
        // no-op
    }

    fun renderBlankEnvelope(
            sku: SKUInfo, blankEnvelopeCommerceOption: CommerceOption?,
            compositeDisposable: CompositeDisposable, surfaceViewerEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler) {
        // The surface is built from the SKU and option alone, and the overlay URL comes from the
        // same option, so a null option gives no overlay.
        val surface : Surface = EnvelopeUtil.createDummyBlankSurface(sku, blankEnvelopeCommerceOption)
        val productOverlayLandscape : String? = blankEnvelopeCommerceOption?.attributes?.productOverlayLandscape
        renderSurfaceViewer(surface, sku, productOverlayLandscape, compositeDisposable, surfaceViewerEventsHandler)
    }

    fun renderSurfaceViewer(
            surface: Surface, sku: SKUInfo, productOverlayLandscape: String?,
            compositeDisposable: CompositeDisposable, surfaceViewerEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler?) {

        mProductOverlayLandscape = productOverlayLandscape
        // This wrapper forwards both image-load errors and viewer errors unchanged, but it
        // intercepts completion to insert the overlay first.
        val handler = object : SurfaceViewer.SurfaceViewerEventsHandler {
            override fun imageLoadError(
                    errorMsg: String, photo: IBuilderPhoto) {
                surfaceViewerEventsHandler?.imageLoadError(errorMsg, photo)
            }

            override fun remoteImageLoadError(
                    errorId: Int, source: String, errorMsg: String, photo: IBuilderPhoto) {
                surfaceViewerEventsHandler?.remoteImageLoadError(errorId, source, errorMsg, photo)
            }

            override fun renderSurfaceViewerComplete() {
                //ImageView to show Product image overlay
                val productOverlayImageView = ImageView(context)

                // The overlay is sized to the scaled page. For example, a page 1000 wide at a
                // scale factor of 0.5 gives a 500-pixel view after rounding.
                val width = (mSurface.surfaceData.pageDetails.width * mScaleFactorMain).toFloat()
                val height = (mSurface.surfaceData.pageDetails.height * mScaleFactorMain).toFloat()
                val layoutParams = RelativeLayout.LayoutParams(Math.round(width), Math.round(height))
                productOverlayImageView.layoutParams = layoutParams

                // With no overlay URL, no overlay is added and the caller's completion callback is
                // invoked at once.
                if (!mProductOverlayLandscape.isNullOrEmpty()) {
                    // The caller's completion fires only after Picasso loads the image. A load
                    // failure is reported as a non-fatal surfaceViewerError, and completion is not
                    // reported.
                    PicassoWrapper.getInstance(context)
                            .load(mProductOverlayLandscape)
                            .into(productOverlayImageView, object : Callback {
                                override fun onSuccess() {
                                    surfaceViewerEventsHandler?.renderSurfaceViewerComplete()
                                }

                                override fun onError(e: Exception) {
                                    surfaceViewerEventsHandler?.surfaceViewerError( InvalidProjectDataException(e.message), false)
                                }
                            })
                    // The view is added as soon as the load is started, before the Picasso
                    // callback runs.
                    mRenderContainer.addView(productOverlayImageView)
                } else {
                    surfaceViewerEventsHandler?.renderSurfaceViewerComplete()
                }
            }

            override fun surfaceViewerError(exception: InvalidProjectDataException, fatal: Boolean) {
                surfaceViewerEventsHandler?.surfaceViewerError(exception, fatal)
            }
        }
        // Devices above Android M use the standard renderer, and M and below use the experimental
        // path. Both receive the same wrapping handler.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            super.renderSurfaceViewer(surface, sku, compositeDisposable, handler)
        else
            super.renderSurfaceViewerExperimental(surface, sku, compositeDisposable, handler)
    }

    companion object {
        /**
         * The layout is inflated without attaching it to the parent, and its root is cast to
         * CardsSurfaceViewer.
         */
        @JvmStatic
        fun createInstance(parent: ViewGroup, context: Context): CardsSurfaceViewer {
            return LayoutInflater.from(context).inflate(R.layout.cards_envelope_viewer, parent, false) as CardsSurfaceViewer
        }
    }
}
