/*
 * Records a page drag in the book preview as an undoable command. Execute replays the move through
 * onDragDone, and undo replays it with the positions swapped.
 */
package com.branetec.mobile.library.builder.commands;

import com.branetec.mobile.library.builder.books.BooksPreviewPortraitAdapter;

public class DragBooksPageCommand  implements ICommand {

	private BooksPreviewPortraitAdapter mBooksPreviewPortraitAdapter;
	private int mFromPosition;
	private int mToPosition;

	public DragBooksPageCommand(BooksPreviewPortraitAdapter booksPreviewPortraitAdapter, int fromPosition, int toPosition) {
		mBooksPreviewPortraitAdapter = booksPreviewPortraitAdapter;
		mFromPosition = fromPosition;
		mToPosition = toPosition;
	}

	@Override
	public void execute() {
		mBooksPreviewPortraitAdapter.onDragDone(mFromPosition, mToPosition);
	}

	@Override
	public void undo() {
		// Undo calls onDragDone(to, from), for example (5, 2) for a drag recorded as (2, 5).
		mBooksPreviewPortraitAdapter.onDragDone(mToPosition, mFromPosition);
	}
}
