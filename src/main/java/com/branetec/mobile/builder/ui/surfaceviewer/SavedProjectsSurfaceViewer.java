/*
 * A SurfaceViewer whose cropSurfaceView override is empty, so the base crop step never runs for
 * saved-project previews.
 */
package com.branetec.mobile.builder.ui.surfaceviewer;

import android.content.Context;
import android.util.AttributeSet;

public class SavedProjectsSurfaceViewer extends SurfaceViewer
{

    public SavedProjectsSurfaceViewer(Context context)
    {
        super(context);
    }

    public SavedProjectsSurfaceViewer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SavedProjectsSurfaceViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void cropSurfaceView()
    {
        // do nothing.
    }
}
