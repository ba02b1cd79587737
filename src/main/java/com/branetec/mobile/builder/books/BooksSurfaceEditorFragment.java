/*
 * Shows one surface of a books project in an editor view, inflated from a layout that getInstance
 * picks from the surface's kind and index. The two indices and the layout id travel in the
 * arguments and, on recreation, in saved state, which takes precedence. onCreate creates
 * mDisposables, onCreateView inflates the view, and onActivityCreated then takes the parent's
 * handlers, gets the activity-scoped view models and starts the data load. When the load
 * completes, the surface is looked up by category and surface index and rendered. The image and
 * text editors' completion events re-render it, and onPause hands the surface to the editor to
 * prepare for saving.
 */
package com.branetec.mobile.builder.books;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import c.i.p.j;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.ui.SFBaseFragment;

import f.a.s0.d.a_2;
import f.a.u0.b_2;
import f.a.z0.c_2;

/**
 * Fragment that hosts the books surface editor for a single surface of the project
 */
public class BooksSurfaceEditorFragment extends SFBaseFragment
{
    /**
     * These keys are read from both the arguments and the saved-state bundles, so either source
     * can supply the same values.
     */
    private static final String SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY = "surfaceCategoryIndex";
    private static final String SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY = "surfaceIndex";
    private static final String SAVED_INSTANCE_STATE_LAYOUT_ID = "layoutId";

    private BooksBuilderViewModel mViewModel;

    /**
     * Found by id in the inflated layout; the load callback checks it for null before rendering.
     */
    private BooksSurfaceEditor mSurfaceEditor;

    // Subscriptions that are disposed when the fragment is destroyed
    private b_2 mDisposables;
    /**
     * Renders are posted to this view so they run later on the UI thread instead of inside the
     * calling callback.
     */
    private View mMainView;

    /**
     * Stays null until the builder data finishes loading and the indices are resolved against the
     * project.
     */
    private Surface mSurface;
    private TextEditorViewModel mTextEditorViewModel;
    private ImageEditorViewModel mImageEditorViewModel;
    /**
     * Kept only so onSaveInstanceState can store the layout that getInstance chose.
     */
    private int mLayoutId;
    /**
     * Taken from the parent fragment and null when the parent is not a BooksBuilderFragment; every
     * use checks it.
     */
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceEventHandler;
    private PhotoWellDragListener.ImageDropListener mImageDropListener;


    /**
     * The framework recreates fragments through this no-argument constructor, so all input must
     * come from the arguments bundle.
     */
    public BooksSurfaceEditorFragment()
    {

    }

    /**
     * Create an instance of a BooksSurfaceEditorFragment
     * @param surface Surface used to choose the editor layout
     * @param surfaceCategoryIndex Index of the surface in the list of surface categories
     * @param surfaceIndex Index of the surface within a surface category
     * @return A instance of the BooksSurfaceEditorFragment
     */
    public static BooksSurfaceEditorFragment getInstance (@NonNull Surface surface, @NonNull int surfaceCategoryIndex, @NonNull int surfaceIndex)
    {
        // Front cover is tested before back cover, and parity only decides for other surfaces: a
        // non-cover surface with index 4 gets the right-page layout and one with index 3 the
        // left-page layout.
        Bundle args = new Bundle();
        int layoutId;
        args.putInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY, surfaceCategoryIndex);
        args.putInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY, surfaceIndex);

        if (BooksSurfaceManager.isSurfaceFrontCover(surface)) {
            layoutId = R.layout.books_surface_editor_fragment_front_cover;
        } else if (BooksSurfaceManager.isSurfaceBackCover(surface)) {
            layoutId = R.layout.books_surface_editor_fragment_back_cover;
        } else if (surfaceIndex % 2 == 0) {
            layoutId = R.layout.books_surface_editor_fragment_right_page;
        } else {
            layoutId = R.layout.books_surface_editor_fragment_left_page;
        }
        args.putInt(SAVED_INSTANCE_STATE_LAYOUT_ID, layoutId);
        BooksSurfaceEditorFragment fragment = new BooksSurfaceEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupEditorEvents()
    {
        // The emitted value is ignored, so any emission re-renders the current surface; observing
        // with the view lifecycle owner ties the observer to this view.
        mImageEditorViewModel.getImageEditorComplete().observe(getViewLifecycleOwner(), aBoolean -> mMainView.post(() -> {
            mSurfaceEditor.renderSurfaceEditor(mSurface, mViewModel.getSku(), mDisposables, mViewModel, mTextEditorViewModel, mSurfaceEventHandler);
        }));

        mTextEditorViewModel.getTextEditorComplete().observe(getViewLifecycleOwner(), aBoolean -> mMainView.post(() -> {
            mSurfaceEditor.renderSurfaceEditor(mSurface, mViewModel.getSku(), mDisposables, mViewModel, mTextEditorViewModel, mSurfaceEventHandler);
        }));
    }

    private void setupListeners() {
        // When the parent is of neither type, both fields stay null: no drop listener is set and
        // errors go unreported.
        if (getParentFragment() instanceof BooksBuilderFragment) {
            mSurfaceEventHandler = ((BooksBuilderFragment)getParentFragment()).getSurfaceViewerEventsHandler();
        }

        if (getParentFragment() instanceof PhotoWellDragListener.ImageDropListener) {
            mImageDropListener = (PhotoWellDragListener.ImageDropListener)getParentFragment();
        }
    }

    /**
     * Initialize the view model to connect UI elements with business logic
     */
    private void setupViewModel(final Bundle savedInstanceState)
    {
        // Final so the anonymous load callback can capture them.
        final int surfaceCategoryIndex;
        final int surfaceIndex;

        // Check if we have a bundle!
        if (savedInstanceState != null &&
            savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY) &&
            savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY))
        {
            // Saved state wins because onSaveInstanceState recomputes the surface's position from
            // the project, while the arguments hold the indices passed to getInstance.
            surfaceCategoryIndex = savedInstanceState.getInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY);
            surfaceIndex = savedInstanceState.getInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY);
        }
        else
        {
            // Used when either saved key is missing, so both indices always come from the same
            // bundle.
            surfaceCategoryIndex = getArguments().getInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY);
            surfaceIndex = getArguments().getInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY);

        }

        // View model shared through the parent activity
        mViewModel = new ViewModelProvider(getActivity()).get(BooksBuilderViewModel.class);

        // View model shared through the parent activity
        mTextEditorViewModel = new ViewModelProvider(getActivity()).get(TextEditorViewModel.class);

        // View model shared through the parent activity
        mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);

        // Load the builder data, then render the surface on the main thread
        mDisposables.b(mViewModel.loadBuilderData().J0(f.a.d1.b_2.d())
                .n0(a_2.c())
                .K0(new c_2()
                {
                    @Override
                    public void onComplete()
                    {
                        // The view is already gone; a recreated view loads and renders again.
                        if (getView() == null) {
                            return;
                        }
                        // Observers are registered only after the load completes, so the renders
                        // they trigger find a loaded project.
                        setupEditorEvents();

                        Log.d("FHC", "cat " + surfaceCategoryIndex + " surface " + surfaceIndex);
                        // For example, category index 1 and surface index 3 select the fourth
                        // surface of the second category.
                        mSurface = mViewModel.getProject().getSurfaceCategories().get(surfaceCategoryIndex).getSurfaces().get(surfaceIndex);

                        // If the editor view, the surface or the SKU is missing, nothing is
                        // rendered and no error is reported.
                        if (mSurfaceEditor != null && mSurface != null && mViewModel.getSku() != null) {
                            // Set before the render is posted; it may be null when the parent does
                            // not implement the listener.
                            mSurfaceEditor.setOnImageDropListener(mImageDropListener);
                            mMainView.post(() ->
                            {
                                mSurfaceEditor.renderSurfaceEditor(mSurface, mViewModel.getSku(), mDisposables, mViewModel, mTextEditorViewModel, mSurfaceEventHandler);
                            });
                        }
                    }

                    @Override
                    public void onError(final Throwable e)
                    {
                        // Load errors surface only through the parent's handler; without one they
                        // are dropped.
                        if (mSurfaceEventHandler != null) {
                            mSurfaceEventHandler.surfaceViewerError(e.getMessage(), true);
                        }
                    }
                }));
    }

    /**
     * Runs after onCreateView, so mMainView and mSurfaceEditor exist. Listeners are set up first
     * so the load callbacks can use the handler and drop listener.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListeners();
        setupViewModel(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here rather than per view and disposed in onDestroy, so a load can still finish
        // after the view is gone; the getView check in onComplete covers that case.
        mDisposables = new b_2();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        // The layout is restored from saved state first, matching how the indices are restored.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_LAYOUT_ID)) {
            mLayoutId = savedInstanceState.getInt(SAVED_INSTANCE_STATE_LAYOUT_ID);
        } else {
            mLayoutId = getArguments().getInt(SAVED_INSTANCE_STATE_LAYOUT_ID);
        }

        mMainView = inflater.inflate(mLayoutId, null);
        mSurfaceEditor = mMainView.findViewById(R.id.books_surface_editor);
        return mMainView;
    }

    @Override
    public void onDestroy()
    {
        mDisposables.e();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // The handler is told rendering is complete before the fragment pauses, and the surface is
        // then prepared for saving.
        if (mSurfaceEventHandler != null) {
            mSurfaceEventHandler.renderSurfaceViewerComplete();
        }
        super.onPause();
        prepareSurfaceForSave();
    }

    /**
     * Saves the position of the current surface and the layout so the editor can be restored
     * @param outState The bundle that state will be saved to
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        try {
            // Fields a and b are stored as the category and surface indices. If anything throws,
            // for example because mViewModel is not yet assigned, none of the three keys is
            // written and restoration falls back to the arguments.
            j surfacePositionInProject = new BooksSurfaceManager(mViewModel.getProject(), mViewModel.getSku()).getSurfacePositionInProject(mSurface);
            outState.putInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY, (Integer) surfacePositionInProject.a);
            outState.putInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY, (Integer) surfacePositionInProject.b);
            outState.putInt(SAVED_INSTANCE_STATE_LAYOUT_ID, mLayoutId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Lets the surface editor prepare its surface for saving
     */
    public void prepareSurfaceForSave()
    {
        // Needs onCreateView to have run, since it delegates to the editor view found there.
        mSurfaceEditor.prepareSurfaceForSave();
    }

    /**
     * Both analytics hooks return null.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
