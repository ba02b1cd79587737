// Missing part of the partial vendor widget StickyHeadersGridView (com.tonicartos.widget.
// stickygridheaders), which the served stickygridheaders package does not hold; written from what
// StickyHeadersGridView calls.
// After the tap timeout a touch that is still down becomes a tap: the child shows as pressed.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;

class TapTimeoutRunnable implements Runnable {

    private final StickyHeadersGridView grid;

    TapTimeoutRunnable(StickyHeadersGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        if (grid.touchState != StickyHeadersGridView.TOUCH_MODE_DOWN) {
            return;
        }
        grid.touchState = StickyHeadersGridView.TOUCH_MODE_TAP;
        View child = grid.getChildAt(grid.pressedPosition);
        if (child != null && !child.hasFocusable() && !grid.dataChanged) {
            child.setPressed(true);
            grid.setPressed(true);
            grid.updateSelectorState();
            grid.invalidate();
        }
    }
}
