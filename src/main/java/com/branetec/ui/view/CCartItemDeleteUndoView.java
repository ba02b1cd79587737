package com.branetec.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 
 * View class to represent the UI for a single item in the list
 */
public class CCartItemDeleteUndoView extends FrameLayout {

    private View mUndoView;

    public CCartItemDeleteUndoView(Context context, int layoutId) {
        super(context);
        init(layoutId);
    }

    private void init(int layoutId) {
        // With a null root the inflated layout's own layout parameters are dropped, so addView
        // gives it default FrameLayout parameters.
        mUndoView = inflate(getContext(), layoutId, null);
        addView(mUndoView);
    }

    /**
     * Currently does nothing.
     * 
     * @param v
     *            The content view
     */
    public void updateContentView(View v) {

    }
}
