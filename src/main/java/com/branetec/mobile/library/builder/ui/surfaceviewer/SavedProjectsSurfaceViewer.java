/*
 * A surface viewer for previewing a saved project, identical to SurfaceViewer except that the crop
 * step is overridden to do nothing.
 */
package com.branetec.mobile.library.builder.ui.surfaceviewer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Implementation for previewing a project that has already been saved
 */
public class SavedProjectsSurfaceViewer extends SurfaceViewer {

    public SavedProjectsSurfaceViewer(Context context) {
        super(context);
    }

    public SavedProjectsSurfaceViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SavedProjectsSurfaceViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty override, so no cropping runs for saved-project previews.
     */
    @Override
    protected void cropSurfaceView() {
        // No-op
    }
}
