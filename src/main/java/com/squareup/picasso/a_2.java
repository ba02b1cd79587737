/*
 * Holds one image request: the Picasso instance, the Request, the target size, an error resource
 * or drawable, a cache key, a tag and a weak reference to the target. Subclasses get the result
 * through b on success or c on failure. The target is wrapped in a_3, a weak reference that
 * carries this action and is registered with picasso.referenceQueue. When the target is collected,
 * its reference, still pointing at the action, is enqueued there.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Represents a single view request.
 */
abstract class a_2<T> {

    final Picasso a;
    final Request b;
    final WeakReference<T> c;
    final Drawable h;
    final int g;
    final boolean d;

    final int e;
    final int f;
    final String i;
    final Object j;

    boolean k;
    boolean l;


    a_2(Picasso picasso, T target, Request data, int targetWidth, int targetHeight,
                  int errorResId, Drawable errorDrawable, String key, Object tag, boolean noCache) {
        this.a = picasso;
        this.b = data;
        // A null target leaves c null, and k() then returns null.
        this.c = target == null ? null : new a_3<>(this, target, picasso.referenceQueue);
        this.e = targetWidth;
        this.f = targetHeight;
        this.d = noCache;
        this.g = errorResId;
        this.h = errorDrawable;
        this.i = key;
        // Without a tag the action itself becomes the tag, so j() never returns null.
        this.j = (tag != null ? tag : this);
    }

    /**
     * Only sets l, which l() reports; subclasses extend this.
     */
    void a() {
        l = true;
    }

    String d() {
        return i;
    }

    int e() {
        return e;
    }

    int f() {
        return f;
    }

    Picasso g() {
        return a;
    }

    Picasso.Priority h() {
        return b.priority;
    }

    Request i() {
        return b;
    }


    Object j() {
        return j;
    }

    /**
     * Returns null when no target was given or when the target has already been garbage collected.
     */
    T k() {
        @SuppressWarnings("unchecked") T target = c == null ? null : c.get();
        return target;
    }

    boolean l() {
        return l;
    }

    boolean m() {
        return k;
    }

    abstract void b(Bitmap bitmap, Picasso.LoadedFrom from);

    abstract void c(Exception e);

    static class a_3<M> extends WeakReference<M> {
        final a_2 a;

        a_3(a_2 action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.a = action;
        }
    }
}
