/*
 * Provides the book variant of the background color command. It addresses the surface by pager
 * position, writes through the BooksPagerAdapter, and after each change redraws the pager and
 * moves the builder to that page. Its own color, previous color and handler fields shadow the
 * parent's private ones, and it overrides both execute and undo.
 */
package com.branetec.mobile.builder.commands;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.branetec.mobile.builder.books.BooksPagerAdapter;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.ui.toolbar.BooksBuilderToolbar;

public class BooksBackgroundColorChangeCommand extends BackgroundColorChangeCommand {

    private BooksPagerAdapter mAdapter;
    private BooksBuilderToolbar mBuilderToolBar;
    private String mColor;
    private String mPreviousColor;
    private int mSurfacePosition;
    private BaseBuilderFragment.CommandHandler mCommandHandler;

    public BooksBackgroundColorChangeCommand(@NonNull BooksPagerAdapter adapter,
                                        @NonNull BooksBuilderToolbar builderToolbar,
                                        @NonNull String color,
                                        @NonNull int position,
                                        BaseBuilderFragment.CommandHandler commandHandler) {
        // A null surface is passed up, so the parent records no previous color. The real one is
        // read below from the adapter's surface at the given position.
        super(builderToolbar.getColorToolbar(), color, null, commandHandler);
        mAdapter = adapter;
        mBuilderToolBar = builderToolbar;
        mColor = color;
        mSurfacePosition = position;
        // Uses the inherited SolidColor scan on the page's surface before any change is made.
        mPreviousColor = getPreviousColor(adapter.getSurface(position));
        mCommandHandler = commandHandler;
    }

    @Override
    public void execute() {
        // Writes the color into the surface at the stored position and marks it in the toolbar.
        // notifyDataSetChanged then makes the pager redraw its pages.
        mAdapter.updateSurfaceBackgroundColor(mSurfacePosition, mColor);
        mBuilderToolBar.getColorToolbar().setSelectColor(Color.parseColor(mColor));
        mAdapter.notifyDataSetChanged();

        if (mCommandHandler != null) {
            // Navigates to the edited page instead of calling refreshPage as the parent does.
            mCommandHandler.goToBuilderPage(mSurfacePosition);
        }
    }

    @Override
    public void undo() {
        // As in the parent, undo does nothing when no SolidColor fill was found on that page.
        if (mPreviousColor == null || mPreviousColor.isEmpty()) {
            return;
        }

        mAdapter.updateSurfaceBackgroundColor(mSurfacePosition, mPreviousColor);
        mBuilderToolBar.getColorToolbar().setSelectColor(Color.parseColor(mPreviousColor));
        mAdapter.notifyDataSetChanged();

        if (mCommandHandler != null) {
            mCommandHandler.goToBuilderPage(mSurfacePosition);
        }
    }
}
