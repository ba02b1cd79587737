/*
 * Hosts the editing screen for a single-surface photo gift. Project and SKU load through the view
 * model on an I/O thread. On completion, the surface editor, toolbar and buttons are wired up on
 * the main thread. Layout, background color and design edits run through the command manager,
 * whose handlers reset the editor and re-render. Rotation, size change and design change modify
 * the project held by the view model and finish by calling renderSurface. Most methods treat the
 * first surface of the first surface category as the gift's front surface.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.commands.BackgroundColorChangeCommand;
import com.branetec.mobile.library.builder.commands.DesignChangeCommand;
import com.branetec.mobile.library.builder.commands.SurfaceLayoutChangeCommand;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoDragManager;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.common.SurfaceManagerException;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.ui.actiondialog.ProjectChangeWarningDialog;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.builder.ui.custom.WhiteInfoBubbleButton;
import com.branetec.mobile.library.builder.ui.info.GiftsEditInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.onboarding.GiftLayoutsOnboardingLayout;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.library.builder.ui.toolbar.giftdesigns.GiftDesignsBuilderToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.giftdesigns.GiftDesignsToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.library.builder.util.GiftsProjectConverter;
import com.branetec.mobile.library.builder.util.ProjectConverter;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI for the builder.
 */
public class GiftsBuilderFragment extends BaseBuilderFragment<GiftsBuilderViewModel> {
    /**
     * Tag passed to showProjectChangeWarning so the dialog's confirm button runs handleRotate;
     * matched by the switch in changeBtnOnClick.
     */
    private static final String ROTATE = "rotate";
    /**
     * Tag passed to showProjectChangeWarning so the dialog's confirm button runs handleChangeSku
     * with the SKU captured at that call.
     */
    private static final String CHANGE_SKU = "change_sku";

    // UI Members
    private GiftsSurfaceEditor mGiftSurfaceEditor;
    /**
     * Same view instance as the base class's mBuilderToolbar, assigned together in onViewCreated;
     * this typed reference gives access to the gift-specific toolbar methods.
     */
    private GiftDesignsBuilderToolBar mGiftBuilderToolbar;
    private ImageButton mRotateButton;
    private ImageView mHelpButton;
    private WhiteInfoBubbleButton mInfoButton;

    /**
     * Taken from an activity-scoped ViewModelProvider, so the completion flag observed here is
     * shared with the text editor that sets it.
     */
    private TextEditorViewModel mTextEditorViewModel;
    private ImageEditorViewModel mImageEditorViewModel;
    /**
     * Ensures handleChangeSku sends the size-change report only once per fragment instance, while
     * the tracking call still runs on every change.
     */
    private boolean mSizeOptionClickReportSent = false;
    /**
     * Built once in the constructor so the very same instances can be passed to removeObserver in
     * onStop and observed again in onStart.
     */
    private Observer<Boolean> mTextEditorCompleteObserver, mImageEditorCompleteObserver;


    /**
     * Created in onCreate and used by handleDesignChanged; loadLayouts and reloadLayouts build
     * their own short-lived managers instead.
     */
    private DesignDataManager mDesignDataManager;

    /**
     * Each observer re-renders when its editor reports completion, then writes false back.
     * LiveData replays the last value to a re-added observer, so without the reset every onStart
     * would trigger another render.
     */
    public GiftsBuilderFragment() {
        mTextEditorCompleteObserver = complete -> {
            if (complete) {
                renderSurface();
                mTextEditorViewModel.getTextEditorComplete().setValue(false);
            }
        };
        mImageEditorCompleteObserver = complete -> {
            if (complete) {
                renderSurface();
                mImageEditorViewModel.getImageEditorComplete().setValue(false);
            }
        };
    }

    /**
     * Adds no behavior of its own; the base class result is returned unchanged.
     */
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is only available once the fragment is attached, which is why the manager is
        // built here and not in the constructor.
        mDesignDataManager = new DesignDataManager(getContext());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gifts_builder, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so both editor view models have been looked up by the
        // time they are observed here.
        registerForEditorEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the observers while stopped means editor completions do not trigger renders
        // until the fragment starts again.
        unregisterForEditorEvents();
    }

    private void registerForEditorEvents() {
        // Bound to the view lifecycle owner, so LiveData also stops delivering once the view is
        // destroyed, even if onStop has not removed the observer yet.
        mImageEditorViewModel.getImageEditorComplete().observe(this.getViewLifecycleOwner(), mImageEditorCompleteObserver);
        mTextEditorViewModel.getTextEditorComplete().observe(this.getViewLifecycleOwner(), mTextEditorCompleteObserver);
    }

    private void unregisterForEditorEvents() {
        mImageEditorViewModel.getImageEditorComplete().removeObserver(mImageEditorCompleteObserver);
        mTextEditorViewModel.getTextEditorComplete().removeObserver(mTextEditorCompleteObserver);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only the first menu passed in is kept; later calls inflate into that stored menu.
        if (mMenu == null) {
            mMenu = menu;
        }
        // updateMenu runs right after inflation because it looks up action_item_order and attaches
        // mOrderBtn as that item's action view.
        inflater.inflate(R.menu.builder_main, mMenu);
        updateMenu();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGiftSurfaceEditor = view.findViewById(R.id.gift_surface_editor);
        // A chained assignment makes the base-class toolbar field and the typed field point at the
        // same view.
        mBuilderToolbar = mGiftBuilderToolbar = view.findViewById(R.id.gifts_builder_tool_bar);
        mHelpButton = view.findViewById(R.id.gifts_builder_help_btn);
        mOrderBtn = view.findViewById(R.id.sfb_actionbarItemOrder);
        mOrderBtn.setTypeface(FontUtils.getBranetecFont(getContext()));
        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
        mRotateButton = view.findViewById(R.id.gifts_preview_rotate_btn);
        mInfoButton = view.findViewById(R.id.gifts_preview_info_btn);

        // Both view models are left null if there is no activity, and registerForEditorEvents
        // dereferences them in onStart.
        if (getActivity() != null) {
            mTextEditorViewModel = new ViewModelProvider(getActivity()).get(TextEditorViewModel.class);
            mImageEditorViewModel =
                    new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);
            getActivity().setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        // Started only after all views are found, because the completion callback wires listeners
        // onto those views.
        loadBuilderData();
    }

    @Override
    protected Class<GiftsBuilderViewModel> getViewModel() {
        return GiftsBuilderViewModel.class;
    }

    /**
     * Loads the builder data in the background.
     * <p/>
     * Once loaded: adds the background layer if applicable, sets up the preview, help, rotate
     * and info buttons, shows the save button, updates the menu, loads the toolbar data and
     * sets up the handler for upload manager events.
     */
    private void loadBuilderData() {
        // The view model loads on an I/O thread; the callbacks touch views, so they are observed
        // on the main thread.
        mDisposables.add(mViewModel.loadBuilderData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The builder state is copied before updateMenu runs, since updateMenu
                        // uses it to choose the close button and the order button text.
                        mBuilderState = mViewModel.getBuilderState();
                        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();

                        // The background layer is added to the project before loadToolBarData
                        // triggers the first render, so that render already includes it.
                        addBackgroundLayer();
                        setupPreviewButton(mViewModel.getSku());
                        setupHelpButton();
                        setupRotateButton();
                        setupInfoButton();
                        showSaveButton();
                        updateMenu();

                        // Every branch of loadToolBarData ends in renderSurface, which produces
                        // the first drawing of the surface.
                        loadToolBarData();

                        setupBuilderUploadManagerEvent();
                        triggerBuilderEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A load failure turns the spinner off, since no render will follow to
                        // turn it off.
                        showProgress(false);
                        reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg),
                                e, true);
                    }
                })
        );
    }


    /**
     * Update menu items based on builderState
     */
    private void updateMenu() {
        // The title comes from the current SKU, so calling this again after a SKU change retitles
        // the screen.
        if (mParentActivity != null) {
            mParentActivity.updateTitle(CSKUManager.getSkuTitle(mViewModel.getSku()));
            mParentActivity.showCloseButton(mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
        if (mMenu != null && mOrderBtn != null) {
            // Only edit mode changes the order button's text to "done"; other states keep the text
            // from the layout.
            if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
                mOrderBtn.setText(R.string.sfb_done_btn_title);
            }
            // The item may be absent if the menu has not been inflated yet; in that case the
            // action group is left as it is.
            MenuItem menuItem = mMenu.findItem(R.id.action_item_order);
            if (menuItem != null) {
                menuItem.setActionView(mOrderBtn);
                mMenu.setGroupVisible(R.id.builder_action_group, true);
            }
        }
    }

    /**
     * Load toolbar layouts if available.
     */
    private void loadToolBarData() {
        // The spinner is turned off later by renderSurfaceViewerComplete or surfaceViewerError,
        // not in this method.
        showProgress(true);
        if (mViewModel.isProductPersonalizationSimple()) { // Simple personalization products
            // have no toolbar or rotate button.
            mGiftBuilderToolbar.setVisibility(View.GONE);
            mRotateButton.setVisibility(View.GONE);
            renderSurface();
            // Cleared after the first render request. shouldShowOnboardingHelp reads this flag, so
            // onboarding can only appear during the initial load.
            mViewModel.setInitialLaunch(false);

        } else {

            // The toolbar data is the list of child SKUs offered as sizes. On failure it falls
            // back to null, so layouts still load and the toolbar still appears, just without a
            // size-change button.
            mDisposables.add(mViewModel.loadToolBarData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.observers.DisposableSingleObserver<List<SKUInfo>>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e(e);
                            loadLayouts(null);
                        }

                        @Override
                        public void onSuccess(List<SKUInfo> childSkus) {
                            loadLayouts(childSkus);
                        }
                    })
            );
        }
    }

    /**
     * Load layouts for a SKU
     *
     * @param childSkus the SKUs offered as size options, may be null
     */
    private void loadLayouts(final List<SKUInfo> childSkus) {
        // Layouts are requested for the current SKU with the fixed "inside" argument; results are
        // handled on the main thread because the callbacks update views.
        DesignDataManager designDataManager = new DesignDataManager(getContext());
        mDisposables.add(designDataManager.getSurfaceLayouts(mViewModel.getSku(), "inside")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver<List<LayoutDesignAsset>>() {
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // A layout fetch failure still sets up the toolbar, with layouts disabled,
                        // and still renders; the error is only reported.
                        setupBuilderToolBar(childSkus, false);
                        renderSurface();
                        mViewModel.setInitialLaunch(false);
                        BuilderUtils.reportErrorToSplunk("Could not load layouts for sku " +
                                mViewModel.getSku().get_id(), e, getContext());
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<LayoutDesignAsset> layoutDesignAssetList) {
                        // enableLayouts decides from the asset list, the front surface and the SKU
                        // whether layouts apply; the onboarding overlay is shown only when they
                        // do.
                        boolean layoutEnabled = new SurfaceLayoutsManager().enableLayouts(layoutDesignAssetList,
                                mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0), mViewModel.getSku());
                        if (layoutEnabled) {
                            setupOnboardingView();
                        }
                        setupBuilderToolBar(childSkus, layoutEnabled);
                        renderSurface();
                        mViewModel.setInitialLaunch(false);
                    }
                }));
    }


    /**
     * reSet the surface editor to fill parent
     */
    private void resetSurfaceEditor() {
        // Callers follow this with renderSurface, whose posted work runs after these match-parent
        // sizes have been set on the editor.
        mGiftSurfaceEditor.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mGiftSurfaceEditor.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Render SurfaceViewer
     */
    private void renderSurface() {
        // Shown here and hidden only in the editor callbacks, so the spinner covers the whole
        // asynchronous render.
        showProgress(true);

        Metadata orientation =
                CProjectUtil.findMetadataByName2(mViewModel.getProject().getProjectMetadata(), "orientation");
        // The orientation metadata is handed to the editor before the render is queued, so the
        // posted render sees it.
        mGiftSurfaceEditor.setOrientation(orientation);
        // post queues the render on the editor view's handler, so it runs on the main thread after
        // the work currently in progress.
        mGiftSurfaceEditor.post(() -> {
            // The guard requires a project with at least one category whose surface list has at
            // least one entry and a non-null first surface; otherwise nothing is rendered.
            if (mViewModel.getProject() != null &&
                    mViewModel.getProject().getSurfaceCategories() != null
                    && mViewModel.getProject().getSurfaceCategories().size() > 0 &&
                    mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces() != null
                    && mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().size() > 0 &&
                    mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0) != null) {
                Surface surface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
                // The editor receives the fragment's disposable container and both view models,
                // plus a handler that routes its events back into this fragment.
                mGiftSurfaceEditor.renderSurfaceEditor(surface, mViewModel.getSku(), mDisposables, mViewModel, mTextEditorViewModel,
                        new SurfaceViewer.SurfaceViewerEventsHandler() {
                            @Override
                            public void imageLoadError(String errorMsg, IBuilderPhoto iBuilderPhoto) {
                                // Local and remote image failures are handed to the base class
                                // handlers; only the photo or the error code is passed on.
                                handleImageLoadError(iBuilderPhoto);
                            }

                            @Override
                            public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg,
                                                             IBuilderPhoto iBuilderPhoto) {
                                handleRemoteImageLoadError(errorCode);
                            }

                            @Override
                            public void renderSurfaceViewerComplete() {
                                showProgress(false);
                                // handleRotate disables these two buttons. They are enabled again
                                // here, after a render has finished, or when rotateGiftsProject fails.
                                mRotateButton.setEnabled(true);
                                mSaveProjectButton.setEnabled(true);
                                // Runs after every completed render, so design products re-sync
                                // the design selection with the surface just drawn.
                                updateToolbarToUnselectDesign();
                            }

                            @Override
                            public void surfaceViewerError(InvalidProjectDataException exception,
                                                           boolean isFatal) {
                                showProgress(false);
                                // Errors from the viewer are passed on together with whether they
                                // are fatal, after the spinner is hidden.
                                handleError(exception, isFatal);
                            }
                        });

                // Only onImageDropped acts, telling the toolbar to highlight the target and source
                // photos of the drag; the other drop callbacks are intentionally empty.
                mGiftSurfaceEditor.setPhotoDropEvent(new PhotoDragListener.PhotoDropEvent() {
                    @Override
                    public void onImageDropError(InvalidProjectDataException e) {
                    }

                    @Override
                    public void onImageDropped(PhotoDragManager photoDragManager) {
                        mGiftBuilderToolbar.highlightImage(photoDragManager.getTargetViewPhoto(),
                                photoDragManager.getSourceViewPhoto());
                    }

                    @Override
                    public void onImageLoadStarted(PhotoDragManager photoDragManager) {
                    }

                    @Override
                    public void onImageLoadCompleted() {
                    }
                });

            }
        });
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Screen category reported by the base class analytics, paired with the value below.
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "photo-gifts";
    }

    /**
     * Sets up the toolbar listeners and initializes the toolbar with the given SKUs.
     */
    private void setupBuilderToolBar(final List<SKUInfo> childSkus, boolean layoutEnabled) {
        // Any exception during setup hides the spinner and is reported with false as the last
        // argument, the same flag used for other recoverable errors here.
        try {
            if (mGiftBuilderToolbar != null) {
                // Project photos are copied into the picker first. When the picker returns, the
                // toolbar is rebuilt from scratch with the same captured childSkus.
                mGiftBuilderToolbar.setOnAddMorePhotoClickLisnenter(view -> {
                    if (null != mParentActivity) {
                        PhotoPicker.getInstance().addPhotosFromProjectPhotoWell(mViewModel.getProject());
                        mParentActivity.launchPhotoPicker(() -> {
                            mGiftBuilderToolbar.removeAllViews();
                            mGiftBuilderToolbar.initialize(mViewModel, mViewModel.getSku(), childSkus);
                            mGiftBuilderToolbar.resetToolbarVisibility();
                        });
                    }
                });

                // setup sku change UI and listener
                mGiftBuilderToolbar.setSkuOptionClickListener(sku -> {
                    // The warning dialog appears at most once per project.
                    // showProjectChangeWarning sets the shown flag, so later size clicks change
                    // the SKU directly.
                    if (!mViewModel.isProjectChangeWarningShown() && ProjectChangeWarningDialog.shouldShowWarning(getContext(),
                            mViewModel.getSku())) {
                        showProjectChangeWarning(CHANGE_SKU, sku);
                    } else {
                        handleChangeSku(sku);
                    }
                });
                // The size button is shown only for two or more child SKUs; null or a single entry
                // leaves it hidden.
                if (childSkus != null && childSkus.size() > 1) {
                    mGiftBuilderToolbar.showSkuChangeBtn(true);
                }

                SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener =
                        new SurfaceLayoutToolBar.ILayoutChangedListener() {
                            @Override
                            public void applyLayout(final Surface newSurface) {
                                // Wraps the layout change so it runs on the activity's UI thread,
                                // because it goes through the command manager and triggers a
                                // render.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        onSurfaceLayoutChanged(newSurface);
                                    }
                                });
                            }

                            @Override
                            public void removeLayout(Surface existingSurface) {
                                // Removing a layout means applying a full-photo surface of the
                                // same page width and height, through the same path as any other
                                // layout.
                                final BaseSurfaceManager mSurfaceManager = new BaseSurfaceManager();
                                Surface fullPhotoSurface =
                                        mSurfaceManager.createFullPhotoSurface(mViewModel.getSku(),
                                                existingSurface.getSurfaceData().getPageDetails().getWidth(),
                                                existingSurface.getSurfaceData().getPageDetails().getHeight());
                                applyLayout(fullPhotoSurface);
                            }

                            @Override
                            public boolean canRemoveLayout() {
                                // Canvas SKUs keep their layout; every other SKU may remove it.
                                return !BuilderUtils.isCanvas(mViewModel.getSku());
                            }

                            @Override
                            public void onLayoutError(String layoutId, Throwable throwable) {
                                reportError("Error applying layoutId" + "=" + layoutId,
                                        getContext().getString(R.string.sfb_error_dialog_generic_msg),
                                        throwable, false);
                            }

                            @Override
                            public void onLayoutSelected(String layoutId) {
                                // A null id is ignored. Clearing the previous layout id makes the
                                // next rotation take its id from the current front surface again.
                                if (layoutId != null) {
                                    Surface surface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
                                    mGiftBuilderToolbar.getLayoutToolbar().onLayoutSelected(layoutId);
                                    mViewModel.setPreviousLayoutId(null);
                                    mGiftBuilderToolbar.setSurface(surface);
                                    mGiftBuilderToolbar.refreshToolbars();
                                }
                            }

                            @Override
                            public void showSpinny(boolean showSpinny) {
                                showProgress(showSpinny);
                            }

                            @Override
                            public void surfaceRotated(Surface surface) {
                                // After a rotation from the layout toolbar, the editor is resized
                                // and redrawn. Layouts are then reloaded, since their enablement
                                // is recomputed for the rotated surface.
                                resetSurfaceEditor();
                                renderSurface();
                                reloadLayouts();
                            }

                        };

                mGiftBuilderToolbar.setOnLayoutChangedToolbarListener(mLayoutChangedListener);
                mGiftBuilderToolbar.setOnBackgroundColorChangedListener(new BackgroundColorAdapter.OnBackgroundColorSelectedListener() {
                    @Override
                    public void selectedColor(int background, HelpBubble.OnPopupWindowResponseListener onPopupWindowResponseListener) {
                        // Only the color is used; the popup response listener passed with it is
                        // ignored.
                        onBackgroundColorChanged(background);
                    }
                });
                mGiftBuilderToolbar.setGiftDesignChangedListener(new GiftDesignsToolbar
                        .OnGiftDesignChangedListener() {
                    @Override
                    public void onDesignChange(String newDesignId) {
                        // The command is built from the current design id and the requested one;
                        // its callback loads whichever id it is given through handleDesignChanged.
                        mCommandManager.executeCommand(new DesignChangeCommand(mViewModel.getDesign().getId(), newDesignId, designId -> handleDesignChanged(designId)));
                    }
                });
                // initialize is called only after all listeners are attached, and the layout
                // enablement is applied after initialization.
                mGiftBuilderToolbar.initialize(mViewModel, mViewModel.getSku(), childSkus);
                setLayoutEnablement(layoutEnabled);
            }
        } catch (Exception e) {
            showProgress(false);
            Logger.e(e);
            reportError("Error setting up toolbar",
                    getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
        }
    }

    /**
     * On upload manager events, refreshes the toolbar project when visible and re-renders the surface.
     */
    private void setupBuilderUploadManagerEvent() {
        // On each upload event the surface is re-rendered; the toolbar's project is refreshed only
        // while the toolbar is visible.
        mViewModel.getBuilderUploadManager()
                .setBuilderUploadManagerEventsHandler(() -> {
                    if (mGiftBuilderToolbar.getVisibility() == View.VISIBLE) {
                        mGiftBuilderToolbar.updateProject();
                    }
                    renderSurface();
                });
    }

    /**
     * Applies the new layout surface to the front surface through the command manager.
     */
    private void onSurfaceLayoutChanged(Surface newSurface) {
        // The current front surface is captured before the command runs, so the command holds both
        // the old and the new surface.
        final Surface surface =
                mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        SurfaceLayoutChangeCommand surfaceLayoutChangeCommand =
                new SurfaceLayoutChangeCommand(new BaseSurfaceManager(), mGiftBuilderToolbar,
                        newSurface, surface, -1, new CommandHandler() {

                    @Override
                    public void refreshPage() {
                        // The command calls refreshPage to redraw; goToBuilderPage has nothing to
                        // do here.
                        resetSurfaceEditor();
                        renderSurface();
                    }

                    @Override
                    public void goToBuilderPage(int pageNumber) {
                        // Do nothing
                    }
                });
        mCommandManager.executeCommand(surfaceLayoutChangeCommand);
    }


    /**
     * Picks one of three rotation paths: a changed layout rotates by layout and design together,
     * an unedited design project fetches a rotated design, and anything else rotates using layouts
     * only.
     */
    private void handleRotate() {
        // Progress stays on and the buttons stay disabled until renderSurfaceViewerComplete or a
        // failed rotation.
        showProgress(true);
        // Both buttons stay disabled until renderSurfaceViewerComplete re-enables them, or until
        // rotateGiftsProject fails.
        mRotateButton.setEnabled(false);
        mSaveProjectButton.setEnabled(false);
        if (mViewModel.isSurfaceLayoutChanged()) {
            rotateGiftSurfaceOnLayoutSelected();
        } else if (mViewModel.isUneditedDesignProject()) {
            rotateGiftsDesignsProject();
        } else {
            rotateGiftsProject();
        }
    }

    private void rotateGiftSurfaceOnLayoutSelected() {
        // Both sources are built before subscribing. The layouts rotate the project through
        // rotateLayoutDesignAsset, and the rotated design is set and its background applied
        // alongside. A design failure removes the design background, while a layout failure falls
        // back to rotateGiftsProject.
        Single<Design> rotatedDesignObservable = mViewModel.getRotatedDesignObservable(mViewModel.getCompatibleRotatedDesignId());
        Single<List<LayoutDesignAsset>> layoutDesignAssetListSingle = mViewModel.getSurfaceLayouts();

        mDisposables.add(layoutDesignAssetListSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(layoutDesignAssetList -> rotateLayoutDesignAsset(layoutDesignAssetList))
                .mergeWith(nullLayout -> rotatedDesignObservable.subscribeOn(Schedulers.io())
                        .doOnSuccess(design -> {
                            mViewModel.setDesign(design);
                            mViewModel.applyRotatedBackgroundOnLayoutChanged(design);
                        })
                        .doOnError(throwable -> mViewModel.removeDesignBackgroundOnError())
                        .subscribe(design -> { }, e -> { }))
                .doOnError(throwable -> rotateGiftsProject())
                .subscribe(layoutDesignAssetList -> { }, e -> { }));
    }

    private void rotateGiftsDesignsProject() {
        // Fetches the design compatible with the rotated orientation and rebuilds the surface from
        // it. On failure the design background is removed and rotation falls back to layouts
        // alone.
        mDisposables.add(mViewModel.getRotatedDesignObservable(mViewModel.getCompatibleRotatedDesignId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(design -> {
                    mViewModel.setDesign(design);
                    updateProjectWithDesignData(design);
                })
                .doOnError(e -> {
                    mViewModel.removeDesignBackgroundOnError();
                    rotateGiftsProject();
                })
                .subscribe(design -> { }, e -> { }));
    }

    private void rotateGiftsProject() {
        // With no front surface there is nothing to rotate and no render will follow, so the
        // spinner and buttons are restored here directly.
        if (mViewModel.getFrontSurface() == null) {
            reportError("Front surface is null, could not update gift surface",
                    getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
            showProgress(false);
            mRotateButton.setEnabled(true);
            mSaveProjectButton.setEnabled(true);
        } else {
            // Layouts are fetched on an I/O thread, and the rotation is applied on the main
            // thread. A fetch error restores the spinner and buttons, because no render will
            // follow.
            mDisposables.add(mViewModel.getSurfaceLayouts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(layoutDesignAssetList -> rotateLayoutDesignAsset(layoutDesignAssetList))
                    .doOnError(e -> {
                        BuilderUtils.reportErrorToSplunk("Could not load layouts for sku " +
                                mViewModel.getSku().get_id(), e, getContext());
                        showProgress(false);
                        mRotateButton.setEnabled(true);
                        mSaveProjectButton.setEnabled(true);
                    })
                    .subscribe(layoutDesignAssetList -> { }, e -> { }));

        }
    }

    private void rotateLayoutDesignAsset(List<LayoutDesignAsset> layoutDesignAssetList) {
        // When nothing is stored yet, the current layout id is saved for later rotations; the
        // local variable stays null, so this call itself passes null as the previous id.
        String previousLayoutId = mViewModel.getPreviousLayoutId();
        if (previousLayoutId == null) {
            mViewModel.setPreviousLayoutId(BuilderUtils.getSurfaceLayoutId(mViewModel.getFrontSurface()));
        }
        // A full-photo surface has no layout to carry over, so the stored id, the local id and the
        // asset list are all nulled before rotating.
        if (BuilderUtils.isFullPhotoSurface(mViewModel.getFrontSurface())) {
            mViewModel.setPreviousLayoutId(null);
            previousLayoutId = null;
            layoutDesignAssetList = null;
        }
        BuilderUtils.rotateProjectAndApplyAppropriateLayout(mViewModel.getProject(), mViewModel.getSku(),
                mGiftBuilderToolbar.getSurfaceLayoutsManager(), layoutDesignAssetList,
                previousLayoutId,
                mGiftBuilderToolbar.getLayoutChangedListener());
        // Keeps the design selection in the toolbar in step with the rotated surface.
        updateToolbarToUnselectDesign();
    }

    private void reloadLayouts() {
        // Like loadLayouts, but only recomputes layout enablement and toolbar visibility; it does
        // not render or touch the size options.
        DesignDataManager designDataManager = new DesignDataManager(getContext());
        mDisposables.add(designDataManager.getSurfaceLayouts(mViewModel.getSku(), "inside")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver<List<LayoutDesignAsset>>() {
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // On a fetch failure, layouts are left enabled rather than disabled.
                        setLayoutEnablement(true);
                        mGiftBuilderToolbar.resetToolbarVisibility();
                        BuilderUtils.reportErrorToSplunk("Could not load layouts for sku " +
                                mViewModel.getSku().get_id(), e, getContext());
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<LayoutDesignAsset> layoutDesignAssetList) {
                        boolean layoutEnabled = new SurfaceLayoutsManager().enableLayouts(layoutDesignAssetList,
                                mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0), mViewModel.getSku());
                        setLayoutEnablement(layoutEnabled);
                        mGiftBuilderToolbar.resetToolbarVisibility();
                    }
                }));
    }

    /**
     * One flag controls both the layout tools and the color tools of the toolbar.
     */
    public void setLayoutEnablement(boolean layoutEnabled) {
        mGiftBuilderToolbar.enableLayoutsAndColor(layoutEnabled);
    }

    private void onBackgroundColorChanged(int backgroundColor) {
        // Drops the alpha byte and formats six upper-case hex digits, for example 0xFF3366CC
        // becomes "#3366CC" and 0xFF0000FF becomes "#0000FF", because %06X zero-pads to six
        // digits.
        String hexColor = String.format("#%06X", (0xFFFFFF & backgroundColor));
        Surface surface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        // The command gets the color toolbar, the hex string and the front surface. Its
        // refreshPage callback resets the editor and re-renders.
        BackgroundColorChangeCommand colorChangeCommand =
                new BackgroundColorChangeCommand(mGiftBuilderToolbar.getColorToolbar(),
                        hexColor, surface, new CommandHandler() {
                    @Override
                    public void refreshPage() {
                        resetSurfaceEditor();
                        renderSurface();
                    }

                    @Override
                    public void goToBuilderPage(int pageNumber) {
                        // Do nothing
                    }
                });
        mCommandManager.executeCommand(colorChangeCommand);
    }

    private void handleDesignChanged(String newDesignId) {
        showProgress(true);
        // The design is fetched by SKU id and design id. On success the spinner stays on, because
        // updateProjectWithDesignData ends in a render.
        mDisposables.add(mDesignDataManager.getDesign(mViewModel.getSku().get_id(), newDesignId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver<Design>() {
                    @Override
                    public void onSuccess(Design design) {
                        mViewModel.setDesign(design);
                        updateProjectWithDesignData(design);
                        // hide toolbar and rotate button for Simple Personalization products
                        if (mViewModel.isProductPersonalizationSimple()) {
                            mGiftBuilderToolbar.setVisibility(View.GONE);
                            mRotateButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        reportError("Error downloading design data",
                                getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
                    }
                }));
    }

    private void updateProjectWithDesignData(Design design) {
        // A Gson round trip produces a separate copy of the front surface, used to restore index 0
        // if any later step throws.
        String backupJson = new Gson().toJson(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0));
        Surface backup = Surface.objectFromData(backupJson);
        try {
            // A new surface is built from the design's front surface data. The current front
            // surface is passed to applyNewDesignToSurface before the new one replaces index 0.
            Surface newDesignSurface = ProjectGenerator.createSurfaceFromSurfaceData(design.getFrontSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(), mViewModel.getSku(), true);
            new BaseSurfaceManager().applyNewDesignToSurface(newDesignSurface, mViewModel.getFrontSurface());
            mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().set(0, newDesignSurface);
            String designOrientation = design.getDesignOrientation();
            String metadataOrientation = BuilderUtils.getOrientationFromMetadata(mViewModel.getProject());
            // Orientation metadata is flipped only when it differs from the design, compared
            // ignoring case, so "Landscape" and "landscape" count as equal. A null design
            // orientation throws here and lands in the catch block.
            if (!designOrientation.equalsIgnoreCase(metadataOrientation)) {
                String initialOrientation = GiftsBuilderUtils.getInitialOrientationForGiftProject(mViewModel.getSku(), mViewModel.getProject());
                BuilderUtils.flipOrientationMetadata(mViewModel.getProject(), initialOrientation);
            }
            mViewModel.onDesignChangeUpdateMetatada();
            BuilderHelper.setGiftDesignId(mViewModel.getProject(), design.getId());
            // reset the layers metadata for the new surface
            CProjectUtil.setLayerMetadata(mViewModel.getProject());
            BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(), mViewModel.getProject(), design,
                    null);
            // The render runs first, then layout enablement is recomputed, and finally the toolbar
            // marks the new design as selected.
            renderSurface();
            reloadLayouts();
            mGiftBuilderToolbar.updateSelectedDesign(design);
        } catch (Exception e) {
            // On failure, only the front surface is put back from the backup copy, and the spinner
            // is hidden because no render was started.
            mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().set(0, backup);
            showProgress(false);
            Logger.e(e);
            reportError("Design data is bad, could not update gift surface",
                    getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
        }
    }

    private void addBackgroundLayer() {
        try {
            Surface surface =
                    mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
            // A background layer is added only if the surface lacks one and the SKU does not mark
            // its background as transparent; a null transparency value counts as not transparent.
            if (!surface.hasBackgroundLayer() &&
                    (mViewModel.getSku().getAttributes().getProductBackgroundTransparency() == null
                            || !mViewModel.getSku().getAttributes().getProductBackgroundTransparency())) {
                GiftsSurfaceManager giftSurfaceManager = new GiftsSurfaceManager();
                giftSurfaceManager.addBackgroundLayer(surface);
            }
        } catch (Exception e) {
            showProgress(false);
            // Failures here are reported with true as the last argument, as load failures in
            // loadBuilderData are.
            reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
        }
    }

    private void setupPreviewButton(SKUInfo sku) {
        // The project is prepared for saving before the preview opens. The button is disabled so
        // repeated taps do not launch the preview twice. The cast requires the parent activity to
        // be a GiftsBuilderActivity.
        mOrderBtn.setOnClickListener(v -> {
            prepareProjectForSave();
            mOrderBtn.setEnabled(false);
            ((GiftsBuilderActivity) mParentActivity).launchProductPreviewFragment();
        });
    }

    private void setupHelpButton() {
        // The tooltip comes from the toolbar, so taps do nothing if the toolbar view was not
        // found.
        mHelpButton.setOnClickListener(v -> {
            if (mGiftBuilderToolbar != null) {
                mGiftBuilderToolbar.showToolTip();
            }
        });
    }

    private void setupRotateButton() {
        // The warning is offered only for SKUs that can flip and only while it has not been shown.
        // Every other tap rotates directly.
        mRotateButton.setOnClickListener(v -> {
            if (!mViewModel.isProjectChangeWarningShown() && CSKUManager.canFlipSku(mViewModel.getSku())) {
                showProjectChangeWarning(ROTATE, null);
            } else {
                handleRotate();
            }
        });

        // 3D-overlay SKUs never show rotate; flippable SKUs show it unless personalization is
        // simple, and also show help; all others hide it. This is re-evaluated after each SKU
        // change.
        if (CSKUManager.uses3DOverlay(mViewModel.getSku())) {
            mRotateButton.setVisibility(View.GONE);
        } else if (CSKUManager.canFlipSku(mViewModel.getSku())) {
            mRotateButton.setVisibility(mViewModel.isProductPersonalizationSimple() ? View.GONE : View.VISIBLE);
            mHelpButton.setVisibility(View.VISIBLE);
        } else if (!CSKUManager.canFlipSku(mViewModel.getSku())) {
            mRotateButton.setVisibility(View.GONE);
        }
    }


    private void setupInfoButton() {
        // The bubble content is rebuilt on each call from the current SKU, so calling this after a
        // SKU change refreshes the info shown.
        GiftsEditInfoBubbleLayout editInfoBubbleLayout = new GiftsEditInfoBubbleLayout(getContext());
        editInfoBubbleLayout.inflateInfoBubbleLayout(mViewModel.getSku(), false, mViewModel.isNonPersonalizationProduct());
        // The bubble is anchored at the top-start gravity with the two fixed offsets given here.
        InfoBubbleButton.InfoButtonParameters infoButtonParams = mInfoButton.new
                InfoButtonParameters(editInfoBubbleLayout, Gravity.TOP | Gravity.START, 50, -40, true);
        mInfoButton.setInfoBubbleLayout(infoButtonParams);
        mInfoButton.setVisibility(View.VISIBLE);
    }

    private void handleChangeSku(SKUInfo sku) {
        // The project is converted to the new SKU before the editor is reset and redrawn, so the
        // render uses the new size. Menu, info and rotate button are then refreshed for that SKU.
        changeSkuTo(sku);
        resetSurfaceEditor();
        applySizeChangeAndRenderSurface(sku);
        updateMenu();
        setupInfoButton();
        setupRotateButton();
        if (!mSizeOptionClickReportSent) {
            mSizeOptionClickReportSent = true;
            reportSplunkEvent("canvas_change_sku", "canvas_size_change_clicked");
        }
        // Tracking runs on every size change, while the report above runs only once per fragment.
        TrackingManager.getInstance().trackBuilderApplyChangeSize(getContext(), mViewModel.getSku());
    }

    /**
     * Change the surface based on SKU changed
     */
    private void changeSkuTo(final SKUInfo newSku) {
        // Null SKUs, null ids and an id equal to the current one, ignoring case, are skipped, so
        // "ABC" to "abc" changes nothing.
        if (newSku != null && newSku.get_id() != null &&
                !mViewModel.getSku().get_id().equalsIgnoreCase(newSku.get_id())) {
            ProjectConverter pc = new GiftsProjectConverter();
            try {
                // The SKU, the toolbar and the stored layout id are updated only when conversion
                // succeeds. A SurfaceManagerException is reported with false as the last argument,
                // and any other exception with true.
                pc.convertProjectToNewSku(mViewModel.getProject(), newSku, mViewModel.getSku());
                mViewModel.setSku(newSku);
                mGiftBuilderToolbar.updateSku(mViewModel.getSku());
                // reset the previous layout id for the new sku
                mViewModel.setPreviousLayoutId(null);
            } catch (SurfaceManagerException e) {
                reportError("Error converting project to new sku",
                        getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
            } catch (Exception e) {
                reportError("Error converting project to new sku",
                        getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        }
    }

    private void applySizeChangeAndRenderSurface(SKUInfo sku) {
        // Design products may need a design specific variant for the new size.
        String sizeChangeVariant =
                GiftsBuilderUtils.getDesignSizeChangeVariant(sku, mViewModel.getDesignGroup(),
                        mViewModel.getDesign());
        // Design products with a non-empty size variant load that design, which renders through
        // updateProjectWithDesignData; all other cases just re-render.
        if (mViewModel.isDesignProduct() && !TextUtils.isEmpty(sizeChangeVariant)) {
            handleDesignChanged(sizeChangeVariant);
        } else {
            renderSurface();
        }

    }

    protected void setupOnboardingView() {
        if (shouldShowOnboardingHelp()) {
            // A full-size onboarding layout is added on top of the activity's decor view, and is
            // stored in the base class field.
            mBuilderOnboardingLayout = new GiftLayoutsOnboardingLayout(getContext());
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            mBuilderOnboardingLayout.setLayoutParams(layoutParams);
            ((ViewGroup) (getActivity().getWindow().getDecorView().getRootView())).addView(mBuilderOnboardingLayout);
        }
    }

    protected boolean shouldShowOnboardingHelp() {
        // Onboarding is considered only during the initial launch. The preference defaults to
        // true, so it shows until that key is stored as false.
        if (mViewModel.isInitialLaunch()) {
            SharedPreferences sharedPrefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            return sharedPrefs.getBoolean("settings_show_gift_layouts_onboarding", true);
        }
        return false;
    }

    @Override
    protected void prepareProjectForSave() {
        // Base preparation runs first, then the editor prepares its own surface state for saving.
        super.prepareProjectForSave();
        mGiftSurfaceEditor.prepareSurfaceForSave();
    }

    private void showProjectChangeWarning(String warningFor, SKUInfo sku) {
        ProjectChangeWarningDialog projectChangeWarningDialog = new ProjectChangeWarningDialog();
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose cancel or change.
        projectChangeWarningDialog.setCancelable(false);
        projectChangeWarningDialog.setSku(mViewModel.getSku());
        projectChangeWarningDialog.setWarningClickListener(new ProjectChangeWarningDialog.DialogFragmentListener() {
            @Override
            public void cancelOnClick() {
                // Cancel resets the toolbar's size selection to the current SKU; this also runs
                // when the dialog was raised for a rotation.
                mGiftBuilderToolbar.cancelSkuChange(mViewModel.getSku());
            }

            @Override
            public void changeBtnOnClick() {
                switch (warningFor) {
                    case CHANGE_SKU:
                        handleChangeSku(sku);
                        break;
                    case ROTATE:
                        handleRotate();
                        break;
                }
            }
        });
        projectChangeWarningDialog.show(getParentFragmentManager(), "ProjectChangeWarningDialog");
        // The shown flag is set as soon as the dialog is displayed, whatever the user then picks,
        // so later size or rotate actions skip the dialog.
        mViewModel.setProjectChangeWarningShown(true);
    }

    private void updateToolbarToUnselectDesign() {
        // Only design products refresh the toolbar; it receives the current front surface and its
        // design selection is updated to match.
        if (mViewModel.isDesignProduct()) {
            Surface surface = mViewModel.getFrontSurface();
            mGiftBuilderToolbar.setSurface(surface);
            mGiftBuilderToolbar.refreshToolbars();
            mGiftBuilderToolbar.updateDesignSelectionInToolbar();
        }
    }

    private void reportSplunkEvent(String pageName, String tag) {
        try {
            // The tag is sent under the "event_click" key; a JSON failure is only logged and
            // nothing is reported.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_click", tag);
            reportSplunkLogging(pageName, jsonObject);
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
    }
}
