/*
 * Image view that always reports a height equal to its measured width, making it square whatever
 * height its parent offers.
 */
package com.branetec.mobile.builder.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView (Context context) {
        this(context, null);
    }
    public SquareImageView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SquareImageView (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally first so the width respects the parent's constraints, then overrides
        // the height; for example, a measured width of 240 yields 240 by 240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
