package com.branetec.mobile.library.ui.myphotos.common.stickyheadergrid;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical grid for a StickyHeaderGridAdapter: each section header takes a whole row, so every
 * section's items start at the first column, and the header of the section at the top stays
 * pinned above the grid while its items scroll under it.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private StickyHeaderGridAdapter mAdapter;

    public StickyHeaderGridLayoutManager(int spanCount) {
        // LinearLayoutManager keeps no reference to the context.
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter != null && mAdapter.isSectionHeader(position) ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        mAdapter = newAdapter instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) newAdapter : null;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        RecyclerView.Adapter adapter = view.getAdapter();
        mAdapter = adapter instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) adapter : null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        pinTopHeader();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        pinTopHeader();
        return scrolled;
    }

    /**
     * Keeps the header of the top section at the top edge, pushed up by the next header as it
     * arrives.
     */
    private void pinTopHeader() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setTranslationY(0f);
                child.setTranslationZ(0f);
            }
        }
        if (mAdapter == null || getChildCount() == 0) {
            return;
        }
        int firstPosition = findFirstVisibleItemPosition();
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int section = mAdapter.getAdapterPositionSection(firstPosition);
        if (section < 0) {
            return;
        }
        View header = findViewByPosition(mAdapter.getSectionHeaderPosition(section));
        if (header == null || header.getTop() >= getPaddingTop()) {
            return;
        }
        float offset = getPaddingTop() - header.getTop();
        if (section + 1 < mAdapter.getSectionCount()) {
            View nextHeader = findViewByPosition(mAdapter.getSectionHeaderPosition(section + 1));
            if (nextHeader != null) {
                offset = Math.min(offset, nextHeader.getTop() - header.getHeight() - header.getTop());
            }
        }
        header.setTranslationY(offset);
        header.setTranslationZ(1f);
    }

    /**
     * @param completelyVisible whether only a fully shown item counts
     */
    public int getFirstVisibleItemPosition(boolean completelyVisible) {
        return completelyVisible ? findFirstCompletelyVisibleItemPosition() : findFirstVisibleItemPosition();
    }

    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }
}
