/*
 * Renders a surface for a SKU through the fragment's surface viewer when run, passing the
 * fragment's disposables to the render. When rendering finishes or the viewer reports an error,
 * the picture button is re-enabled and progress is hidden, and an error is also shown.
 */
package com.branetec.mobile.builder.gifts

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.builder.common.IBuilderPhoto
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.checkout.datamodel.project.Surface

internal class SurfaceRenderRunnable(private val sku: SKUInfo, private val surface: Surface, private val fragment: LivePreviewFragment3D) : Runnable {

    override fun run() {
        // If surfaceViewer is null, nothing renders and the button and progress state stay
        // unchanged.
        fragment.surfaceViewer?.renderSurfaceViewer(surface, sku, fragment.mDisposables, object : SurfaceViewer.SurfaceViewerEventsHandler {
            override fun renderSurfaceViewerComplete() {
                fragment.mPictureButton?.isEnabled = true
                fragment.showProgress(false)
            }

            override fun surfaceViewerError(s: String?, b: Boolean) {
                fragment.mPictureButton?.isEnabled = true
                fragment.showProgress(false)
                // The message s may be null, giving an exception with no message.
                fragment.showErrorDialogAndLog(Exception(s))
            }

            // Both image load callbacks have empty bodies, so they change no button or progress
            // state.
            override fun imageLoadError(s: String?, iBuilderPhoto: IBuilderPhoto?) {
            }

            override fun remoteImageLoadError(i: Int, s: String?, s1: String?, iBuilderPhoto: IBuilderPhoto?) {
            }
        })
    }
}
