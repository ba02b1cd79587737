package com.branetec.mobile.library.component.util.views;

import android.content.Context;
import android.content.res.Resources;

import com.branetec.mobile.HpBranetecApp;

public class ViewUtils {

	
	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel for non-negative input. For example,
	 * 10 dips at density 1.5 gives 15.5, which becomes 15.
	 */
	public static int convertDiptoPix(Context context, int dips) {
		// Get the screen's density scale
		float density = getDensity(context);

		// Convert the dps to pixels, based on density scale
		return (int) (dips * density + 0.5f);
	}

	public static int convertPixtoDip(int pixs) {
		// Get the screen's density scale
		float density = getDensity(HpBranetecApp.getGlobalContext());

		// Convert the pixels to dps, based on density scale
		return (int) (pixs / density + 0.5f);
	}
	
	public static float getDensity(Context context) {
		Resources r = context.getResources();
		return r.getDisplayMetrics().density;
	}
}
