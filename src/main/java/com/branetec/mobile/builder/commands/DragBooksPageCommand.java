package com.branetec.mobile.builder.commands;

import com.branetec.mobile.builder.books.BooksPreviewPortraitAdapter;

/**
 * @description This class is used as a command for rearranging pages based on user interaction(drag / drop).
 *              Command indicates that the user can add undo functionality and uses that functionality to
 *              undo the command once being executed.
 */
public class DragBooksPageCommand implements ICommand {

    /**
     * The adapter is used without a null check in both directions.
     */
    private BooksPreviewPortraitAdapter mBooksPreviewPortraitAdapter;
    private int mFromPosition;
    private int mToPosition;



    /**
     * This function is the constructor for the DragBooksPageCommand. It takes the adapter of the current
     * session, the position from where the element was dragged and the new position to rearrange the pages.
     *
     * @param booksPreviewPortraitAdapter The current session adapter.
     * @param fromPosition The position of the element that has been dragged.
     * @param toPosition The new position of the element that was dragged.
     */
    public DragBooksPageCommand(BooksPreviewPortraitAdapter booksPreviewPortraitAdapter, int fromPosition, int toPosition) {
        mBooksPreviewPortraitAdapter = booksPreviewPortraitAdapter;
        mFromPosition = fromPosition;
        mToPosition = toPosition;
    }

    /**
     * This function performs the required rearranging operation.
     */
    @Override
    public void execute() {
        mBooksPreviewPortraitAdapter.onDragDone(mFromPosition, mToPosition);
    }

    /**
     * This function reverts back the rearranged changes to its former position.
     */
    @Override
    public void undo() {
        // Undo is the same move with the positions swapped. A page dragged from 2 to 5 is moved
        // back from 5 to 2.
        mBooksPreviewPortraitAdapter.onDragDone(mToPosition, mFromPosition);
    }
}
