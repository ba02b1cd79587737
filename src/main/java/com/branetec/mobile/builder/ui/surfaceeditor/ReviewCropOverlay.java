/*
 * Crop frame drawn over the image editor. Its tinted background covers the whole view, and onDraw
 * clears a centred rectangle of the container size and outlines it with yellow dashes. The owner
 * must set the container width and height before the view draws; until then both are 0 and only
 * the tint shows.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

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

import com.branetec.mobile.R;

public class ReviewCropOverlay extends View {

  /**
   * Reused on every draw instead of allocating a rectangle per frame.
   */
  private Rect rectangle = new Rect();
  private Paint shadowPaint = new Paint();
  private Paint dashLinesPaint = new Paint();

  private int containerHeight;
  private int containerWidth;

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

  public void initialize() {
    shadowPaint.setAntiAlias(true);
    // CLEAR erases the pixels under the rectangle, making the tinted background transparent there.
    shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    dashLinesPaint.setAntiAlias(true);
    dashLinesPaint.setColor(ContextCompat.getColor(getContext(), R.color.sfb_builder_yellow_dash_color));
    // Stroke 6 px, with 20 px dashes and 10 px gaps.
    dashLinesPaint.setStrokeWidth(6);
    dashLinesPaint.setStyle(Paint.Style.STROKE);
    dashLinesPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));

    setBackgroundResource(R.color.preview_crop_overlay);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Example: a 1000x800 canvas with a 600x400 container gives a rectangle from (200, 200) to
    // (800, 600).
    int leftX = (canvas.getWidth() - containerWidth) / 2;
    int rightX = (canvas.getHeight() - containerHeight) / 2;

    rectangle.left = leftX;
    rectangle.top = rightX;
    rectangle.right = rectangle.left + containerWidth;
    rectangle.bottom = rectangle.top + containerHeight;

    // The hole is cleared first so the dashed border stays visible on top.
    canvas.drawRect(rectangle, shadowPaint);
    canvas.drawRect(rectangle, dashLinesPaint);
  }

  public void setContainerHeight(int containerHeight) {
    this.containerHeight = containerHeight;
  }

  public void setContainerWidth(int containerWidth) {
    this.containerWidth = containerWidth;
  }
}
