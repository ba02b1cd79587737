/*
 * Draws a bitmap warped onto a 129 by 129 grid of mesh points, bending each column downward along
 * a half sine wave so the image looks curved. Callers set scale, offset and curvature, then call
 * setImageBitmap, which records the bitmap size. onDraw rebuilds the mesh from the current view
 * size on every pass and draws it in SRC transfer mode.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GiftsSurfaceViewer3DImageView extends View {

  protected static final int HEIGHT = 128;

  protected static final int WIDTH = 128;
  /**
   * 129 × 129 = 16641 points, since a mesh of 128 by 128 cells needs one more vertex than cells on
   * each axis; mVerts holds them as x,y pairs.
   */
  private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);
  protected final float[] mVerts = new float[COUNT * 2];
  protected double bitmapScaleX = 1;
  protected double bitmapScaleY = 1;
  protected double bitmapOffsetX = 0;
  protected double bitmapOffsetY = 0;
  protected int bitmapWidth = 0;
  protected int bitmapHeight = 0;
  protected Bitmap mBitmap;
  protected Paint paint;
  float curvatureRatio = 0;
  private float fixedCurvatureRatio = 0;
  private PorterDuffXfermode mPorterDuffMode;

  public GiftsSurfaceViewer3DImageView(Context context) {
    super(context);
    init();
  }

  public GiftsSurfaceViewer3DImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GiftsSurfaceViewer3DImageView(Context context, @Nullable AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  protected static void setXY(float[] array, int index, float x, float y) {
    array[index * 2 + 0] = x;
    array[index * 2 + 1] = y;
  }

  /**
   * Creates the meshpoints of the image.
   */
  protected void createMesh() {
    int index = 0;
    // Before a bitmap is set, bitmapHeight is 0, so heightRatio is infinite or NaN and
    // curvatureRatio truncates to 0.
    float heightRatio = (float) getHeight() / bitmapHeight;

    // adjust the curvature based on the image/view ratio
    curvatureRatio = (int) (fixedCurvatureRatio / heightRatio);

    // do calculations based on the view height
    double curveHeight = ((double) curvatureRatio * (double) getHeight()) / 128;

    for (int y = 0; y <= HEIGHT; y++) {

      for (int x = 0; x <= WIDTH; x++) {
        // The sine is 0 at both edges and 1 at x = 64, so only the middle sags by the full
        // curveHeight.
        double sin = Math.sin((double) x / 128
            * Math.PI);

        // scale down the points
        float scaleDownX = bitmapWidth * x / 128;
        // Integer division snaps rows to whole bitmap pixels, e.g. bitmapHeight 100 and y = 1 give
        // 0.
        float scaleDownY = (float) (bitmapHeight * y / 128 + sin * curveHeight);

        // position offset
        float xWithOffset = (float) (scaleDownX + bitmapOffsetX * bitmapWidth);
        // Offsets are fractions of the bitmap size: 0.1 on a 500-pixel-wide bitmap shifts 50.
        float yWithOffset = (float) (scaleDownY + bitmapOffsetY * bitmapHeight);

        //scaling up the number to add to the screen view
        float scaleX = (float) (xWithOffset * (getWidth() * bitmapScaleX / bitmapWidth));
        // A scale of 1 maps the bitmap's full width and height onto the view.
        float scaleY = (float) (yWithOffset * (getHeight() * bitmapScaleY / bitmapHeight));

        setXY(mVerts, index, scaleX, scaleY);
        index++;
      }
    }
  }

  public float getCurvatureRatio() {
    return curvatureRatio;
  }

  protected void init() {
    setFocusable(true);
    mPorterDuffMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    paint = new Paint();
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    super.onDraw(canvas);

    createMesh();

    // Clear the background.
    canvas.drawPaint(paint);

    paint.setXfermode(mPorterDuffMode);

    if (mBitmap != null && !mBitmap.isRecycled()) {
      canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, mVerts, 0, null,
          0, paint
      );
      setVisibility(View.VISIBLE);
    }
  }

  /**
   * The offset and scale setters do not invalidate; values apply on the next draw.
   */
  public void setBitmapOffsetX(double offset) {
    bitmapOffsetX = offset;
  }

  public void setBitmapOffsetY(double offset) {
    bitmapOffsetY = offset;
  }

  public void setBitmapScaleX(double scale) {

    bitmapScaleX = scale;
  }

  public void setBitmapScaleY(double scale) {

    bitmapScaleY = scale;
  }

  public void setCurvatureRatio(float curvatureRatio) {
    // createMesh divides this by the view-to-bitmap height ratio, e.g. 10 with a 200 px view and a
    // 400 px bitmap gives 20.
    fixedCurvatureRatio = curvatureRatio;
    invalidate();
  }

  public void setImageBitmap(Bitmap bitmap) {
    bitmapWidth = bitmap.getWidth();
    bitmapHeight = bitmap.getHeight();

    mBitmap = bitmap;
    // Recreates the Paint, dropping any transfer mode set on the old one.
    init();
    createMesh();
    invalidate();
  }
}
