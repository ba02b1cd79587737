package com.branetec.mobile.library.checkout.mobile.component.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.otto.Bus;

/**
 * A {@link Bus} that handles posting of asynchronous events on the UI thread.
 * 
 */
public class CUIBus extends Bus {

  /**
   * This represents the UI thread's handler.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * The event is delivered through the activity's runOnUiThread. With a null activity it is
   * dropped and only logged.
   */
  public void postOnUIThread(final Object event, final Activity activity) {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          post(event);
        }
      });
    } else {
      Logger.e("Attempted to post event on UI thread with null activity: "
          + event.getClass().getName());
    }
  }

  /**
   * This method posts an event on the UI Thread after the given delay.
   * 
   * @param event the event to post.
   */
  public void postOnUIThreadWithDelay(final Object event, final Activity activity, final long delayInMillis) {
    // Each call starts a new thread that sleeps and then posts. If that thread is interrupted, the
    // event is never posted.
    Thread thread = new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          Thread.sleep(delayInMillis);
          postOnUIThread(event, activity);
        } catch (InterruptedException e) {
          Logger.e(e);
        }
      }
    });
    thread.start();
  }

  /**
   * This method posts an event on the UI Thread.
   * 
   * @param event the event to post.
   */
  public void postOnUIThread(final Object event) {
    // On the main thread subscribers run before this returns. From any other thread the event is
    // queued on the main looper and runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      post(event);
    } else {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          post(event);
        }
      });
    }
  }
}
