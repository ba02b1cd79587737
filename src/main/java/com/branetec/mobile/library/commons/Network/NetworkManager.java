/*
 * Keeps one process-wide Volley request queue, created lazily from whichever context reaches it
 * first. Callers enqueue requests under a tag object and can later cancel every queued request
 * that carries the same tag.
 */
package com.branetec.mobile.library.commons.Network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkManager {

    // Instantiate the RequestQueue.
    private static RequestQueue mDataRequestQueue;

    private static RequestQueue getDataRequestQueue(Context context){
        if(mDataRequestQueue == null){
            mDataRequestQueue = Volley.newRequestQueue(context);
        }

        return mDataRequestQueue;
    }

    public static void addRequestToQueue(Request request, Object tag, Context context){
        request.setTag(tag);
        getDataRequestQueue(context).add(request);
    }

    public static void cancelAllRequests(Object tag, Context context){
        getDataRequestQueue(context).cancelAll(tag);
    }
}
