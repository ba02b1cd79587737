/*
 * Draws an outline rectangle of a set container size, centered inside the canvas, using a color
 * given as a string and a stroke width in pixels. Nothing is drawn until a color and a non-zero
 * width have both been set.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BorderView extends View {
    private String borderColor;
    private Integer borderWidthPixels = 0;

    private Rect rectangle = new Rect();
    private Paint borderPaint = new Paint();

    private int containerWidth;
    private int containerHeight;


    public BorderView(Context context) {
        super(context);
        initialize();
    }

    public BorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BorderView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * With the stroke style, drawRect paints only the outline; anti-aliasing smooths its edges.
     */
    public void initialize() {
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (borderColor == null || borderWidthPixels == 0) {
            return;
        }

        // Centers the container in the canvas: a 400 by 300 canvas with a 200 by 100 container
        // gives left 100, top 100, right 300 and bottom 200. The stroke is centered on these
        // edges, so half its width falls outside the container.
        int left = (canvas.getWidth() - containerWidth) / 2;
        int top = (canvas.getHeight() - containerHeight) / 2;

        rectangle.left = left;
        rectangle.top = top;
        rectangle.right = left + containerWidth;
        rectangle.bottom = top + containerHeight;

        canvas.drawRect(rectangle, borderPaint);
    }

    public void setBorderColor(String color) {
        this.borderColor = color;

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        borderPaint.setColor(Color.parseColor(color));
    }

    public void setBorderWidthPixels(Integer width) {
        this.borderWidthPixels = width;

        borderPaint.setStrokeWidth(width);
    }

    public void setContainerHeight(int height) {
        this.containerHeight = height;
    }

    public void setContainerWidth(int width) {
        this.containerWidth = width;
    }
}
