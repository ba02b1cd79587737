/*
 * Runs a paged photo-book editor. onViewCreated loads builder data off the main thread; when that
 * completes, it builds the surface manager, toolbar, page spinner and view pager on the main
 * thread, in that order. Arrow taps, spinner picks and swipes all lead to goToPage or the pager's
 * page-change listener, which keep the pager, spinner, toolbar and the view model's page number in
 * step. Background-color and layout edits are wrapped in command objects and run through the
 * inherited command manager. Each command gets a callback that moves the pager back to the page it
 * changed. Auto-fit marks the current surface's metadata and swaps in a layout built from that
 * surface's first photo.
 */
package com.branetec.mobile.library.builder.books;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.commands.BooksBackgroundColorChangeCommand;
import com.branetec.mobile.library.builder.commands.SurfaceLayoutChangeCommand;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoDragManager;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.ui.NonSwipeableViewPager;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.toolbar.BooksBuilderToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the photo-drop callbacks so photo drag-and-drop reports back here. Only a completed
 * drop does any work: it highlights the source and target photos in the toolbar.
 */
public class BooksBuilderFragment extends BaseBuilderFragment<BooksBuilderViewModel> implements PhotoDragListener.PhotoDropEvent {
    public static final String TAG = "BooksBuilderFragment";

    /**
     * Set the first time the cover color warning is shown, so later cover color changes in this
     * fragment instance apply without asking. It lives only in this instance.
     */
    private boolean mHasShownColorChangeDialog = false;

    private NonSwipeableViewPager mBooksViewPager;
    private BooksPagerAdapter mBooksPagerAdapter;
    private Spinner mPageSelectionSpinner;
    private View mNavigateLeftBtn;
    private View mNavigateRightBtn;
    private View mOrderBtnLayout;
    private ImageButton mUndoBtn;
    private ImageButton mRedoBtn;

    private BooksBuilderToolbar mBooksBuilderToolbar;
    private BooksSurfaceManager mBooksSurfaceManager;
    private LinearLayout mAutoFitLayout;

    /**
     * The view model's page number is the single record of the current page. Both navigation paths
     * read it here and write it through setCurrentPage or goToPage.
     */
    private int getCurrentPage() {
        return mViewModel.getCurrentUserPageNumber();
    }

    private void goToNextPage() {
        int nextPage = mViewModel.getCurrentUserPageNumber() + 1;
        goToPage(nextPage);
    }

    /**
     * Does nothing before the adapter and pager exist, or when the index falls outside 0 to
     * count-1. For example, on page 0 goToPreviousPage asks for -1, the range check fails, and
     * nothing moves.
     */
    private void goToPage(int pageIndex) {
        if (mBooksPagerAdapter != null && mBooksViewPager != null) {
            if (pageIndex >= 0 && pageIndex < mBooksPagerAdapter.getCount()) {

                // When the item actually changes, this also fires the page-change listener from
                // loadBooksViewPager, which sets the same page, toolbar surface and spinner
                // selection. The steps below repeat that work for the case where the listener does
                // not fire.
                mBooksViewPager.setCurrentItem(pageIndex, true);
                mBooksBuilderToolbar.refreshToolbars();
                // The spinner's own listener may call goToPage again with this same index. That
                // second pass finds the pager and spinner already on that index, so no further
                // change events follow and the loop ends.
                mPageSelectionSpinner.setSelection(pageIndex, true);

                // Written after the pager moves, so the listener callbacks above and this line
                // agree on the page.
                mViewModel.setCurrentUserPageNumber(pageIndex);

                // Re-runs the lookup of the activity's auto-fit view and rebinds its click
                // listener. The listener reads the current page only when it is tapped.
                setupAutoFit(getView());
            }
        }
    }

    private void goToPreviousPage() {
        int previousPage = mViewModel.getCurrentUserPageNumber() - 1;
        goToPage(previousPage);
    }

    // ===========================================================
    // Private Methods
    // ===========================================================
    private void loadBooksViewPager() {

        // The adapter uses the child fragment manager, so page fragments belong to this fragment.
        // It gets the same surface manager that layout commands and auto-fill use, and the events
        // handler that hides the progress indicator after rendering.
        mBooksPagerAdapter = new BooksPagerAdapter(getChildFragmentManager(), mViewModel, mBooksSurfaceManager,
                this.getSurfaceViewerEventsHandler());

        // Swiping starts enabled; the event-bus subscriptions in onStart turn it off and on around
        // image editing.
        mBooksViewPager.setSwipeable(true);
        mBooksViewPager.setAdapter(mBooksPagerAdapter);

        // Covers user swipes, which bypass goToPage. Without this listener, the view model,
        // toolbar and spinner would stay on the old page.
        mBooksViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {

                Logger.d("onPageSelected: " + position + ", CurrentPage: " + getCurrentPage());

                // Stored first, so the toolbar and auto-fit steps below, which read the current
                // page, see the new one.
                setCurrentPage(position);

                // Update toolbar when switching pages
                mBooksBuilderToolbar.setSurface(mBooksPagerAdapter.getSurface(position));

                // Set auto fill button setup
                setupAutoFit(getView());

                mPageSelectionSpinner.setSelection(position, true);
            }
        });

        // Restores the page remembered by the view model, so a reopened builder resumes where the
        // user left off. An out-of-range stored page leaves the pager on its first item.
        goToPage(getCurrentPage());

        // Needed because a new adapter starts at item 0. If the stored page is also 0,
        // setCurrentItem changes nothing, the page-change listener never fires, and the toolbar
        // would otherwise have no surface.
        mBooksBuilderToolbar.setSurface(mBooksPagerAdapter.getSurface(getCurrentPage()));
    }

    public static BooksBuilderFragment newInstance() {
        return new BooksBuilderFragment();
    }

    /**
     * Despite its name, colorId is a packed ARGB color. The alpha byte is masked off and the rest
     * is zero-padded to six hex digits. For example, 0xFF336699 gives "#336699" and 0x000000FF
     * gives "#0000FF".
     */
    private void onBackgroundColorChanged(final int colorId) {

        if (mBooksPagerAdapter != null && mBooksViewPager != null) {

            String colorString = String.format("#%06X", (0xFFFFFF & colorId));

            // The command gets the adapter, toolbar, hex color and current page. Its handler lets
            // it move the pager to a given page and sets the spinner to match; the refresh hook
            // has no effect here.
            BooksBackgroundColorChangeCommand command = new BooksBackgroundColorChangeCommand(mBooksPagerAdapter,
                    mBooksBuilderToolbar, colorString, getCurrentPage(), new CommandHandler() {
                @Override
                public void goToBuilderPage(int builderPage) {
                    goToPage(builderPage);
                    mPageSelectionSpinner.setSelection(builderPage);
                }

                @Override
                public void refreshPage() {
                }
            });

            // Runs through the shared command manager, the same one the undo and redo button
            // listeners call.
            mCommandManager.executeCommand(command);
        } else {

            Logger.e("Books Pager Adapter or Books View Pager is null. Background Color not changed");
        }
    }

    /**
     * Wraps a layout swap for the current page in a command. It passes both the new surface and
     * the surface the adapter currently holds for that page, plus the page index. Manual layout
     * picks and auto-fill both end up here.
     */
    private void onSurfaceLayoutChanged(Surface newSurfaceLayout) {

        if (mBooksPagerAdapter != null && mBooksSurfaceManager != null) {

            int builderPage = getCurrentPage();

            SurfaceLayoutChangeCommand command = new SurfaceLayoutChangeCommand(mBooksSurfaceManager,
                    mBooksBuilderToolbar, newSurfaceLayout,
                    mBooksPagerAdapter.getSurface(builderPage), builderPage,
                    new CommandHandler() {
                        @Override
                        public void goToBuilderPage(int builderPage) {
                            // The adapter is told its data changed before navigating, so the pager
                            // rebuilds with the swapped surface and does not keep showing the old
                            // page.
                            mBooksPagerAdapter.notifyDataSetChanged();
                            goToPage(builderPage);
                            mPageSelectionSpinner.setSelection(builderPage);
                        }

                        @Override
                        public void refreshPage() {
                        }
                    });

            mCommandManager.executeCommand(command);
        } else {

            Logger.e("Books Pager Adapter or Books View Pager is null. Surface layout not changed");
        }
    }

    private void setCurrentPage(int currentPage) {
        mViewModel.setCurrentUserPageNumber(currentPage);
    }

    /**
     * The auto-fit control belongs to the activity's layout, so it is looked up there and not in
     * this fragment's view; the result is cached after the first successful lookup. Each call
     * replaces the click listener. The listener auto-fills only when BooksBuilderUtils reports a
     * layout id on the surface shown at tap time.
     */
    private void setupAutoFit(View view) {
        if (mAutoFitLayout == null) {
            mAutoFitLayout = (LinearLayout) getActivity().findViewById(R.id.books_builder_autofit);
        }

        if (mAutoFitLayout != null) {
            mAutoFitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Surface currentSurface = mBooksPagerAdapter.getSurface(getCurrentPage());
                    if (BooksBuilderUtils.hasLayoutId(currentSurface)) {
                        // true marks the surface's metadata and triggers the layout swap from its
                        // first photo; see autoFill.
                        autoFill( true);
                    }
                }
            });
        }
    }

    @Override
    protected Class<BooksBuilderViewModel> getViewModel() {
        return BooksBuilderViewModel.class;
    }

    // ===========================================================
    // Events
    // ===========================================================
    @Override
    public boolean onBackPressed() {
        // Hands screen orientation back to the sensor before leaving, matching the Done button's
        // exit path.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // Remove this fragment from back stack
        getActivity().getSupportFragmentManager().popBackStack();

        // Returning true tells the caller the back press was handled here.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The first menu object is cached so updateMenu can fill it later, once the project has
        // loaded.
        if (mMenu == null) {
            mMenu = menu;
        }

        inflater.inflate(R.menu.books_menu, mMenu);
        // Has no effect if data has not loaded yet. onComplete calls updateMenu again, so
        // whichever of the two runs last sets up the menu.
        updateMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_books_builder, container, false);
    }

    @Override
    public void onImageDropError(InvalidProjectDataException e) {
    }

    @Override
    public void onImageDropped(PhotoDragManager photoDragManager) {
        if (mBooksBuilderToolbar != null) {
            mBooksBuilderToolbar.highlightImage(photoDragManager.getTargetViewPhoto(), photoDragManager.getSourceViewPhoto());
        }
    }

    @Override
    public void onImageLoadCompleted() {
    }

    @Override
    public void onImageLoadStarted(PhotoDragManager photoDragManager) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted to the view so the pager has been laid out: the bleed popup is placed from the
        // pager's measured top and height. It shows only on an initial launch with arguments and a
        // loaded project. The flag is then cleared, so the popup appears once.
        getView().post(() -> {
            if (mInitialLaunch && getArguments() != null && !getArguments().isEmpty() ) {
                if (mViewModel.getProject() != null) {
                    showBleedInfoDialog();
                    mInitialLaunch = false;
                }
            }
        });

        // Asks the pager to redraw its pages from the current project data whenever the fragment
        // comes back to the foreground.
        if (mBooksPagerAdapter != null) {
            mBooksPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both subscriptions are keyed to this fragment. While an image edit is in progress the
        // pager ignores swipes, so gestures inside the editor do not flip pages.
        RxBus.getInstance().subscribeOnMainThread("ImageEditorBeginEdit", this, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mBooksViewPager.setSwipeable(false);
            }
        });

        RxBus.getInstance().subscribeOnMainThread("ImageEditorFinishEdit", this, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mBooksViewPager.setSwipeable(true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops every subscription keyed to this fragment, pairing with the two made in onStart.
        RxBus.getInstance().unregister(this);
    }

    // ===========================================================
    // Inherited Methods
    // ===========================================================

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The indicator stays up after loading finishes; it is hidden when the first surface
        // finishes rendering or when an error path runs.
        showProgress(true);

        // The observer runs on the main thread after onViewCreated returns. By then the view
        // fields assigned further down (pager, spinner, toolbar, order button) are already set,
        // which the steps in onComplete depend on.
        Disposable disposable = mViewModel.loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {

                        // Remember if we're in edit mode
                        mBuilderState = mViewModel.getBuilderState();
                        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();

                        // Read by the posted check in onResume to decide whether to show the bleed
                        // popup.
                        mInitialLaunch = mViewModel.isInitialLaunch();

                        // Must exist before loadBooksViewPager, which hands it to the adapter.
                        mBooksSurfaceManager = new BooksSurfaceManager(mViewModel.getProject(), mViewModel.getSku());

                        // Setup action button
                        showSaveButton();

                        // The toolbar is initialized before the pager loads, because
                        // loadBooksViewPager gives it a surface. The spinner gets its adapter
                        // before goToPage selects a position in it.
                        setupToolbar();
                        setupPageSelectionSpinner();

                        updateMenu();

                        loadBooksViewPager();

                        enableSaveIfSupported();

                        // Set up after the pager adapter exists, because the handler calls into
                        // the adapter.
                        setupBuilderUploadManagerEvent();

                        triggerBuilderEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        // Passes true as the last argument, the same position where the surface
                        // viewer error path passes its isFatal flag.
                        reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
                    }
                });

        mDisposables.add(disposable);

        // The order button's layout is later set as the action view of the menu's order item in
        // updateMenu.
        mOrderBtn = (Button) view.findViewById(R.id.sfb_actionbarItemOrder);
        mOrderBtnLayout = view.findViewById(R.id.sfb_actionbarItemOrder_layout);

        // Set auto layout
        mAutoFitLayout = (LinearLayout) getActivity().findViewById(R.id.books_builder_autofit);
        if (mAutoFitLayout != null) {
            mAutoFitLayout.setVisibility(View.VISIBLE);
            mAutoFitLayout.setClickable(true);
        }

        mBooksBuilderToolbar = (BooksBuilderToolbar) view.findViewById(R.id.books_builder_tool_bar);
        mBooksViewPager = (NonSwipeableViewPager) view.findViewById(R.id.books_view_pager);
        mPageSelectionSpinner = (Spinner) view.findViewById(R.id.books_page_spinner);

        mNavigateLeftBtn = view.findViewById(R.id.navigate_left_arrow_btn);
        mNavigateLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("navigate left");
                TrackingManager.getInstance().trackBuilderNextPage(getContext(), mViewModel.getSku());
                // On the first page this asks for page -1, which goToPage ignores.
                goToPreviousPage();

                mBooksBuilderToolbar.resetToolbarVisibility();
            }
        });

        mNavigateRightBtn = view.findViewById(R.id.navigate_right_arrow_btn);
        mNavigateRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("navigate right");
                TrackingManager.getInstance().trackBuilderNextPage(getContext(), mViewModel.getSku());
                // On the last page the requested index reaches the adapter's count, which goToPage
                // ignores.
                goToNextPage();

                mBooksBuilderToolbar.resetToolbarVisibility();
            }
        });

        mUndoBtn = (ImageButton) view.findViewById(R.id.surface_editor_undo_btn);
        mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are wired to the command manager but hidden just below, so in this
                // builder they cannot be tapped.
                mCommandManager.undoLatest();
            }
        });

        mRedoBtn = (ImageButton) view.findViewById(R.id.surface_editor_redo_btn);
        mRedoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommandManager.redoLatest();
            }
        });

        // Undo and redo are hidden in the books builder
        mUndoBtn.setVisibility(View.GONE);
        mRedoBtn.setVisibility(View.GONE);

        setupOrderButton();

        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
    }

    private void setupBuilderUploadManagerEvent() {
        // Refreshes the project held by the toolbar and the pager adapter whenever the upload
        // manager raises its event.
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
            mBooksBuilderToolbar.updateProject();
            mBooksPagerAdapter.updateProject();
        });
    }

    /**
     * Builds a new handler on each call; the pager adapter receives one when it is created. Every
     * path hides the progress indicator. Image load failures are otherwise silent, while surface
     * viewer errors are reported with the fatal flag passed through.
     */
    public SurfaceViewer.SurfaceViewerEventsHandler getSurfaceViewerEventsHandler() {

        SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler = new SurfaceViewer.SurfaceViewerEventsHandler() {

            @Override
            public void renderSurfaceViewerComplete() {

                showProgress(false);

                // A finished render also rebinds the auto-fit listener, since the activity's
                // auto-fit view may not have been found earlier.
                setupAutoFit(getView());
            }

            @Override
            public void imageLoadError(String errorMessage, IBuilderPhoto photo) {
                showProgress(false);
            }

            @Override
            public void remoteImageLoadError(int errorCode, String sourceType, String errorMessage, IBuilderPhoto photo) {
                showProgress(false);
            }

            @Override
            public void surfaceViewerError(InvalidProjectDataException exception, boolean isFatal) {

                showProgress(false);

                reportError(exception.getErrorMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), exception, isFatal);
            }
        };

        return surfaceViewerEventsHandler;
    }

    @Override
    protected void prepareProjectForSave() {
        // Base preparation runs first, then the adapter prepares each surface it holds.
        super.prepareProjectForSave();

        if (mBooksPagerAdapter != null) {
            mBooksPagerAdapter.prepareSurfacesForSave();
        }
    }

    @Override
    protected void updateOldProjectAfterSave(boolean success) {
        // After a save, the adapter refreshes the project it holds from the base class's updated
        // state.
        super.updateOldProjectAfterSave(success);

        if (mBooksPagerAdapter != null) {
            mBooksPagerAdapter.updateProject();
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "photo-books";
    }

    // ===========================================================
    // Private Methods
    // ===========================================================
    private void setupOrderButton() {

        // This background color is replaced four lines down by setBackground. The visible result
        // is a white 10-pixel outline with white text.
        mOrderBtn.setBackgroundColor(getResources().getColor(R.color.sfb_action_bar_transparent_background));
        mOrderBtn.setText(getResources().getText(R.string.sfb_done_btn_title));
        mOrderBtn.setVisibility(View.VISIBLE);
        mOrderBtn.setEnabled(true);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(10, Color.WHITE);
        mOrderBtn.setBackground(drawable);
        mOrderBtn.setTextColor(Color.WHITE);
        mOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Done only prepares the surfaces and leaves: it pops this fragment and frees
                // orientation without calling a save here.
                TrackingManager.getInstance().trackBuilderEditDone(getContext(), mViewModel.getSku());

                // Prepare surfaces for saving state
                if (mBooksPagerAdapter != null) {
                    mBooksPagerAdapter.prepareSurfacesForSave();
                }

                // Remove this fragment from back stack
                getFragmentManager().popBackStack();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });
    }

    /**
     * Builds the page labels: the front cover, then "1" to "n" for the surfaces in the project's
     * second surface category, then the back cover. For example, 20 interior pages give 22
     * entries: position 0 is the front cover, positions 1 to 20 are labeled "1" to "20", and
     * position 21 is the back cover. Positions go straight to goToPage as pager indexes. A project
     * with fewer than two categories throws here.
     */
    private void setupPageSelectionSpinner() {

        List<String> pageNumbers = new ArrayList<>();

        // Add front cover page
        pageNumbers.add(getString(R.string.books_preview_front_cover_page_description));

        int bookInteriorPages = mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();

        for (int i = 0; i < bookInteriorPages; i++) {
            pageNumbers.add(String.valueOf(i+1));
        }

        // Add back cover page
        pageNumbers.add(getString(R.string.books_preview_back_cover_page_description));

        ArrayAdapter<String> spinnerListAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, pageNumbers) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                TextView view = (TextView) super.getDropDownView(position, convertView, parent);

                // The width is in pixels, so the dropdown rows are 400 pixels wide whatever the
                // screen density.
                view.setWidth(400);
                view.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
                view.setGravity(Gravity.CENTER);
                view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Cast the spinner collapsed item (non-popup item) as a text view
                TextView collapsedTextView = (TextView) super.getView(position, convertView, parent);

                // Set the text color of collapsed item
                collapsedTextView.setBackgroundColor(getResources().getColor(R.color.sfb_builder_background));
                collapsedTextView.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
                collapsedTextView.setGravity(Gravity.CENTER);
                collapsedTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

                // Return the styled text view
                return collapsedTextView;
            }
        };

        // Bind data to the spinner
        mPageSelectionSpinner.setAdapter(spinnerListAdapter);

        // Set before the listener is attached. A later selection callback for this same position
        // only reruns goToPage on the current page.
        mPageSelectionSpinner.setSelection(getCurrentPage());

        mPageSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Tracked only for real user jumps. When the arrows or a swipe move the pager, the
                // page-change listener has already stored the new page before the spinner reports
                // it, so those jumps are not counted a second time.
                if (getCurrentPage() != position) {
                    TrackingManager.getInstance().trackBuilderGoToPage(getContext(), mViewModel.getSku());
                }

                goToPage(position);

                mBooksBuilderToolbar.resetToolbarVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Attaches the toolbar's three listeners before initializing it. After the photo picker
     * closes, the toolbar is rebuilt from scratch and given the current page's surface again,
     * because its views were all removed.
     */
    private void setupToolbar() {

        if (mBooksBuilderToolbar != null) {

            // Setup events
            mBooksBuilderToolbar.setOnAddMorePhotoClickLisnenter(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mParentActivity != null) {

                        // Prepare photo picker for photo well photos
                        PhotoPicker.getInstance().addPhotosFromProjectPhotoWell(mViewModel.getProject());

                        // Launch photo picker
                        mParentActivity.launchPhotoPicker(new ProductBuilderActivity.PhotoPickerEventHandler() {
                            @Override
                            public void photoPickerFinished() {

                                // TODO: move this refresh logic out of toolbar class, should not have to remove all views and re-initialize
                                mBooksBuilderToolbar.removeAllViews();
                                mBooksBuilderToolbar.initialize(mViewModel, mViewModel.getSku(), mViewModel.getSkuVariants());
                                mBooksBuilderToolbar.resetToolbarVisibility();
                            mBooksBuilderToolbar.setSurface(mBooksPagerAdapter.getSurface(mViewModel.getCurrentUserPageNumber()));
                        }
                        });
                    }
                }
            });

            mBooksBuilderToolbar.setOnLayoutChangedToolbarListener(new SurfaceLayoutToolBar.ILayoutChangedListener() {
                @Override
                public void applyLayout(final Surface newSurface) {
                    // false records isMobileAutoLayout as false on the current surface without any
                    // auto-fill swap, so a layout the user picks clears the auto-layout mark. The
                    // chosen layout then runs through the command path on the UI thread.
                    autoFill(false);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        onSurfaceLayoutChanged(newSurface);
                    }
                    });
                }

                @Override
                public void onLayoutError(String layoutId, Throwable e) {
                    reportError("Error applying layoutId=" + layoutId, getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
                }

                @Override
                public void showSpinny(boolean show) {
                    showProgress(show);
                }

                @Override
                public boolean canRemoveLayout() {
                    // Layouts can never be removed in this builder, so the remove and rotate
                    // callbacks below have nothing to do.
                    return false;
                }

                @Override
                public void onLayoutSelected(String layoutId) {
                }

                @Override
                public void removeLayout(Surface surface) {
                }

                @Override
                public void surfaceRotated(Surface surface) {
                }
            });

            mBooksBuilderToolbar.setOnBackgroundColorChangedListener(new BackgroundColorAdapter.OnBackgroundColorSelectedListener() {
                @Override
                public void selectedColor(final int colorId, HelpBubble.OnPopupWindowResponseListener listener) {

                    // Front and back covers ask for confirmation once per fragment instance;
                    // interior pages change at once. The flag is set before the dialog appears, so
                    // even if it is dismissed without confirming, later cover changes apply
                    // without asking. Any exception is logged and swallowed, so a failure leaves
                    // the color unchanged.
                    try {

                        if (shouldShowColorChangeDialog()) {

                            mHasShownColorChangeDialog = true;

                            new AlertDialog.Builder(getContext()).setMessage(getString(R.string.sfb_background_color_change_popup_text))
                                    .setPositiveButton(R.string.sfb_onBack_pressed_warning_leave, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            onBackgroundColorChanged(colorId);

                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            onBackgroundColorChanged(colorId);
                        }
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            });

            mBooksBuilderToolbar.initialize(mViewModel, mViewModel.getSku(), mViewModel.getSkuVariants());
        }
    }

    private boolean shouldShowColorChangeDialog() {
        // True only for a cover page, with an adapter present and the warning not yet shown.
        return mBooksPagerAdapter != null && mBooksPagerAdapter.isFrontOrBackCover(getCurrentPage()) && !mHasShownColorChangeDialog;
    }

    /**
     * Shows the bleed info popup below the book pages.
     */
    private void showBleedInfoDialog() {
        // Show the warning dialog for books
        PopupWindow windowPopup = new HelpBubble(getContext()).createPopup(getString(R.string.books_builder_bleed_info_msg));
        // Show popup from top
        int y_pos = mBooksViewPager.getTop() + mBooksViewPager.getHeight();
        // The popup's y offset is the pager's bottom edge within its parent. For example, a top of
        // 120 and a height of 900 place it 1020 pixels down, with no horizontal offset.
        windowPopup.showAtLocation(getView(), Gravity.TOP, 0, y_pos);
    }

    private void updateMenu() {

        // Works only once both the options menu and the loaded project exist; see
        // onCreateOptionsMenu and onComplete.
        if (mMenu != null && mViewModel.getProject() != null) {

            // Update the menu and display project price
            if (mParentActivity != null) {

                updateMenuTitle();

                // Display close button for edit mode
                mParentActivity.showCloseButton((mBuilderState == BuilderUtils.BuilderState.EDIT_MODE));
            }

            // Load the order button
            MenuItem actionOrderItem = mMenu.findItem(R.id.books_action_item_order);
            // The order button's layout, found in onViewCreated, becomes the menu item's view, so
            // the styled Done button appears in the action bar.
            actionOrderItem.setActionView(mOrderBtnLayout);

            // Display the menu
            mMenu.setGroupVisible(R.id.books_action_group, true);
        }
    }

    private void updateMenuTitle() {

        if (mParentActivity != null && mViewModel.getSku() != null) {

            // The title shows the project price from the view model's current commerce option and
            // its price. Nothing happens until the view model has a SKU.
            String projectPrice = mViewModel.getProjectPrice(mViewModel.getCommerceOptionPrice(), mViewModel.getCommerceOption());

            mParentActivity.updateTitle(projectPrice);
        }
    }

    public void autoFill(boolean markMetadata) {

        // The surface is read through the adapter at the view model's page. A null surface skips
        // everything, and no metadata is written.
        Surface surface = mBooksPagerAdapter.getSurface(getCurrentPage());

        if (surface != null) {

            // The existing isMobileAutoLayout entry is reused if present. Otherwise a new one is
            // built with type "AndroidBuilder" and added to the surface's metadata.
            Metadata metaData = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "isMobileAutoLayout");

            if (metaData == null) {
                metaData = new Metadata();
                metaData.setName("isMobileAutoLayout");
                metaData.setType("AndroidBuilder");
                surface.addSurfaceMetadata(metaData);
            }

            // The flag is stored either way; only true goes on to swap the layout.
            metaData.setValue(markMetadata);

            if (markMetadata == true) {

                // Only the first layer of type "photo" is used. If the surface has no photo layer,
                // only the metadata changes.
                for (LayerItem item: surface.getSurfaceData().getLayeredItems()) {

                    if (item.getType().equals("photo")) {

                        IBuilderPhoto iBuilderPhoto = BuilderUtils.getPhotoFromLayer(item);
                        // The surface manager builds a whole new surface around that photo; the
                        // current surface is passed so the new one can be based on it.
                        final Surface autoFillSurface = mBooksSurfaceManager.createAutoFillSurface(iBuilderPhoto, surface);

                        // drop layoutId from current surface if present when applying autofill to surface
                        Metadata oldLayoutId = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
                        if (oldLayoutId != null) {
                            // Removed from the current surface so the auto-fitted page no longer
                            // carries the old layout's id.
                            surface.getSurfaceMetadata().remove(oldLayoutId);
                        }

                        // Runs immediately when already on the UI thread and is queued otherwise.
                        // The auto-fill surface goes through the same command path as a manual
                        // layout pick, including the adapter refresh and navigation back to this
                        // page.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSurfaceLayoutChanged(autoFillSurface);
                            }
                        });

                        // break from loop, we've found the first photo
                        break;

                    }
                }
            }
        }

    }
}
