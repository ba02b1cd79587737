/*
 * Draws a bitmap bent along a horizontal sine curve, as if wrapped around a cylinder.
 * setCurvatureRatio stores a curvature and requests a redraw; onDraw then rebuilds the vertex grid
 * with createMesh and draws the bitmap through it with drawBitmapMesh. createMesh relies on the
 * bitmap size, scale and offsets held by HomoGraphicView.
 */
package com.branetec.mobile.ui.shop.productpreview.homography;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.branetec.mobile.component.util.Logger;

public class CylindricalHomoGraphicView extends HomoGraphicView {

    private static final String TAG = "CylindricalHomoGraphicView";
    private PorterDuffXfermode mPorterDuffMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    float curvatureRatio = 0;
    private float fixedCurvatureRatio = 0;

    public CylindricalHomoGraphicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createMesh() {
        float ratio = (float) (getHeight()) / (float) bitmapHeight;
        // With a 600 px tall view, a 1200 px bitmap and a set value of 30, ratio is 0.5,
        // curvatureRatio becomes 60 (truncated to a whole number) and yscale 60 * 600 / 128 =
        // 281.25.
        curvatureRatio = (int) (fixedCurvatureRatio / ratio);
        double yscale = (double) curvatureRatio * getHeight() / (double) HEIGHT;
        int index = 0;
        for (int y = 0; y <= HEIGHT; y++) {
            for (int x = 0; x <= WIDTH; x++) {
                // vertical bulge follows a sine curve across the width
                float fy = (float) (bitmapHeight * y / HEIGHT + Math.sin(x / (double) WIDTH * Math.PI) * yscale);
                float fx = (float) ((float) (bitmapWidth * x / WIDTH) + bitmapWidth * bitmapOffsetX);
                fy = (float) (fy + bitmapOffsetY * bitmapHeight);
                fx = (float) (fx * (bitmapScaleX * getWidth() / (float) bitmapWidth));
                fy = (float) (fy * (bitmapScaleY * getHeight() / (float) bitmapHeight));
                HomoGraphicView.setXY(mVerts, index, fx, fy);
                index += 1;
            }
        }

        Logger.d(TAG, "yScale = " + yscale);
        Logger.d(TAG, "curvatureRatio = " + curvatureRatio);
        Logger.d(TAG, "fixedCurvatureRatio = " + fixedCurvatureRatio);
        Logger.d(TAG, "Height = " + getHeight());
    }

    public CylindricalHomoGraphicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CylindricalHomoGraphicView(Context context) {
        this(context, null, 0);
    }

    public float getCurvatureRatio() {
        return curvatureRatio;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // The mesh is rebuilt on every draw so that a curvature change from setCurvatureRatio,
        // which only invalidates, takes effect here.
        createMesh();

        canvas.drawPaint(paint);

        // SRC makes the mesh pixels replace the background filled by drawPaint instead of blending
        // with it; the mode stays set on paint for later draws.
        paint.setXfermode(mPorterDuffMode);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, mVerts, 0, null, 0, paint);
            setVisibility(View.VISIBLE);
            Logger.d(TAG, "Drawing bitmap mesh, vertex = " + mVerts[16400] + "," + mVerts[16401]);

        } else {
            Logger.d(TAG, "Attempting to draw null or recycled bitmap");
        }
    }

    @Override
    protected void setOffset() {
    }

    public void setCurvatureRatio(float ratio) {
        this.fixedCurvatureRatio = ratio;
        invalidate();
    }
}
