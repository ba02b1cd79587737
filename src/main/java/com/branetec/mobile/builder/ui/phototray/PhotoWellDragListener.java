package com.branetec.mobile.builder.ui.phototray;

import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.i0;

import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.UserImageView;
import com.branetec.mobile.commons.logging.Logger;

/**
 * Drag listener for the photo well to help handle dragging from an image to the document image
 * frame An interface communicates between the callback of a drag drop
 * event and the parent view
 *
 */
public class PhotoWellDragListener implements View.OnDragListener {
    private static final String TAG = PhotoWellDragListener.class.getName();

    /**
     * interface is used to communicate with the parent view from a drag drop event
     */
    public interface ImageDropListener {
        /**
         * Callback that is trigger when an image is dropped
         *
         * @param imageView
         *            View which the image was dropped on
         * @param droppedUserImage
         *            The current image being dropped
         * @param droppedView
         *            The view starting the drag, which should match the droppedUserImage
         * @param containingUIBuilderPhoto
         *            The UserImage that the image was dropped into
         */
        public void onImageDropped(View imageView, IBuilderPhoto droppedUserImage, View droppedView,
                                   @i0 IBuilderPhoto containingUIBuilderPhoto);

        /**
         * Notifies the parent that work on loading the image has started
         */
        public void onImageLoadStarted();

        /**
         * Notifies the parent that the image load has completed (can be success or failure)
         */
        public void onImageLoadCompleted();
    }

    private ImageDropListener mImageDropListener;

    /**
     * Default constructor The interface must be set prior to any drag & drops to ensure work is
     * done
     */
    public PhotoWellDragListener() {

    }

    /**
     * Creates the listener with the given drop interface
     * 
     * @param imageDropListener
     *            the interface that triggered on image drop events
     */
    @SuppressWarnings("unused")
    public PhotoWellDragListener(ImageDropListener imageDropListener) {
        this.mImageDropListener = imageDropListener;
    }

    @Override
    public boolean onDrag(View v, DragEvent e) {
        // Without an event or a view, the drag is declined.
        if (e == null || v == null) {
            return false;
        }
        switch (e.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
            Logger.d(TAG, "ACTION_DRAG_STARTED: " + e.getAction());
            break;
        case DragEvent.ACTION_DRAG_ENTERED:
            Logger.d(TAG, "ACTION_DRAG_ENTERED: " + e.getAction());
            break;
        case DragEvent.ACTION_DRAG_EXITED:
            Logger.d(TAG, "ACTION_DRAG_EXITED: " + e.getAction());
            break;
        case DragEvent.ACTION_DRAG_ENDED:
            Logger.d(TAG, "ACTION_DRAG_ENDED: " + e.getAction());
            break;
        case DragEvent.ACTION_DROP:
            try {
                Logger.d(TAG, "ACTION_DRAG_DROPPED: " + e.getAction());

                // The local state must be an ImageView tagged with an IBuilderPhoto, and the
                // target must be a UserImageView. Any other drag fails a cast here, and the catch
                // below only logs it.
                View droppedView = (View) e.getLocalState();
                IBuilderPhoto droppedUserImage = (IBuilderPhoto) ((ImageView) e.getLocalState()).getTag();

                UserImageView p = (UserImageView) v;
                IBuilderPhoto containingUserImage = p.getBuilderPhoto();
                // With no listener, the drop is accepted but nothing happens. The default
                // constructor leaves it null until setImageDropListener is called.
                if (this.mImageDropListener != null) {
                    this.mImageDropListener.onImageDropped(v, droppedUserImage, droppedView, containingUserImage);
                }
            } catch (Exception ex) {
                Logger.e(TAG, ex.getMessage());
            }
            break;
		default:
			break;
        }

        // Every action returns true, so the view keeps receiving events after ACTION_DRAG_STARTED.
        // The drop is reported as handled even when the catch above ran.
        return true;
    }

    /**
     * Adds the interface listener to allow this class to communicate
     * 
     * @param l
     */
    public void setImageDropListener(ImageDropListener l) {
        this.mImageDropListener = l;
    }
}
