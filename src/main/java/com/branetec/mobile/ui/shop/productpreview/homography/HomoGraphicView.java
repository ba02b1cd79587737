/*
 * Base view holding a bitmap, its scale and offset, and a grid of (WIDTH + 1) x (HEIGHT + 1)
 * vertices that subclasses fill in createMesh for drawBitmapMesh. setImageBitmap records the
 * bitmap size, recreates the paint, builds the mesh and requests a redraw. The scale and offset
 * setters only store values, which take effect the next time createMesh runs.
 */
package com.branetec.mobile.ui.shop.productpreview.homography;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.mobile.component.util.Logger;

abstract public class HomoGraphicView extends View {

    private static final String TAG = "HomoGraphicView";
    protected Bitmap mBitmap;
    protected Paint paint;
    protected double bitmapScaleX = 1.0;
    protected double bitmapScaleY = 1.0;
    protected double bitmapOffsetX = 0;
    protected double bitmapOffsetY = 0;
    protected int bitmapWidth = 0;
    protected int bitmapHeight = 0;

    protected static final int WIDTH = 128;
    protected static final int HEIGHT = 128;
    /**
     * 129 * 129 = 16641 vertices, the count drawBitmapMesh needs for a 128 by 128 mesh; mVerts
     * holds two floats per vertex.
     */
    private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);

    protected final float[] mVerts = new float[COUNT * 2];
    protected final Matrix mMatrix = new Matrix();

    abstract protected void setOffset();

    abstract protected void createMesh();

    /**
     * Vertex index i occupies slots 2i (x) and 2i + 1 (y), so index 3 writes slots 6 and 7.
     */
    protected static void setXY(float[] array, int index, float x, float y) {
        array[index * 2] = x;
        array[index * 2 + 1] = y;
    }

    public HomoGraphicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomoGraphicView(Context context) {
        this(context, null, 0);
    }

    public HomoGraphicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setFocusable(true);
        paint = new Paint();
    }

    public void setBitmapOffsetX(double xOffset) {
        this.bitmapOffsetX = xOffset;
    }

    public void setBitmapOffsetY(double yOffset) {
        this.bitmapOffsetY = yOffset;
    }

    public void setBitmapScaleX(double scaleX) {
        this.bitmapScaleX = scaleX;
    }

    public void setBitmapScaleY(double scaleY) {
        this.bitmapScaleY = scaleY;
    }

    /**
     * The bitmap must be non-null; its size is stored before createMesh, which reads it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        Logger.d(TAG, "HG bitmap = " + bitmap);
        mBitmap = bitmap;
        // Calling init again replaces paint, discarding any xfermode a subclass set on the old
        // one.
        init();
        createMesh();
        invalidate();
    }
}
