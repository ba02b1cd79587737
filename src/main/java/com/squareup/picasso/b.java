/*
 * Serves requests for file URIs under android_asset by opening the named asset and returning it as
 * an okio Source marked as loaded from disk. The AssetManager is fetched from the context on the
 * first load and then reused.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

/** A {@link d0} for loading assets from an {@link android.content.res.AssetManager}. */
class b extends RequestHandler {

    protected static final String d = "android_asset";
    // length of the "file:///android_asset/" prefix
    private static final int e_4 = 22;

    private final Object b = new Object();
    private final Context a;

    private AssetManager c;

    b(Context context) {
        this.a = context;
    }

    static String j(Request request) {
        return request.uri.toString().substring(e_4);
    }

    @Override public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && d.equals(uri.getPathSegments().get(0));
    }

    @Override public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
        // Checked again inside the lock on b so that concurrent first loads fetch the AssetManager
        // only once.
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = a.getAssets();
                }
            }
        }
        okio.Source source = okio.Okio.source(c.open(j(request)));
        return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }
}
