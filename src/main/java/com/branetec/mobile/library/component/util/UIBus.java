package com.branetec.mobile.library.component.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.otto.Bus;

/**
 * Event bus which is safe to use publish events from any thread
 */
public class UIBus extends Bus {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Post this object on the Android UI thread instead of the thread creating the event
     *
     * Use this technique when object subscribers need to be ran on the UI thread.
     */
    public void postOnUIThread(final Object contextActivity, final Activity activity) {
        if (activity != null) {
            // Calls can be from background tasks and will not be null
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    post(contextActivity);
                }
            });
        } else {
            // With a null activity the event is dropped, not posted.
            Logger.e("Attempted to post event on UI thread with null activity: " + contextActivity.getClass().getName());
        }
    }

    /**
     * Starts a new thread per call that sleeps before posting. If that thread is interrupted, the
     * event is never posted.
     */
    public void postOnUIThreadWithDelay(final Object contextActivity, final Activity activity, final long delayInMillis) {
        Thread postThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayInMillis);
                    postOnUIThread(contextActivity, activity);
                }catch (InterruptedException e){
                    Logger.e(e);
                }
            }
        });

        postThread.start();
    }

    public void postOnUIThread(final Object contextActivity) {

        // Already on the main thread, the event is delivered synchronously; from any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            post(contextActivity);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    post(contextActivity);
                }
            });
        }
    }

}
