/*
 * Computes where a photo is first placed on a book surface, in surface units. The result is the
 * largest box with the photo's aspect ratio that fits inside the page after a margin, centred
 * along the other axis.
 */
package com.branetec.mobile.library.builder.books;

import android.graphics.Rect;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;

public class BooksUserImageViewHelper {

    /**
     * Returns a Container with rounded x, y, width and height. Example: a 1000x500 page (aspect 2)
     * with a 4000x3000 photo (aspect 1.33) has the photo relatively taller, so the height is 500 -
     * 100 = 400, the width 533, y is 50 and x is 233.
     */
    public static Container getMaxContainerForPhotoAndSku(IBuilderPhoto builderPhoto, Surface surface, SKUInfo sku) {
        float photoWidth = builderPhoto.getWidth();
        float photoHeight = builderPhoto.getHeight();

        // With a 90 or 270 degree rotation the displayed width and height swap, so the aspect
        // ratio follows the rotated photo.
        boolean rotated90or270degrees = UserImageViewHelper.isPhotoRotated90Or270(builderPhoto);
        if (rotated90or270degrees) {
            photoWidth = builderPhoto.getHeight();
            photoHeight = builderPhoto.getWidth();
        }

        PageDetails pageDetails = surface.getSurfaceData().getPageDetails();
        float spreadWidth = pageDetails.getWidth();
        float spreadHeight = pageDetails.getHeight();
        float bleedLeft = 0;
        float bleedTop = 0;
        float marginPct = 0.1f;

        // Covers are fitted into the area inside the bleed, offset by the left and top bleed, with
        // a 20% margin instead of 10%.
        if (BooksSurfaceManager.isCoverSurface(surface)) {
            Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(sku, surface);
            spreadWidth = spreadWidth - bleedArea.left - bleedArea.right;
            spreadHeight = spreadHeight - bleedArea.top - bleedArea.bottom;
            bleedLeft = bleedArea.left;
            bleedTop = bleedArea.top;
            marginPct = 0.2f;
        }

        float photoAspectRatio = photoWidth / photoHeight;
        float spreadAspectRatio = spreadWidth / spreadHeight;

        // The margin is taken from the page width in both branches, even when it is subtracted
        // from the height.
        float margin = marginPct * spreadWidth;
        float newWidth;
        float newHeight;
        float newX;
        float newY;

        Container container = new Container();
        // A photo relatively wider than the page spans the width less the margin and is centred
        // vertically; otherwise it spans the height less the margin and is centred horizontally.
        if (photoAspectRatio > spreadAspectRatio) {
            newWidth = spreadWidth - margin;
            newHeight = newWidth / photoAspectRatio;
            newX = bleedLeft + (margin / 2);
            newY = bleedTop + ((spreadHeight - newHeight) / 2);

        } else {
            newHeight = spreadHeight - margin;
            newWidth = photoAspectRatio * newHeight;
            newY = bleedTop + (margin / 2);
            newX = bleedLeft + ((spreadWidth - newWidth) / 2);
        }

        int width = Math.round(newWidth);
        int height = Math.round(newHeight);
        int x = Math.round(newX);
        int y = Math.round(newY);

        container.setWidth(width);
        container.setHeight(height);
        container.setX(x);
        container.setY(y);
        return container;

    }

}
