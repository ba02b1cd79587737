/*
 * Wraps a platform toast built from either a string resource id or a text; both constructors are
 * private, so instances come only from the static makeText factories.
 */
package com.branetec.mobile.library.component.util;

import android.content.Context;

import androidx.annotation.StringRes;

public class Toast {
    private android.widget.Toast toast;

    /**
     * Passed straight through as the duration argument of the platform makeText.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private Toast(Context context, int resId, int duration) {
        toast = android.widget.Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return new Toast(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(context, text, duration);
    }

    private Toast(Context context, CharSequence text, int duration) {
        toast = android.widget.Toast.makeText(context, text, duration);
    }

    public void show() {
        // intentionally does nothing
    }
}
