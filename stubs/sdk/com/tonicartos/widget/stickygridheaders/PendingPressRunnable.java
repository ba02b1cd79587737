// Missing part of the partial vendor widget StickyHeadersGridView (com.tonicartos.widget.
// stickygridheaders), which the served stickygridheaders package does not hold; written from what
// StickyHeadersGridView calls.
// A press that waits to be shown; the grid only cancels it.
package com.tonicartos.widget.stickygridheaders;

class PendingPressRunnable implements Runnable {

    private final StickyHeadersGridView grid;

    PendingPressRunnable(StickyHeadersGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.updateSelectorState();
        grid.invalidate();
    }
}
