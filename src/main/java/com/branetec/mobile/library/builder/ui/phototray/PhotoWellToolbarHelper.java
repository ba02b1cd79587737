package com.branetec.mobile.library.builder.ui.phototray;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

import org.json.JSONArray;

/**
 * Helper for highlighting photos in the photo well.
 */

public class PhotoWellToolbarHelper {
    /**
     * Parses the list into a Json string to be put into a bundle
     * @param list list of photos
     * @return json of list as a String
     */
    public String getHighlightPhotosAsStringArray(List<IBuilderPhoto> list) {
        // Each entry is the photo's toJSON(). An empty list gives "[]" and a null list throws.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i).toJSON());
        }
        return jsonArray.toString();
    }



    /**
     * Converts the given size to pixels using the display metrics.
     *
     * @param pointSize the size of the font
     * @param resources the ApplicationContext.getResources()
     * @return the size in pixels for the View to set its text
     */
    public  float getScaledPixelsFromPointSize(int pointSize, Resources resources) {
        // Points are 1/72 inch, so on a 160 dpi screen a size of 12 returns about 26.7.
        DisplayMetrics appResources = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pointSize, appResources);
    }

    /**
     * highlights an image (adds it to the list of highlighted photos)
     * @param currentHighlightPhotos current photos in the photo tray
     * @param highlightedPhotos list of highlighted photos
     * @param highlightedPhoto the photo that is being highlighted
     */
    public void highlightPhoto(List<IBuilderPhoto> currentHighlightPhotos, List<IBuilderPhoto> highlightedPhotos, IBuilderPhoto highlightedPhoto){
        // Any null argument makes this a no-op.
        if(currentHighlightPhotos == null || highlightedPhoto == null || highlightedPhotos == null) {
            return; //make sure inputs are valid
        }
        /** Go through all photos in the tray. The first one that is
         * the same image as our selected photo gets highlighted
         */
        for(int i = 0; i < currentHighlightPhotos.size(); i++) {
            IBuilderPhoto currentItem = currentHighlightPhotos.get(i);
            if(BuilderUtils.isSameImage(currentItem, highlightedPhoto)){
                Logger.d(currentItem.getUri() + " highlighted");
                // Only the first tray item showing the same image is selected. It takes the
                // incoming photo's container index and is appended, so each call for one image
                // adds one more entry.
                currentItem.setContainerIndex(highlightedPhoto.getContainerIndex());
                currentItem.setIsSelected(true);//currently being dragged so selected should be true
                highlightedPhotos.add(currentItem);
                return;
            }
        }
    }

    /**
     * unhighlights an image (removes that image from the highlighted list).
     */
    public void unhighlightPhoto(List<IBuilderPhoto> photoTrayList, List<IBuilderPhoto> highlightedPhotos, IBuilderPhoto photo) {
        if(photo == null || photoTrayList == null) {
            return; //make sure inputs are valid
        }
        /** If the photo is highlighted only once, every photo in the tray
         * that is the same image is no longer selected
         */
        if (getContainsCount(highlightedPhotos, photo) == 1) {
            for (int i = 0; i < photoTrayList.size(); i++) {
                IBuilderPhoto curr = photoTrayList.get(i);
                if (BuilderUtils.isSameImage(curr, photo)) {
                    curr.setContainerIndex(-1);
                    curr.setIsSelected(false);
                    Logger.d(curr.getUri() + " unhighlighted");
                }
            }
        }
        if (highlightedPhotos != null) {
            // Removes only the first entry equal to the photo, matched by equals rather than by
            // same image.
            highlightedPhotos.remove(photo);
        }
    }

    /**
     * counts how often the photo is contained in the photo pool
     *
     * @param photoPool the pool to contain the image
     * @param photoToAdd the image to check to see if it exists in the pool.
     * @return the number of photos in the pool that are the same image as the photo, 0 if either is null
     */
    public int getContainsCount(List<IBuilderPhoto> photoPool, IBuilderPhoto photoToAdd) {
        int count = 0;
        // A null pool or photo gives 0.
        if (photoToAdd != null && photoPool != null) {
            for (int i = 0; i < photoPool.size(); i++) {
                IBuilderPhoto item = photoPool.get(i);
                if (BuilderUtils.isSameImage(item, photoToAdd))
                    count++;
            }
        }
        return count;
    }
}
