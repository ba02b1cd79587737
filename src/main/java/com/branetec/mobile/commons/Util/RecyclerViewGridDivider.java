/*
 * Sets per-item offsets for a grid of mGridSize columns so that items are separated by
 * mSizeGridSpacingPx pixels, with no gap above the first row and none on the outer side of the
 * edge columns. getItemOffsets works out each item's column from its index and gives the edge
 * columns a small "extra" inset. The mNeedLeftSpacing field carries state from one call to the
 * next, so the result for the second column depends on the first column having been handled just
 * before it.
 */
package com.branetec.mobile.commons.Util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewGridDivider extends RecyclerView.n {

    private int mSizeGridSpacingPx;
    private int mGridSize;

    private boolean mNeedLeftSpacing = false;

    public RecyclerViewGridDivider(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.a0 state) {
        // Width left for items after the gaps, split evenly into columns; extra is how much
        // narrower an item is than an even split of the parent. E.g. width 1000, spacing 20, 3
        // columns: 960 / 3 = 320, and 1000 / 3 = 333, so extra is 13.
        float mathLeftForItem = (float) parent.getWidth() - ((float) mSizeGridSpacingPx * (mGridSize - 1));
        int widthGridItem = (int) ((float) mathLeftForItem / (float) mGridSize);
        int extra = (parent.getWidth() / mGridSize) - widthGridItem;
        // The value from a() is used as the item's index in row-major order.
        int position =  (((RecyclerView.LayoutParams) view.getLayoutParams()).a());
        if (position < mGridSize) {
            outRect.top =  0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        if (position % mGridSize == 0) {
            outRect.left = 0;
            outRect.right =  extra;
            mNeedLeftSpacing = true;
        } else if ((position + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = extra;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - extra;
            if ((position + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - extra;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else if ((position + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left =  mSizeGridSpacingPx / 2;
            outRect.right =  mSizeGridSpacingPx - extra;
        } else {
            mNeedLeftSpacing = false;
            outRect.left =  mSizeGridSpacingPx / 2;
            outRect.right =  mSizeGridSpacingPx / 2;
        }
        outRect.bottom = 0;
    }
}
