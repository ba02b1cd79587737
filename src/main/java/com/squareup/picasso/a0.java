/*
 * Loads a bitmap into one view of a RemoteViews, then pushes the changed RemoteViews to the system
 * through the subclass hook p(). The base class gets a null target; instead k() returns a lazily
 * built key made of the RemoteViews and the view id. On success the bitmap is set, and on failure
 * the error resource is set if one was given. p() runs before the optional callback, and a()
 * clears the callback so none fires afterwards. The nested subclasses push either to app widgets
 * or to a notification.
 */
package com.squareup.picasso;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/** A target request on a remote view. */
abstract class a0 extends com.squareup.picasso.a_2<a0.c> {

    final RemoteViews m;
    final int n;
    Callback o;

    private c p;

    a0(Picasso picasso, Request data, RemoteViews remoteViews, int viewId, int errorResId,
                      int targetWidth, int targetHeight, Object tag, String key, Callback callback) {
        // Passes null as the target, so the base class keeps no weak reference and k() is
        // overridden to supply one. There is no error drawable and noCache is false.
        super(picasso, null, data, targetWidth, targetHeight, errorResId, null, key, tag, false);
        this.m = remoteViews;
        this.n = viewId;
        this.o = callback;
    }

    @Override void a() {
        super.a();
        // Dropping the callback after the base a() means a later b or c call still updates the
        // view but calls neither onSuccess nor onError.
        if (o != null) {
            o = null;
        }
    }

    @Override void b(Bitmap bitmap, Picasso.LoadedFrom from) {
        m.setImageViewBitmap(n, bitmap);
        p();
        if (o != null) {
            o.onSuccess();
        }
    }

    @Override public void c(Exception e) {
        // g is the error resource id from the constructor. Zero means none was given, so the view
        // is left unchanged and nothing is pushed, but onError is still called.
        if (g != 0) {
            o(g);
        }
        if (o != null) {
            o.onError(e);
        }
    }


    /**
     * Built on first call and reused, so every call returns the same object for this action.
     */
    @Override c k() {
        if (p == null) {
            p = new c(m, n);
        }
        return p;
    }

    /**
     * Used by the error path; like the success path, it follows the change with p() so the host
     * sees it.
     */
    void o(int resId) {
        m.setImageViewResource(n, resId);
        p();
    }

    abstract void p();

    static class c {
        final RemoteViews a;
        final int b;

        c(RemoteViews remoteViews, int viewId) {
            this.a = remoteViews;
            this.b = viewId;
        }

        /**
         * Two keys are equal when they hold the same view id and equal RemoteViews, so separate
         * actions on the same view give equal keys.
         */
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            c that = (c) o;
            return b == that.b && a.equals(that.a);
        }

        @Override public int hashCode() {
            // Combines the RemoteViews hash and the view id with a multiplier of 31, consistent
            // with equals.
            return a.hashCode() * 31 + b;
        }
    }

    /**
     * Upon obtaining the bitmap load it into the specified widget layout's view.
     */
    static class a_2 extends a0 {

        private final int[] q;

        a_2(Picasso picasso, Request data, RemoteViews remoteViews, int viewId,
                        int[] appWidgetIds, int targetWidth, int targetHeight, String key, Object tag,
                        int errorResId, Callback callback) {
            super(picasso, data, remoteViews, viewId, errorResId, targetWidth, targetHeight, tag, key,
                    callback);
            this.q = appWidgetIds;
        }


        /**
         * Sends the whole RemoteViews to every widget id in q in one call.
         */
        @Override void p() {
            AppWidgetManager manager = AppWidgetManager.getInstance(a.context);
            manager.updateAppWidget(q, m);
        }
    }

    /**
     * Upon obtaining the bitmap load it into the specified notification layout's view.
     */
    static class b extends a0 {

        private final int q;
        private final Notification s;
        private final String r;

        b(Picasso picasso, Request data, RemoteViews remoteViews, int viewId,
                           int notificationId, Notification notification, String notificationTag, int targetWidth,
                           int targetHeight, String key, Object tag, int errorResId, Callback callback) {
            super(picasso, data, remoteViews, viewId, errorResId, targetWidth, targetHeight, tag, key,
                    callback);
            this.q = notificationId;
            this.r = notificationTag;
            this.s = notification;
        }


        /**
         * Re-posts notification s under tag r and id q so that the system redraws it.
         */
        @Override void p() {
            NotificationManager manager =
                    (NotificationManager) Utils.getService(a.context, "notification");
            manager.notify(r, q, s);
        }
    }
}
