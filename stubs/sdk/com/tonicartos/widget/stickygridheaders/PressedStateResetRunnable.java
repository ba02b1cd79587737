// Missing part of the partial vendor widget StickyHeadersGridView (com.tonicartos.widget.
// stickygridheaders), which the served stickygridheaders package does not hold; written from what
// StickyHeadersGridView calls.
// After the pressed-state duration the press ends: the child and grid are unpressed, and the
// click runs unless the data changed meanwhile.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;

class PressedStateResetRunnable implements Runnable {

    private final StickyHeadersGridView grid;
    private final View child;
    private final LongPressRunnable click;

    PressedStateResetRunnable(StickyHeadersGridView grid, View child, LongPressRunnable click) {
        this.grid = grid;
        this.child = child;
        this.click = click;
    }

    @Override
    public void run() {
        grid.touchState = StickyHeadersGridView.TOUCH_MODE_REST;
        child.setPressed(false);
        grid.setPressed(false);
        grid.updateSelectorState();
        grid.invalidate();
        if (!grid.dataChanged) {
            grid.post(click);
        }
    }
}
