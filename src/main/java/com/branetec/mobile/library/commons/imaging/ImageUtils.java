/*
 * Gathers image helpers: orientation codes from sizes, a contrast and brightness colour filter,
 * flipping, cover-style scaling sizes, URI repair and a capped stack-trace string. Two Rx
 * factories load images through PicassoWrapper when subscribed, using Picasso's blocking get: one
 * emits a single bitmap resized, rotated and scaled with getCenterCropWidthHeight, the other
 * writes pixel sizes into a list of Photo objects. Flipped and scaled bitmaps are created through
 * the BitmapWrapper given to the constructor.
 */
package com.branetec.mobile.library.commons.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.util.Pair;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    public static final String CONTRAST   = "contrast";
    public static final String BRIGHTNESS = "brightness";

    public static final int SQUARE    = 2;
    public static final int PORTRAIT  = 1;
    public static final int LANDSCAPE = 0;

    public static final int MAX_SIZE = 1024;

    private final BitmapWrapper mBitmapWrapper;

    public enum FLIP_MODE {
        VERTICAL, HORIZONTAL
    }

    public ImageUtils(BitmapWrapper bitmapWrapper) {
        mBitmapWrapper = bitmapWrapper;
    }

    /**
     * A URI without a scheme, such as a bare path, gets the file scheme; one that has a scheme is
     * returned as is.
     */
    private Uri checkScheme(Uri uri) {
        if (uri.getScheme() == null) {
            uri = uri.buildUpon().scheme("file").build();
        }
        return uri;
    }

    /**
     * For contrast 0 the factor is 255*259 / (255*259) = 1, leaving colours unchanged; for 128 it
     * is 383*259 / (255*131), about 2.97.
     */
    public static float getContrastCorrectionFactor(int contrast) {
        return ((float)(contrast + 255) * 259) / ((float)(255 * (259 - contrast)));
    }

    public static ColorMatrixColorFilter getContrastBrightnessFilter(float contrast, float brightness) {

        // Brightness is read as a fraction of 255 and floored: 0.1 gives floor(25.5) = 25.
        float b = (float)Math.floor((brightness * 255));

        // Contrast is a signed fraction squared around 1: 0 gives c = 1, 0.5 gives 1.5 squared =
        // 2.25. The offset keeps mid-grey 128 in place before adding b, so with 0.5 and 0.1, t =
        // -128*2.25 + 128 + 25 = -135.
        float c = (float)Math.pow((contrast * 100 + 100) / 100, 2);
        float t = - 128 * c + 128 + b;

        Logger.d("contrast = " + contrast + ", offset = " + t + ", brightness = " + b);
        Logger.d("contrastCorrection = " + c);

        // Red, green and blue each become c * value + t; alpha passes through unchanged.
        ColorMatrix contrastCM = new ColorMatrix(new float[] { c, 0, 0, 0, t,
                                                               0, c, 0, 0, t,
                                                               0, 0, c, 0, t,
                                                               0, 0, 0, 1, 0 });

        return new ColorMatrixColorFilter(contrastCM);
    }

    /**
     * Joins only stack frames, not exception messages or class names, one per line, with a "Caused
     * by:" line between a throwable and its cause.
     */
    public static String getStackTrace(Throwable e) {
        String trace = "";
        String append = "";
        int count = 3;

        // The post-decrement test passes for count 3, 2, 1 and 0, so at most four throwables are
        // included: the given one and three causes.
        while (e != null && (0 <= count--)) {

            for (StackTraceElement element : e.getStackTrace()) {
                trace = trace + append + element;
                append = "\n";
            }
            e = e.getCause();
            append = "\nCaused by:\n";
        }

        return trace;
    }

    /**
     * Builds a mirrored copy and leaves the source as is: VERTICAL negates y to turn the image
     * upside down, HORIZONTAL negates x to swap left and right. A null mode throws at equals.
     */
    public Bitmap flipBitmap(Bitmap source, FLIP_MODE flipMode) {
        Matrix matrix = new Matrix();

        if (flipMode.equals(FLIP_MODE.VERTICAL)) {
            matrix.preScale(1.0f, -1.0f);
        } else if (flipMode.equals(FLIP_MODE.HORIZONTAL)) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return mBitmapWrapper.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Takes the larger of the two ratios so the result covers both target sides at the same aspect
     * ratio: a 200 x 100 target and a 400 x 400 bitmap give ratios 0.5 and 0.25, so 200 x 200.
     * Only sizes are returned; nothing is cut.
     */
    public Pair<Float, Float> getCenterCropWidthHeight(int width, int height, Bitmap bitmap) {
        float resultWidth;
        float resultHeight;
        float originalCacheWidth = bitmap.getWidth();
        float originalCacheHeight = bitmap.getHeight();
        float heightsWidthRatio = (float) width / originalCacheWidth;
        float heightsHeightRatio = (float) height / originalCacheHeight;

        if (heightsWidthRatio > heightsHeightRatio) {
            resultWidth = width;
            resultHeight = originalCacheHeight * heightsWidthRatio;
        } else {
            resultWidth = originalCacheWidth * heightsHeightRatio;
            resultHeight = height;
        }

        return new Pair<>(resultWidth, resultHeight);
    }

    /**
     * Escapes the URI with Photo.escapeLocalUri, parses it back and adds the file scheme when it
     * has none; any exception is logged and null is returned.
     */
    public Uri getCorrectUri(Uri mUri) {
        Uri correctedUri = null;
        try {
            correctedUri = checkScheme(Uri.parse(Photo.escapeLocalUri(mUri)));
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return correctedUri;
    }

    public int getOrientation(float width, float height) {
        if (width > height) {
            return LANDSCAPE;
        }
        else if(height > width){
            return PORTRAIT;
        }
        else{
            return SQUARE;
        }
    }

    public int getOrientation(int width, int height) {
        if (width > height) {
            return LANDSCAPE;
        }
        else if(height > width){
            return PORTRAIT;
        }
        else{
            return SQUARE;
        }
    }

    /**
     * Both branches work out to desiredWidth * outHeight / outWidth: 400 x 300 with width 200
     * gives 0.75 and 150, and 300 x 600 with width 150 gives 0.5 and 300. The options must already
     * hold decoded sizes; null options give 0.
     */
    public int getScaledHeight(BitmapFactory.Options bitmapOptions, int desiredWidth) {
        if(bitmapOptions == null){
            return 0;
        }

        float scaleFactor = 0;

        if (this.getOrientation(bitmapOptions.outWidth, bitmapOptions.outHeight) == LANDSCAPE) {
            scaleFactor = ((float) bitmapOptions.outHeight / (float) bitmapOptions.outWidth);
        } else {
            scaleFactor = ((float) bitmapOptions.outWidth / (float) bitmapOptions.outHeight);
        }

        int desiredHeight = 0;

        if (this.getOrientation(bitmapOptions.outWidth, bitmapOptions.outHeight) == LANDSCAPE) {
            desiredHeight = Math.round((desiredWidth * scaleFactor));
        } else {
            desiredHeight = Math.round((desiredWidth / scaleFactor));
        }

        return desiredHeight;
    }

    /**
     * Drawables with no intrinsic size report -1 for both sides, which compare equal and give
     * SQUARE.
     */
    public int getOrientation(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        return getOrientation(width, height);

    }

    /**
     * The work runs on subscription. Resize gets the wider defined side, or the height on a tie,
     * with 0 for the other so Picasso keeps the aspect ratio; the image is then rotated by
     * orientation degrees and scaled to cover both defined sides. Picasso's get blocks and refuses
     * the main thread, and that error reaches onError.
     */
    public Single<Bitmap> getSingleBitmapObservable(String url, final PicassoWrapper picassoWrapper, final int definedWidth, final int definedHeight, final int orientation){
        return Single.create(
            new SingleOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull SingleEmitter<Bitmap> emitter) {
                    try {
                        if (url == null || url.isEmpty()) {
                            emitter.onError(new Throwable("url is null"));
                            return;
                        } else {
                            Bitmap bitmap;
                            if (definedWidth > definedHeight){
                                bitmap = picassoWrapper.load(url).resize(definedWidth, 0).rotate(orientation).get();
                            }
                            else{
                                bitmap = picassoWrapper.load(url).resize(0, definedHeight).rotate(orientation).get();
                            }

                            if (bitmap == null) {
                                emitter.onError(new Throwable("bitmap is null"));
                                return;
                            }
                            // Example: defined 300 x 200 and a loaded 300 x 300 bitmap give ratios
                            // 1 and 0.67, so the output stays 300 x 300; it covers the target but
                            // is not cut to 300 x 200.
                            Pair<Float, Float> widthHeightToScale = getCenterCropWidthHeight(definedWidth, definedHeight, bitmap);

                            Bitmap croppedBitmap = mBitmapWrapper.createScaledBitmap(bitmap, Math.round(widthHeightToScale.first), Math.round(widthHeightToScale.second), false);
                            emitter.onSuccess(croppedBitmap);
                            // The loaded bitmap is recycled only after emitting, and only when
                            // scaling returned a different object, so the emitted bitmap is never
                            // recycled here.
                            if (!bitmap.isRecycled() && croppedBitmap != bitmap){
                                bitmap.recycle();
                            }
                        }
                    } catch (Exception e) {
                        // Errors after disposal are not sent to a subscriber that is gone.
                        if(!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                }
            }
        );
    }


    public int getOrientation(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        return getOrientation(width, height);

    }


    /**
     * Loads each photo in full only to copy its pixel width and height into the Photo. Photos
     * whose load throws or gives null are removed from the passed list itself, so that list must
     * be modifiable; the Completable still completes when some or all of them fail. Only errors
     * outside the per-photo handling reach onError.
     */
    public Completable loadBitmapHeightWidthCompletable(final Context context, final List<Photo> photos) {
        return Completable.create(
                new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(@NonNull CompletableEmitter emitter) {
                        try {
                            PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(context);
                            final List<Photo> failedPhotos = new ArrayList<>();
                            for(Photo photo : photos){
                                try{
                                    Bitmap bitmap = picassoWrapper.load(photo.getUri()).get();

                                    if(bitmap != null){
                                        photo.setWidth(bitmap.getWidth());
                                        photo.setHeight(bitmap.getHeight());
                                    }
                                    else{
                                        failedPhotos.add(photo);
                                    }

                                }
                                catch (Exception ex){
                                    Logger.e(ex);
                                    failedPhotos.add(photo);
                                }
                            }

                            if(!failedPhotos.isEmpty()){
                                // Failures are removed after the loop, since changing the list
                                // while iterating over it would break the iteration.
                                photos.removeAll(failedPhotos);
                            }

                            emitter.onComplete();
                        } catch (Exception e) {
                            Logger.e(e);
                            emitter.onError(e);
                        }
                    }
                }
        );
    }
}
