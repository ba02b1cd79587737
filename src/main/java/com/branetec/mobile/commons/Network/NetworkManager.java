package com.branetec.mobile.commons.Network;

import android.content.Context;

import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.toolbox.y;

/**
 * Holds a single, lazily created request queue used for sending and canceling data requests.
 */
public class NetworkManager {

    private static final String TAG = NetworkManager.class.getName();

    private static l mDataRequestQueue;

    private static l getDataRequestQueue(Context context) {
        if (mDataRequestQueue == null) {
            mDataRequestQueue = y.a(context);
        }
        return mDataRequestQueue;
    }

    /**
     * Add a data request to the request queue to be dispatched when the system can attend to it.
     */
    public static void addRequestToQueue(k request, Object requestTag,
                                                  Context context) {
        request.setTag(requestTag);

        getDataRequestQueue(context).a(request);
    }

    /**
     * Cancel all requests in a request queue that have the given requestTag as their tag.
     */
    public static void cancelAllRequests(Object requestTag, Context context) {
        getDataRequestQueue(context).d(requestTag);
    }
}
