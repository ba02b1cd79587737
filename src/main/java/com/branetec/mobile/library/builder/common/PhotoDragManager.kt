/*
 * Handles a photo dropped from one view onto another. dropImage reads the photos behind sourceView
 * and targetView, rejects a missing or zero-sized source photo, and otherwise loads the source
 * photo into the target UserImageView. If the target already showed an image, its earlier photo is
 * loaded into the source, making a swap; if not, the source is reset to its empty look.
 * photoDropEvent gets start, dropped and error callbacks, and each outcome is tracked as a drag
 * event.
 */
package com.branetec.mobile.library.builder.common

import android.view.View

import androidx.core.content.ContextCompat

import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.ui.UserImageView
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.logging.Logger

class PhotoDragManager(var targetView: View? = null,
                       var sourceView: View? = null,
                       var photoDropEvent: PhotoDragListener.PhotoDropEvent? = null) {


    //region Photo Drop Actions
    /**
     * Attempt to load targeted view with the view that invoked this drag action.
     *
     */
    fun dropImage() {
        // Both photos are read before any view changes, because the target's photo is needed for
        // the swap after the target has been reset.
        val sourceViewPhoto: IBuilderPhoto? = sourceViewPhoto
        val targetViewPhoto: IBuilderPhoto? = targetViewPhoto

        // A null source is only logged and tracked with no error callback, while a zero width or
        // height is tracked and reported through onImageDropError.
        if (sourceViewPhoto == null || sourceViewPhoto.width <= 0 || sourceViewPhoto.height <= 0) {
            if (sourceViewPhoto == null) {
                Logger.e("Attempting to drag a photo from a photo container that contains an null IBuilderPhoto")
                TrackingManager.getInstance().trackBuildPhotoDragEvent(sourceView?.context, "NullSourceView")
            }
            if (sourceViewPhoto != null) {
                TrackingManager.getInstance().trackBuildPhotoDragEvent(sourceView?.context, "MinLengthView")
                photoDropEvent?.onImageDropError(InvalidProjectDataException("0 size image"))
            }

        } else {
            loadImageIntoTargetView(sourceViewPhoto, targetViewPhoto)
        }
    }

    private fun loadImageIntoTargetView(sourceViewPhoto: IBuilderPhoto, targetViewPhoto: IBuilderPhoto?) {
        // onImageLoadStarted fires for any non-null target, but the load and onImageDropped happen
        // only when the target is a UserImageView.
        targetView?.let {
            photoDropEvent?.onImageLoadStarted(this)
            if (it is UserImageView) {
                // Checked before resetImage clears the target, so it records whether the target
                // held an image before the drop.
                val canSwap = it.image != null
                it.resetImage()
                it.background = ContextCompat.getDrawable(it.context, R.drawable.ic_branetec_placeholder_new)
                it.fetchImage(sourceViewPhoto)
                photoDropEvent?.onImageDropped(this)
                updateSourceView(canSwap, targetViewPhoto)
            }
        }
    }


    private fun updateSourceView(canSwap: Boolean, targetViewPhoto: IBuilderPhoto?) {
        sourceView?.let {
            if (it is UserImageView) {
                // "ImageSwap" is tracked when the target had an image to give back, "EmptySwap"
                // when the source is simply cleared.
                var trackingEventName = "EmptySwap"
                if (canSwap)  {
                    trackingEventName = "ImageSwap"
                    swapImage(it, targetViewPhoto)
                } else {
                    resetUserImageView(it)
                }
                TrackingManager.getInstance().trackBuildPhotoDragEvent(it.context, trackingEventName)
            }
        }
    }

    private fun resetUserImageView(sourceView: View) {
        if (sourceView is UserImageView) {
            sourceView.resetImage()
            sourceView.setBackgroundColor(ContextCompat.getColor(sourceView.context, R.color.sfb_photo_container_default))

            // The plus-icon group is the view in the source's parent tagged with the source view
            // itself; the parent must be a View and contain such a tagged view.
            val plusIconGroup = (sourceView.parent as View)
                    .findViewWithTag<View>(this.sourceView)
            plusIconGroup.visibility = View.VISIBLE
        }
    }

    private fun swapImage(view: View, targetViewPhoto: IBuilderPhoto?) {
        if (view is UserImageView) {
            view.resetImage()
            view.background = ContextCompat.getDrawable(view.context, R.drawable.ic_branetec_placeholder_new)
            view.fetchImage(targetViewPhoto)
        }
    }
    //endregion

    //region Util routines
    fun getPhoto(view: View?): IBuilderPhoto? {
        // A UserImageView gives its builderPhoto; any other view gives its tag only when the tag
        // is an IBuilderPhoto, and null otherwise.
        var photo: IBuilderPhoto? = null
        view?.let {
            when (it) {
                is UserImageView -> {
                    photo = it.builderPhoto
                }
                else -> {
                    it.tag?. let { viewPhoto ->
                        if (viewPhoto is IBuilderPhoto) {
                            photo = viewPhoto
                        }
                    }
                }
            }

        }
        return photo
    }

    /**
     * Recomputed from the current view on every read, so it follows any reassignment of
     * sourceView.
     */
    val sourceViewPhoto: IBuilderPhoto?
        get() = getPhoto(sourceView)

    val targetViewPhoto: IBuilderPhoto?
        get() = getPhoto(targetView)
    //endregion

}
