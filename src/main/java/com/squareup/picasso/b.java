package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

/** A {@link d0} for loading assets from an {@link android.content.res.AssetManager}. */
class b extends d0 {

    protected static final String d = "android_asset";
    // length of the "file:///android_asset/" prefix
    private static final int e_4 = 22;

    private final Object b = new Object();
    private final Context a;

    private AssetManager c;

    b(Context context) {
        this.a = context;
    }

    static String j(b0 request) {
        return request.d.toString().substring(e_4);
    }

    /**
     * Accepts only file URIs whose first path segment is android_asset.
     */
    @Override public boolean c(b0 data) {
        Uri uri = data.d;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && d.equals(uri.getPathSegments().get(0));
    }

    @Override public d0.a_2 f(b0 request, int networkPolicy) throws IOException {
        // The AssetManager is fetched on the first load under the lock, then reused.
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = a.getAssets();
                }
            }
        }
        okio.o0 source = okio.a0.m(c.open(j(request)));
        // Asset reads are reported as coming from DISK.
        return new d0.a_2(source, w.e.DISK);
    }
}
