/*
 * A fragment that edits one surface of a book project: the front cover, the back cover, or a left
 * or right page. getInstance picks a layout from the surface type and index parity, and stores
 * that layout id with the two surface indices in the arguments. onCreate reads those three values
 * back, from saved state when present, otherwise from the arguments, and onCreateView inflates the
 * chosen layout. onViewCreated takes handlers from the parent fragment, then loads builder data
 * off the main thread. After loading, it looks up the surface by its indices, renders it, and
 * re-renders when the activity-scoped text or image editors report completion.
 */
package com.branetec.mobile.library.builder.books;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;

public class BooksSurfaceEditorFragment extends SFBaseFragment {
    private BooksSurfaceEditor mSurfaceEditor;
    /**
     * Null when the inflated layout has no view with the spine editor id, because findViewById
     * returns null then; later code checks for this before hiding or saving it.
     */
    private BookSpineSurfaceEditor mSpineSurfaceEditor;
    /**
     * Stays null until builder data has loaded, then is read from the project using the two
     * indices below.
     */
    private Surface mSurface;
    private BooksBuilderViewModel mViewModel;
    private TextEditorViewModel mTextEditorViewModel;
    private ImageEditorViewModel mImageEditorViewModel;
    private CompositeDisposable mDisposables;
    /**
     * One of the four layout resources chosen in getInstance, and inflated in onCreateView.
     */
    private int mLayoutId;
    private View mMainView;
    /**
     * Index into the project's surface categories; mSurfaceIndex then indexes that category's
     * surfaces.
     */
    private int mSurfaceCategoryIndex;
    private int mSurfaceIndex;
    private BooksSurfaceManager mBooksSurfaceManager;
    /**
     * This field and the next are taken from the parent fragment in setupListeners and stay null
     * when the parent does not provide them.
     */
    private PhotoDragListener.PhotoDropEvent mImageDropListener;
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceEventHandler;
    /**
     * The arguments bundle and the saved state bundle use the same keys, so onCreate reads either
     * one the same way.
     */
    private static final String SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY = "surfaceCategoryIndex";
    private static final String SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY = "surfaceIndex";
    private static final String SAVED_INSTANCE_STATE_LAYOUT_ID = "layoutId";

    /**
     * The surface is used only to choose a layout and is not stored. The fragment looks the
     * surface up again by its indices once data loads, and cover checks win over page parity.
     */
    public static BooksSurfaceEditorFragment getInstance(@NonNull Surface surface,
                                                         @NonNull int surfaceCategoryIndex, @NonNull int surfaceIndex) {
        BooksSurfaceEditorFragment fragment = new BooksSurfaceEditorFragment();

        Bundle args = new Bundle();
        args.putInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY, surfaceCategoryIndex);
        args.putInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY, surfaceIndex);

        if (BooksSurfaceManager.isSurfaceFrontCover(surface)) {
            args.putInt(SAVED_INSTANCE_STATE_LAYOUT_ID, R.layout.books_surface_editor_fragment_front_cover);
        }
        else if (BooksSurfaceManager.isSurfaceBackCover(surface)) {
            args.putInt(SAVED_INSTANCE_STATE_LAYOUT_ID, R.layout.books_surface_editor_fragment_back_cover);
        }
        else {
            // Right Side Pages
            if (surfaceIndex % 2 == 0) {
                args.putInt(SAVED_INSTANCE_STATE_LAYOUT_ID, R.layout.books_surface_editor_fragment_right_page);
            }
            // Left Side Pages
            else {
                args.putInt(SAVED_INSTANCE_STATE_LAYOUT_ID, R.layout.books_surface_editor_fragment_left_page);

            }
        }

        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Shows the spine editor only for a front cover whose SKU puts text in the spine, and hides it
     * otherwise. Any exception is reported and swallowed, so a spine failure leaves the main
     * editor working.
     */
    private void renderSpineIfNeeded(){
        try {
            if (BooksSurfaceManager.isSurfaceFrontCover(mSurface) &&
                    BooksBuilderUtils.doesBookUseTextInSpine(getContext(),
                            mViewModel.getSku())) {
                Surface spineSurface = mBooksSurfaceManager.getSpineCoverSurface();
                if (spineSurface != null) {
                    // Both callers reach this after calling the main editor's render, and this
                    // post queues the spine render after that, so getMainScaleFactor is read after
                    // the main render.
                    mMainView.post(() -> {
                        // The bleed decision uses the front cover surface, not the spine surface.
                        boolean shouldHideBleedArea = BooksBuilderUtils.shouldHideBleedArea(mViewModel.getSku(), mSurface);
                        mSpineSurfaceEditor.renderSurfaceEditor(spineSurface, mViewModel.getSku(), mSurfaceEditor.getMainScaleFactor(),
                                shouldHideBleedArea, mDisposables, mViewModel, mTextEditorViewModel, mSurfaceEventHandler);
                    });
                    mSpineSurfaceEditor.setVisibility(View.VISIBLE);
                    // The cover's built-in spine and inside corner views are hidden because the
                    // separate spine editor is shown instead.
                    mSurfaceEditor.findViewById(R.id.left_cover_book_spine).setVisibility(View.GONE);
                    mSurfaceEditor.findViewById(R.id.left_cover_inside_corner).setVisibility(View.GONE);
                    // The divider takes the fill of the spine's first layered item only when the
                    // cover has no design background. If Color.parseColor rejects that fill, it
                    // throws, and the outer catch reports the error.
                    if (spineSurface.hasBackgroundLayer() && !mSurface.hasDesignBackgroundLayer()) {
                        LayerItem backgroundLayerItem = spineSurface.getSurfaceData().getLayeredItems().get(0);
                        mSpineSurfaceEditor.findViewById(R.id.spine_divider).setBackgroundColor(Color.parseColor(
                                backgroundLayerItem.getContent().getUserData().getFill()));
                        mSpineSurfaceEditor.findViewById(R.id.spine_divider).setVisibility(View.VISIBLE);
                    } else    {
                        mSpineSurfaceEditor.findViewById(R.id.spine_divider).setVisibility(View.GONE);
                    }
                }
            } else if (mSpineSurfaceEditor != null){
                mSpineSurfaceEditor.setVisibility(View.GONE);
            }
        } catch (Exception e){
            SplunkReporter.getInstance().reportAppErrorEvent("BookSpineError", BooksSurfaceEditorFragment.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Both observers are bound to the view lifecycle, so they are dropped when the view is
     * destroyed and added again on the next load. Text completion also re-renders the spine; image
     * completion re-renders only the main surface.
     */
    private void setupEditorEvents(){
        mImageEditorViewModel.getImageEditorComplete().observe(getViewLifecycleOwner(), complete -> {
            // Re-render once complete.
            mMainView.post(() -> {
                mSurfaceEditor.renderSurfaceEditor(mSurface, mViewModel.getSku(), mDisposables, mViewModel,
                        mTextEditorViewModel, mSurfaceEventHandler);
            });
        });

        mTextEditorViewModel.getTextEditorComplete().observe(getViewLifecycleOwner(), complete -> {
            // Re-render once complete.
            mMainView.post(() -> {
                mSurfaceEditor.renderSurfaceEditor(mSurface, mViewModel.getSku(), mDisposables, mViewModel,
                        mTextEditorViewModel, mSurfaceEventHandler);
                // Check to see if we have a spine.
                renderSpineIfNeeded();
            });
        });
    }

    private void setupListeners(){
        // A parent of another type leaves mSurfaceEventHandler null, so render, error and pause
        // events go nowhere.
        if (getParentFragment() instanceof BooksBuilderFragment) {
            BooksBuilderFragment booksBuilderFragment = (BooksBuilderFragment) getParentFragment();
            mSurfaceEventHandler = booksBuilderFragment.getSurfaceViewerEventsHandler();
        }
        if (getParentFragment() instanceof PhotoDragListener.PhotoDropEvent){
            mImageDropListener = (PhotoDragListener.PhotoDropEvent) getParentFragment();
        }
    }

    private void setupViewModel(Bundle savedInstanceState){
        // Loading runs on the io scheduler and results arrive on the main thread. The subscription
        // is added to mDisposables so that clearing it cancels a pending load.
        mDisposables.add(mViewModel.loadBuilderData().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                // The view is already gone; a recreated view loads and renders again.
                if (getView() == null) {
                    return;
                }
                // Editor events are registered only after loading, so a re-render always has
                // mSurface and the SKU available.
                setupEditorEvents();
                mBooksSurfaceManager = new BooksSurfaceManager(mViewModel.getProject(), mViewModel.getSku());

                Logger.d("FHC cat " + mSurfaceCategoryIndex + " surface " + mSurfaceIndex);
                // The indices come unchecked from the arguments or saved state, so get throws if
                // the project has fewer categories or surfaces.
                mSurface = mViewModel.getProject().getSurfaceCategories().get(mSurfaceCategoryIndex).getSurfaces().get(mSurfaceIndex);
                if (mSurfaceEditor != null && mSurface != null && mViewModel.getSku() != null){
                    // The drop listener is handed over before rendering and may be null when the
                    // parent does not implement the drop interface.
                    mSurfaceEditor.setPhotoDropEvent(mImageDropListener);
                    mMainView.post(() -> {
                        mSurfaceEditor.renderSurfaceEditor(mSurface, mViewModel.getSku(), mDisposables, mViewModel,
                                mTextEditorViewModel, mSurfaceEventHandler);
                        // Check to see if we have a spine
                        renderSpineIfNeeded();
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // Load failures are wrapped as InvalidProjectDataException for the parent; without
                // a handler they are not reported at all.
                if (mSurfaceEventHandler != null){
                    mSurfaceEventHandler.surfaceViewerError(new InvalidProjectDataException(e.getMessage()), true);
                }
            }
        }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three view models are scoped to the activity, so the builder, text editor and image
        // editor state is shared with other fragments of that activity.
        mViewModel = new ViewModelProvider(getActivity()).get(BooksBuilderViewModel.class);
        mTextEditorViewModel = new ViewModelProvider(getActivity()).get(TextEditorViewModel.class);
        mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);
        mDisposables = new CompositeDisposable();
        // Saved state is used only when all three keys are present; otherwise the values come from
        // the arguments, which getInstance always fills.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_LAYOUT_ID) &&
                savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY) && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY)) {
            mLayoutId = savedInstanceState.getInt(SAVED_INSTANCE_STATE_LAYOUT_ID);
            mSurfaceCategoryIndex = savedInstanceState.getInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY);
            mSurfaceIndex = savedInstanceState.getInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY);
        } else {
            mLayoutId = getArguments().getInt(SAVED_INSTANCE_STATE_LAYOUT_ID);
            mSurfaceCategoryIndex = getArguments().getInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY);
            mSurfaceIndex = getArguments().getInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(mLayoutId, null);
        mSurfaceEditor = mMainView.findViewById(R.id.books_surface_editor);
        mSpineSurfaceEditor = mMainView.findViewById(R.id.books_spine_surface_editor);
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        // clear disposes the current subscriptions but keeps the composite usable, which a
        // recreated view needs for its new load.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The parent is told rendering is complete before pausing, then edits are flushed after
        // super.onPause.
        if (mSurfaceEventHandler != null){
            mSurfaceEventHandler.renderSurfaceViewerComplete();
        }
        super.onPause();
        prepareSurfaceForSave();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A failure here is logged and reported, and super.onSaveInstanceState still runs.
        try {
            outState.putInt(SAVED_INSTANCE_STATE_SURFACE_CAT_INDEX_KEY, mSurfaceCategoryIndex);
            outState.putInt(SAVED_INSTANCE_STATE_SURFACE_INDEX_KEY, mSurfaceIndex);
            outState.putInt(SAVED_INSTANCE_STATE_LAYOUT_ID, mLayoutId);
        } catch (Exception e){
            Logger.e(e);
            SplunkReporter.getInstance().reportAppErrorEvent("SaveInstanceStateFailed", this.getClass().getSimpleName(), "exception during save instance state", e);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // This method and the next return null for both analytics category values.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners must be set before setupViewModel, because its success and error paths use the
        // parent's handlers.
        setupListeners();
        setupViewModel(savedInstanceState);
    }

    /**
     * Expects the view to exist, since mSurfaceEditor is dereferenced without a check. The spine
     * editor is saved only while visible, that is, on a front cover that uses spine text.
     */
    public void prepareSurfaceForSave(){
        mSurfaceEditor.prepareSurfaceForSave();
        if (mSpineSurfaceEditor != null && mSpineSurfaceEditor.getVisibility() == View.VISIBLE){
            mSpineSurfaceEditor.prepareSurfaceForSave();
        }
    }
}
