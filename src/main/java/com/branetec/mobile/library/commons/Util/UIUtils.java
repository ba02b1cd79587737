/*
 * Renders views to bitmaps and writes preview images as PNG files. savePreviewImageToFile scales
 * the source to a width derived from the requested height, trims fully transparent borders with
 * cropBitmapTransparency, then compresses the result to the given path.
 */
package com.branetec.mobile.library.commons.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class UIUtils {
    /**
     * A pixel counts as empty only when its packed ARGB value is exactly 0. If every pixel is 0,
     * all four margins stay 0 and the crop covers the whole bitmap.
     */
    private static Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        int pixelCount = sourceBitmap.getHeight() * sourceBitmap.getWidth();
        int[] pixels = new int[pixelCount];
        sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        // empty rows at the top
        int top = 0;
        for (int index = 0; index < pixelCount; index++) {
            if (pixels[index] != 0) {
                // The first non-empty pixel in row-major order gives the number of empty rows
                // above it; for width 4, index 9 means top is 2.
                top = index / sourceBitmap.getWidth();
                break;
            }
        }

        // empty columns on the left
        int left = 0;
        leftScan:
        for (int column = 0; column < sourceBitmap.getWidth(); column++) {
            for (int index = column; index < pixelCount; index += sourceBitmap.getWidth()) {
                if (pixels[index] != 0) {
                    left = index % sourceBitmap.getWidth();
                    break leftScan;
                }
            }
        }

        // empty rows at the bottom
        int bottom = 0;
        for (int index = pixelCount - 1; index >= 0; index--) {
            if (pixels[index] != 0) {
                // Counting from the end: with width 4 and 12 pixels, a last non-empty index of 6
                // gives bottom (11-6)/4 = 1 empty row.
                bottom = (pixelCount - 1 - index) / sourceBitmap.getWidth();
                break;
            }
        }

        // empty columns on the right
        int right = 0;
        rightScan:
        for (int start = pixelCount - 1; start >= 0; start--) {
            for (int index = start; index >= 0; index -= sourceBitmap.getWidth()) {
                if (pixels[index] != 0) {
                    // Each start walks up its column, so the first hit marks the rightmost
                    // occupied column and right counts the columns after it.
                    right = sourceBitmap.getWidth() - 1 - index % sourceBitmap.getWidth();
                    break rightScan;
                }
            }
        }

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, left, top, sourceBitmap.getWidth() - left - right, sourceBitmap.getHeight() - top - bottom);
    }

    public static Bitmap generateThumbnailFromView(View view, int width, int height) {
        // Lays the view out at exactly width by height and draws it into a new ARGB_8888 bitmap,
        // whatever size it had before.
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    public static void savePreviewImageToFile(Bitmap previewImage, String renderingImagesFilePath, int previewImageHeight) throws Exception {
        if (previewImage == null)
            throw new Exception("Preview Image is null");

        float aspectRatio = previewImage.getWidth() / (float) previewImage.getHeight();
        // The width is 0.75 times the given height, and the height follows the source aspect
        // ratio: height 800 and a 300x200 source give 600x400.
        int width = Math.round(previewImageHeight * 0.75f);
        int height = Math.round(width / aspectRatio);

        FileOutputStream fos = null;
        File previewImageFile = new File(renderingImagesFilePath);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(previewImage, width, height, false);
        Logger.d("savePreviewImageToFile capture preview image - capture scaled bitmap done.");
        Bitmap croppedImage = cropBitmapTransparency(scaledBitmap);
        Logger.d("savePreviewImageToFile capture preview image - crop bitmap transparency done.");
        try {
            if (croppedImage != null) {
                fos = new FileOutputStream(previewImageFile);
                croppedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            Logger.e(e);
            throw e;
        } finally {
            // The stream is closed again here, and the cropped bitmap recycled, only when a stream
            // was opened.
            if (fos != null) {
                fos.close();
                croppedImage.recycle();
            }
        }
    }
}
