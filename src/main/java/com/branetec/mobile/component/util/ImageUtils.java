/*
 * Bitmap helpers for decoding with sampling, correcting EXIF orientation, scaling, flipping and
 * cropping through a Transformation, plus a status bar height lookup.
 * decodeSampledBitmapFromFilePath reads the bounds, picks a power-of-two sample size, decodes, and
 * then hands the result to checkBitmapEXIF. getCroppedImage caps the output at MAX_SIZE and draws
 * the source through the matrix supplied by the Transformation.
 */
package com.branetec.mobile.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.branetec.mobile.component.util.views.gesturesurfaceview.Transformation;

import java.io.IOException;

public class ImageUtils {
    private static final String TAG = ImageUtils.class.getName();

    /**
     * Long-edge cap in pixels used by getCroppedImage. In scaleBitmap, the parameter of the same
     * name shadows it.
     */
    public static final int MAX_SIZE = 1024;

    public static enum FLIP_MODE{
        VERTICAL, HORIZONTAL
    }

    /**
     * Only the 90, 180 and 270 orientations produce a new rotated bitmap. Every other orientation,
     * including mirrored ones, and any IOException return the input unchanged.
     */
    public static Bitmap checkBitmapEXIF(Bitmap bMap, String path){
        try {
            int attribute = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            switch (attribute) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    return bMap;
            }
            return Bitmap.createBitmap(bMap, 0, 0,
                    bMap.getWidth(), bMap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bMap;
    }

    /**
     * Any value other than NORMAL or UNDEFINED counts, so mirrored orientations also return true
     * here.
     */
    public static boolean hasExifRotation(final String path){
        try {
            int exifOrientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return exifOrientation != ExifInterface.ORIENTATION_NORMAL && exifOrientation != ExifInterface.ORIENTATION_UNDEFINED;
        } catch (IOException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The longer edge becomes MAX_SIZE, and the other edge is scaled by the same ratio and
     * truncated. For example, 3000x2000 with 1024 gives 1024x682. Smaller images are scaled up, so
     * 500x250 gives 1024x512.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, final int MAX_SIZE){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.v(TAG, "Width and height are " + width + "x" + height);


        if(width > height) {
// landscape
            float ratio = (float) width / MAX_SIZE;
            width = MAX_SIZE;
            height = (int)((float) height / ratio);
        } else if(height > width) {
// portrait
            float ratio = (float) height / MAX_SIZE;
            height = MAX_SIZE;
            width = (int)((float) width / ratio);
        } else {
// square
            height = MAX_SIZE;
            width = MAX_SIZE;
        }
        Logger.v(TAG, "after scaling Width and height are " + width + "x" + height);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap decodeSampledBitmapFromFilePath(String path, int reqHeight, int reqWidth) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // The sample size doubles while both dimensions exceed the request, then is halved once so
        // the decoded image stays at least as large as the request. For example, 4000x3000 with a
        // 1000x1000 request stops at 4 and is halved to 2, giving 2000x1500. Note that reqHeight
        // is the first parameter.
        while ((width / inSampleSize) > reqWidth
                && (height / inSampleSize) > reqHeight) {
            inSampleSize *= 2;
        }

        if (inSampleSize > 1){
            inSampleSize /= 2;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        Bitmap image = BitmapFactory.decodeFile(path, options);
        return checkBitmapEXIF(image, path);
    }

    public static Bitmap flipBitmap(Bitmap source, FLIP_MODE mode) {
        Matrix matrix = new Matrix();
        // A -1 scale on one axis mirrors the image across the other axis.
        if(mode.equals(FLIP_MODE.VERTICAL)){
            matrix.preScale(1.0f,-1.0f);
        } else if (mode.equals(FLIP_MODE.HORIZONTAL)){
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Looks up the platform dimension by name and returns 0 if the resource id is not found.
     */
    public static int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Width is capped before height, preserving the aspect ratio with integer math. For example,
     * 2048x1536 becomes 1024x768.
     */
    public static Bitmap getCroppedImage(Transformation mTransformation, Bitmap bitmap, int destinationWidth, int destinationHeight,
                                         float rotation) {

        if (destinationWidth > MAX_SIZE){
            destinationHeight = MAX_SIZE * destinationHeight / destinationWidth;
            destinationWidth = MAX_SIZE;
        }

        if (destinationHeight > MAX_SIZE){
            destinationWidth = MAX_SIZE * destinationWidth/destinationHeight;
            destinationHeight = MAX_SIZE;
        }
        Logger.d(TAG, "Bitmap size, destination size = "
                + bitmap.getWidth() + " x " + bitmap.getHeight()
                + "  " + destinationWidth + " x " + destinationHeight);


        // Integer division can reach 0 for extreme ratios, for example 5000x2 gives a height of
        // 1024*2/5000 = 0, and that case returns null.
        if (destinationHeight == 0 || destinationWidth == 0){
            return null;
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // RGB_565 has no alpha channel and uses 2 bytes per pixel.
        Bitmap b = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        Matrix viewMatrix = mTransformation.createViewMatrix(bitmap, destinationWidth, destinationHeight, rotation);
        c.drawBitmap(bitmap, viewMatrix, paint);
        return b;
    }
}
