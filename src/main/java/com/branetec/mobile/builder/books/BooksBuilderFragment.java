/*
 * Drives the photo-book editing screen: it loads the project through the view model and shows its
 * surfaces one page per pager item. It keeps the pager, the page spinner and the toolbar on the
 * same page index, which is stored in the view model. Layout and background-colour edits are
 * wrapped in command objects and run through the inherited command manager, and undo and redo go
 * through that same manager. Setup is split in two: views and click handlers are bound in
 * onViewCreated, but the toolbar, spinner and pager adapter are built only once loadBuilderData
 * completes in onActivityCreated. Until then the adapter and surface manager are null, which is
 * why many methods guard for null.
 */
package com.branetec.mobile.builder.books;

import android.content.DialogInterface;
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

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.commands.BooksBackgroundColorChangeCommand;
import com.branetec.mobile.builder.commands.SurfaceLayoutChangeCommand;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.builder.ui.NonSwipeableViewPager;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.ui.toolbar.BooksBuilderToolbar;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.builder.util.BooksBuilderUtils;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.logging.Logger;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.w0.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BooksBuilderFragment extends BaseBuilderFragment<BooksBuilderViewModel> implements PhotoWellDragListener.ImageDropListener {
    public static final String TAG = BooksBuilderFragment.class.getName();
    /**
     * Set the first time the cover colour warning is shown, so each fragment instance shows that
     * dialog at most once.
     */
    private boolean mHasShownColorChangeDialog = false;


    // Views
    private View mOrderBtnLayout;
    /**
     * Looked up on the host activity rather than on this fragment's view, so it may be absent and
     * is re-fetched lazily in setupAutoFit.
     */
    private LinearLayout mAutoFitLayout;
    private BooksBuilderToolbar mBooksBuilderToolbar;
    private NonSwipeableViewPager mBooksViewPager;
    private View mNavigateLeftBtn;
    private View mNavigateRightBtn;
    private ImageButton mUndoBtn;
    private ImageButton mRedoBtn;
    private Spinner mPageSelectionSpinner;

    /**
     * Created only in the load completion callback from the loaded project and SKU, so it is null
     * before loading finishes.
     */
    private BooksSurfaceManager mBooksSurfaceManager;
    private BooksPagerAdapter mBooksPagerAdapter;

    /**
     * The current page lives in the view model rather than being read from the pager, so every
     * navigation path reads and writes the same value.
     */
    private int getCurrentPage() {
        return mViewModel.getCurrentUserPageNumber();
    }

    private void goToNextPage() {
        goToPage(mViewModel.getCurrentUserPageNumber() + 1);
    }

    /**
     * Moves pager, toolbar, spinner and view-model page together, then re-binds the auto-fit
     * button. Out-of-range positions and calls made before the adapter exists are ignored
     * silently, so stepping left from index 0 or right from the last index does nothing.
     */
    private void goToPage(int position) {
        if (mBooksPagerAdapter != null && mBooksViewPager != null) {
            if (position < 0 || position >= mBooksPagerAdapter.getCount()) {
                return;
            }

            mBooksViewPager.setCurrentItem(position, true);
            mBooksBuilderToolbar.refreshToolbars();
            mPageSelectionSpinner.setSelection(position, true);
            mViewModel.setCurrentUserPageNumber(position);
            setupAutoFit(getView());
        }
    }

    private void goToPreviousPage() {
        goToPage(mViewModel.getCurrentUserPageNumber() - 1);
    }

    private void loadBooksViewPager() {
        // The adapter gets the surface manager and the viewer events handler, so the surface
        // manager must already exist when this runs.
        mBooksPagerAdapter = new BooksPagerAdapter(getChildFragmentManager(), mViewModel, mBooksSurfaceManager, getSurfaceViewerEventsHandler());
        mBooksViewPager.setSwipeable(true);

        mBooksViewPager.setAdapter(mBooksPagerAdapter);
        HeapInternal.instrument_androidx_viewpager_widget_ViewPager_addOnPageChangeListener(mBooksViewPager, new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swipes reach this method without passing through goToPage, so it repeats the same
            // syncing: it stores the page, re-binds the toolbar to that page's surface, refreshes
            // auto-fit and moves the spinner.
            public void onPageSelected(int position) {
                Logger.d(BooksBuilderFragment.TAG, "onPageSelected: " + position + ", CurrentPage: " + BooksBuilderFragment.this.getCurrentPage());
                BooksBuilderFragment.this.setCurrentPage(position);
                BooksBuilderFragment.this.mBooksBuilderToolbar.setSurface(BooksBuilderFragment.this.mBooksPagerAdapter.getSurface(position));
                BooksBuilderFragment.this.setupAutoFit(BooksBuilderFragment.this.getView());
                BooksBuilderFragment.this.mPageSelectionSpinner.setSelection(position, true);
            }
        });
        // goToPage calls refreshToolbars on the toolbar, so setupToolbar has to run before this
        // method, as the load callback ensures.
        goToPage(getCurrentPage());
        mBooksBuilderToolbar.setSurface(mBooksPagerAdapter.getSurface(getCurrentPage()));
    }

    public static BooksBuilderFragment newInstance() {
        return new BooksBuilderFragment();
    }

    /**
     * Applies a background colour to the current page through a command, so the change goes
     * through the shared command manager.
     */
    private void onBackgroundColorChanged(int newColor) {
        if (mBooksPagerAdapter != null && mBooksViewPager != null) {
            // Masking with 16777215 keeps only the low 24 RGB bits and drops alpha. For example,
            // 0xFF336699 becomes 0x336699 and is formatted as "#336699".
            String newColorHex = String.format("#%06X", 16777215 & newColor);
            int currentPage = getCurrentPage();
            BooksBackgroundColorChangeCommand command = new BooksBackgroundColorChangeCommand(this.mBooksPagerAdapter, this.mBooksBuilderToolbar, newColorHex, currentPage, new CommandHandler() {
                // The command is given this handler so it can bring the builder to a page number;
                // the handler moves the pager and also moves the spinner explicitly.
                public void goToBuilderPage(int pageNumber) {
                    BooksBuilderFragment.this.goToPage(pageNumber);
                    BooksBuilderFragment.this.mPageSelectionSpinner.setSelection(pageNumber);
                }

                public void refreshPage() {
                }
            });
            this.mCommandManager.executeCommand(command);
        } else {
            Logger.e(TAG, "Books Pager Adapter or Books View Pager is null. Background Color not changed");
        }
    }

    private void onSurfaceLayoutChanged(Surface newSurface) {
        if (mBooksPagerAdapter != null && mBooksSurfaceManager != null) {
            int currentPage = getCurrentPage();
            // The command receives both the replacement surface and the surface now on that page,
            // along with the page index.
            SurfaceLayoutChangeCommand command = new SurfaceLayoutChangeCommand(this.mBooksSurfaceManager, this.mBooksBuilderToolbar, newSurface, mBooksPagerAdapter.getSurface(currentPage), currentPage, new CommandHandler() {
                public void goToBuilderPage(int pageNumber) {
                    // The adapter is told its data changed before navigating, so the pager
                    // rebuilds the page with the replaced surface.
                    BooksBuilderFragment.this.mBooksPagerAdapter.notifyDataSetChanged();
                    BooksBuilderFragment.this.goToPage(pageNumber);
                    BooksBuilderFragment.this.mPageSelectionSpinner.setSelection(pageNumber);
                }

                public void refreshPage() {
                }
            });
            this.mCommandManager.executeCommand(command);
        } else {
            Logger.e(TAG, "Books Pager Adapter or Books View Pager is null. Surface layout not changed");
        }
    }

    private void setCurrentPage(int position) {
        mViewModel.setCurrentUserPageNumber(position);
    }

    /**
     * Re-binds the auto-fit click handler each time it runs; setOnClickListener replaces the
     * earlier listener, so repeated calls leave exactly one handler.
     */
    private void setupAutoFit(View v) {
        if (mAutoFitLayout == null) {
            mAutoFitLayout = (LinearLayout) getActivity().findViewById(R.id.books_builder_autofit);
        }
        if (mAutoFitLayout != null) {
            mAutoFitLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                    // Auto-fill is applied only when the current page's surface has a layout id;
                    // otherwise the click does nothing.
                    Surface surface = mBooksPagerAdapter.getSurface(getCurrentPage());
                    if (BooksBuilderUtils.hasLayoutId(surface)) {
                        autoFill(true);
                    }
                }
            });
        }
    }

    private void setupBuilderUploadManagerEvent() {
        // When the upload manager reports an event, the toolbar and the adapter both reload their
        // view of the project.
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
            mBooksBuilderToolbar.updateProject();
            mBooksPagerAdapter.updateProject();
        });
    }

    /**
     * Restyles the inherited order button as a bordered "done" button.
     */
    private void setupOrderButton() {
        mOrderBtn.setBackgroundColor(getResources().getColor(R.color.sfb_action_bar_transparent_background));
        HeapInternal.suppress_android_widget_TextView_setText(mOrderBtn, getResources().getText(R.string.sfb_done_btn_title));
        mOrderBtn.setVisibility(0);
        mOrderBtn.setEnabled(true);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(10, -1);
        mOrderBtn.setBackground(gradientDrawable);
        mOrderBtn.setTextColor(-1);
        mOrderBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                // On tap this records an analytics event, and if the adapter exists it prepares
                // the surfaces for saving before leaving through the fragment manager.
                TrackingManager.getInstance().trackBuilderEditDone(BooksBuilderFragment.this.getContext(), ((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getSku());
                if (BooksBuilderFragment.this.mBooksPagerAdapter != null) {
                    BooksBuilderFragment.this.mBooksPagerAdapter.prepareSurfacesForSave();
                }
                BooksBuilderFragment.this.getFragmentManager().P0();
                BooksBuilderFragment.this.getActivity().setRequestedOrientation(10);
            }
        });
    }

    private void setupPageSelectionSpinner() {
        // Spinner entries are the front cover, then one number per surface in category index 1,
        // then the back cover. With 20 inner surfaces that gives 22 entries, with "1" to "20" at
        // positions 1 to 20 and the back cover at 21. This requires at least two surface
        // categories.
        List arrayList = new ArrayList();
        arrayList.add(getString(R.string.books_preview_front_cover_page_description));
        for (int i = 0; i < ((SurfaceCategory) mViewModel.getProject().getSurfaceCategories().get(1)).getSurfaces().size(); i++) {
            arrayList.add(String.valueOf(i + 1));
        }
        arrayList.add(getString(R.string.books_preview_back_cover_page_description));
        // Both overrides restyle the stock text view for the builder's colours and centred text;
        // the drop-down rows also get a fixed width.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, arrayList) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setWidth(400);
                tv.setTextColor(BooksBuilderFragment.this.getResources().getColor(R.color.sfb_text_highlight_color));
                tv.setGravity(17);
                tv.setTextAlignment(1);
                return v;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setBackgroundColor(BooksBuilderFragment.this.getResources().getColor(R.color.sfb_builder_background));
                tv.setTextColor(BooksBuilderFragment.this.getResources().getColor(R.color.sfb_text_highlight_color));
                tv.setGravity(17);
                tv.setTextAlignment(1);
                return v;
            }
        };
        mPageSelectionSpinner.setAdapter(arrayAdapter);
        mPageSelectionSpinner.setSelection(getCurrentPage());
        mPageSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner position is passed straight to goToPage as a pager index, so the spinner
            // entries and the pager pages must stay in the same order. Analytics is recorded only
            // when the selection differs from the current page.
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                HeapInternal.capture_android_widget_AdapterView_OnItemSelectedListener_onItemSelected(view);
                if (BooksBuilderFragment.this.getCurrentPage() != pos) {
                    TrackingManager.getInstance().trackBuilderGoToPage(BooksBuilderFragment.this.getContext(), ((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getSku());
                }
                BooksBuilderFragment.this.goToPage(pos);
                BooksBuilderFragment.this.mBooksBuilderToolbar.resetToolbarVisibility();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupToolbar() {
        if (this.mBooksBuilderToolbar != null) {
            // Hands the project's existing photos to the picker first. When the picker finishes,
            // the toolbar is emptied and initialized again with the same arguments as below, then
            // re-bound to the current page's surface.
            this.mBooksBuilderToolbar.setOnAddMorePhotoClickLisnenter(new View.OnClickListener() {
                public void onClick(View v) {
                    HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                    if (BooksBuilderFragment.this.mParentActivity != null) {
                        PhotoPicker.getInstance().addPhotosFromProjectPhotoWell(((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getProject());
                        BooksBuilderFragment.this.mParentActivity.launchPhotoPicker(new ProductBuilderActivity.PhotoPickerEventHandler() {
                            public void photoPickerFinished() {
                                BooksBuilderFragment.this.mBooksBuilderToolbar.removeAllViews();
                                BooksBuilderFragment.this.mBooksBuilderToolbar.initialize(BooksBuilderFragment.this.mViewModel, ((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getSku(), ((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getSkuVariants());
                                BooksBuilderFragment.this.mBooksBuilderToolbar.resetToolbarVisibility();
                                BooksBuilderFragment.this.mBooksBuilderToolbar.setSurface(BooksBuilderFragment.this.mBooksPagerAdapter.getSurface(((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getCurrentUserPageNumber()));
                            }
                        });
                    }
                }
            });
            this.mBooksBuilderToolbar.setOnLayoutChangedToolbarListener(new SurfaceLayoutToolBar.ILayoutChangedListener() {
                // autoFill(false) only marks the current surface's auto-layout flag as false; the
                // chosen layout is then applied on the UI thread. runOnUiThread runs it at once if
                // the caller is already on that thread.
                public void applyLayout(final Surface newSurface) {
                    autoFill(false);
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            onSurfaceLayoutChanged(newSurface);
                        }
                    });
                }

                public void onLayoutSelected(String layoutId) {
                }

                public void showSpinny(boolean show) {
                    showProgress(show);
                }

                public void removeLayout(Surface surface) {
                }

                public void surfaceRotated(Surface surface) {
                }

                // The toolbar is told that layouts can never be removed on this screen.
                public boolean canRemoveLayout() {
                    return false;
                }
            });
            this.mBooksBuilderToolbar.setOnBackgroundColorChangedListener(new BackgroundColorAdapter.OnBackgroundColorSelectedListener() {
                public void selectedColor(final int colorId, HelpBubble.OnPopupWindowResponseListener listener) {
                    try {
                        // On the front or back cover the first colour choice is held back behind a
                        // confirmation dialog, and the colour is applied only from its button. The
                        // flag is set before the dialog is shown, so a dialog dismissed without
                        // confirming still counts, and later choices apply directly.
                        if (BooksBuilderFragment.this.shouldShowColorChangeDialog()) {
                            BooksBuilderFragment.this.mHasShownColorChangeDialog = true;
                            new AlertDialog.Builder(BooksBuilderFragment.this.getContext()).n(BooksBuilderFragment.this.getString(R.string.sfb_background_color_change_popup_text)).B(R.string.sfb_onBack_pressed_warning_leave, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, which);
                                    BooksBuilderFragment.this.onBackgroundColorChanged(colorId);
                                    dialog.dismiss();
                                }
                            }).a().show();
                            return;
                        }
                        BooksBuilderFragment.this.onBackgroundColorChanged(colorId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.mBooksBuilderToolbar.initialize(this.mViewModel, ((BooksBuilderViewModel) this.mViewModel).getSku(), ((BooksBuilderViewModel) this.mViewModel).getSkuVariants());
        }
    }

    /**
     * True only when the adapter exists, the current page is a cover, and the dialog has not yet
     * been shown.
     */
    private boolean shouldShowColorChangeDialog() {
        return this.mBooksPagerAdapter != null && this.mBooksPagerAdapter.isFrontOrBackCover(getCurrentPage()) && !this.mHasShownColorChangeDialog;
    }

    private void showBleedInfoDialog() {
        HelpBubble helpBubble = new HelpBubble(getContext());
        PopupWindow popupW = helpBubble.createPopup(getString(R.string.books_builder_bleed_info_msg));
        // The popup is anchored at the top of the screen and offset down by the pager's top plus
        // its height, so it appears just below the pager.
        popupW.showAtLocation(getView(), Gravity.TOP, 0, this.mBooksViewPager.getTop() + this.mBooksViewPager.getHeight());
    }

    /**
     * Called both from onCreateOptionsMenu and after data loads, because either may happen first.
     * The order item is wired only when the menu and the project both exist.
     */
    private void updateMenu() {
        if (this.mParentActivity != null) {
            this.mParentActivity.updateActionbar(CSKUManager.getSkuTitle(this.mViewModel.getSku()), this.mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
        if (this.mMenu != null && this.mViewModel.getProject() != null) {
            if (this.mParentActivity != null) {
                this.mParentActivity.updateActionbar(CSKUManager.getSkuTitle(this.mViewModel.getSku()), this.mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
            }
            MenuItem item = this.mMenu.findItem(R.id.books_action_item_order);
            // The order item's action view is the order button layout found in onViewCreated.
            item.setActionView(this.mOrderBtnLayout);
            this.mMenu.setGroupVisible(R.id.books_action_group, true);
        }
    }

    /**
     * Stores the updateUI argument as the surface's isMobileAutoLayout metadata, creating that
     * entry the first time. When updateUI is true it also builds an auto-fill surface from a photo
     * layer and applies it as a layout change. With no photo layer, or no surface for the page,
     * only the flag changes, or nothing does.
     */
    public void autoFill(boolean updateUI) {
        Metadata isMobileAutoLayout;
        Surface surface = this.mBooksPagerAdapter.getSurface(getCurrentPage());
        if (surface != null) {
            isMobileAutoLayout = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "isMobileAutoLayout");
            if (isMobileAutoLayout == null) {
                isMobileAutoLayout = new Metadata();
                isMobileAutoLayout.setName("isMobileAutoLayout");
                isMobileAutoLayout.setType("AndroidBuilder");
                surface.addSurfaceMetadata(isMobileAutoLayout);
            }
            isMobileAutoLayout.setValue(updateUI);
            if (updateUI) {
                Iterator it = surface.getSurfaceData().getLayeredItems().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    LayerItem layerItem = (LayerItem) it.next();
                    // Only the first photo layer is used to build the auto-fill surface
                    if (layerItem.getType().equals("photo")) {
                        final Surface tmpSurface = this.mBooksSurfaceManager.createAutoFillSurface(BuilderUtils.getPhotoFromLayer(layerItem), surface);
                        // The layoutId entry is removed from the current surface before the
                        // auto-fill surface is applied.
                        Metadata layoutMetadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
                        if (layoutMetadata != null) {
                            surface.getSurfaceMetadata().remove(layoutMetadata);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                onSurfaceLayoutChanged(tmpSurface);
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every callback hides the progress indicator. Only a finished render re-binds auto-fit, and
     * only a viewer error is reported to the user, with its forceUpload flag passed on.
     */
    public SurfaceViewer.SurfaceViewerEventsHandler getSurfaceViewerEventsHandler() {
        return new SurfaceViewer.SurfaceViewerEventsHandler() {
            public void remoteImageLoadError(int errorType, String errorInfo, String detailMessage, IBuilderPhoto photo) {
                showProgress(false);
            }

            public void renderSurfaceViewerComplete() {
                showProgress(false);
                setupAutoFit(getView());
            }

            public void imageLoadError(String image, IBuilderPhoto photo) {
                showProgress(false);
            }

            public void surfaceViewerError(String message, boolean forceUpload) {
                showProgress(false);
                reportError(message, getContext().getString(R.string.sfb_error_dialog_generic_msg), forceUpload);
            }
        };
    }

    protected Class<BooksBuilderViewModel> getViewModel() {
        return BooksBuilderViewModel.class;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress(true);
        // Shows progress while loading. On error, progress is hidden and a generic error is
        // reported along with the throwable.
        this.mDisposables.b(((BooksBuilderViewModel) this.mViewModel).loadBuilderData().J0(b_2.d()).n0(a_2.c()).K0(new f.a.z0.c_2() {
            public void onError(Throwable e) {
                showProgress(false);
                reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
            }

            public void onComplete() {
                // The order matters: builder state and the surface manager are set first, and the
                // toolbar and spinner are set up before the pager, because goToPage in
                // loadBooksViewPager touches both of them.
                mBuilderState = ((BooksBuilderViewModel) mViewModel).getBuilderState();
                mBuilderLaunchedFrom = ((BooksBuilderViewModel) mViewModel).getBuilderLaunchedFrom();
                mInitialLaunch = ((BooksBuilderViewModel) mViewModel).isInitialLaunch();
                mBooksSurfaceManager = new BooksSurfaceManager(((BooksBuilderViewModel) mViewModel).getProject(), ((BooksBuilderViewModel) mViewModel).getSku());
                showSaveButton();
                setupToolbar();
                setupPageSelectionSpinner();
                updateMenu();
                loadBooksViewPager();
                enableSaveIfSupported();
                setupBuilderUploadManagerEvent();
            }
        }));
    }

    /**
     * Restores the requested orientation and leaves through the fragment manager, returning true
     * every time.
     */
    public boolean onBackPressed() {
        getActivity().setRequestedOrientation(10);
        getActivity().getSupportFragmentManager().P0();
        return true;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the first menu passed in is kept; later calls inflate the books menu into that
        // stored menu.
        if (this.mMenu == null) {
            this.mMenu = menu;
        }
        inflater.inflate(R.menu.books_menu, this.mMenu);
        updateMenu();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_books_builder, container, false);
    }

    /**
     * Forwards the dropped photo and any photo already in the slot to the toolbar so it can
     * highlight them.
     */
    public void onImageDropped(View square1, IBuilderPhoto imageDrop, View square2, @Nullable IBuilderPhoto imageOnSlot) {
        if (this.mBooksBuilderToolbar != null) {
            this.mBooksBuilderToolbar.highlightImage(imageDrop, imageOnSlot);
        }
    }

    public void onImageLoadCompleted() {
    }

    public void onImageLoadStarted() {
    }

    public void onResume() {
        super.onResume();
        // Posted so it runs after onResume returns. The bleed popup is positioned from the pager's
        // top and height, and this code needs arguments and a loaded project. mInitialLaunch is
        // cleared so the popup appears only once.
        getView().post(() -> {
            if (mInitialLaunch
                    && getArguments() != null
                    && !getArguments().isEmpty()
                    && ((BooksBuilderViewModel) mViewModel).getProject() != null) {
                showBleedInfoDialog();
                mInitialLaunch = false;
            }
        });
        // Forces the pager to rebuild its pages whenever the fragment resumes, once the adapter
        // exists.
        if (mBooksPagerAdapter != null) {
            mBooksPagerAdapter.notifyDataSetChanged();
        }
    }

    public void onStart() {
        super.onStart();
        // While the image editor is active, swiping is turned off so the pager does not change
        // pages during an edit. It is turned back on when editing finishes.
        RxBus.getInstance().subscribeOnMainThread("ImageEditorBeginEdit", this, new g_2<Object>() {
            public void accept(Object obj) throws Exception {
                BooksBuilderFragment.this.mBooksViewPager.setSwipeable(false);
            }
        });
        RxBus.getInstance().subscribeOnMainThread("ImageEditorFinishEdit", this, new g_2<Object>() {
            public void accept(Object obj) throws Exception {
                BooksBuilderFragment.this.mBooksViewPager.setSwipeable(true);
            }
        });
    }

    public void onStop() {
        super.onStop();
        // Drops every bus subscription registered with this fragment in onStart, so each
        // start/stop pair subscribes once.
        RxBus.getInstance().unregister(this);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOrderBtn = (Button) view.findViewById(R.id.sfb_actionbarItemOrder);
        mOrderBtnLayout = view.findViewById(R.id.sfb_actionbarItemOrder_layout);
        // The auto-fit view belongs to the host activity; it is made visible and clickable here,
        // and its click handler is attached later by setupAutoFit.
        this.mAutoFitLayout = (LinearLayout) getActivity().findViewById(R.id.books_builder_autofit);
        if (this.mAutoFitLayout != null) {
            this.mAutoFitLayout.setVisibility(View.VISIBLE);
            this.mAutoFitLayout.setClickable(true);
        }

        mBooksBuilderToolbar = (BooksBuilderToolbar) view.findViewById(R.id.books_builder_tool_bar);
        mBooksViewPager = (NonSwipeableViewPager) view.findViewById(R.id.books_view_pager);
        mPageSelectionSpinner = (Spinner) view.findViewById(R.id.books_page_spinner);

        mNavigateLeftBtn = view.findViewById(R.id.navigate_left_arrow_btn);
        mNavigateLeftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                Logger.d(BooksBuilderFragment.TAG, "navigate left");
                TrackingManager.getInstance().trackBuilderNextPage(BooksBuilderFragment.this.getContext(), ((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getSku());
                // goToPage ignores the move on the first page, but the toolbar visibility is still
                // reset.
                goToPreviousPage();
                BooksBuilderFragment.this.mBooksBuilderToolbar.resetToolbarVisibility();
            }
        });

        mNavigateRightBtn = view.findViewById(R.id.navigate_right_arrow_btn);
        mNavigateRightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                Logger.d(BooksBuilderFragment.TAG, "navigate right");
                TrackingManager.getInstance().trackBuilderNextPage(BooksBuilderFragment.this.getContext(), ((BooksBuilderViewModel) BooksBuilderFragment.this.mViewModel).getSku());
                // On the last page the move is ignored the same way, and the toolbar is still
                // reset.
                goToNextPage();
                BooksBuilderFragment.this.mBooksBuilderToolbar.resetToolbarVisibility();
            }
        });

        mUndoBtn = (ImageButton) view.findViewById(R.id.surface_editor_undo_btn);
        mUndoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                // Undo and redo are handled entirely by the shared command manager, including the
                // commands built in the change handlers above.
                BooksBuilderFragment.this.mCommandManager.undoLatest();
            }
        });
        mRedoBtn = (ImageButton) view.findViewById(R.id.surface_editor_redo_btn);
        mRedoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                BooksBuilderFragment.this.mCommandManager.redoLatest();
            }
        });
        // Both buttons are wired but hidden on this screen.
        mUndoBtn.setVisibility(View.GONE);
        mRedoBtn.setVisibility(View.GONE);

        setupOrderButton();
        // Assigns the inherited save button from this layout.
        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
    }

    /**
     * Adds the books adapter's surface preparation to the base save preparation; the null check
     * covers a save before the pager is loaded.
     */
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
        if (this.mBooksPagerAdapter != null) {
            this.mBooksPagerAdapter.prepareSurfacesForSave();
        }
    }

    /**
     * After a save, whether it succeeded or not, the adapter reloads the project after the base
     * handling.
     */
    protected void updateOldProjectAfterSave(boolean saveSucceed) {
        super.updateOldProjectAfterSave(saveSucceed);
        if (this.mBooksPagerAdapter != null) {
            this.mBooksPagerAdapter.updateProject();
        }
    }

    /**
     * Screen category and value reported to analytics for this builder.
     */
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }

    protected String getAnalyticsReportScreenCategoryValue() {
        return "photo-books";
    }
}
