package com.branetec.mobile.library.builder.ui.phototray;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.View;

import com.branetec.mobile.library.commons.logging.Logger;

/**
 * Long click listener that starts a drag and drop operation
 * for the clicked view.
 */

public class PhotoTrayTouchListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        Logger.d("onLongClick");
        // the drag data can be anything, in this case its just a simple string
        ClipData.Item item = new ClipData.Item("");

        ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
        // The dragged view is passed as local state, which PhotoDragListener casts back to a View
        // on drop. The clip data itself carries nothing.
        view.startDrag(dragData, shadow, view, 0);

        // Returning true consumes the long click.
        return true;
    }
}
