/*
 * Sets per-item offsets so a RecyclerView grid of mGridSize columns gets even spacing between
 * columns and rows and none on the outer edges. The horizontal insets are split so each column
 * gives up about the same width.
 */
package com.branetec.mobile.library.commons.Util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewGridDivider extends RecyclerView.ItemDecoration {
    private int mSizeGridSpacingPx;
    private int mGridSize;
    private boolean mNeedLeftSpacing = false;

    public RecyclerViewGridDivider(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: width 1000, spacing 20, 3 columns give actualViewWidth 960, columnWidth 320 and
        // remainingWidth 333-320=13; the offsets are 0/13 for the left column, 7/7 for the middle
        // one and 13/0 for the right one.
        float actualViewWidth = parent.getWidth() - (mSizeGridSpacingPx * (mGridSize - 1));
        int columnWidth = (int) (actualViewWidth / mGridSize);
        int remainingWidth = parent.getWidth() / mGridSize - columnWidth;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (position < mGridSize) {
            // top edge
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        // Columns are found from the position modulo mGridSize, so items are taken to fill rows in
        // adapter order.
        if (position % mGridSize == 0) {
            // left edge
            outRect.left = 0;
            outRect.right = remainingWidth;
            // mNeedLeftSpacing carries state into the next call, so the inset of the column after
            // a left edge depends on items being measured in order.
            mNeedLeftSpacing = true;
        } else if ((position + 1) % mGridSize == 0) {
            // right edge
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = remainingWidth;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - remainingWidth;
            if ((position + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - remainingWidth;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else if ((position + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx - remainingWidth;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx / 2;
        }
        outRect.bottom = 0;
    }
}
