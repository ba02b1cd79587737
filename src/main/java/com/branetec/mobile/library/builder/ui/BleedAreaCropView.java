/*
 * Custom view that paints four bands along its edges, each as thick as the bleed on that side, to
 * cover the area outside the trim. The bleed sizes, width and height are set through setters
 * rather than taken from layout. onDraw reads them as they stand at draw time. Debug mode swaps
 * the band color for translucent yellow.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.library.R;

public class BleedAreaCropView extends View {

    protected boolean debugMode = false;
    /**
     * Runs after the View constructor has finished, so getContext() is available here.
     */
    protected int mBackgroundColor = ContextCompat.getColor(getContext(), R.color.sfb_builder_background);
    protected float mBleedBottom;
    protected float mBleedLeft;
    protected float mBleedRight;
    protected float mBleedTop;
    protected float mHeight;
    protected float mWidth;
    protected boolean mSaveProjectsPreviewMode;

    public BleedAreaCropView(Context context) {
        super(context);
    }

    public BleedAreaCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BleedAreaCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {

        Paint paint = new Paint();

        if (debugMode) {
            paint.setColor(Color.argb(80, 255, 255, 0));
        } else {
            paint.setColor(mBackgroundColor);
        }

        paint.setStyle(Paint.Style.FILL);
        // Left
        paint.setStrokeWidth(mBleedLeft);
        // A stroke is centered on its line, so a line at half the bleed with a stroke as wide as
        // the bleed covers the band from 0 to the bleed. With mBleedLeft 20, the line at x 10
        // covers x 0 to 20.
        canvas.drawLine(mBleedLeft / 2, 0, mBleedLeft / 2, mHeight, paint);

        // Top
        paint.setStrokeWidth(mBleedTop);
        canvas.drawLine(0, mBleedTop / 2, mWidth, mBleedTop / 2, paint);

        // Bottom
        paint.setStrokeWidth(mBleedBottom);
        // The same centering is measured from the far edge: with mHeight 500 and mBleedBottom 30,
        // the line at y 485 covers y 470 to 500.
        canvas.drawLine(0, mHeight - mBleedBottom / 2, mWidth, mHeight - mBleedBottom / 2, paint);

        // Right
        paint.setStrokeWidth(mBleedRight);
        canvas.drawLine(mWidth - mBleedRight / 2, mHeight, mWidth - mBleedRight / 2, 0, paint);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setBleedBottom(float bleedBottom) {
        mBleedBottom = bleedBottom;
    }

    public void setBleedLeft(float bleedLeft) {
        mBleedLeft = bleedLeft;
    }

    public void setBleedRight(float bleedRight) {
        mBleedRight = bleedRight;
    }

    public void setBleedTop(float bleedTop) {
        mBleedTop = bleedTop;
    }

    public void setDebug(boolean mode) {
        debugMode = mode;
    }

    /**
     * The height used for drawing, set separately from the view's measured size.
     */
    public void setHeight(float height) {
        mHeight = height;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

}
