/*
 * Renders views to bitmaps and writes a scaled, transparency-trimmed preview image to a PNG file.
 * savePreviewImageToFile scales the preview to 75% of the given width while keeping its aspect
 * ratio. It then passes the result to cropBitmapTransparency to cut away fully transparent
 * borders, and compresses it at quality 100 to the named path. generateThumbnailFromView lays the
 * view out at the requested size and draws it onto a new ARGB_8888 bitmap.
 */
package com.branetec.mobile.commons.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class UIUtils {

	private static Bitmap cropBitmapTransparency(Bitmap sourceBitmap)
	{
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;
        // Only pixels equal to Color.TRANSPARENT, which is all zero bits, count as empty. A pixel
        // with alpha 0 but color bits set counts as content.
        int[] pixels = new int[sourceBitmap.getWidth()*sourceBitmap.getHeight()];
        int bitmapSize = sourceBitmap.getWidth()*sourceBitmap.getHeight();
        sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        for(int i = 0; i < bitmapSize ; i++){ //find top
            if (pixels[i] != Color.TRANSPARENT){
                // Dividing the index by the width gives the row of the first non-empty pixel in
                // row-major order.
                minY = i/sourceBitmap.getWidth();
                break;
            }
        }

        outerloop:
        for(int x=0; x<sourceBitmap.getWidth(); x++){ //find left
            // Walks down column x one row width at a time; the first column holding any content
            // sets minX.
            for(int y=x; y<bitmapSize; y+=sourceBitmap.getWidth()){
                if (pixels[y] != Color.TRANSPARENT){
                    minX =y % sourceBitmap.getWidth();
                    break outerloop;
                }
            }
        }

        for(int i = bitmapSize - 1 ; i>=0; i--){ //find bottom
            if (pixels[i] != Color.TRANSPARENT){
                maxY= (bitmapSize - i) / sourceBitmap.getWidth();
                break;
            }
        }

        rightloop:
        for(int x = bitmapSize - 1 ; x >= 0; x--){ //find right
            for(int y = x; y >= 0; y -= sourceBitmap.getWidth()){
                if (pixels[y] != Color.TRANSPARENT){
                    maxX = sourceBitmap.getWidth() - y % sourceBitmap.getWidth();
                    break rightloop;
                }
            }
        }

        // maxX and maxY are amounts cut from the right and bottom, not coordinates. A fully
        // transparent bitmap leaves all four values at 0 and yields a full-size copy.
        return Bitmap.createBitmap(sourceBitmap, minX, minY, sourceBitmap.getWidth() - minX - maxX, sourceBitmap.getHeight() - minY - maxY);  }
	
    public static Bitmap generateThumbnailFromView(View view, int width, int height){
          Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          Canvas cv = new Canvas(thumbnail);
          // Layout must run before draw so the view has the requested bounds when it paints into
          // the bitmap.
          view.layout(0, 0, width, height);
          view.draw(cv);
          
          return thumbnail;
    }

    // Make preview image thumbnail to 75% of the card/envelope size
    public static void savePreviewImageToFile(Bitmap previewImage, String fileName, int thumbnailWidth) throws Exception {
        float thumbnailHeight;

        if(previewImage == null){
            // A null preview fails before any scaling or file work.
            throw new Exception("Preview Image is null");
        }

        float optimalImageToPhoneSizeRatio = (Float.valueOf(0.75f)).floatValue();
        float awb = (float)previewImage.getWidth() / previewImage.getHeight();
        // E.g. width 400 with a 2:1 preview gives 400 * 0.75 = 300 wide and 300 / 2 = 150 high.
        thumbnailWidth = Math.round(thumbnailWidth * optimalImageToPhoneSizeRatio);
        thumbnailHeight = Math.round(thumbnailWidth / awb);

        Bitmap scaledPreviewImage = Bitmap.createScaledBitmap(previewImage, thumbnailWidth, Math.round(thumbnailHeight), false);
        Log.d("savePreviewImageToFile", "capture preview image - capture scaled bitmap done.");

        // after we try to optimize the size of the preview thumbnail image by detecting the original cropping of the product.
        Bitmap croppedPreviewImage = cropBitmapTransparency(scaledPreviewImage);
        Log.d("savePreviewImageToFile", "capture preview image - crop bitmap transparency done.");

        File file = new File(fileName);
        FileOutputStream out = null;
        // Write errors are printed and rethrown to the caller. The finally block closes the stream
        // and recycles the cropped bitmap whenever the stream was opened.
        if (croppedPreviewImage != null) {
            try {
                out = new FileOutputStream(file);
                croppedPreviewImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                    croppedPreviewImage.recycle();
                }
            }
        }

    }
}
