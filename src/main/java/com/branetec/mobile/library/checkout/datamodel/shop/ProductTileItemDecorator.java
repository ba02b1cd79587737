/*
 * RecyclerView decoration that puts a fixed gap below each item except the last one in the
 * adapter.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ProductTileItemDecorator extends RecyclerView.ItemDecoration {

    /**
     * Given to the Rect as is, so it is a pixel count and is not converted from dp.
     */
    private static final int BOTTOM_SPACING = 14;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // if last item in adapter
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = BOTTOM_SPACING;
        }
    }
}
