/*
 * Volley request that fetches a URL's body as raw bytes and hands them to the supplied listener.
 * Construction turns caching off, getHeaders adds a User-Agent from the shared settings, and
 * parsing passes the body through unchanged with cache headers attached.
 */
package com.branetec.mobile.library.commons.Network.Request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadRequest extends Request<byte[]> {

    private final Context mContext;
    private final Response.Listener<byte[]> mListener;

    public FileDownloadRequest(int method, String url, Context context,
                               Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        // Each download goes to the network rather than being served from Volley's cache.
        setShouldCache(false);

        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", CommonSettingsPreferences.getUserAgent(mContext));
        return headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // No decoding happens: the listener receives the response body exactly as received.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
