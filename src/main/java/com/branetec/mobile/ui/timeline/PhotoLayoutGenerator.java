/*
 * Turns unit-based photo positions into pixel layout params. A unit's pixel size is the
 * container's measured width or height divided by the cluster's width or height in units, and the
 * width unit is reused for height in square mode. Positions then become left and top margins, and
 * layout types become widths and heights. It can build new ImageViews or update the children of an
 * existing container.
 */
package com.branetec.mobile.ui.timeline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branetec.mobile.R;
import com.branetec.mobile.ui.timeline.pojos.ImageLayoutType;
import com.branetec.mobile.ui.timeline.pojos.PhotoPositionData;
import com.branetec.mobile.ui.timeline.clustermanager.ClusterPositionData;

import java.util.ArrayList;

public class PhotoLayoutGenerator
{
    private static final String TAG = PhotoLayoutGenerator.class.getName();
    /**
     * Grid size in units, taken from the cluster data.
     */
    private final int mClusterUnitWidth, mClusterUnitHeight;
    /**
     * Pixel size of one grid unit along each axis.
     */
    private final int mPhotoWidthUnitSize, mPhotoHeightUnitSize;

    private Context mContext;

    public PhotoLayoutGenerator(Context context, ViewGroup containerView,
                                ClusterPositionData clusterPositionData, boolean isLayoutBasedOnSquarePhotos)
    {

        mContext = context;

        mClusterUnitWidth = clusterPositionData.getClusterWidth();
        mClusterUnitHeight = clusterPositionData.getClusterHeight();

        // The cluster width must be set first, because this method reads it. The container must
        // already be measured; unmeasured it yields 0. A zero unit count throws
        // ArithmeticException. Example: 1080 pixels over 6 units gives 180.
        mPhotoWidthUnitSize = getPhotoWidthUnitSizeForLayout(containerView);

        // square photos have equivalent sizes for both dimensions
        if (isLayoutBasedOnSquarePhotos)
        {
            mPhotoHeightUnitSize = mPhotoWidthUnitSize;
        }
        else
        {
            mPhotoHeightUnitSize = getPhotoHeightUnitSizeForLayout(containerView);
        }
    }

    private RelativeLayout.LayoutParams createMarginLayoutParamsFromPhotoPositionData(PhotoPositionData photoPositionData)
    {
        // Example: start point (2, 1) with 180-pixel units gives margins of 360 left and 180 top,
        // truncated to int.
        int marginLeft = (int) (mPhotoWidthUnitSize * photoPositionData.getStartPoint().x);
        int marginTop = (int) (mPhotoHeightUnitSize * photoPositionData.getStartPoint().y);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;

        return layoutParams;
    }

    private RelativeLayout.LayoutParams updateLayoutParams(View imageView, PhotoPositionData photoPositionData)
    {
        // The existing params are cast to RelativeLayout params, changed in place and returned.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();

        int marginLeft = (int) (mPhotoWidthUnitSize * photoPositionData.getStartPoint().x);
        int marginTop = (int) (mPhotoHeightUnitSize * photoPositionData.getStartPoint().y);

        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        layoutParams.width = getWidthForImageType(photoPositionData.getLayoutType());
        layoutParams.height = getHeightForImageType(photoPositionData.getLayoutType());

        return layoutParams;

    }

    public ImageView createImageViewFromPhotoPositionData(PhotoPositionData photoPositionData)
    {
        RelativeLayout.LayoutParams layoutParams
                = createMarginLayoutParamsFromPhotoPositionData(photoPositionData);

        // Overrides the WRAP_CONTENT set in the margin helper with the exact pixel size for the
        // layout type.
        layoutParams.height = getHeightForImageType(photoPositionData.getLayoutType());
        layoutParams.width = getWidthForImageType(photoPositionData.getLayoutType());

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(layoutParams);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.timeline_placeholder));

        return imageView;
    }

    public int getHeightForImageType(ImageLayoutType imageType)
    {
        // Example: a type two units tall with 180-pixel units gives 360.
        return imageType.heightUnits * mPhotoHeightUnitSize;
    }

    public int getLayoutUnitSize()
    {
        // Returns only the width unit, which equals the height unit only in square mode.
        return mPhotoWidthUnitSize;
    }

    public int getPhotoHeightUnitSizeForLayout(ViewGroup containerView)
    {
        return containerView.getMeasuredHeight() / mClusterUnitHeight;
    }

    public int getPhotoWidthUnitSizeForLayout(ViewGroup containerView)
    {
        return containerView.getMeasuredWidth() / mClusterUnitWidth;
    }

    public int getWidthForImageType(ImageLayoutType imageType)
    {
        return imageType.widthUnits * mPhotoWidthUnitSize;
    }

    public View updatePreexistingImageViewWithPhotoPositionData(View convertView,
                                                                ArrayList<PhotoPositionData> photoPositionDataList)
    {
        ImageView photoView;
        ViewGroup container = (ViewGroup)convertView;

        for (int index = 0; index < container.getChildCount(); index++)
        {
            // update the margin values with position data, set scale type, color
            photoView = (ImageView)container.getChildAt(index);
            // The child at index i takes entry i + 8, so the list must hold at least child count
            // plus eight entries, or get throws.
            photoView.setLayoutParams(updateLayoutParams(photoView, photoPositionDataList.get(index + 8)));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setBackgroundColor(mContext.getResources().getColor(R.color.timeline_placeholder));
        }

        return container;
    }
}
