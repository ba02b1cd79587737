/*
 * Reads an image's pixel width and height from its URI without decoding the pixels and stores them
 * on the Image, storing 0 by 0 when the stream cannot be opened.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.branetec.mobile.library.checkout.checkout.Image;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CImageHelper
{
	public static void calculateImageWidthAndHeight(final Context context, final Image image)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating a bitmap.
		options.inJustDecodeBounds = true;

		BufferedInputStream in = null;
		
		try
		{
			final Uri imageUri = image.getImageUri();
			in = new BufferedInputStream(streamFromContext(context, imageUri));
			BitmapFactory.decodeStream(in, null, options);
			image.setImageWidth(options.outWidth);
			image.setImageHeight(options.outHeight);
		}
		catch(final IOException ex)
		{
			Logger.w("Unable to load dimensions for " + image.getImageUri(), ex);
			image.setImageWidth(0L);
			image.setImageHeight(0L);
		}
		finally
		{
			BranetecUtils.quietlyClose(in);
		}
	}
	
	public final static InputStream streamFromContext(final Context context, final Uri file) throws IOException
	{
		final String scheme = file.getScheme();
		// Only the file, content and android.resource schemes are opened through the content
		// resolver; any other scheme, or a URI with none, raises an IOException, which
		// calculateImageWidthAndHeight turns into zero dimensions.
		if("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme))
		{
			return context.getContentResolver().openInputStream(file);
		}
		
		throw new IOException("Unexpected scheme: " + file + ". Only Android content uri is supported");
	}
}
