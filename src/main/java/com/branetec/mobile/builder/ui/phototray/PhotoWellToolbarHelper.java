package com.branetec.mobile.builder.ui.phototray;

import android.content.res.Resources;
import android.util.TypedValue;

import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Photo Well Toolbar Helper This class has a couple of helper methods required to handle the photo
 * well, especially when highlighting or unhighlighting photo
 *
 */
public class PhotoWellToolbarHelper {
    private static final String TAG = PhotoWellToolbarHelper.class.getName();

    public PhotoWellToolbarHelper() {
    }

    /**
     * Returns how many photo exists in a given list
     *
     * @param muc
     * @param userImage
     * @return
     */
    public int getContainsCount(List<IBuilderPhoto> muc, IBuilderPhoto userImage) {
        // A null list or photo counts as 0 occurrences.
        if (userImage == null || muc == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < muc.size(); i++) {
            IBuilderPhoto ui = muc.get(i);
            // Matches by isSameImage, not equals.
            if (BuilderUtils.isSameImage(ui, userImage)) {
                count++;
            }
        }
        return count;
    }

    public String getHighlightPhotosAsStringArray(List<IBuilderPhoto> muc) {
        // Photos are serialised with toJSON in list order; an empty list gives "[]".
        JSONArray pageList = new JSONArray();
        for (int i = 0; i < muc.size(); i++) {
            IBuilderPhoto pd = muc.get(i);
            JSONObject pdJson = pd.toJSON();
            pageList.put(pdJson);
        }
        return pageList.toString();
    }

    /**
     * Gets the scaled value in pixels for a set point size
     *
     * @param pointSize
     *            font size in points
     * @param resources
     * @return
     */
    public float getScaledPixelsFromPointSize(int pointSize, Resources resources) {
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pointSize, resources.getDisplayMetrics());
        return sp;
    }

    /**
     * Marks the photo as highlighted photo in the controlled details
     *
     * @param photos
     *            - list of photos to search
     * @param muc
     *            - The post of photos to add the photo to
     * @param builderPhoto
     *            - The photo to be added
     */
    public void highlightPhoto(List<IBuilderPhoto> photos, List<IBuilderPhoto> muc, IBuilderPhoto builderPhoto) {
        // Nothing is marked when the highlight list is null, so the caller must supply one.
        if (photos == null || builderPhoto == null || muc == null) {
            return;
        }
        // Only the first matching photo in the master list is marked and added, and it takes the
        // container index of the given photo.
        for (int i = 0; i < photos.size(); i++) {
            IBuilderPhoto ui = photos.get(i);
            if (BuilderUtils.isSameImage(ui, builderPhoto)) {
                if (muc == null) {
                    muc = new ArrayList<IBuilderPhoto>();
                }
                Logger.d(TAG, ui.getUri() + " highlighted");
                ui.setContainerIndex(builderPhoto.getContainerIndex());
                ui.setIsSelected(true);
                // The master-list instance is added, so an image used in two containers appears
                // twice. unhighlightPhoto counts on those duplicates.
                muc.add(ui);
                return;
            }
        }
    }

    /**
     * Unhighlight photo
     *
     * @param photos
     *            - master list of photos
     * @param muc
     *            - the post of photos to remove the photo from
     * @param userImage
     *            - The photo to remove
     */
    public void unhighlightPhoto(List<IBuilderPhoto> photos, List<IBuilderPhoto> muc, IBuilderPhoto userImage) {
        if (userImage == null || photos == null) {
            return;
        }
        // The flag is cleared only when this is the last occurrence. With a count of 2,
        // unhighlighting leaves the image selected and only drops one entry. When it is cleared,
        // every matching master entry is reset.
        if (getContainsCount(muc, userImage) == 1) {
            for (int i = 0; i < photos.size(); i++) {
                IBuilderPhoto ui = photos.get(i);
                if (BuilderUtils.isSameImage(ui, userImage)) {
                    ui.setContainerIndex(-1);
                    ui.setIsSelected(false);
                    Logger.d(TAG, ui.getUri() + " unhighlighted");
                }
            }
        }
        if (muc != null) {
            // Removes only the first entry equal to userImage by equals, even when the count was
            // not 1.
            muc.remove(userImage);
        }
    }
}
