/*
 * Supplies one BooksSurfaceEditorFragment per book surface, ordered front cover, inside pages,
 * back cover. The surface list is built from BooksSurfaceManager in the constructor and again in
 * updateProject. mPageReferenceMap tracks the fragments that getItem made until destroyItem drops
 * them, so prepareSurfacesForSave reaches only fragments still held. Background colour changes on
 * either cover go to the whole first surface category, while inside pages change one surface.
 */
package com.branetec.mobile.builder.books;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n;

import c.i.p.j;

import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooksPagerAdapter extends n {
    private static final String TAG = BooksPagerAdapter.class.getName();

    /**
     * Positions 0 and size-1 hold the covers, and isFrontOrBackCover relies on this.
     */
    private List<Surface> mSurfaces;
    /**
     * Maps a position to the fragment getItem made for it; destroyItem removes the entry.
     */
    private Map<Integer, Fragment> mPageReferenceMap;
    private ProductBuilderViewModel mViewModel;
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceEditorHandler;
    private BooksSurfaceManager mBooksSurfaceManager;

    public BooksPagerAdapter(FragmentManager fm, ProductBuilderViewModel viewModel,
                             BooksSurfaceManager aBooksSurfaceManager, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        super(fm);

        mViewModel = viewModel;
        mSurfaceEditorHandler = surfaceViewerEventsHandler;
        mBooksSurfaceManager = aBooksSurfaceManager;
        mPageReferenceMap = new HashMap<>();
        setupBookSurfaces();
    }

    private void setupBookSurfaces() {
        try {
            // A new list is assigned first, so on a BooksSurfaceManagerException it keeps whatever
            // surfaces were added before the failure. The error only reaches the handler when one
            // was given.
            mSurfaces = new ArrayList<>();
            mSurfaces.add(mBooksSurfaceManager.getFrontCoverSurface());
            mSurfaces.addAll(mBooksSurfaceManager.getInsidePagesSurfaces());
            mSurfaces.add(mBooksSurfaceManager.getBackCoverSurface());
        } catch (BooksSurfaceManagerException exception) {
            if (mSurfaceEditorHandler != null) {
                mSurfaceEditorHandler.surfaceViewerError(exception.getMessage(), true);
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
        try {
            Surface surface = mSurfaces.get(position);

            // The two values of the pair from getSurfacePositionInProject go to getInstance in
            // order.
            j<Integer, Integer> surfacePositions = mBooksSurfaceManager.getSurfacePositionInProject(surface);

            fragment = BooksSurfaceEditorFragment.getInstance(surface, surfacePositions.a, surfacePositions.b);

            mPageReferenceMap.put(position, fragment);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    public Surface getSurface(int position) {
        Surface surface = null;

        // Positions past the end, or a list never built, give null.
        if (mSurfaces != null && position < mSurfaces.size()) {
            surface = mSurfaces.get(position);
        }

        return surface;
    }

    public boolean isFrontOrBackCover(int position) {
        // Example: 5 surfaces make positions 0 and 4 the covers.
        return ((position == 0) || (position == mSurfaces.size() -1));
    }

    public void prepareSurfacesForSave() {
        for(Fragment fragment : mPageReferenceMap.values()) {
            // The cast holds because getItem only stores BooksSurfaceEditorFragment instances.
            BooksSurfaceEditorFragment surfaceFragment = (BooksSurfaceEditorFragment)fragment;
            surfaceFragment.prepareSurfaceForSave();
        }
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    /**
     * Rebuilds the surface list before notifying, so the pager reads the new surfaces.
     */
    public void updateProject() {
        setupBookSurfaces();
        notifyDataSetChanged();
    }

    public synchronized void updateSurfaceBackgroundColor(int position, String color) {
        // Returns without change when there is no list, the position is past the end, or the
        // colour is null or empty.
        if (mSurfaces == null || position >= mSurfaces.size()
                || color == null || color.isEmpty()) {
            return;
        }

        if (isFrontOrBackCover(position)) {
            // Either cover changes the colour of every surface in the project's first surface
            // category, not only the surface at this position.
            SurfaceCategory category = mViewModel.getProject().getSurfaceCategories().get(0);
            BooksSurfaceManager.updateCoverBackgroundColor(category.getSurfaces(), color);
        } else {
            BaseSurfaceManager.updateSurfaceBackgroundColor(mSurfaces.get(position), color);
        }

    }
}
