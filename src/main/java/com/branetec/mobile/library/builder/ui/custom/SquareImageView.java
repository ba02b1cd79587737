/*
 * Lets the normal image view measurement run, then replaces the result so the height matches the
 * measured width.
 */
package com.branetec.mobile.library.builder.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height always equals its measured width
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyledAttr) {
        super(context, attrs, defStyledAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentW = getMeasuredWidth();
        // For example, a measured 320 by 180 becomes 320 by 320. The height spec is ignored, so
        // the view can exceed the height its parent offered.
        setMeasuredDimension(parentW, parentW);
    }
}
