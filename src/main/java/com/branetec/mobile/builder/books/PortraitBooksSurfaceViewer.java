/*
 * Portrait book viewer that scales the page by width alone, so the height follows the page's
 * aspect ratio. Its crop step resizes only the render container, not this view.
 */
package com.branetec.mobile.builder.books;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.branetec.mobile.R;

public class PortraitBooksSurfaceViewer
    extends BooksSurfaceViewer
{
    public PortraitBooksSurfaceViewer( Context context )
    {
        super( context );
    }

    public PortraitBooksSurfaceViewer( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public PortraitBooksSurfaceViewer( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void calculateMainScaleFactor(){

        // With mWidth 1080, a 24 px spine and a 16 px page strip, containerWidth is 1040, and a
        // page width of 2080 gives a scale of 0.5. A page width of zero gives an infinite scale.
        float pageWidth = getPageWidth();
        float containerWidth = mWidth - getResources().getDimensionPixelSize( R.dimen.books_portrait_spine_width ) - getResources().getDimensionPixelSize( R.dimen.books_portrait_pages_width );
        mScaleFactorMain = containerWidth / pageWidth;

    }

    @Override
    protected void cropSurfaceView(){
        // Unlike the parent, this adjusts padding only when the container has layout params.
        ViewGroup.LayoutParams layoutParams = mRenderContainer.getLayoutParams();
        if(layoutParams != null) {
            layoutParams.height = Math.round( (float) ( getPageHeight() * mScaleFactorMain)  );
            layoutParams.width = Math.round( (float) ( getPageWidth() * mScaleFactorMain ) );
            mRenderContainer.setLayoutParams( layoutParams );
            adjustPadding();
        }
    }
}
