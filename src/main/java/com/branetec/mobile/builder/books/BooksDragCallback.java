/*
 * Long-press drag reordering of book pages in the portrait preview list, with swiping turned off.
 * When a drag starts, onSelectedChanged records the start position. onMove shifts adapter items
 * live as the drag goes on. When the item is released, clearView compares the start and end
 * positions and sends a DragBooksPageCommand through the command listener, but only when they
 * differ. The adapter decides which items can be dragged and which can be dropped on.
 */
package com.branetec.mobile.builder.books;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.builder.commands.DragBooksPageCommand;
import com.branetec.mobile.builder.common.BaseBuilderFragment;

public class BooksDragCallback extends ItemTouchHelper.Callback {

    private BooksPreviewPortraitAdapter mAdapter;
    private BaseBuilderFragment.CommandListener mCommandListener;
    /**
     * Start position of the current drag. It is set in onSelectedChanged and read in clearView,
     * which relies on that call order.
     */
    private int mDragItemPosition;

    public BooksDragCallback(BooksPreviewPortraitAdapter adapter, BaseBuilderFragment.CommandListener commandListener) {
        mAdapter = adapter;
        mCommandListener = commandListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        ((BooksPreviewPortraitAdapter.BooksPageViewHolder)viewHolder).onItemDropped();
        // Dropping back on the start position issues no command; dragging from 3 to 5 issues
        // DragBooksPageCommand(adapter, 3, 5).
        if (mDragItemPosition != viewHolder.getAdapterPosition()) {
            mCommandListener.executeCommand(new DragBooksPageCommand(mAdapter, mDragItemPosition, viewHolder.getAdapterPosition()));
        }
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView,
                                final RecyclerView.ViewHolder viewHolder) {
        // Items the adapter refuses get no flags, so a long press on them starts no drag.
        boolean dragEnabled = mAdapter.canDragItem(viewHolder.getAdapterPosition());
        if (dragEnabled) {
            // Drag in all four directions with no swipe directions, which keeps the list and grid
            // reorder gestures while swipe stays off.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    0);

        } else {
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean onMove(final RecyclerView recylerView,
                          final RecyclerView.ViewHolder srcViewHolder,
                          final RecyclerView.ViewHolder targetViewHolder) {

        // Moves the adapter item on every step, so the list shows the new order before the command
        // is issued in clearView.
        mAdapter.onItemMove(srcViewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        boolean canDropOver = false;
        // The adapter check runs first, and the parent's check only runs when the adapter allows
        // the target.
        canDropOver = mAdapter.canDropOverItem(target.getAdapterPosition());
        if (canDropOver) {
            canDropOver = super.canDropOver(recyclerView, current, target);
        }

        return canDropOver;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped, so the cast and the recorded start position only happen when
        // a drag begins.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((BooksPreviewPortraitAdapter.BooksPageViewHolder)viewHolder).onItemSelected();
            mDragItemPosition = viewHolder.getAdapterPosition();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

}
