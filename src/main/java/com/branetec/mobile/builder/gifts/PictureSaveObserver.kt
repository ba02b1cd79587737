/*
 * Takes the bitmap delivered by a Maybe and, on success, saves it together with a rendered image
 * of the snappyLogo view to the gallery file, then opens that file. The save runs on the IO
 * scheduler and reports back on the main thread. Every outcome hides the fragment's progress
 * indicator and re-enables its picture button, and errors go to the fragment's error dialog.
 */
package com.branetec.mobile.builder.gifts

import android.graphics.Bitmap
import android.widget.ImageView
import com.branetec.mobile.R
import com.branetec.mobile.builder.gifts.preview3d.GiftsSurfaceViewerAR
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableMaybeObserver
import io.reactivex.schedulers.Schedulers
import java.io.File

class PictureSaveObserver(private val galleryFile: File,
                          private val realSurfaceViewer: GiftsSurfaceViewerAR,
                          private val fragment: LivePreviewFragment3D) : DisposableMaybeObserver<Bitmap>() {

    /**
     * Called when the Maybe ends with no bitmap, so nothing is saved and only the UI state is
     * reset.
     */
    override fun onComplete() {
        fragment.showProgress(false)
        fragment.mPictureButton?.isEnabled = true
    }

    override fun onError(e: Throwable) {
        fragment.showProgress(false)
        fragment.mPictureButton?.isEnabled = true
        fragment.showErrorDialogAndLog(e)
    }

    override fun onSuccess(bitmap: Bitmap) {
        // With no fragment view or no such view, snappyBitmap stays null and the null check below
        // reports the error.
        val snappyView = fragment.view?.findViewById<ImageView>(R.id.snappyLogo)
        val snappyBitmap = if (snappyView != null) fragment.getViewBitmap(snappyView) else null

        snappyBitmap?.let {
            // The subscription is kept in the fragment's mDisposables so the fragment can dispose
            // of an unfinished save.
            fragment.mDisposables.add(Completable.fromAction(LivePreviewFragment3D.ImageSaver(bitmap, galleryFile, it)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    fragment.showProgress(false)
                    // The file is opened only after ImageSaver has finished writing it.
                    fragment.openScreenshot(galleryFile)
                    fragment.mPictureButton?.isEnabled = true
                }

                override fun onError(e: Throwable) {
                    fragment.showProgress(false)
                    fragment.mPictureButton?.isEnabled = true
                    fragment.showErrorDialogAndLog(e)
                }
            }))
        }

        if (null == snappyBitmap) {
            fragment.mPictureButton?.isEnabled = true
            fragment.showProgress(false)
            fragment.showErrorDialogAndLog(Exception("Unable to create snappy logo bitmap"))
        }
    }
}
