/*
 * Draws the list_item_divider drawable over a RecyclerView as a line at the top of each visible
 * child except the first.
 */
package com.branetec.mobile.library.commons.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;

public class RecyclerViewHorizontalDivider extends RecyclerView.ItemDecoration {

    private Drawable mDrawableResource;

    public RecyclerViewHorizontalDivider(Context context) {
        mDrawableResource = context.getResources().getDrawable(R.drawable.list_item_divider);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line spans the parent's left and right edges, both shifted 8 pixels to the left.
        final int left = parent.getLeft() - 8;
        final int right = parent.getRight() - 8;

        int childCount = parent.getChildCount();
        if (childCount == 0)
            return;

        // Starting at 1 leaves no line above the first visible child; with a single child nothing
        // is drawn.
        for (int i = 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() + params.bottomMargin;
            final int bottom = top + mDrawableResource.getIntrinsicHeight();
            // The one drawable instance is reused, so its bounds are set again for each child
            // before drawing.
            mDrawableResource.setBounds(left, top, right, bottom);
            mDrawableResource.draw(c);
        }
    }
}
