/*
 * Maps a book's user pages onto pager positions for the landscape two-page view and builds one
 * spread fragment per position. getPageNumbers holds the whole mapping, with -1 marking a side
 * given to the inside cover or left unused. getItem, getItemId and the index conversions all
 * derive from it, and getSpreadIndexOf inverts it.
 */
package com.branetec.mobile.builder.books;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;

/**
 * This is the adapter for the "dual" landscape page view option.
 */

public class BooksPreviewLandscapeAdapter extends FragmentPagerAdapter {

    private static final String TAG = BooksPreviewLandscapeAdapter.class.getName();

    private static final int NON_EDITABLE_PAGES_SHOWN = 2; // front & back covers

    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;
    private BooksBuilderViewModel mViewModel;

    public BooksPreviewLandscapeAdapter(FragmentManager fm, BooksBuilderViewModel viewModel,
                                        SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerHandler) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewModel = viewModel;
        mSurfaceViewerHandler = surfaceViewerHandler;
    }


    @Override
    public int getCount() {
        // Worked example: 10 user pages give 10 / 2 + 2 = 7 spreads, the extra two being the
        // standalone front and back covers.
        return (mViewModel.getUserPageCount() / 2) + NON_EDITABLE_PAGES_SHOWN;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Pair<Integer, Integer> pageRefs = getPageNumbers(position);
        return BooksPreviewPageSpreadFragment.create(pageRefs.first, pageRefs.second, mSurfaceViewerHandler);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and re-request every item when the data set
        // changes, so spreads are rebuilt after pages change.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The cached fragment is keyed by the pages it shows, so a spread with new pages gets a new fragment.
        Pair<Integer, Integer> pageRefs = getPageNumbers(position);
        // Both page numbers are shifted up by one so -1 becomes 0 before packing into the high and
        // low 32 bits; (2,3) gives (3 << 32) | 4.
        return (((long) (pageRefs.first + 1)) << 32) | ((pageRefs.second + 1) & 0xFFFFFFFFL);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    Pair<Integer, Integer> getPageNumbers(int position) {
        // With 10 user pages this yields 0→(-1,0), 1→(-1,1), 2→(2,3), 5→(8,-1) and 6→(9,-1), where
        // page 9 is the back cover.
        if (position <= 0)                            return new Pair<>(-1, 0);
        if (position == 1)                            return new Pair<>(-1, 1);
        if (position == getCount() - 2)               return new Pair<>((position - 1) * 2, -1);
        if (position >= getCount() - 1)               return new Pair<>(((getCount() - 2) * 2) - 1, -1);

        return new Pair<>((position - 1) * 2, (position - 1) * 2 + 1);
    }

    public int convertFragmentIndexToLeftPageNumber(int fragmentIndex) {
        return getPageNumbers(fragmentIndex).first;
    }

    public int convertFragmentIndexToRightPageNumber(int fragmentIndex) {
        return getPageNumbers(fragmentIndex).second;
    }

    public int getSpreadIndexOf(int page) {

        // Middle spread i holds pages 2(i-1) and 2(i-1)+1, so no earlier spread holds page; page 5
        // starts at 2 and matches at 3. Pages found nowhere fall back to spread 0.
        for (int i = page / 2; i < getCount(); i++) {
            Pair<Integer, Integer> pageRefs = getPageNumbers(i);
            if ((pageRefs.first == page) || pageRefs.second == page) {
                return i;
            }
        }
        return 0;
    }
}
