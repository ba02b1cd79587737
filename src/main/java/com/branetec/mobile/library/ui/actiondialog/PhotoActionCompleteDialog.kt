/*
 * Shared base for dialogs shown after a photo action finishes; it wires the common buttons and the
 * album cover preview, while subclasses supply the title, album details and upload-more behaviour.
 * inflateUi must run first, because it creates the disposable container and binds the progress bar
 * and album name views that later methods dereference. The order-prints button and
 * navigateToProductCategory record analytics, open a product screen on the hosting SFActivity and
 * dismiss the dialog. Subscriptions held in mDisposables are cleared when the view is destroyed.
 */
package com.branetec.mobile.library.ui.actiondialog

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.imaging.PicassoWrapper
import com.squareup.picasso.Callback
import io.reactivex.disposables.CompositeDisposable

/**
 * Abstract base class for PhotoActionCompleteDialogs
 */
abstract class PhotoActionCompleteDialog : BasePhotoUploadDialog() {

    /**
     * Recreated each time inflateUi runs and cleared in onDestroyView, so it holds subscriptions
     * tied to the dialog's view lifetime.
     */
    protected var mDisposables: CompositeDisposable? = null
    protected var mAlbumCoverProgress: ProgressBar? = null
    protected var mAlbumNameView: TextView? = null

    override fun inflateUi(view: View) {
        mDisposables = CompositeDisposable()
        mAlbumCoverProgress = view.findViewById(R.id.getAlbumCoverProgress)
        mAlbumNameView = view.findViewById(R.id.newAlbumTitle)

        // The close and order-prints buttons are wired here for every subclass, and the subclass
        // hook addDialogTitle runs last.
        setupCloseDialogButton(view)
        addOrderPrintsButton(view)

        addDialogTitle(view)
    }

    override fun onDestroyView() {
        // clear() cancels the held subscriptions but leaves the container reusable; the isDisposed
        // check skips a container that was already disposed.
        if (mDisposables != null && !mDisposables!!.isDisposed) {
            mDisposables!!.clear()
        }
        super.onDestroyView()
    }

    abstract fun uploadMore()
    abstract fun addAlbumCoverPhoto(v: View)
    abstract fun addAlbumNameDisplay(albumName: String?)
    abstract fun addDialogTitle(v: View)
    abstract fun addOrderOtherButton(v: View)
    abstract fun setMoreShoppingOptionsButton(v: View)

    private fun setupCloseDialogButton(v: View) {
        val closeButton = v.findViewById<ImageButton>(R.id.close_dialog_x_button)
        closeButton.setOnClickListener { dismiss() }
    }

    protected fun addOrderPrintsButton(v: View) {
        val orderPrintsButton = v.findViewById<Button>(R.id.orderPrintsButton)
        orderPrintsButton.setOnClickListener {
            TrackingManager.getInstance().trackShareToSF_OrderPrintsClicked()
            val printsCategory: String = resources.getString(R.string.prints_category)
            navigateToProductCategory(printsCategory)
        }
        FontUtils.setCustomFontBold(orderPrintsButton)
    }

    /**
     * The subclass picks the label resource, and a click delegates to its uploadMore().
     */
    protected fun addUploadPhotosButton(v: View, stringResId: Int) {
        val uploadMorePhotos = v.findViewById<Button>(R.id.uploadMorePhotos)
        uploadMorePhotos.setOnClickListener { uploadMore() }
        uploadMorePhotos.setText(stringResId)
        FontUtils.setCustomFontRegular(uploadMorePhotos)
    }

    /**
     * Because of the cast, the host must be an SFActivity; any other non-null host activity throws
     * ClassCastException here.
     */
    protected fun getSFActivity(): SFActivity? =
        if (activity == null) null else activity as SFActivity?

    protected fun navigateToProductCategory(builderType: String) {
        // Runs before the host check, so upload results are acknowledged even when the dialog only
        // dismisses without navigating.
        acknowledgeUploadResults()
        if (getSFActivity() == null) {
            dismiss()
            return
        }
        getSFActivity()!!.showProductFragment(builderType, false)
        // Relies on inflateUi having set the progress bar; otherwise the !! throws.
        mAlbumCoverProgress!!.visibility = View.GONE
        TrackingManager.getInstance().trackUploadConfirmationMerchandiseClicked(builderType)
        dismiss()
    }

    protected fun setAlbumCoverPhotoDrawable(v: ImageView?, thumbnailUri: Uri?, height: Int) {
        if (v == null || thumbnailUri == null) return
        // Loads a square thumbnail of height by height pixels (height 300 gives a 300x300 center
        // crop) and hides the progress bar whether the load succeeds or fails.
        PicassoWrapper.getInstance(context).load(thumbnailUri)
            .placeholder(R.drawable.ic_branetec_placeholder_new)
            .resize(height, height).centerCrop().into(v, object : Callback {
                override fun onSuccess() {
                    mAlbumCoverProgress!!.visibility = View.GONE
                }

                override fun onError(e: Exception?) {
                    mAlbumCoverProgress!!.visibility = View.GONE
                }
            })
    }
}
