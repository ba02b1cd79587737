/*
 * Reads an image's pixel dimensions from its URI without decoding the bitmap and stores them on
 * the Image. streamFromContext checks the URI's scheme and then opens it through the
 * ContentResolver. calculateImageWidthAndHeight wraps that stream, decodes only the bounds and
 * closes the stream whatever happens.
 */
package com.branetec.mobile.checkout.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.branetec.mobile.checkout.checkout.Image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CImageHelper
{
    private final static CLogger sLogger = CLogger.getInstance(CImageHelper.class.getName());

    public static void calculateImageWidthAndHeight( Context ctx, Image image )
    {
        BitmapFactory.Options options = null;
        BufferedInputStream stream = null;
        try
        {
            options = new BitmapFactory.Options();
            // Only the header is read, so outWidth and outHeight are filled without allocating
            // pixel memory.
            options.inJustDecodeBounds = true;
            stream = new BufferedInputStream( CImageHelper.streamFromContext( ctx, image.getImageUri() ) );
            BitmapFactory.decodeStream( stream, null, options );
            image.setImageWidth( options.outWidth );
            image.setImageHeight( options.outHeight );
        }
        catch( IOException e )
        {
            sLogger.warn("Unable to load dimensions for " + image.getImageUri(), e);
            // An unreadable or unsupported URI leaves the image recorded as 0 by 0.
            image.setImageWidth(0);
            image.setImageHeight(0);
        }
        finally
        {
            BranetecUtils.quietlyClose(stream);
        }
    }

    public static final InputStream streamFromContext( Context ctx, Uri uri ) throws IOException
    {
        final String lcScheme = uri.getScheme();
        // Only file, content and android.resource URIs are opened. Anything else, such as an http
        // URI, fails with IOException before the resolver is used.
        if( !"file".equals( lcScheme ) && !"content".equals( lcScheme ) && !"android.resource".equals( lcScheme ) )
        {
            throw new IOException( "Unexpected scheme: " + uri + ". Only Android content uri is supported" );
        }

        ContentResolver contentResolver = ctx.getContentResolver();
        return contentResolver.openInputStream( uri );
    }

}
