package com.branetec.mobile.library.commons.imaging;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Loads resized requests for MediaStore photos (content://media/...) through the platform's
 * thumbnail loader, available from Android 10; other requests go to Picasso's own handlers.
 */
public class MediaThumbnailRequestHandler extends RequestHandler {

    private final Context context;

    public MediaThumbnailRequestHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null && data.hasSize()
                && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // resize(w, 0) or resize(0, h) keeps the aspect ratio: the given side bounds both.
        int width = request.targetWidth != 0 ? request.targetWidth : request.targetHeight;
        int height = request.targetHeight != 0 ? request.targetHeight : request.targetWidth;
        Bitmap bitmap = context.getContentResolver().loadThumbnail(request.uri, new Size(width, height), null);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
