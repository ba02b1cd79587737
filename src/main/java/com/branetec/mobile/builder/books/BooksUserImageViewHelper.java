/*
 * Computes where a photo is first placed on a book surface. The photo keeps its aspect ratio, is
 * shrunk to fit the page less a padding margin, and is centred along the other axis. Cover
 * surfaces measure only the area inside the bleed and use twice the padding, while the returned
 * coordinates stay relative to the full page.
 */
package com.branetec.mobile.builder.books;

import android.graphics.Rect;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.util.BooksBuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.Surface;

public class BooksUserImageViewHelper
{

    public static Container getMaxContainerForPhotoAndSku( IBuilderPhoto photo, Surface metadata, SKUInfo pSkuInfo )
    {

        float photoWidth = photo.getWidth();
        float photoHeight = photo.getHeight();

        // A rotated photo is measured as it is displayed, so the ratio matches what the user sees.
        if (UserImageViewHelper.isPhotoRotated90Or270(photo)) {
            //swap width and height for photos that are rotated 90 or 270 degrees.
            photoWidth = photo.getHeight();
            photoHeight = photo.getWidth();
        }
        //verify container size sent as pixels
        PageDetails pageDetails = metadata.getSurfaceData().getPageDetails();
        float surfaceWidth = (float) pageDetails.getWidth();
        float surfaceHeight = (float) pageDetails.getHeight();
        float PADDING_FACTOR = 0.1f;
        float photoOffsetLeft = 0;
        float photoOffsetTop = 0;

        // For covers the fit area excludes the bleed, and its top-left corner becomes the origin
        // for the offsets.
        if( BooksSurfaceManager.isCoverSurface( metadata ) ){
            Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku( pSkuInfo, metadata );
            photoOffsetLeft = bleedArea.left;
            surfaceWidth = (float) pageDetails.getWidth() - ( bleedArea.left + bleedArea.right );
            photoOffsetTop = bleedArea.top;
            surfaceHeight = (float) pageDetails.getHeight() - ( bleedArea.top + bleedArea.bottom);
            PADDING_FACTOR = 0.2f;
        }

        // A zero photo height with a nonzero width gives an infinite ratio and takes the
        // width-fill branch. A 0x0 photo gives NaN, which fails the comparison and takes the
        // second branch.
        float photoRatio = (float) photoWidth / (float) photoHeight;
        float containerRatio = (float) surfaceWidth / (float) surfaceHeight;

        // Padding is taken from the width in both branches, so on a tall layout the top and bottom
        // margins are also a share of the width.
        float padding = surfaceWidth * PADDING_FACTOR;
        float containerWidth = 0;
        float containerHeight = 0;
        float photoDrawWidth = 0;
        float photoDrawHeight = 0;

        Container params = new Container();
        /*
            (H & V align) when photo is wide than container fill container width
            (H align)when container is wide then filll container height
         */
        float offsetLeft = 0;
        float offsetTop = 0;
        // For a 1600x900 photo on a 1000x800 page, a ratio of 1.78 beats 1.25 and padding is 100.
        // The photo then draws at 900x506, placed at (50, 147).
        if ( photoRatio > containerRatio ) {
            containerWidth = surfaceWidth;
            containerHeight = surfaceHeight;
            photoDrawWidth = containerWidth - (float) padding;
            photoDrawHeight = (float) photoDrawWidth / (float) photoRatio;
            offsetLeft = photoOffsetLeft + (float)( padding / 2 );
            offsetTop = photoOffsetTop + (float) (containerHeight - photoDrawHeight) / 2;
        } else {
            //container is taller so draw height should fill container height
            containerWidth = surfaceWidth;
            containerHeight = surfaceHeight;
            photoDrawHeight = containerHeight - (float) padding;
            photoDrawWidth = (float) photoDrawHeight * (float) photoRatio;
            offsetLeft = photoOffsetLeft + (float) (containerWidth - photoDrawWidth) / 2;
            offsetTop = photoOffsetTop + (float)( padding / 2 );
        }
        // Sizes and offsets are rounded separately, so a centred photo can be off by one pixel.
        params.setWidth( Math.round( (float) photoDrawWidth ) );
        params.setHeight( Math.round( (float) photoDrawHeight ) );
        params.setX( Math.round( offsetLeft ) );
        params.setY( Math.round( offsetTop ) );
        return params;
    }
}
