/*
 * Defines a request typed on byte[]. It turns caching off when it is built, sends a User-Agent
 * header read through CommonSettingsPreferences using the stored context, and hands each byte
 * array given to deliverResponse to the listener passed at construction.
 */
package com.branetec.mobile.commons.Network.Request;

import android.content.Context;

import com.android.volley.i_2;
import com.android.volley.k;
import com.android.volley.m;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadRequest extends k<byte[]> {
    private final m.b_2<byte[]> mListener;
    private final Context mContext;

    public FileDownloadRequest(int method, String url, Context context, m.b_2<byte[]> responseListener, m.a_2 errorListener) {

        super(method, url, errorListener);
        setShouldCache(false);

        mListener = responseListener;
        mContext = context;
    }

    public Map<String, String> getHeaders() {
        // A fresh map is built on each call, so User-Agent is the only header set here, and its
        // value is read again every time.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", CommonSettingsPreferences.getUserAgent(mContext));
        return headers;
    }

    @Override
    protected m<byte[]> parseNetworkResponse(i_2 response) {
        return m.c(response.b,
                com.android.volley.toolbox.k.c(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
