package com.branetec.mobile.component.imagemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.branetec.mobile.component.util.views.gesturesurfaceview.Transformation;

/**
 * This transformation will take a bitmap and translate it using a {@link Transformation}
 */
public class PicassoTransformation implements com.squareup.picasso.Transformation {
    private static final String TAG = PicassoTransformation.class.getSimpleName();
    private Transformation transformation;
    private Paint paint = new Paint();
    private int finalWidth;
    private int finalHeight;
    private float wrapFraction;

    /**
     *
     * @param transformation The transformation to apply
     * @param finalWidth The desired post-transform width
     * @param finalHeight The desired post-transform height
     * @param wrapFraction The fraction that the image should be scaled to wrap the desired drawing space
     */
    public PicassoTransformation(Transformation transformation, int finalWidth, int finalHeight, float wrapFraction) {
        this.transformation = transformation;
        this.finalWidth = finalWidth;
        this.finalHeight = finalHeight;
        this.wrapFraction = wrapFraction;

        // Anti-aliasing and bitmap filtering smooth edges and pixels when the matrix rotates or
        // scales.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public String key() {
        // String.valueOf on the first value makes the rest join as text rather than sum. The key
        // holds the four transformation values plus the target size and wrap fraction.
        return String.valueOf(this.transformation.rotationDegrees) + this.transformation.scale + this.transformation.translateX + this.transformation.translateY
                + "_" + this.finalWidth + "x" + this.finalHeight + "_" + this.wrapFraction;
    }

    /**
     * Output is always finalWidth by finalHeight in RGB_565, which has no alpha. Areas the source
     * does not reach stay black.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        // create viewMatrix using transformation, image bounds, and view bounds
        Matrix viewMatrix = transformation.createViewMatrix(source, finalWidth, finalHeight, wrapFraction);

        // create a new bitmap to hold our result
        Bitmap bodCombatDecato = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.RGB_565);

        // set up a canvas to draw the source bitmap to our new bitmap
        Canvas canvas = new Canvas(bodCombatDecato);
        // Drawing must come before source.recycle(); after this method the caller must not use
        // source again.
        canvas.drawBitmap(source, viewMatrix, paint);

        // free up source bitmap
        source.recycle();

        // return transformed bitmap
        return bodCombatDecato;
    }
}
