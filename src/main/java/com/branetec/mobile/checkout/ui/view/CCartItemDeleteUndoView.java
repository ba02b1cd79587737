/*
 * Holds a view inflated from the layout id given to the constructor, added as a child of this
 * frame.
 */
package com.branetec.mobile.checkout.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CCartItemDeleteUndoView extends FrameLayout {

    private View mUndoView;

    public CCartItemDeleteUndoView(Context context, int undoViewLayoutId) {
        super(context);

        init(undoViewLayoutId);
    }

    private void init(int undoViewLayoutId) {
        mUndoView = inflate(getContext(), undoViewLayoutId, null);
        addView(mUndoView);
    }


    public void updateContentView(View contentView) {
    }
}
