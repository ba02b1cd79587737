/*
 * Fills the view with a background color and cuts a transparent window of the configured width and
 * height out of its center, then outlines that window with a dashed stroke. Callers size the
 * window through the two setters, and onDraw recomputes the window from the current canvas size on
 * every draw. The setters only store values, so a new size shows on the next draw.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.branetec.mobile.library.R;

public class ReviewCropOverlay extends View {

    /**
     * Reused across draws; its bounds are rewritten in each onDraw.
     */
    private Rect rectangle = new Rect();
    private Paint shadowPaint = new Paint();
    private Paint dashLinesPaint = new Paint();
    /**
     * Both stay 0 until set, which gives an empty window.
     */
    private int containerWidth;
    private int containerHeight;

    public ReviewCropOverlay(Context context) {
        super(context);
        initialize();
    }

    public ReviewCropOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ReviewCropOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void initialize(){
        shadowPaint.setAntiAlias(true);
        // CLEAR erases whatever lies under the rectangle, including the background drawn before
        // onDraw.
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        dashLinesPaint.setAntiAlias(true);
        dashLinesPaint.setColor(ContextCompat.getColor(getContext(), R.color.sfb_builder_yellow_dash_color));
        dashLinesPaint.setStrokeWidth(6);
        dashLinesPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 20 pixels on, 10 off, starting at phase 0.
        dashLinesPaint.setPathEffect(new DashPathEffect(new float[]{20f, 10f}, 0));
        setBackgroundResource(R.color.preview_crop_overlay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clear the centered crop area out of the background, then outline it with dashes
        rectangle.left = (canvas.getWidth() - containerWidth) / 2;
        rectangle.top = (canvas.getHeight() - containerHeight) / 2;
        rectangle.right = rectangle.left + containerWidth;
        rectangle.bottom = rectangle.top + containerHeight;
        canvas.drawRect(rectangle, shadowPaint);
        canvas.drawRect(rectangle, dashLinesPaint);
    }

    public void setContainerHeight(int containerHeight){
        this.containerHeight = containerHeight;
    }

    public void setContainerWidth(int containerWidth){
        this.containerWidth = containerWidth;
    }
}
