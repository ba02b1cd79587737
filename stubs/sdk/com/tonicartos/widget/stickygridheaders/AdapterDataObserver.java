// Missing part of the partial vendor widget StickyHeadersGridView (com.tonicartos.widget.
// stickygridheaders), which the served stickygridheaders package does not hold; written from what
// StickyHeadersGridView calls.
// Tells the grid that its adapter's data changed: it re-reads the count and lays out again.
package com.tonicartos.widget.stickygridheaders;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    private final StickyHeadersGridView grid;

    AdapterDataObserver(StickyHeadersGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onChanged() {
        grid.dataChanged = true;
        grid.itemCount = grid.adapter == null ? 0 : grid.adapter.getCount();
        grid.recycler.clear();
        grid.requestLayout();
    }

    @Override
    public void onInvalidated() {
        grid.dataChanged = true;
        grid.itemCount = 0;
        grid.recycler.clear();
        grid.requestLayout();
    }
}
