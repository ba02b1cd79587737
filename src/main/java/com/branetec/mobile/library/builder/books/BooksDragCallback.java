/*
 * Reorders book pages by long-press drag. The adapter decides which positions may be picked up or
 * dropped onto. onSelectedChanged records the start position, onMove shifts items in the adapter
 * at each step, and clearView turns the net move from start to final position into one
 * DragBooksPageCommand for the command listener.
 */
package com.branetec.mobile.library.builder.books;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.builder.commands.DragBooksPageCommand;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;

/**
 * Callback for drag and drop reordering of book pages
 */
public class BooksDragCallback extends ItemTouchHelper.Callback {

  private BooksPreviewPortraitAdapter mAdapter;
  private BaseBuilderFragment.CommandListener mCommandListener;
  /**
   * Adapter position when the drag started; written in onSelectedChanged and read in clearView.
   */
  private int mDragItemPosition;

  public BooksDragCallback(BooksPreviewPortraitAdapter adapter, BaseBuilderFragment.CommandListener commandListener) {
    mAdapter = adapter;
    mCommandListener = commandListener;
  }

  @Override
  public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
    // A target the adapter rejects is never a drop spot; otherwise the default rule applies.
    if (mAdapter.canDropOverItem(target.getAdapterPosition())) {
      return super.canDropOver(recyclerView, current, target);
    } else {
      return false;
    }
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    //this will be used to revert the item after drag
    ((BooksPreviewPortraitAdapter.BooksPageViewHolder) viewHolder).onItemDropped();
    // For example, picked up at 3 and released at 5 gives a command (3, 5); released back at 3, no
    // command is sent.
    if (mDragItemPosition != viewHolder.getAdapterPosition()) {
      DragBooksPageCommand command = new DragBooksPageCommand(mAdapter, mDragItemPosition, viewHolder.getAdapterPosition());
      mCommandListener.executeCommand(command);
    }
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
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    if (mAdapter.canDragItem(viewHolder.getAdapterPosition())) {
      // All four directions are allowed, so a page can move to any neighbouring cell.
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    } else {
      // Zero flags mean a position the adapter refuses cannot be picked up at all.
      return ItemTouchHelper.Callback.makeMovementFlags(0,0);
    }
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    // Runs for each step of the drag, so the adapter order follows the finger; returning true
    // confirms the move to ItemTouchHelper.
    mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // On release ItemTouchHelper reports the idle state, where the holder may be null, so the cast
    // and position read happen only when a drag starts.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      //mark the item as picked up and remember where the drag started
      ((BooksPreviewPortraitAdapter.BooksPageViewHolder) viewHolder).onItemSelected();
      mDragItemPosition = viewHolder.getAdapterPosition();
    }

    super.onSelectedChanged(viewHolder, actionState);
  }
}
