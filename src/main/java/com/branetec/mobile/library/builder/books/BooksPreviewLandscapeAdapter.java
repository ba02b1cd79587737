package com.branetec.mobile.library.builder.books;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;

public class BooksPreviewLandscapeAdapter extends FragmentStatePagerAdapter {
    // this number defines how many pages need to be added to the number of editable photo
    // pages to get the total number of preview fragments
    // there is a front cover and a back cover
    private static final int NON_EDITABLE_PAGES_SHOWN = 2;

    private BooksBuilderViewModel mViewModel;
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;

    public BooksPreviewLandscapeAdapter(FragmentManager supportFragmentManager,
                                        BooksBuilderViewModel viewModel,
                                        SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerHandler) {
        // 1: only the current fragment is resumed
        super(supportFragmentManager, 1);
        mViewModel = viewModel;
        mSurfaceViewerHandler = surfaceViewerHandler;
    }

    public int convertFragmentIndexToLeftPageNumber(int fragmentIndex) {
        Pair<Integer, Integer> pagePair = getPageNumbers(fragmentIndex);
        return pagePair.first;
    }

    public int convertFragmentIndexToRightPageNumber(int fragmentIndex) {
        Pair<Integer, Integer> pagePair = getPageNumbers(fragmentIndex);
        return pagePair.second;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Two user pages make one spread, and both covers are added. 20 user pages give 10 + 2 =
        // 12 positions. An odd count loses its last page in the division, so 21 also gives 12.
        return mViewModel.getUserPageCount() / 2 + NON_EDITABLE_PAGES_SHOWN;
    }

    @NonNull
    @Override
    public Fragment getItem(final int position) {
        Pair<Integer, Integer> pagePair = getPageNumbers(position);

        return BooksPreviewPageSpreadFragment.create(pagePair.first, pagePair.second, mSurfaceViewerHandler);
    }

    /**
     * -1 marks an empty side. With 12 positions: 0 → (-1, 0), 1 → (-1, 1), 2 → (2, 3), 9 → (16,
     * 17), 10 → (18, -1), 11 → (19, -1). Position 1 is tested before the end cases, so with only 2
     * or 3 positions it still maps to (-1, 1).
     */
    Pair<Integer, Integer> getPageNumbers(int position) {
        Pair<Integer, Integer> pagePair;

        //position 0 is the front cover, position getCount()-1 is the back cover
        //where index of the left and right pages are 2*(position-1) & 2*(position-1)+1
        if (position <= 0) {
            //front cover
            pagePair = new Pair<>(-1, 0);
        } else if (position == 1) {
            //first inside page
            pagePair = new Pair<>(-1, 1);
        } else if (position == getCount() - 2) {
            //last page with a content before the back cover
            pagePair = new Pair<>(2 * (position - 1), -1);
        } else if (position >= getCount() - 1) {
            //back cover
            int leftIndex = 2 * (getCount() - 2) - 1;
            pagePair = new Pair<>(leftIndex, -1);
        } else {
            //other inner pages
            int leftIndex = (position - 1) * 2;
            pagePair = new Pair<>(leftIndex, leftIndex + 1);
        }
        return pagePair;
    }

    public int getSpreadIndexOf(int pageNumber) {
        // Stays 0 when no spread holds the page.
        int index = 0;
        // No spread before pageNumber / 2 can hold the page, so the scan starts there. Page 5
        // starts at 2 and matches (4, 5) at 3.
        int spreadIndex = pageNumber / 2;
        for (int i = spreadIndex; i < getCount(); i++) {
            Pair<Integer, Integer> pagePair = getPageNumbers(i);
            if (pagePair.first == pageNumber || pagePair.second == pageNumber) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE
        return -2;
    }
}
