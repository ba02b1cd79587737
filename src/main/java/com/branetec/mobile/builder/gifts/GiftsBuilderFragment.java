/*
 * Runs the gift builder screen, which edits one gift surface held in the view model's project.
 * When the activity is created it loads builder data, adds a background layer, wires the order,
 * help, rotate, info and save controls, and then loads toolbar SKUs and surface layouts before
 * rendering. Toolbar actions for SKU change, rotation, layout, background color and design either
 * run as commands through mCommandManager or call handlers that change the project and then call
 * renderSurface. Most paths read or replace the first surface of the first surface category.
 * Completion events from editor view models shared with the activity re-render the surface while
 * the fragment is started.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.commands.BackgroundColorChangeCommand;
import com.branetec.mobile.builder.commands.DesignChangeCommand;
import com.branetec.mobile.builder.commands.SurfaceLayoutChangeCommand;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.common.DesignDataManager;
import com.branetec.mobile.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.common.SurfaceManagerException;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.builder.ui.actiondialog.ProjectChangeWarningDialog;
import com.branetec.mobile.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.builder.ui.custom.WhiteInfoBubbleButton;
import com.branetec.mobile.builder.ui.info.GiftsEditInfoBubbleLayout;
import com.branetec.mobile.builder.ui.info.GiftsInfoBubbleLayout;
import com.branetec.mobile.builder.ui.onboarding.GiftLayoutsOnboardingLayout;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.builder.ui.toolbar.giftdesigns.GiftDesignsBuilderToolBar;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.builder.util.GiftsProjectConverter;
import com.branetec.mobile.builder.util.ProjectConverter;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import f.a.d1.b_2;
import f.a.k0;
import f.a.s0.d.a_2;
import f.a.z0.c_2;
import f.a.z0.f_2;

import h.c.a.g_2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsBuilderFragment extends BaseBuilderFragment<GiftsBuilderViewModel> {

    /**
     * Fully qualified class name, used as the log tag when building the event JSON in
     * reportSplunkEvent fails.
     */
    public static final String TAG = GiftsBuilderFragment.class.getName();
    /**
     * ROTATE and CHANGE_SKU are passed to showProjectChangeWarning so the dialog's change button
     * knows which postponed action to run.
     */
    private static final String ROTATE = "rotate";
    private static final String CHANGE_SKU = "change_sku";

    private GiftsSurfaceEditor mGiftSurfaceEditor;
    GiftDesignsBuilderToolBar mGiftBuilderToolbar;
    ImageButton mRotateButton;
    private ImageView mHelpButton;
    private WhiteInfoBubbleButton mInfoButton;
    private ImageEditorViewModel mImageEditorViewModel;
    private TextEditorViewModel mTextEditorViewModel;
    /**
     * Created in onCreate and used only by handleDesignChanged to fetch a design. loadLayouts and
     * reloadLayouts instead create a local network DesignDataManager that shadows this field.
     */
    private DesignDataManager mDesignDataManager;
    /**
     * Makes the size-change click event go out at most once per fragment instance, however many
     * SKU changes follow.
     */
    private boolean mSizeOptionClickReportSent = false;

    /**
     * Re-renders when the text editor reports completion, then sets the LiveData back to false.
     * LiveData hands its latest value to an observer when it is attached again in onStart, so
     * without the reset a stale true would trigger another render.
     */
    private Observer<Boolean> mTextEditorCompleteObserver = complete -> {
        if(complete) {
            renderSurface();
            mTextEditorViewModel.getTextEditorComplete().setValue(false);
        }
    };

    /**
     * Same pattern as the text editor observer: render on completion, then clear the flag so
     * re-registration does not replay it.
     */
    private Observer<Boolean> mImageEditorCompleteObserver = complete -> {
        if(complete) {
            renderSurface();
            mImageEditorViewModel.getImageEditorComplete().setValue(false);
        }
    };

    public GiftsBuilderFragment() {
    }

    /**
     *
     * @return ViewModel
     */
    @Override
    protected Class<GiftsBuilderViewModel> getViewModel() {
            return GiftsBuilderViewModel.class;
    }

    /**
     * The category and value pair "builder" / "photo-gifts" names this screen to the base class's
     * analytics reporting.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "photo-gifts";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both editor view models come from the activity's ViewModelProvider, so this fragment
        // shares instances with editors in the same activity. They must exist before onStart
        // registers observers on them.
        mTextEditorViewModel = new ViewModelProvider(getActivity()).get(TextEditorViewModel.class);
        mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);

        // Lock builder screen to Portrait Orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Load builder data and render builder screen.
        loadBuilderData();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a Context, so it is built here rather than in the field declaration, and before
        // handleDesignChanged can run.
        mDesignDataManager = new DesignDataManager(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Keeps the first menu it receives. Later calls inflate into that stored menu, and
        // updateMenu works on it.
        if(mMenu == null) {
            mMenu = menu;
        }
        // updateMenu runs after inflation because it looks up action_item_order in the inflated
        // menu.
        inflater.inflate(R.menu.builder_main, mMenu);
        updateMenu();
    }

    @Override
    public View onCreateView(@g_2 LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts_builder, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers are added on start and removed in onStop, so editor completions re-render only
        // while the fragment is started.
        registerForEditorEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterForEditorEvents();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGiftSurfaceEditor = view.findViewById(R.id.gift_surface_editor);
        // The one toolbar view goes into both the base class field and the typed field used
        // throughout this class.
        mBuilderToolbar = mGiftBuilderToolbar = view.findViewById(R.id.gifts_builder_tool_bar);
        mHelpButton = (ImageButton) view.findViewById(R.id.gifts_builder_help_btn);
        mOrderBtn = view.findViewById(R.id.sfb_actionbarItemOrder);
        mOrderBtn.setTypeface(FontUtils.getBranetecFont(getContext()));
        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
        mRotateButton = view.findViewById(R.id.gifts_preview_rotate_btn);
        mInfoButton = view.findViewById(R.id.gifts_preview_info_btn);
    }

     /**
     * ================================================================
     * SECTION: OnboardingView
     * ================================================================
     */

    /**
     * Displays the onboarding help tips on the surface editor and layout toolbar the first time a
     * user uses the builder (this applies to all gift products).
     */
    protected void setupOnboardingView() {
        // The overlay is added only when shouldShowOnboardingHelp allows it. loadLayouts calls
        // this only when enableLayouts returned true.
        if (shouldShowOnboardingHelp()) {
            mBuilderOnboardingLayout = new GiftLayoutsOnboardingLayout(this.getContext());
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBuilderOnboardingLayout.setLayoutParams(params);
            ((ViewGroup)this.getActivity().getWindow().getDecorView().getRootView()).addView(mBuilderOnboardingLayout);
        }
    }

    /**
     * Checks on initial launch whether the gift layouts onboarding preference is still set.
     *
     * @return whether or not to display the onboarding help layout.
     */
    protected boolean shouldShowOnboardingHelp() {
        // Checked only on initial launch. setInitialLaunch(false) runs after the first render
        // path, so later layout loads never show onboarding. The preference defaults to true, so
        // the tips show until something stores false.
        if (mViewModel.isInitialLaunch()) {
            SharedPreferences sp = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            return sp.getBoolean("settings_show_gift_layouts_onboarding", true);
        }
        return false;
    }

    /**
     * Observes the completion events of the image and text editors.
     */
    private void registerForEditorEvents(){
        mImageEditorViewModel.getImageEditorComplete().observe(getViewLifecycleOwner(), mImageEditorCompleteObserver);
        mTextEditorViewModel.getTextEditorComplete().observe(getViewLifecycleOwner(), mTextEditorCompleteObserver);
    }

    private void addBackgroundLayer(){
        try{

            // Only one surface exists for gift products.
            Surface surface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
            // A layer is added only when the surface has none and the SKU's background
            // transparency attribute is null or false. For example, a SKU with transparency true
            // gets no background layer.
            if (!surface.hasBackgroundLayer() && (mViewModel.getSku().getAttributes().getProductBackgroundTransparency() == null || !mViewModel.getSku().getAttributes().getProductBackgroundTransparency())) {
                new GiftsSurfaceManager().addBackgroundLayer(surface);
            }
        } catch (Exception e) {
            // On failure the spinner is hidden and the generic error message is shown.
            showProgress(false);
            reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
        }
    }

    /**
     *
     * @param mSku - current sku
     */
    private void setupPreviewButton(SKUInfo mSku) {
        // Register OrderBtn Listener.
        mOrderBtn.setOnClickListener(v -> {
            // The project is prepared before the preview launches. The order button is then
            // disabled, which blocks repeated taps.
            prepareProjectForSave();
            mOrderBtn.setEnabled(false);
            ((GiftsBuilderActivity)mParentActivity).launchProductPreviewFragment();
        });
    }

    @Override
    protected void prepareProjectForSave() {
        // Base preparation runs first, then the gift editor prepares its own surface state.
        super.prepareProjectForSave();
        mGiftSurfaceEditor.prepareSurfaceForSave();
    }

    /**
     * Update the menu label
     */
    private void updateMenu() {
        if (mParentActivity != null) {
            // Title comes from the current SKU. The flag passed is true only in EDIT_MODE.
            mParentActivity.updateActionbar(CSKUManager.getSkuTitle(mViewModel.getSku()), mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
        if (mMenu != null && mOrderBtn != null) {
            // Only edit mode relabels the order button with the done string. Other states keep its
            // existing text.
            if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE)
                mOrderBtn.setText(R.string.sfb_done_btn_title);
            MenuItem orderItem = mMenu.findItem(R.id.action_item_order);
            if(orderItem != null) {
                // The order button becomes the action view of the order item, and the action group
                // is shown only when that item was found.
                orderItem.setActionView(mOrderBtn);
                mMenu.setGroupVisible(R.id.builder_action_group, true);
            }
        }
    }

    private void loadBuilderData() {
       // The builder state is read first because updateMenu uses it. The background layer is added
       // before any render. loadToolBarData comes near the end because it leads to the first
       // renderSurface.
       mDisposables.b(mViewModel.loadBuilderData()
                .J0(b_2.d())
                .n0(a_2.c()).K0(new c_2() {
                    @Override
                    public void onComplete() {
                        // Set builder state.
                        mBuilderState = mViewModel.getBuilderState();
                        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();

                        // Add empty background layer.
                        addBackgroundLayer();

                        // Register button listeners and update toolbars.
                        setupPreviewButton(mViewModel.getSku());
                        setupHelpButton();
                        setupRotateButton();
                        setupInfoButton();
                        showSaveButton();
                        updateMenu();
                        loadToolBarData();

                        // Register for builder upload manager events.
                        setupBuilderUploadManagerEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load hides the spinner and reports the generic error, and none
                        // of the button or toolbar setup runs.
                        showProgress(false);
                        reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
                    }
                }));
    }

    private void loadToolBarData() {
        showProgress(true);
        // Simple personalization products skip the SKU and layout loads. The toolbar and rotate
        // button are hidden and the surface renders at once.
        if (mViewModel.isProductPersonalizationSimple()) {
            mGiftBuilderToolbar.setVisibility(View.GONE);
            mRotateButton.setVisibility(View.GONE);
            renderSurface();
            mViewModel.setInitialLaunch(false);
        } else {
            mDisposables.b(mViewModel.loadToolBarData()
                    .b1(b_2.d())
                    .G0(a_2.c())
                    .c1(new f_2<List<SKUInfo>>() {

                        @Override
                        public void onSuccess(List<SKUInfo> skuList) {
                            // Both outcomes go on to loadLayouts. On failure the list is null,
                            // which leaves the SKU change button hidden, but the builder still
                            // renders.
                            loadLayouts(skuList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            loadLayouts(null);
                        }
                    }));
        }
    }

    private void loadLayouts(List<SKUInfo> skuInfoList) {
        // Local instance of the network DesignDataManager. It shadows the field of the same name,
        // which is a different class.
        com.branetec.mobile.builder.common.network.DesignDataManager mDesignDataManager = new com.branetec.mobile.builder.common.network.DesignDataManager(this.getContext());
        mDisposables.b(mDesignDataManager.getSurfaceLayouts(mViewModel.getSku(), "inside")
                .G0(a_2.c())
                .c1(new f_2<List<LayoutDesignAsset>>() {
                    @Override
                    public void onSuccess(@f.a.t0.f_2 List<LayoutDesignAsset> layouts) {
                        // The boolean from enableLayouts does two jobs: it decides whether
                        // onboarding is shown and whether the layout toolbar is enabled.
                        boolean shouldShowOnboarding = new SurfaceLayoutsManager().enableLayouts(layouts, mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0), mViewModel.getSku());
                        if(shouldShowOnboarding){
                            setupOnboardingView();
                        }
                        setupBuilderToolBar(skuInfoList,  shouldShowOnboarding);
                        renderSurface();
                        mViewModel.setInitialLaunch(false);
                    }

                    @Override
                    public void onError(@f.a.t0.f_2 Throwable e) {
                        // If layouts fail to load, the toolbar is still set up with layouts
                        // disabled, the surface renders and initial launch ends. The failure is
                        // only reported.
                        setupBuilderToolBar(skuInfoList, false);
                        renderSurface();
                        mViewModel.setInitialLaunch(false);
                        BuilderUtils.reportErrorToSplunk("Could not load layouts for sku " + mViewModel.getSku().get_id(), e, GiftsBuilderFragment.this.getContext());
                    }
                }));
    }

    /**
     * Registers all listeners associated with the builder's toolbar.
     */
    private void setupBuilderToolBar(List<SKUInfo> mSkuData, boolean layoutToolbarEnabled) {
        try {
            if (mGiftBuilderToolbar != null) {

                // Before the picker opens, the project's photos are added to the PhotoPicker
                // instance. When the picker returns, the toolbar's views are removed and it is
                // initialized again, so newly added photos show in the photo well.
                mGiftBuilderToolbar.setOnAddMorePhotoClickLisnenter(view -> {

                    // Launch PhotoPicker.
                    if(mParentActivity != null) {
                        PhotoPicker.getInstance().addPhotosFromProjectPhotoWell(mViewModel.getProject());

                        mParentActivity.launchPhotoPicker(() -> {
                            // init tool bar after add photos
                            mGiftBuilderToolbar.removeAllViews();
                            mGiftBuilderToolbar.initialize(mViewModel, mViewModel.getSku(), mSkuData);
                            mGiftBuilderToolbar.resetToolbarVisibility();
                        });
                    }
                });

                //SKU Data Option Listener
                mGiftBuilderToolbar.setSkuOptionClickListener(sku -> {
                    // The warning is offered at most once per project. After
                    // isProjectChangeWarningShown is true, changes apply at once. If the warning
                    // has not been shown and shouldShowWarning returns false, the change also
                    // applies at once, and the shown flag stays false.
                    if (!mViewModel.isProjectChangeWarningShown()) {
                        if(ProjectChangeWarningDialog.shouldShowWarning(getContext(), mViewModel.getSku())) {
                            showProjectChangeWarning(CHANGE_SKU, sku);
                        } else {
                            handleChangeSku(sku);
                        }
                    } else {
                        handleChangeSku(sku);
                    }
                });

                // show SKU change button in tool bar.
                if(mSkuData != null && mSkuData.size() > 1) {
                    mGiftBuilderToolbar.showSkuChangeBtn(true);
                }

                SurfaceLayoutToolBar.ILayoutChangedListener layoutChangeListener = new SurfaceLayoutToolBar.ILayoutChangedListener() {


                    @Override
                    public void applyLayout(Surface newSurface) {
                        // onSurfaceLayoutChanged always runs on the UI thread, whichever thread
                        // calls applyLayout.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                onSurfaceLayoutChanged(newSurface);
                            }
                        });
                    }

                    @Override
                    public void showSpinny(boolean show) {
                        showProgress(show);
                    }

                    @Override
                    public void removeLayout(Surface oldSurface) {
                        // Removing a layout means applying a full-photo surface built for the
                        // current SKU, using the old surface's page width and height.
                        applyLayout(new BaseSurfaceManager().createFullPhotoSurface(mViewModel.getSku(), oldSurface.getSurfaceData().getPageDetails().getWidth(), oldSurface.getSurfaceData().getPageDetails().getHeight()));
                    }

                    @Override
                    public boolean canRemoveLayout() {
                        // Canvas SKUs cannot drop their layout.
                        return !BuilderUtils.isCanvas(mViewModel.getSku());
                    }

                    @Override
                    public void surfaceRotated(Surface surface) {
                        // The editor size is reset before rendering the rotated surface. Layouts
                        // are then reloaded because which ones are enabled depends on the new
                        // surface.
                        resetSurfaceEditor();
                        renderSurface();
                        reloadLayouts();
                    }

                    @Override
                    public void onLayoutSelected(String layoutId) {
                        // A null id is ignored. The previous layout id is cleared so the next
                        // rotation takes its layout id from the current surface again.
                        if (layoutId != null) {
                            Surface surface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
                            mGiftBuilderToolbar.getLayoutToolbar().onLayoutSelected(layoutId);
                            mViewModel.setPreviousLayoutId(null);
                            mGiftBuilderToolbar.setSurface(surface);
                            mGiftBuilderToolbar.refreshToolbars();
                        }
                    }
                };

                // Listener for layout change bar option
                mGiftBuilderToolbar.setOnLayoutChangedToolbarListener(layoutChangeListener);

                mGiftBuilderToolbar.setOnBackgroundColorChangedListener(new BackgroundColorAdapter.OnBackgroundColorSelectedListener() {
                    @Override
                    public void selectedColor(int colorValue, HelpBubble.OnPopupWindowResponseListener listener) {
                        // Only the color value is used. The popup response listener is ignored.
                        onBackgroundColorChanged(colorValue);
                    }
                });

                // Designs option listener
                mGiftBuilderToolbar.setGiftDesignChangedListener(designId -> {
                    // The command gets the current design id, the chosen id and a callback that
                    // runs handleDesignChanged with an id. The change is therefore routed through
                    // mCommandManager and not applied directly.
                    mCommandManager.executeCommand(new DesignChangeCommand(mViewModel.getDesign().getId(), designId, id -> handleDesignChanged(id)));
                });

                // Init Gift Builder Toolbar
                mGiftBuilderToolbar.initialize(mViewModel, mViewModel.getSku(), mSkuData);
                this.setLayoutEnablement(layoutToolbarEnabled);
            }
        } catch (Exception e) {
            // Setup failures hide the spinner and report the generic message. Unlike a load
            // failure, this passes false as the last flag.
            showProgress(false);
            e.printStackTrace();
            reportError("Error setting up toolbar", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
        }
    }

    private void setupBuilderUploadManagerEvent() {
        mViewModel.getBuilderUploadManager()
                .setBuilderUploadManagerEventsHandler(() -> {
                    mGiftBuilderToolbar.updateProject();
                    renderSurface();
                });
    }

    private void setupHelpButton() {
        mHelpButton.setOnClickListener(v -> {
            if(mGiftBuilderToolbar != null) {
                mGiftBuilderToolbar.showToolTip();
            }
        });
    }


    // Sets up the info button using the current Sku.
    private void setupInfoButton() {
        // A new bubble layout is built from the current SKU on each call. handleChangeSku calls
        // this again so the bubble describes the new SKU.
        GiftsInfoBubbleLayout infoLayout = new GiftsEditInfoBubbleLayout(getContext());
        infoLayout.inflateInfoBubbleLayout(mViewModel.getSku(), false);
        InfoBubbleButton.InfoButtonParameters parameters = mInfoButton.new InfoButtonParameters(
                infoLayout,
                Gravity.START | Gravity.TOP,
                50,
                -40,
                true);
        mInfoButton.setInfoBubbleLayout(parameters);
        mInfoButton.setVisibility(View.VISIBLE);
    }

    private void setupRotateButton () {
        mRotateButton.setOnClickListener(view -> {
            // This uses the same once-per-project warning gate as SKU changes. When the dialog is
            // shown, the rotation waits for its change button, and the return stops it from
            // running now.
            if (!mViewModel.isProjectChangeWarningShown()) {
                if(ProjectChangeWarningDialog.shouldShowWarning(getContext(), mViewModel.getSku())) {
                    showProjectChangeWarning(ROTATE, null);
                    return;
                }
                handleRotate();
            } else {
                handleRotate();
            }
        });

        // 3D overlay SKUs always hide rotate. Flippable SKUs show it unless personalization is
        // simple, and they show the help button. Any other SKU hides rotate and leaves the help
        // button as it was.
        if (CSKUManager.uses3DOverlay(mViewModel.getSku())) {
            mRotateButton.setVisibility(View.GONE);
        } else if (CSKUManager.canFlipSku(mViewModel.getSku())) {
            mRotateButton.setVisibility(!mViewModel.isProductPersonalizationSimple() ? View.VISIBLE : View.GONE);
            mHelpButton.setVisibility(View.VISIBLE);
        } else if (!CSKUManager.canFlipSku(mViewModel.getSku())){
            mRotateButton.setVisibility(View.GONE);
        }
    }

    final void updateToolbarToUnselectDesign() {
        // Applies only to design products. It points the toolbar at the front surface, refreshes
        // it, sets photo well visibility for that surface and clears the design selection.
        if (mViewModel.isDesignProduct()) {
            Surface surface = mViewModel.getFrontSurface();
            mGiftBuilderToolbar.setSurface(surface);
            mGiftBuilderToolbar.refreshToolbars();
            mGiftBuilderToolbar.showPhotoWell(mViewModel.isPhotosButtonVisible(surface));
            // Ensure design picker is deselected.
            mGiftBuilderToolbar.updateDesignSelectionInToolbar();
        }
    }


    /**
     * Reset Surface editor height and width to match_parent
     */
    private void resetSurfaceEditor() {
        // Clears any size set for the previous surface, so the next render starts from the full
        // parent size. Every re-render after a layout, color, rotation or SKU change calls this
        // first.
        mGiftSurfaceEditor.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mGiftSurfaceEditor.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    /**
     * ================================================================
     * User Events Handlers
     * ================================================================
     */

    private void handleChangeSku(SKUInfo sku) {
        // The project is converted to the new SKU before anything else, so the menu title, info
        // bubble and rotate button rebuilt afterwards read the updated SKU.
        changeSkuTo(sku);
        resetSurfaceEditor();
        applySizeChangeAndRenderSurface(sku);
        updateMenu();
        setupInfoButton();
        setupRotateButton();

        // The first SKU change sets the flag, so later changes in this fragment send no further
        // click event.
        if (!mSizeOptionClickReportSent) {
            mSizeOptionClickReportSent = true;
            reportSplunkEvent("canvas_change_sku", "canvas_size_change_clicked");
        }

        // Tracks mViewModel.getSku(). That is the new SKU if conversion succeeded, but still the
        // old one if changeSkuTo skipped or failed.
        TrackingManager.getInstance().trackBuilderApplyChangeSize(getContext(), mViewModel.getSku());
    }

    private void applySizeChangeAndRenderSurface(SKUInfo sku) {
        // Check if the new SKU requires a size change to the design being used.
        String designId = GiftsBuilderUtils.getDesignSizeChangeVariant(sku, mViewModel.getDesignGroup(), mViewModel.getDesign());

        // There is both a Design change and an SKU change.
        if (mViewModel.isDesignProduct() && !TextUtils.isEmpty(designId)) {
            handleDesignChanged(designId);
        } else {
            this.renderSurface();
        }
    }

    private void handleRotate() {
        // Rotate and save stay disabled until renderSurfaceViewerComplete runs, or until an error
        // path in rotateGiftsProject enables them again.
        showProgress(true);
        mRotateButton.setEnabled(false);
        mSaveProjectButton.setEnabled(false);

        // There are three paths. A changed layout rotates the layout and then fetches the rotated
        // design. An unedited design project fetches the rotated design. Anything else rotates
        // only the layout.
        if (mViewModel.isSurfaceLayoutChanged()) {
            rotateGiftSurfaceOnLayoutSelected();
        } else {
            if (mViewModel.isUneditedDesignProject()) {
                rotateGiftsDesignsProject();
            } else {
                rotateGiftsProject();
            }
        }
    }

    private void handleDesignChanged(String designId) {
        showProgress(true);
        // The design is fetched by current SKU id and design id. The spinner stays on until the
        // render finishes or the fetch fails.
        mDisposables.b(mDesignDataManager
                .getDesign(mViewModel.getSku().get_id(), designId)
                .b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<Design>() {
                    @Override
                    public void onSuccess(Design design) {
                        mViewModel.setDesign(design);
                        updateProjectWithDesignData(design);
                        // Designs for simple personalization products hide the toolbar and rotate
                        // button after the project is updated.
                        if (mViewModel.isProductPersonalizationSimple()) {
                            mGiftBuilderToolbar.setVisibility(View.GONE);
                            mRotateButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        reportError("Error downloading design data", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
                    }
                }));
    }


    /**
     * Insert updated design background to surface and obtain new layout design asset data from sdd.
     * Reload toolbars, and perform view model updates.
     *
     * @param design
     */
    private void updateProjectWithDesignData(Design design) {
        // A JSON snapshot of the live surface, rebuilt with Surface.objectFromData, is taken
        // before any change so the catch block can put it back in slot 0.
        Surface originalSurface = Surface.objectFromData(new Gson().toJson(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0)));

        try {
            // The new surface comes from the design's front surface data. applyNewDesignToSurface
            // gets it along with the current front surface, and only then does it replace slot 0.
            Surface newSurface = ProjectGenerator.createSurfaceFromSurfaceData(design.getFrontSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(), mViewModel.getSku(), true);
            new BaseSurfaceManager().applyNewDesignToSurface(newSurface, mViewModel.getFrontSurface());
            mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().set(0, newSurface);

            // Update metadata orientation that matches new design
            if (!design.getDesignOrientation().equalsIgnoreCase(BuilderUtils.getOrientationFromMetadata(mViewModel.getProject()))) {
                BuilderUtils.flipOrientationMetadata(mViewModel.getProject(), GiftsBuilderUtils.getInitialOrientationForGiftProject(mViewModel.getSku(), mViewModel.getProject()));
            }
            mViewModel.onDesignChangeUpdateMetatada();

            // Store the chosen design id on the project.
            BuilderHelper.setGiftDesignId(mViewModel.getProject(), design.getId());

            // Render updated surface data.
            CProjectUtil.setLayerMetadata(mViewModel.getProject());
            BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(), mViewModel.getProject(), design, null);
            renderSurface();

            // Layouts are reloaded because their enablement depends on the new surface. The
            // toolbar then marks the new design as selected.
            reloadLayouts();
            mGiftBuilderToolbar.updateSelectedDesign(design);
        } catch (Exception e) {
            // If anything went bad with the design data we need to reset and remove any remaining data from the last design
            mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().set(0, originalSurface);
            showProgress(false);
            e.printStackTrace();
            reportError("Design data is bad, could not update gift surface", getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
        }
    }


    /**
     * ================================================================
     * Layout Update Handlers
     * ================================================================
     */

    private void reloadLayouts() {
        com.branetec.mobile.builder.common.network.DesignDataManager mDesignDataManager = new com.branetec.mobile.builder.common.network.DesignDataManager(this.getContext());
        mDisposables.b(mDesignDataManager.getSurfaceLayouts(mViewModel.getSku(), "inside")
                .G0(a_2.c())
                .c1(new f_2<List<LayoutDesignAsset>>() {
                            @Override
                            public void onSuccess(@f.a.t0.f_2 List<LayoutDesignAsset> layouts) {
                                // Layouts are enabled according to the rotated or changed surface.
                                // When loading fails, they are left enabled.
                                boolean enabled = new SurfaceLayoutsManager().enableLayouts(layouts, mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0), mViewModel.getSku());
                                setLayoutEnablement(enabled);
                                mGiftBuilderToolbar.resetToolbarVisibility();
                            }

                            @Override
                            public void onError(@f.a.t0.f_2 Throwable e) {
                                setLayoutEnablement(true);
                                mGiftBuilderToolbar.resetToolbarVisibility();
                                BuilderUtils.reportErrorToSplunk("Could not load layouts for sku " + mViewModel.getSku().get_id(), e, GiftsBuilderFragment.this.getContext());
                            }
                        }
                )
        );
    }

    public void setLayoutEnablement(boolean enabled) {
        mGiftBuilderToolbar.enableLayoutsAndColor(enabled);
    }

    private void onSurfaceLayoutChanged(final Surface newSurface) {
        // The current surface is captured before the command runs, so the command holds both the
        // new and previous surfaces.
        final Surface previousSurface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        SurfaceLayoutChangeCommand command = new SurfaceLayoutChangeCommand(new BaseSurfaceManager() ,mGiftBuilderToolbar, newSurface, previousSurface, -1, new CommandHandler() {
            @Override
            public void refreshPage() {
                // refreshPage resets the editor and re-renders. goToBuilderPage does nothing
                // because this builder has a single surface.
                resetSurfaceEditor();
                renderSurface();
            }

            @Override
            public void goToBuilderPage(int page) {}
        });

        mCommandManager.executeCommand(command);
    }

    private void onBackgroundColorChanged(int colorValue) {
        // The mask drops the alpha byte and %06X pads with zeros. For example, 0xFF336699 gives
        // "#336699" and 0xFF000ABC gives "#000ABC".
        String hexColor = String.format("#%06X", (0xFFFFFF & colorValue));

        Surface surface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        BackgroundColorChangeCommand command = new BackgroundColorChangeCommand(mGiftBuilderToolbar.getColorToolbar(), hexColor, surface, new CommandHandler() {
            @Override
            public void refreshPage() {
                // After a color change, the front surface's overlay layer is removed before the
                // editor is reset and the surface rendered again.
                BuilderHelper.removeOverlayLayerFromSurface(mViewModel.getFrontSurface());
                resetSurfaceEditor();
                renderSurface();
            }

            @Override
            public void goToBuilderPage(int page) {}
        });
        mCommandManager.executeCommand(command);
    }

    private void changeSkuTo(SKUInfo sku) {
        // Conversion runs only when the new SKU and its id are non-null and the id differs from
        // the current one, ignoring case. Choosing the same SKU does nothing here.
        if (sku != null && sku.get_id() != null && !mViewModel.getSku().get_id().equalsIgnoreCase(sku.get_id())) {
            ProjectConverter converter = new GiftsProjectConverter();
            try {
                // The converter needs both the new and current SKUs, so setSku comes only after
                // conversion succeeds. On an exception the view model keeps the old SKU and the
                // previous layout id.
                converter.convertProjectToNewSku(mViewModel.getProject(), sku, mViewModel.getSku());
                mViewModel.setSku(sku);
                mGiftBuilderToolbar.updateSku(mViewModel.getSku());
                mViewModel.setPreviousLayoutId(null);
            } catch (SurfaceManagerException sme) {
                // SurfaceManagerException is reported with false as the last flag, and any other
                // exception with true.
                reportError("Error converting project to new sku", getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
            } catch (Exception e) {
                reportError("Error converting project to new sku", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        }
    }

    private void renderSurface() {
        showProgress(true);
        // Orientation metadata goes to the editor before rendering is posted.
        Metadata metadata = CProjectUtil.findMetadataByName2(mViewModel.getProject().getProjectMetadata(), "orientation");
        mGiftSurfaceEditor.setOrientation(metadata);

        // The render is posted to the editor's queue, so it runs on the UI thread after work
        // already queued there.
        mGiftSurfaceEditor.post(() -> {
            // Rendering is skipped when the project, its first category or its first surface is
            // missing.
            if(mViewModel.getProject() != null
                    && mViewModel.getProject().getSurfaceCategories() != null
                    && mViewModel.getProject().getSurfaceCategories().size() > 0
                    && mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces() != null
                    && mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().size() > 0
                    && mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0) != null) {
                Surface surface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
                mGiftSurfaceEditor.renderSurfaceEditor(surface, mViewModel.getSku(), mDisposables,
                        mViewModel, mTextEditorViewModel ,new SurfaceViewer.SurfaceViewerEventsHandler() {
                    @Override
                    public void renderSurfaceViewerComplete() {
                        // On completion the spinner is hidden, the rotate and save buttons
                        // disabled by handleRotate are enabled again, and the toolbar's design
                        // selection is cleared.
                        showProgress(false);
                        mRotateButton.setEnabled(true);
                        mSaveProjectButton.setEnabled(true);
                        updateToolbarToUnselectDesign();
                    }

                    @Override
                    public void surfaceViewerError(String errorMessage, boolean timeout) {
                        showProgress(false);
                        handleError(errorMessage, timeout);
                    }

                    @Override
                    public void imageLoadError( String errorMessage, IBuilderPhoto photo) {
                        handleImageLoadError(photo);
                    }

                    @Override
                    public void remoteImageLoadError(int responseCode, String imageId, String imageUrl, IBuilderPhoto photo) {
                        // Only the HTTP response code is passed to the base handler. The image id,
                        // URL and photo are dropped.
                        handleRemoteImageLoadError(responseCode);
                    }
                });
                mGiftSurfaceEditor.setOnImageDropListener(new PhotoWellDragListener.ImageDropListener() {
                    @Override
                    public void onImageDropped(View toolbar, IBuilderPhoto droppedPhoto, View viewToInsertPhotoOver, @Nullable IBuilderPhoto photo) {
                       // A drop highlights the dropped photo in the toolbar, along with the photo
                       // it landed on, which may be null.
                       mGiftBuilderToolbar.highlightImage(droppedPhoto, photo);
                    }

                    @Override
                    public void onImageLoadStarted() {

                    }

                    @Override
                    public void onImageLoadCompleted() {

                    }
                });
            }
        });
    }

    /**
     * ================================================================
     * Rotate Methods
     * ================================================================
     */

    private void rotateGiftsProject() {
        // With no front surface, rotation stops at once, and the buttons disabled by handleRotate
        // are enabled again.
        if (mViewModel.getFrontSurface() == null) {
            reportError("Front surface is null, could not update gift surface", getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
            showProgress(false);
            mRotateButton.setEnabled(true);
            mSaveProjectButton.setEnabled(true);
            return;
        }

        // Get SDD data to switch the layout.
        mDisposables.b(
                mViewModel.getSurfaceLayouts()
                .b1(b_2.d())
                .G0(a_2.c())
                .U(layouts -> rotateLayoutDesignAsset(layouts))
                .R(e -> {
                    BuilderUtils.reportErrorToSplunk("Could not load layouts for sku " + mViewModel.getSku().get_id(), e, getContext());
                    showProgress(false);
                    mRotateButton.setEnabled(true);
                    mSaveProjectButton.setEnabled(true);
                }).W0()
        );
    }

    private void rotateGiftsDesignsProject() {
        // Tries the compatible rotated design first. On success it becomes the project's design.
        // On any error it falls back to the layout-only rotateGiftsProject.
        mDisposables.b(
                mViewModel.getRotatedDesignObservable(mViewModel.getCompatibleRotatedDesignId())
                        .G0(a_2.c())
                        .b1(b_2.d())
                        .U(design -> {
                            mViewModel.setDesign(design);
                            updateProjectWithDesignData(design);
                        })
                        .R(e -> rotateGiftsProject())
                        .W0());
    }

    /**
     * Rotates the surface with its current layout, then applies the rotated design background.
     *
     */

    private void rotateGiftSurfaceOnLayoutSelected() {
        // Both sources are built before subscribing. The layouts are rotated first, then the
        // rotated design is applied as the background. A design error removes the design
        // background, and any other error falls back to rotateGiftsProject.
        k0<Design> rotatedDesignObservable = mViewModel.getRotatedDesignObservable(mViewModel.getCompatibleRotatedDesignId());
        k0<List<LayoutDesignAsset>> surfaceLayouts = mViewModel.getSurfaceLayouts();
        mDisposables.b(
                surfaceLayouts.G0(a_2.c())
                        .b1(b_2.d())
                        .U(layoutDesignAssets -> rotateLayoutDesignAsset(layoutDesignAssets))
                        .E0(l -> rotatedDesignObservable
                                .b1(b_2.d())
                                .U(design -> {
                                    mViewModel.setDesign(design);
                                    mViewModel.applyRotatedBackgroundOnLayoutChanged(design);
                                })
                                .R(e -> mViewModel.removeDesignBackgroundOnError())
                                .W0())
                        .Z1(e -> rotateGiftsProject())
                        .c6()
        );
    }

    private void rotateLayoutDesignAsset(List<LayoutDesignAsset> layoutDesignAssets) {

        // Setup data.
        String oldLayoutId = mViewModel.getPreviousLayoutId();
        if (oldLayoutId == null) {
            mViewModel.setPreviousLayoutId(BuilderUtils.getSurfaceLayoutId(mViewModel.getFrontSurface()));
        }

        // Full-photo surfaces rotate with no layout, so the old id, the asset list and the stored
        // previous id are all cleared.
        if (BuilderUtils.isFullPhotoSurface(mViewModel.getFrontSurface())) {
            oldLayoutId = null;
            layoutDesignAssets = null;
            mViewModel.setPreviousLayoutId(null);
        }

        // Apply appropriate layout (flipped).
        BuilderUtils.rotateProjectAndApplyAppropriateLayout(mViewModel.getProject(), mViewModel.getSku(),
                mGiftBuilderToolbar.getSurfaceLayoutsManager(), layoutDesignAssets, oldLayoutId,
                mGiftBuilderToolbar.getLayoutChangedListener());

        // The toolbar is brought back in line with the rotated front surface.
        updateToolbarToUnselectDesign();
    }

    private void unregisterForEditorEvents(){
        // Matches registerForEditorEvents in onStart, so completions arriving after onStop trigger
        // no render.
        mImageEditorViewModel.getImageEditorComplete().removeObserver(mImageEditorCompleteObserver);
        mTextEditorViewModel.getTextEditorComplete().removeObserver(mTextEditorCompleteObserver);
    }

    private void showProjectChangeWarning(String type, SKUInfo sku) {
        // The dialog cannot be dismissed by cancel, so the user must press change, which runs the
        // postponed action, or cancel.
        ProjectChangeWarningDialog projectChangeWarningDialog = new ProjectChangeWarningDialog();

        projectChangeWarningDialog.setCancelable(false);
        projectChangeWarningDialog.setSku(mViewModel.getSku());
        projectChangeWarningDialog.setWarningClickListener( new ProjectChangeWarningDialog.DialogFragmentListener() {
            @Override
            public void changeBtnOnClick() {
                // ROTATE ignores the sku, which is null for that case. CHANGE_SKU applies the SKU
                // chosen before the dialog opened.
                switch (type) {
                    case ROTATE:
                        handleRotate();
                        break;
                    case CHANGE_SKU:
                        handleChangeSku(sku);
                        break;
                }
            }

            @Override
            public void cancelOnClick() {
                // Cancelling sets the toolbar's SKU selection back to the current SKU.
                mGiftBuilderToolbar.cancelSkuChange(mViewModel.getSku());
            }
        });

        projectChangeWarningDialog.show(getParentFragmentManager(), "ProjectChangeWarningDialog");
        // Setting the flag after show means later rotations and SKU changes in this project skip
        // the dialog.
        mViewModel.setProjectChangeWarningShown(true);
    }

    /**
     * Splunk Reporting
     */
    private void reportSplunkEvent(String ui, String eventClick) {
        try {
            // The attributes object holds a single event_click entry. A JSONException is only
            // logged under TAG, and no event is sent.
            JSONObject jsonAttributes = new JSONObject();
            jsonAttributes.put("event_click", eventClick);
            reportSplunkLogging(ui, jsonAttributes);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
