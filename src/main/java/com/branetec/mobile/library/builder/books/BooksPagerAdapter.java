/*
 * Supplies a view pager with one editor fragment per book surface, ordered front cover, inside
 * pages, back cover, loaded from the surface manager at construction and again on each
 * updateProject call. Each fragment it creates is kept in a map keyed by pager position and
 * dropped when the pager destroys it, so prepareSurfacesForSave reaches only live editors.
 * Background colour changes go either to both covers, through the project's first surface
 * category, or to a single inside surface.
 */
package com.branetec.mobile.library.builder.books;

import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooksPagerAdapter extends FragmentStatePagerAdapter {
    private ProductBuilderViewModel mViewModel;
    /**
     * Rebuilt as a new list on every setupBookSurfaces call; if the manager throws partway, it
     * keeps only the surfaces added before the failure.
     */
    private List<Surface> mSurfaces;
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceEditorHandler;
    private BooksSurfaceManager mBooksSurfaceManager;
    /**
     * Holds only fragments made by getItem that the pager has not yet destroyed.
     */
    private Map<Integer, Fragment> mPageReferenceMap;

    public BooksPagerAdapter(FragmentManager fragmentManager, ProductBuilderViewModel mViewModel, BooksSurfaceManager booksSurfaceManager, SurfaceViewer.SurfaceViewerEventsHandler surfaceEditorHandler) {
        super(fragmentManager);
        this.mViewModel = mViewModel;
        this.mSurfaceEditorHandler = surfaceEditorHandler;
        this.mBooksSurfaceManager = booksSurfaceManager;
        mPageReferenceMap = new HashMap<>();
        // Surfaces must be loaded here because the pager calls getCount as soon as it is attached.
        setupBookSurfaces();
    }

    /**
     * This group of surfaces includes the inside pages, front cover, back cover.
     * Front and back covers are added to the beginning and end of the list respectively.
     */
    private void setupBookSurfaces() {
        try {
            mSurfaces = new ArrayList<>();
            mSurfaces.add(mBooksSurfaceManager.getFrontCoverSurface());
            mSurfaces.addAll(mBooksSurfaceManager.getInsidePagesSurfaces());
            mSurfaces.add(mBooksSurfaceManager.getBackCoverSurface());
        } catch (BooksSurfaceManagerException exception) {
            // With no handler the failure is silent and the pager shows the partial list.
            if (mSurfaceEditorHandler != null) {
                mSurfaceEditorHandler.surfaceViewerError(new InvalidProjectDataException(exception.getMessage()), true);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public int getCount() {
        return mSurfaces.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Any failure here, including a position outside the list, is logged and getItem returns
        // null.
        try {
            Surface surface = mSurfaces.get(position);
            Pair<Integer, Integer> positionIndex = mBooksSurfaceManager.getSurfacePositionInProject(surface);
            fragment = BooksSurfaceEditorFragment.getInstance(surface, positionIndex.first, positionIndex.second);
            mPageReferenceMap.put(position, fragment);
        } catch (Exception e) {
            Logger.e(e);
        }

        return fragment;
    }

    public Surface getSurface(int position) {
        Surface surface = null;

        // Positions at or past the end give null instead of throwing.
        if (mSurfaces != null && position < mSurfaces.size()) {
            surface = mSurfaces.get(position);
        }

        return surface;
    }

    /**
     * Because every page reports POSITION_NONE, the notifyDataSetChanged call in updateProject
     * discards and rebuilds all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        // Force it to recreate all the views (POSITION_NONE).
        return -2;
    }

    /**
     * With 10 surfaces, positions 0 and 9 are covers; with a single surface, position 0 counts as
     * both.
     */
    public boolean isFrontOrBackCover(int position) {
        // front cover is the first page of the book and
        // back cover is the last page of the book
        return ((position == 0) || position == (mSurfaces.size() - 1));
    }

    public void prepareSurfacesForSave() {
        // The cast holds because getItem stores only BooksSurfaceEditorFragment instances.
        for (Fragment surfaceFragment : mPageReferenceMap.values()) {
            ((BooksSurfaceEditorFragment) surfaceFragment).prepareSurfaceForSave();
        }
    }

    public void updateProject() {
        setupBookSurfaces();
        notifyDataSetChanged();
    }

    public synchronized void updateSurfaceBackgroundColor(int pageNumber, String colorCode) {
        // A null or empty colour or an out-of-range page number leaves everything unchanged.
        if (mSurfaces != null
                && pageNumber < mSurfaces.size()
                && colorCode != null
                && !colorCode.isEmpty()) {
            // A cover change is written to the project's first surface category rather than to
            // this adapter's list.
            if (isFrontOrBackCover(pageNumber)) {
                // if either cover was changed, update the background for both
                SurfaceCategory surfaceCategory = mViewModel.getProject().getSurfaceCategories().get(0);
                List<Surface> surfaces = surfaceCategory.getSurfaces();
                BooksSurfaceManager.updateCoverBackgroundColor(surfaces, colorCode);
            } else {
                Surface surface = mSurfaces.get(pageNumber);
                BaseSurfaceManager.updateSurfaceBackgroundColor(surface, colorCode);
            }
        }
    }
}
