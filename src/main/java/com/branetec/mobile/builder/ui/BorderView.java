/*
 * Draws a stroked rectangle of containerWidth by containerHeight centered in the canvas, using a
 * color parsed from a hex string and a stroke width in pixels. Nothing is drawn until a color has
 * been set and the width is nonzero. The setters do not invalidate, so changes appear on the next
 * draw.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BorderView extends View {

    private Rect rectangle;
    private Paint borderPaint;
    private String borderColor;
    private Integer borderWidthPixels;
    private int containerWidth;
    private int containerHeight;

    public BorderView(Context context) {
        super(context);
        rectangle = new Rect();
        borderPaint = new Paint();
        borderWidthPixels = 0;
        initialize();
    }

    public BorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rectangle = new Rect();
        borderPaint = new Paint();
        borderWidthPixels = 0;
        initialize();
    }

    public BorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rectangle = new Rect();
        borderPaint = new Paint();
        borderWidthPixels = 0;
        initialize();
    }

    public void initialize() {
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(borderColor==null || borderWidthPixels == 0){return;}

        // For example, a 1080 by 1920 canvas with a 1000 by 1500 container gives left 40, top 210,
        // right 1040 and bottom 1710. A container larger than the canvas gives negative offsets.
        // The stroke is centered on these edges, so half its width falls outside the rectangle.
        int containerX = (canvas.getWidth() - containerWidth) / 2;
        int containerY = (canvas.getHeight() - containerHeight) / 2;
        rectangle.left = containerX;
        rectangle.top = containerY;
        rectangle.right = containerX + containerWidth;
        rectangle.bottom = containerY + containerHeight;
        canvas.drawRect(rectangle,borderPaint);
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        // Color.parseColor throws IllegalArgumentException on an unparseable string, and by then
        // borderColor has already been stored.
        this.borderPaint.setColor(Color.parseColor(this.borderColor));
    }

    public void setBorderWidthPixels(Integer border) {
        this.borderWidthPixels = border;
        // Passing null stores null and then throws a NullPointerException here, when the value is
        // unboxed for setStrokeWidth.
        borderPaint.setStrokeWidth(borderWidthPixels);
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }
}
