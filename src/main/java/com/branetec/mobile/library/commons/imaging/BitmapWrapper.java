/*
 * Forwards bitmap creation, scaling and file decoding to the static Bitmap and BitmapFactory calls
 * as instance methods; ImageUtils takes one in its constructor and routes its flipping and scaling
 * through it.
 */
package com.branetec.mobile.library.commons.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapWrapper {

    public Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, m, filter);
    }

    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public Bitmap createScaledBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public Bitmap decodeFile(String fileName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(fileName, opts);
    }

    /**
     * Each call returns a new identity Matrix.
     */
    public Matrix getMatrix() {
        return new Matrix();
    }
}
