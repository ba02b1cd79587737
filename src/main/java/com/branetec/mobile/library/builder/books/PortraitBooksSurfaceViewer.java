/*
 * Portrait book viewer that scales the page by width alone and changes only the render container's
 * size, leaving the outer view's layout params as they are.
 */
package com.branetec.mobile.library.builder.books;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PortraitBooksSurfaceViewer extends BooksSurfaceViewer {

    public PortraitBooksSurfaceViewer(Context context) {
        super(context);
    }

    public PortraitBooksSurfaceViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitBooksSurfaceViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales the page to fill the width left after the spine effect, without checking the height.
     * Example: mWidth 600, a spine effect of 32 and a page 1000 wide give 568 / 1000 = 0.568.
     */
    @Override
    protected void calculateMainScaleFactor() {
        float widthToFit = getPageWidth();
        float desiredWidth = mWidth - getSpineEffectWidth();

        mScaleFactorMain = desiredWidth / widthToFit;
    }

    /**
     * Sizes only the render container to the scaled page. Padding is adjusted only when the
     * container has layout params.
     */
    @Override
    protected void cropSurfaceView() {
        // Calculate final size of render container view (the actual gallery full preview box)
        ViewGroup.LayoutParams renderContainerLayoutParams = mRenderContainer.getLayoutParams();
        if (renderContainerLayoutParams != null) {
            renderContainerLayoutParams.height = Math.round((float) (getPageHeight() * mScaleFactorMain));
            renderContainerLayoutParams.width = Math.round((float) (getPageWidth() * mScaleFactorMain));
            mRenderContainer.setLayoutParams(renderContainerLayoutParams);
            adjustPadding();
        }
    }
}
