/*
 * Builds one shared Picasso instance with a BitmapLRUCache memory cache, an OkHttp downloader and
 * a media thumbnail request handler, and exposes load, invalidate and cancel around it. Loads by
 * Uri, String and File are tagged with their string form, so cancel can stop them by that tag.
 */
package com.branetec.mobile.library.commons.imaging;

import android.content.Context;
import android.net.Uri;

import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PicassoWrapper {

    private static final String PICASSO_CACHE = "picasso-cache";
    private static PicassoWrapper mInstance;
    private Picasso mPicasso;
    private String userAgentValue;

    /**
     * Created on the first call with that call's context; later calls return the same instance and
     * ignore their argument.
     */
    public static PicassoWrapper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PicassoWrapper(context);
        }
        return mInstance;
    }

    private PicassoWrapper(Context context) {
        mPicasso = new Picasso.Builder(context)
                .memoryCache(new BitmapLRUCache())
                .downloader(new OkHttp3Downloader(getOkHttpClient(context)))
                .addRequestHandler(new MediaThumbnailRequestHandler(context))
                .build();
    }

    /**
     * The user agent is read from preferences once, when the client is built, and each request
     * gets it through addHeader, which appends to any User-Agent already present rather than
     * replacing it. Connect and read time out after 30 seconds.
     */
    private OkHttpClient getOkHttpClient(Context context) {
        userAgentValue = CommonSettingsPreferences.getUserAgent(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        // adds the app's User-Agent header to every image request
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    request = request.newBuilder().addHeader("User-Agent", userAgentValue).build();
                    return chain.proceed(request);
                }
            });
        return builder.build();
    }

    public RequestCreator load(Uri uri) {
        if (uri != null) {
            return mPicasso.load(uri).tag(uri.toString());
        }
        // A null uri is passed on untagged, so such a request cannot be cancelled by tag.
        return mPicasso.load(uri);
    }

    public RequestCreator load(String url) {
        if (url != null) {
            return mPicasso.load(url).tag(url);
        }
        return mPicasso.load(url);
    }

    /**
     * Resource loads carry no tag, so cancel cannot reach them.
     */
    public RequestCreator load(int resourceId) {
        return mPicasso.load(resourceId);
    }

    /**
     * Unlike the Uri and String overloads, a null file throws at toString.
     */
    public RequestCreator load(File file) {
        return mPicasso.load(file).tag(file.toString());
    }

    public void invalidate(Uri uri) {
        mPicasso.invalidate(uri);
    }

    public void invalidate(File file) {
        mPicasso.invalidate(file);
    }

    /**
     * A null tag is ignored.
     */
    public void cancel(String tag) {
        if (tag == null) {
            return;
        }
        mPicasso.cancelTag(tag);
    }
}
