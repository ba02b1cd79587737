// Missing part of the partial vendor widget StickyHeadersGridView (com.tonicartos.widget.
// stickygridheaders), which the served stickygridheaders package does not hold; written from what
// StickyHeadersGridView calls.
// Performs the item click of the pressed position. prepare() notes the item count when the press
// ends; run() does nothing if the data changed since.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;

class LongPressRunnable implements Runnable {

    private final StickyHeadersGridView grid;
    int position;
    private int preparedItemCount = -1;

    LongPressRunnable(StickyHeadersGridView grid) {
        this.grid = grid;
    }

    void prepare() {
        preparedItemCount = grid.itemCount;
    }

    @Override
    public void run() {
        if (grid.dataChanged || grid.adapter == null || grid.itemCount != preparedItemCount) {
            return;
        }
        View view = grid.getChildAt(position);
        if (view == null) {
            return;
        }
        int adapterPosition = grid.firstVisiblePosition + position;
        if (adapterPosition < 0 || adapterPosition >= grid.adapter.getCount()) {
            return;
        }
        grid.performItemClick(view, adapterPosition, grid.adapter.getItemId(adapterPosition));
    }
}
