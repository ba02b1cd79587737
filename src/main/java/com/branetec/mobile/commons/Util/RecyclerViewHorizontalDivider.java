package com.branetec.mobile.commons.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.h0;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.R;

/**
 * Draws the divider drawable over the items, once for every visible child from index 1 on.
 */
public class RecyclerViewHorizontalDivider extends RecyclerView.n {

    private Drawable mDrawableResource;

    public RecyclerViewHorizontalDivider(Context context) {
        mDrawableResource = context.getResources().getDrawable(R.drawable.list_item_divider);
    }

    @Override
    public void onDrawOver(@h0 Canvas c, @h0 RecyclerView parent, @h0 RecyclerView.a0 state) {
        final int size8dp = 8;
        // The 8 is used as raw pixels without dp conversion, and both edges move 8 px left of the
        // parent bounds.
        final int left = parent.getLeft() - size8dp;
        final int right = parent.getRight() - size8dp;
        final int childCount = parent.getChildCount();

        if (childCount == 0) {
            return;
        }

        // Starting with index 1 so we disregard the header view when drawing the lines between cells
        // However, we still want to be able to use the line under the header, so we'll just hang it from
        // the items in the grid.
        for (int i = 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts at the child's top plus its bottom margin, so it runs along each
            // child's upper edge. Its height is the drawable's intrinsic height.
            final int top = child.getTop() + params.bottomMargin;
            final int bottom = top + mDrawableResource.getIntrinsicHeight();

            mDrawableResource.setBounds(left, top, right, bottom);
            mDrawableResource.draw(c);
        }
    }
}
