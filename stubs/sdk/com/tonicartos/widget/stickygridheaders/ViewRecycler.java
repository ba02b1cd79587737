// Missing part of the partial vendor widget StickyHeadersGridView (com.tonicartos.widget.
// stickygridheaders), which the served stickygridheaders package does not hold; written from what
// StickyHeadersGridView calls.
// Keeps the views on screen by position (active) and the detached ones for reuse (scrap).
package com.tonicartos.widget.stickygridheaders;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class ViewRecycler {

    private final StickyHeadersGridView grid;
    private final SparseArray<View> activeViews = new SparseArray<>();
    private final ArrayList<View> scrapViews = new ArrayList<>();

    ViewRecycler(StickyHeadersGridView grid) {
        this.grid = grid;
    }

    void addActiveView(View view, int position) {
        activeViews.put(position, view);
    }

    /** Gives the on-screen view of this position once, and forgets it. */
    View getActiveView(int position) {
        View view = activeViews.get(position);
        if (view != null) {
            activeViews.remove(position);
        }
        return view;
    }

    /** A detached view for reuse, preferably the one last used for this position. */
    View getScrapView(int position) {
        return StickyHeadersGridView.scrapViewForPosition(scrapViews, position);
    }

    void addScrapView(View scrap, int position) {
        ViewGroup.LayoutParams params = scrap.getLayoutParams();
        StickyHeadersGridView$LayoutParams lp;
        if (params instanceof StickyHeadersGridView$LayoutParams) {
            lp = (StickyHeadersGridView$LayoutParams) params;
        } else {
            lp = params == null ? grid.createDefaultLayoutParams() : grid.convertLayoutParams(params);
            scrap.setLayoutParams(lp);
        }
        lp.position = position;
        scrapViews.add(scrap);
        grid.callStartTemporaryDetach(scrap);
    }

    void clear() {
        activeViews.clear();
        scrapViews.clear();
    }
}
