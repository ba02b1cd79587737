/*
 * Book variant of the background colour command; it works on the surface at a given position in a
 * BooksPagerAdapter. It captures the previous colour from the adapter's surface at that position
 * using the inherited getPreviousColor. It applies colours through the adapter, refreshes the
 * adapter with notifyDataSetChanged and then asks the handler to go to that page.
 */
package com.branetec.mobile.library.builder.commands;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.builder.books.BooksPagerAdapter;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.ui.toolbar.BooksBuilderToolbar;

public class BooksBackgroundColorChangeCommand extends BackgroundColorChangeCommand {
    private BooksPagerAdapter mAdapter;
    private BooksBuilderToolbar mBuilderToolBar;
    private String mColor;
    private int mSurfacePosition;
    private BaseBuilderFragment.CommandHandler mCommandHandler;
    private String mPreviousColor;

    public BooksBackgroundColorChangeCommand(@NonNull BooksPagerAdapter adapter, @NonNull BooksBuilderToolbar builderToolBar, @NonNull String color, @NonNull int surfacePosition, BaseBuilderFragment.CommandHandler commandHandler) {
        // The parent gets a null surface, so the parent's own previous colour stays null. This
        // class keeps its own colour, handler and previous-colour fields and overrides both
        // execute and undo.
        super(builderToolBar.getColorToolbar(), color, null, commandHandler);
        mAdapter = adapter;
        mBuilderToolBar = builderToolBar;
        mColor = color;
        mSurfacePosition = surfacePosition;
        mPreviousColor = getPreviousColor(adapter.getSurface(surfacePosition));
        mCommandHandler = commandHandler;
    }

    @Override
    public void execute() {
        mAdapter.updateSurfaceBackgroundColor(mSurfacePosition, mColor);
        mBuilderToolBar.getColorToolbar().setSelectColor(Color.parseColor(mColor));
        mAdapter.notifyDataSetChanged();
        if (mCommandHandler != null) {
            mCommandHandler.goToBuilderPage(mSurfacePosition);
        }
    }

    @Override
    public void undo() {
        if (mPreviousColor != null && !mPreviousColor.isEmpty()) {
            // Undo is skipped when no SolidColor layer was found at construction.
            mAdapter.updateSurfaceBackgroundColor(mSurfacePosition, mPreviousColor);
            mBuilderToolBar.getColorToolbar().setSelectColor(Color.parseColor(mPreviousColor));
            mAdapter.notifyDataSetChanged();
            if (mCommandHandler != null) {
                mCommandHandler.goToBuilderPage(mSurfacePosition);
            }
        }
    }
}
