/*
 * Paints four solid bands along the edges of a mWidth by mHeight area, each as thick as the bleed
 * on its side. The bands use mBackgroundColor, or a translucent yellow when debug mode is on. The
 * setters only store values and do not invalidate, so changes appear on the next draw. Subclasses
 * read these same protected fields.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.R;

public class BleedAreaCropView extends View {
    protected float mBleedTop;
    protected float mBleedBottom;
    protected float mBleedLeft;
    protected float mBleedRight;
    protected float mWidth;
    protected float mHeight;
    protected int mBackgroundColor = ContextCompat.getColor(getContext(), R.color.sfb_builder_background);
    protected boolean mSaveProjectsPreviewMode;
    protected boolean debugMode = false;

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

        // LEFT RECTANGLE
        paint.setStrokeWidth(mBleedLeft);
        // A line with stroke width w centered at w/2 covers 0 to w, so with mBleedLeft 20 the band
        // spans x 0..20. The other three bands are centered the same way and overlap at the
        // corners. A zero bleed gives stroke width 0, which Paint draws as a hairline rather than
        // nothing.
        canvas.drawLine(mBleedLeft / 2, 0, mBleedLeft / 2, mHeight, paint);

        // TOP RECTANGLE
        paint.setStrokeWidth(mBleedTop);
        canvas.drawLine(0, mBleedTop / 2, mWidth, mBleedTop / 2, paint);

        // BOTTOM RECTANGLE
        paint.setStrokeWidth(mBleedBottom);
        canvas.drawLine(0, mHeight - mBleedBottom / 2, mWidth, mHeight - mBleedBottom / 2, paint);

        // RIGHT RECTANGLE
        paint.setStrokeWidth(mBleedRight);
        canvas.drawLine(mWidth - mBleedRight / 2, mHeight, mWidth - mBleedRight / 2, 0, paint);
    }

    public void setBleedBottom(float mBleedBottom) {
        this.mBleedBottom = mBleedBottom;
    }

    public void setBleedLeft(float mBleedLeft) {
        this.mBleedLeft = mBleedLeft;
    }

    public void setBleedRight(float mBleedRight) {
        this.mBleedRight = mBleedRight;
    }

    public void setBleedTop(float mBleedTop) {
        this.mBleedTop = mBleedTop;
    }

    public void setWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    public void setHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public void setDebug(boolean mode) {
        debugMode = mode;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method without calling super, so the view's own background is left
        // untouched and the color is used only for the bands.
        mBackgroundColor = color;
    }
}
