package com.branetec.mobile.checkout.datamodel.shop;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class for adding spacing in product shop tiles
 */
public class ProductTileItemDecorator extends RecyclerView.n {

    /**
     * Spacing below tile (in pixels)
     */
    private static final int BOTTOM_SPACING = 14;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.a0 state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position gets -1 and so receives the full spacing.
        int position = parent.getChildAdapterPosition(view);

        // remove bottom spacing for last shop tile in list
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = BOTTOM_SPACING;
        }
    }
}
