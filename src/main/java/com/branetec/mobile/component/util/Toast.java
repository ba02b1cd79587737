/*
 * Wraps android.widget.Toast behind makeText factories shaped like the platform ones; each factory
 * builds the platform toast at once and keeps it in a private field that no method exposes.
 */
package com.branetec.mobile.component.util;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * <p>
 * A wrapper class around android.widget.Toast.
 * </p>
 */
@SuppressWarnings("javadoc")
public class Toast {

	/**
	 * These match the platform values, 0 and 1, because the duration is passed through unchanged.
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	private android.widget.Toast toast;

	private Toast(Context context, int resId, int duration) {
		toast = android.widget.Toast.makeText(context, resId, duration);
	}

	public static Toast makeText(Context context, @StringRes int resId, int duration){
		return new Toast(context, resId, duration);
	}

	private Toast(Context context, CharSequence text, int duration){
		toast = android.widget.Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration){
		return new Toast(context, text, duration);
	}


	// showing is disabled; the toast is never displayed
	public void show() {
	}
}
