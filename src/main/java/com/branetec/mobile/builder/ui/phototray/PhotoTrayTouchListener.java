/*
 * Starts a platform drag when a view is long-pressed, handing the view itself to drop targets as
 * the drag's local state.
 */
package com.branetec.mobile.builder.ui.phototray;

import android.content.ClipData;
import android.view.View;

import com.branetec.mobile.commons.logging.Logger;

/**
 * A touch listener to handle drag operations in the phototray
 */
public class PhotoTrayTouchListener implements View.OnLongClickListener {
	private static final String TAG = PhotoTrayTouchListener.class.getName();
	
    @Override
    public boolean onLongClick(View v) {
        Logger.d(TAG, "onLongClick");
        // The clip data is left empty because the photo well drop listener reads the local state,
        // not the clip.
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(data, shadowBuilder, v, 0);
        return true;
    }
}
