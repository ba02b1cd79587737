/*
 * Reads an image's pixel dimensions by decoding only its header and stores them on the Image,
 * falling back to 0 by 0 when the stream cannot be opened. Streams are opened through the
 * ContentResolver and only for file, content and android.resource URIs.
 */
package com.branetec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;

import com.branetec.checkout.Image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CImageHelper {
    
    private static final CLogger sLogger = CLogger.getInstance(CImageHelper.class.getName());
    
    public static void calculateImageWidthAndHeight(final Context context, final Image imageInfo) {
        final Options options = new Options();
        // With bounds-only decoding, decodeStream fills outWidth and outHeight without allocating
        // pixel memory.
        options.inJustDecodeBounds = true;
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(streamFromContext(context, imageInfo.getImageUri()));
            BitmapFactory.decodeStream(is, null, options);
            imageInfo.setImageWidth(options.outWidth);
            imageInfo.setImageHeight(options.outHeight);
        } catch (IOException ioe) {
            // A rejected scheme from streamFromContext arrives here as an IOException, so such
            // images get 0 by 0.
            sLogger.warn("Unable to load dimensions for " + imageInfo.getImageUri(), ioe);
            imageInfo.setImageWidth(0L);
            imageInfo.setImageHeight(0L);
        } finally {
            BranetecUtils.quietlyClose(is);
        }
    }

    public final static InputStream streamFromContext(final Context context, final Uri source) throws IOException {

        final String scheme = source.getScheme();

        // The comparison is case-sensitive, and a URI with no scheme is rejected because equals on
        // null is false.
        if (!"file".equals(scheme) && !"content".equals(scheme) && !"android.resource".equals(scheme)) {
            throw new IOException("Unexpected scheme: " + source + ". Only Android content uri is supported");
        }

        final ContentResolver resolver = context.getContentResolver();
        return resolver.openInputStream(source);
    }
    
}
