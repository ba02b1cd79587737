package com.branetec.mobile.commons.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Picasso transform that draws the source through the Transformation's view matrix into a
 * finalWidth x finalHeight RGB_565 bitmap.
 */
public class PicassoTransformation implements com.squareup.picasso.Transformation {
    private static final String TAG = "PicassoTransformation";
    private Paint paint = new Paint();
    private int finalWidth;
    private int finalHeight;
    private float wrapFraction;
    private Transformation transformation;

    public PicassoTransformation(Transformation transformation, int finalWidth, int finalHeight, float wrapFraction){
        this.transformation = transformation;
        this.finalWidth = finalWidth;
        this.finalHeight = finalHeight;
        this.wrapFraction = wrapFraction;
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public String key()
    {
        // The key has rotation, scale, translation, output size and wrapFraction, joined with
        // separators.
        return transformation.rotationDegrees + ":" + transformation.scale + ":" + transformation.translateX + ":" + transformation.translateY
                + ":" + finalWidth + "x" + finalHeight + ":" + wrapFraction;
    }

    @Override
    public Bitmap transform(Bitmap bitmap)
    {
        Bitmap final_bitmap;
        //note that the transformation maintains the cumulative rotation, scale, and translation.
        Matrix finalMatrix = transformation.createViewMatrix(bitmap, finalWidth, finalHeight, wrapFraction);

        //draw the source bitmap into a new bitmap of the final size
        Canvas canvas;
        final_bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.RGB_565);
        canvas = new Canvas(final_bitmap);
        canvas.drawBitmap(bitmap, finalMatrix, paint);
        // Picasso requires the input to be recycled when transform returns a different bitmap.
        bitmap.recycle();

        return final_bitmap;
    }
}
