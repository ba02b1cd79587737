/*
 * Shows a card envelope, either as a plain envelope picture or as a rendered surface with an
 * envelope image laid over it, and turns off the trim border. renderBlankEnvelope sizes
 * mBlankEnvelopePreview through EnvelopeUtil, loads the image, and on success hides
 * mRenderContainer. renderSurfaceViewer keeps the overlay address and gives the parent render path
 * a handler of its own. That handler adds the overlay once the parent reports completion, and only
 * then reports completion to the caller. mBlankEnvelopePreview is set only in onFinishInflate, so
 * it stays null until inflation finishes.
 */
package com.branetec.mobile.builder.cards

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.R
import com.branetec.mobile.builder.common.IBuilderPhoto
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.builder.util.EnvelopeUtil
import com.branetec.mobile.checkout.datamodel.project.Surface
import com.branetec.mobile.commons.imaging.PicassoWrapper
import com.squareup.picasso.Callback
import io.reactivex.disposables.CompositeDisposable

class CardsEnvelopeViewer(context: Context?, attrs: AttributeSet?) : CardsSurfaceViewer(context, attrs) {

    companion object {
        /**
         * Inflates the layout without attaching it to parent and casts its root, so a layout whose
         * root is another view type throws ClassCastException.
         */
        @JvmStatic
        fun createInstance(parent: ViewGroup, context: Context): CardsSurfaceViewer =
                LayoutInflater.from(context).inflate(R.layout.cards_envelope_viewer, parent, false) as CardsSurfaceViewer
    }

    /**
     * Overlay address from the latest renderSurfaceViewer call, read later when the parent reports
     * that rendering is complete.
     */
    private var mProductOverlayLandscape: String? = null
    private var mBlankEnvelopePreview: ImageView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mBlankEnvelopePreview = findViewById(R.id.blank_envelope_preview)
    }

    override fun createTrimOverlay() {
        // disable trim border
    }

    override fun renderTrimOverlay(sku: SKUInfo) {
        // disable trim border
    }

    fun renderBlankEnvelope(blankEnvelopeCommerceOption: CommerceOption?, surfaceViewerEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler) {

        mSurfaceViewerEventsHandler = surfaceViewerEventsHandler

        // A null option makes the !! below throw inside this try, which is reported as fatal
        // (true); a failed image load is reported as non-fatal instead.
        try {
            // set dimensions
            EnvelopeUtil.setBlankEnvelopeViewDimensions(context, blankEnvelopeCommerceOption, mBlankEnvelopePreview)

            // load blank envelope image
            PicassoWrapper.getInstance(context).load(blankEnvelopeCommerceOption!!.attributes.productOverlayLandscape).into(mBlankEnvelopePreview, object : Callback {
                override fun onSuccess() {
                    // Switch off all render container
                    mBlankEnvelopePreview?.visibility = View.VISIBLE
                    // With the container gone, only the blank envelope image shows; on error no
                    // completion is reported from here.
                    mRenderContainer.visibility = View.GONE
                    mSurfaceViewerEventsHandler.renderSurfaceViewerComplete()
                }

                override fun onError(e: Exception) {
                    mBlankEnvelopePreview?.visibility = View.GONE
                    reportError("Failed to load the bank envelope image.", context.getString(R.string.sfb_error_dialog_generic_msg), e, false)
                }
            })
        } catch (ex: Exception) {
            reportError("no blank envelope option in builder.", context.getString(R.string.sfb_error_dialog_generic_msg), ex, true)
        }
    }

    fun renderSurfaceViewer(surface: Surface, sku: SKUInfo, productOverlayLandscape: String?, compositeDisposable: CompositeDisposable, surfaceViewerEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler?) {
        mProductOverlayLandscape = productOverlayLandscape

        // Wraps the nullable caller handler; the three error callbacks only forward it, and ?.
        // makes them do nothing when the caller passed null.
        val handler = object : SurfaceViewer.SurfaceViewerEventsHandler {
            override fun imageLoadError(errorMsg: String, photo: IBuilderPhoto) {
                surfaceViewerEventsHandler?.imageLoadError(errorMsg, photo)
            }

            override fun remoteImageLoadError(errorId: Int, source: String, errorMsg: String, photo: IBuilderPhoto) {
                surfaceViewerEventsHandler?.remoteImageLoadError(errorId, source, errorMsg, photo)
            }

            override fun surfaceViewerError(errorMsg: String, fatal: Boolean) {
                surfaceViewerEventsHandler?.surfaceViewerError(errorMsg, fatal)
            }

            override fun renderSurfaceViewerComplete() {
                // overlay the envelope image, sized to the scaled page, on top of the rendered surface
                val envelopeImgView = ImageView(context)
                // Sizes the overlay to the scaled page, e.g. a 500 by 700 page with
                // mScaleFactorMain 0.5 gives a 250 by 350 view, each side rounded to the nearest
                // integer.
                envelopeImgView.layoutParams = (RelativeLayout.LayoutParams(
                        Math.round((mSurface.surfaceData.pageDetails.width * mScaleFactorMain).toFloat()), Math.round((mSurface.surfaceData.pageDetails.height * mScaleFactorMain).toFloat())))
                // With a null or empty overlay nothing is added, and the caller's
                // renderSurfaceViewerComplete is called at once.
                if (!mProductOverlayLandscape.isNullOrEmpty()) {
                    // The caller hears of completion only after the overlay loads; if it fails,
                    // the caller gets a non-fatal surfaceViewerError with the exception message
                    // and no completion.
                    PicassoWrapper.getInstance(context).load(mProductOverlayLandscape).into(envelopeImgView, object : Callback {
                        override fun onSuccess() {
                            surfaceViewerEventsHandler?.renderSurfaceViewerComplete()
                        }

                        override fun onError(e: Exception) {
                            surfaceViewerEventsHandler?.surfaceViewerError(e.message, false)
                        }
                    })
                    // Added after the views already in the container, so it is drawn on top of the
                    // rendered surface.
                    mRenderContainer.addView(envelopeImgView)
                } else {
                    surfaceViewerEventsHandler?.renderSurfaceViewerComplete()
                }

            }
        }
        // API levels above 23 use the parent's standard render, and 23 or lower use the
        // experimental one; both receive the wrapping handler, not the caller's.
        if (Build.VERSION.SDK_INT > 23) {
            super.renderSurfaceViewer(surface, sku, compositeDisposable, handler)
        } else {
            super.renderSurfaceViewerExperimental(surface, sku, compositeDisposable, handler)
        }
    }
}
