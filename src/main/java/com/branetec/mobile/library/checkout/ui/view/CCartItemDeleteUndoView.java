/*
 * Holds a view inflated from the given layout resource as the only child of this frame.
 */
package com.branetec.mobile.library.checkout.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CCartItemDeleteUndoView extends FrameLayout {

    private View mUndoView;

    public CCartItemDeleteUndoView(Context context, int layout) {
        super(context);
        init(layout);
    }

    private void init(int layout) {
        mUndoView = View.inflate(getContext(), layout, null);
        addView(mUndoView);
    }

    public void updateContentView(View content) {
    }

}
