package com.branetec.mobile.library.builder.ui.phototray;

import android.view.DragEvent;
import android.view.View;

import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoDragManager;
import com.branetec.mobile.library.commons.logging.Logger;

/**
 * Listener for photos being dragged into builder.
 */
public class PhotoDragListener implements View.OnDragListener {

    private final PhotoDropEvent mPhotoDropEvent;

    /**
     * Instantiates a new Photo drag listener.
     *
     * @param photoDropEvent the drop event callbacks
     */
    public PhotoDragListener(PhotoDropEvent photoDropEvent){
        mPhotoDropEvent = photoDropEvent;
    }

    /**
     * Get the drop event callbacks.
     * @return PhotoDropEvent.
     */
    public PhotoDropEvent getPhotoDropEvent() {
        return mPhotoDropEvent;
    }

    /**
     * Returns true for every event while both view and event are present, so this view keeps
     * receiving the drag and gets ACTION_DROP. Returns false otherwise.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        if(event != null && v != null) {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                // The local state is the view handed to startDrag by the tray. Any other type
                // fails the cast here and, like every drop failure, is only logged, and the event
                // still returns true.
                try {
                    // Gets the item containing the dragged data
                    View image = (View) event.getLocalState();

                    // Drop the dragged image onto the target view
                    new PhotoDragManager(v, image, mPhotoDropEvent).dropImage();

                }catch (Exception e){
                    // Only log the error, don't crash
                    Logger.e(e);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * The interface Photo drop event.
     */
    public interface PhotoDropEvent {

        /**
         * On image dropped.
         */
        void onImageDropped(PhotoDragManager manager);

        /**
         * On image drop error
         * @param e InvalidProjectDataException
        */
        void onImageDropError(InvalidProjectDataException e);

        /**
         * On drop photo started.
         */
        void onImageLoadStarted(PhotoDragManager manager);


        /**
         * On image load completed.
         */
        void onImageLoadCompleted();
    }
}
