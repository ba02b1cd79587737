/*
 * A vertical builder toolbar that creates all of its child views in code: an expand-text strip
 * with a gradient, a frame that holds the photo well, a middle gradient, and a horizontal row of
 * toggle buttons. initialize stores the view model, sets up the design-data and surface-layouts
 * managers, reads the photo lists from the project, and then calls configureViews, which creates,
 * adds and fills those views. updateProject, refreshToolbars, removePhoto and
 * resetToolbarVisibility use those views, so initialize must run first. Clicks come through
 * onClick, which restyles the toggles by tag, notifies a listener and switches the sub-toolbar.
 * Layout lists are fetched asynchronously and handed to a SurfaceLayoutToolBar, with subscriptions
 * kept in mDisposables until the view detaches.
 */
package com.branetec.mobile.builder.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.ui.phototray.PhotoWell;
import com.branetec.mobile.builder.ui.phototray.PhotoWellToolbarHelper;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuilderToolBar extends LinearLayout implements View.OnClickListener {
    private static final String TAG = BuilderToolBar.class.getName();

    // Expand Text Field
    protected TextView mToolbarExpandText;
    /**
     * RelativeLayout that stacks the top gradient and the expand text; addViews places it first,
     * above everything else.
     */
    protected RelativeLayout mToolbarExpandTextContainer;

    // Toolbar menu buttons
    protected ToggleButton mLayoutBtn;
    protected ToggleButton mColorBtn;
    protected ToggleButton mPhotoBtn;
    /**
     * Walked by handleToolbarBtnsState to style toggles by tag. In this class only the photo
     * button is put here, and mLayoutBtn and mColorBtn are never assigned, so showLayoutBtn and
     * showColorBtn only record their flags.
     */
    protected List<ToggleButton> mToggleBtns;
    protected LinearLayout mToolBarButtonLayout;

    //Toolbars (each toolbar corresponds to a menu button)
    protected FrameLayout mToolbarContainer;

    protected ProductBuilderViewModel mViewModel;
    /**
     * Read by createToolBarBtns when the photo button is built, so it must be set before
     * initialize to affect the initial visibility; after that, showPhotoBtn applies it directly.
     */
    protected boolean mShowPhotoBtn;
    protected boolean mShowLayoutBtn;
    protected boolean mShowColorBtn;
    /**
     * Static and shared by every instance. initialize overwrites 175 with a dimension resource
     * when the view model has a project. createPhotoWellView reads it for both the well height and
     * the image size, so the value at configureViews time is the one that sticks.
     */
    public static int CHILD_TOOL_BAR_SIZE = 175;
    protected BuilderToolbarHelper mBuilderToolbarHelper;
    protected List<IBuilderPhoto> mHighlightedPhotos;
    /**
     * Tag string of the last clicked or selected item; it can also hold a tag that matches no
     * toggle, such as the photo picker tag.
     */
    protected String mCurrentButtonSelected;
    protected boolean mShowToolbarExpandText;
    /**
     * Only a flag: expandToolbar and the expand-text click change it, but nothing in this class
     * resizes views from it.
     */
    protected boolean mIsToolbarExpanded;
    protected View mTopMostGradientView;
    protected View mMidGradientView;
    // Surface
    protected Surface mSurface;

    protected List<IBuilderPhoto> mPhotos;
    protected IToolbarButtonListener mToolbarButtonListener;
    protected View.OnClickListener mAddMorePhotosClickListener;

    /**
     * Created lazily with the view model's current sku in initialize, getLayoutsForSurface and
     * updateLayouts, whichever runs first.
     */
    protected SurfaceLayoutsManager mSurfaceLayoutsManager;
    protected DesignDataManager mDesignDataManager;
    /**
     * Holds the layout and report subscriptions; it is disposed and nulled on detach and recreated
     * on attach.
     */
    protected CompositeDisposable mDisposables;
    protected PhotoWell mPhotoWell;

    /**
     * Callback for Toolbar button presses
     */
    public interface IToolbarButtonListener {
        /**
         * Called after the toggles are restyled and before the tag-specific visibility and
         * tracking work in onClick.
         */
        public void onToolbarButtonClick(View toolbarButton);
    }

    /**
     * Each constructor repeats the same setup: vertical orientation, a helper, flags set to false
     * and a fresh disposable set. No child views exist until initialize.
     */
    public BuilderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        mBuilderToolbarHelper = new BuilderToolbarHelper(context);
        mShowToolbarExpandText = false;
        mIsToolbarExpanded = false;
        mDisposables = new CompositeDisposable();
    }

    public BuilderToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
        mBuilderToolbarHelper = new BuilderToolbarHelper(context);
        mShowToolbarExpandText = false;
        mIsToolbarExpanded = false;
        mDisposables = new CompositeDisposable();
    }

    public BuilderToolBar(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        mBuilderToolbarHelper = new BuilderToolbarHelper(context);
        mShowToolbarExpandText = false;
        mIsToolbarExpanded = false;
        mDisposables = new CompositeDisposable();
    }

    public boolean areLayoutsEnabled() {
        return mShowLayoutBtn;
    }


    /**
     * The addView order fixes the top-to-bottom stack: expand strip, sub-toolbar frame, middle
     * gradient, button row. The children must be added to their containers before those containers
     * are added here. If any step throws, for example because a create step left a field null, the
     * remaining adds are skipped and only a log entry is written.
     */
    protected void addViews() {
        try {
            addToolbarButtonsToView();
            addToolbarsToContainerView();
            addToolbarExpandViewsToContainer();
            addView(mToolbarExpandTextContainer);
            addView(mToolbarContainer);
            addView(mMidGradientView);
            addView(mToolBarButtonLayout);
        } catch (Exception e) {
            Logger.e(TAG, "addViews exception");
            e.printStackTrace();
        }
    }

    private void addToolbarExpandViewsToContainer() {
        mToolbarExpandTextContainer.addView(mTopMostGradientView);
        mToolbarExpandTextContainer.addView(mToolbarExpandText);
    }

    /**
     * Overridable hook; this class puts only the photo button in the row.
     */
    protected void addToolbarButtonsToView() {
        mToolBarButtonLayout.addView(mPhotoBtn);
    }

    /**
     * Overridable hook; this class puts only the photo well in the frame.
     */
    protected void addToolbarsToContainerView() {
        mToolbarContainer.addView(mPhotoWell);
    }

    /*
     * Apply the appropriate colors to the button
     *
     */
    protected void handleToolbarBtnsState(String btnTag) {
        try {
            for (int i = 0; i < mToggleBtns.size(); i++) {
                if (mToggleBtns.get(i).getTag().equals(btnTag)) {
                    // Apply the is selected state of the button
                    mBuilderToolbarHelper.applySelectedState(mToggleBtns.get(i));
                    mCurrentButtonSelected = (String) mToggleBtns.get(i).getTag();
                    mTopMostGradientView.setVisibility(VISIBLE);
                } else {
                    // Apply the is not selected state of the button
                    mBuilderToolbarHelper.applyUnselectedState(mToggleBtns.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Ignores the tag and always hides the expand text.
     */
    protected void handleToolbarExpandVisibility(String tag) {
        setShowExpandText(false);
    }

    /**
     * Toggle between showing and hiding the relevant sub-toolbar.
     */
    protected void handleToolbarVisibility(String tag) {
        // A null or empty tag changes nothing. Otherwise the photo well is shown only for
        // "photo_layout_tag" and hidden for any other tag.
        if (tag != null && !tag.isEmpty()) {
            mPhotoWell.setVisibility((tag.equals("photo_layout_tag")) ? VISIBLE : GONE);
        }
    }

    public void highlightImage(IBuilderPhoto oldPhoto, IBuilderPhoto newPhoto) {
        // With a null oldPhoto nothing is updated, even if newPhoto is set.
        if (oldPhoto != null && mPhotoWell != null) {
            mPhotoWell.updatePhotoWellHighlight(oldPhoto, newPhoto);
        }
    }

    /**
     * In the project branch, the child size is read before configureViews so the photo well is
     * built at the resource size. Highlighted photos are the images in the project, photos are the
     * helper's selection, and the helper then marks which photos are selected.
     */
    public void initialize(ProductBuilderViewModel vm, SKUInfo sku, List<SKUInfo> skuList) {

        mViewModel = vm;

        // Built fresh on every call, so any manager passed earlier to setDesignDataManager is
        // replaced.
        mDesignDataManager = new DesignDataManager(this.getContext());
        // Created only when absent; a manager made earlier keeps its original DesignDataManager.
        if (mSurfaceLayoutsManager == null) {
            mSurfaceLayoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
        }

        if (vm != null && vm.getProject() != null) {
            CHILD_TOOL_BAR_SIZE = this.getResources().getDimensionPixelSize(R.dimen.builder_toolbar_child_toolbar_size);
            mViewModel = vm;
            setHighlightedPhotos(BuilderUtils.getImagesFromProject(vm.getProject()));
            setPhotos(mBuilderToolbarHelper.getSelectedPhotos(vm.getProject()));
            mBuilderToolbarHelper.setSelectedPhotos(mPhotos, mHighlightedPhotos);
        }
        configureViews();
    }

    public boolean isToolbarExpanded() {
        return mIsToolbarExpanded;
    }

    /**
     * Serves the toggle buttons and also the photo well's add button, because configurePhotoWell
     * registers this view as that listener. Only String tags are handled. Example: a click on
     * "photo_picker_btn" matches no toggle, so all toggles are unselected, the tag is stored as
     * current, and the click is forwarded to the add-more-photos listener.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                handleToolbarBtnsState(v.getTag().toString());
                mCurrentButtonSelected = (String) v.getTag();
                if (mToolbarButtonListener != null) {
                    mToolbarButtonListener.onToolbarButtonClick(v);
                }

                switch (v.getTag().toString()) {
                    case "photo_layout_tag":
                        handleToolbarVisibility(v.getTag().toString());
                        handleToolbarExpandVisibility(v.getTag().toString());
                        // Needs mViewModel, so the photo button must not be clicked before
                        // initialize.
                        TrackingManager.getInstance().trackBuilderPhotosSelected(getContext(), mViewModel.getSku());
                        break;
                    case "photo_picker_btn":
                        if (mAddMorePhotosClickListener != null) {
                            mAddMorePhotosClickListener.onClick(v);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Order matters: views must exist before they are added, and the photo button is selected
     * before the photo well gets its data.
     */
    protected void configureViews() {
        createViews();
        addViews();

        configureToolBarButtons();
        configurePhotoWell();
    }

    /**
     * Passes the toolbar itself as the add-click listener, so the well's add button lands in
     * onClick.
     */
    private void configurePhotoWell() {
        if (mPhotoWell != null) {
            mPhotoWell.setPhotos(mPhotos);

            mPhotoWell.setSku(mViewModel.getSku());
            mPhotoWell.setHighlightPhotos(mHighlightedPhotos);
            mPhotoWell.setOnAddClickListener(BuilderToolBar.this);
            mPhotoWell.initialize();
        }
    }

    /**
     * Marks the photo button as selected at startup; its tag is always "photo_layout_tag" from
     * createToolBarBtns.
     */
    private void configureToolBarButtons() {
        if (mPhotoBtn != null) {
            handleToolbarBtnsState(mPhotoBtn.getTag().toString());
        }
    }

    /**
     * The list is rebuilt on each call, and the toolbar is passed as the click listener for the
     * new toggle.
     */
    protected void createToolBarBtns() {
        try {
            mToggleBtns = new ArrayList<ToggleButton>();
            // Photo button
            mPhotoBtn = mBuilderToolbarHelper.getToolBarBtn("photo_layout_tag",
                    R.drawable.sfb_menu_photo, R.string.sfb_menu_photo, mShowPhotoBtn, this);
            mToggleBtns.add(mPhotoBtn);
        } catch (Exception e) {
            Logger.e(TAG, "createToolbarBtns");
            e.printStackTrace();
        }
    }

    /**
     * Each create step only assigns a field. The only ordering need is that all fields exist
     * before addViews runs.
     */
    protected void createViews() {
        createToolbarContainer();
        createToolbarExpandTextContainer();
        createToolbarExpandTextView();
        createGradientViews();

        // Create the Phototray
        createPhotoWellView();
        createToolbarButtonView();
        createToolBarBtns();
    }

    /**
     * Both gradients use the same drawable. The top one sits in the expand strip, and the middle
     * one sits between the sub-toolbar frame and the button row.
     */
    private void createGradientViews() {
        mTopMostGradientView = new View(getContext());
        ViewGroup.LayoutParams topGradientLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_top_most)
        );
        mTopMostGradientView.setLayoutParams(topGradientLayoutParams);
        mTopMostGradientView.setBackground(getResources().getDrawable(R.drawable.gradient_shadow));


        mMidGradientView = new View(getContext());
        ViewGroup.LayoutParams midGradientLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_mid)
        );
        mMidGradientView.setLayoutParams(midGradientLayoutParams);
        mMidGradientView.setBackground(getResources().getDrawable(R.drawable.gradient_shadow));
    }

    /**
     * Tapping the text flips mIsToolbarExpanded through expandToolbar.
     */
    private void createToolbarExpandTextView() {
        mToolbarExpandText = new TextView(getContext());
        mToolbarExpandText.setTextColor(getResources().getColor(R.color.app_default_color));
        mToolbarExpandText.setTextSize(getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
        mToolbarExpandText.setTypeface(FontUtils.getBranetecFont(getContext()));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_top_most));
        mToolbarExpandText.setGravity(Gravity.CENTER);
        mToolbarExpandText.setLayoutParams(lp);
        mToolbarExpandText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandToolbar(!mIsToolbarExpanded);
            }
        });
    }

    /**
     * Given the same height as the top gradient and the text, so both children fill the container
     * as one overlaid strip.
     */
    private void createToolbarExpandTextContainer() {
        mToolbarExpandTextContainer = new RelativeLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_top_most));
        mToolbarExpandTextContainer.setLayoutParams(lp);
    }

    /**
     * Stores the flag only; callers read it back with isToolbarExpanded.
     */
    public void expandToolbar(boolean isExpand) {
        mIsToolbarExpanded = isExpand;
    }

    private void createToolbarContainer() {
        mToolbarContainer = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mToolbarContainer.setLayoutParams(lp);
    }

    /**
     * Horizontal row that holds the toggle buttons, centred inside this vertical layout.
     */
    private void createToolbarButtonView() {
        try {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            mToolBarButtonLayout = new LinearLayout(getContext());
            mToolBarButtonLayout.setLayoutParams(lp);
            mToolBarButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        } catch (Exception e) {
            Logger.e(TAG, "createToolbarButtonView exception");
            e.printStackTrace();
        }
    }

    /**
     * Build the tray view and style it
     */
    private void createPhotoWellView() {
        try {


            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CHILD_TOOL_BAR_SIZE);

            mPhotoWell = new PhotoWell(getContext());
            mPhotoWell.setPhotoWellToolbarHelper(new PhotoWellToolbarHelper());
            mPhotoWell.setLayoutParams(lp);
            mPhotoWell.setImageSize(CHILD_TOOL_BAR_SIZE);
        } catch (Exception e) {
            Logger.e(TAG, "exception createPhotoWellView() " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Recomputes both lists from the current project and pushes them into the existing well
     * without re-initializing it.
     */
    private void refreshPhotoWell() {
        setHighlightedPhotos(BuilderUtils.getImagesFromProject(mViewModel.getProject()));
        setPhotos(mBuilderToolbarHelper.getSelectedPhotos(mViewModel.getProject()));
        mBuilderToolbarHelper.setSelectedPhotos(mPhotos, mHighlightedPhotos);

        mPhotoWell.setPhotos(mPhotos);
        mPhotoWell.setHighlightPhotos(mHighlightedPhotos);

    }

    public void updateProject() {
        refreshPhotoWell();
    }

    /**
     * Updates the view model and the layouts manager only; the photo well keeps the sku it
     * received in configurePhotoWell.
     */
    public void updateSku(SKUInfo sku) {
        mViewModel.setSku(sku);
        if (mSurfaceLayoutsManager != null) {
            mSurfaceLayoutsManager.setSKUInfo(mViewModel.getSku());
        }
    }

    /**
     * Each show method records the flag and applies visibility only if the button already exists.
     */
    public void showColorBtn(boolean isShowColorBtn) {
        mShowColorBtn = isShowColorBtn;
        if (mColorBtn != null) {
            mColorBtn.setVisibility((mShowColorBtn) ? VISIBLE : GONE);
        }
    }

    public void showLayoutBtn(boolean isShowLayoutBtn) {
        mShowLayoutBtn = isShowLayoutBtn;
        if (mLayoutBtn != null) {
            mLayoutBtn.setVisibility((mShowLayoutBtn) ? VISIBLE : GONE);
        }
    }

    public void showPhotoBtn(boolean isShowPhotoBtn) {
        mShowPhotoBtn = isShowPhotoBtn;
        if (mPhotoBtn != null) {
            mPhotoBtn.setVisibility((mShowPhotoBtn) ? VISIBLE : GONE);
        }
    }

    public void showPhotoWell(boolean showPhotoWell) {
        if (mPhotoWell != null) {
            mPhotoWell.setVisibility(showPhotoWell ? VISIBLE : GONE);
        }
    }

    public void setOnToolbarButtonListener(IToolbarButtonListener buttonListener) {
        mToolbarButtonListener = buttonListener;
    }

    public void setOnAddMorePhotoClickLisnenter(View.OnClickListener clickListener) {
        mAddMorePhotosClickListener = clickListener;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public SurfaceLayoutsManager getSurfaceLayoutsManager() {
        return mSurfaceLayoutsManager;
    }


    /**
     * Passing true also shows the photo button. Passing false hides the layout and color buttons
     * but leaves the photo button as it is.
     */
    public void enableLayoutsAndColor(boolean enable) {

        if(enable){
            showPhotoBtn(true);
        }
        showLayoutBtn(enable);
        showColorBtn(enable);
    }

    public String getCurrentButtonSelected() {
        return mCurrentButtonSelected;
    }

    public List<IBuilderPhoto> getHighlightedPhotos() {
        return mHighlightedPhotos;
    }

    public void setHighlightedPhotos(List<IBuilderPhoto> photos) {
        mHighlightedPhotos = photos;
    }

    /**
     * Does nothing, not even showing the spinner, when surface or toolBarToUpdate is null. The
     * surface type string comes from the helper, and results are delivered on the main thread. On
     * success the spinner is hidden after the toolbar is updated; on error it is hidden and the
     * error is reported. The subscription lives in mDisposables, so detaching drops the callback.
     */
    public void getLayoutsForSurface(final Surface surface, final SurfaceLayoutToolBar toolBarToUpdate, final SurfaceLayoutToolBar.ILayoutChangedListener layoutChangedListener) {
        if (surface != null && toolBarToUpdate != null) {
            if (mSurfaceLayoutsManager == null) {
                mSurfaceLayoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
            }

            if (layoutChangedListener != null) {
                layoutChangedListener.showSpinny(true);
            }
            String surfTypeStr = mBuilderToolbarHelper.getSurfaceType(surface, mViewModel.getSku());

            mDisposables.add(mDesignDataManager.getSurfaceLayouts(mViewModel.getSku(), surfTypeStr).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<List<LayoutDesignAsset>>() {
                @Override
                public void onSuccess(@NonNull List<LayoutDesignAsset> layoutDesignAssets) {
                    updateLayouts(layoutDesignAssets, surface, toolBarToUpdate);

                    if (layoutChangedListener != null) {
                        layoutChangedListener.showSpinny(false);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (layoutChangedListener != null) {
                        layoutChangedListener.showSpinny(false);
                    }
                    BuilderUtils.reportErrorToSplunk("Error getting layouts", e, getContext());
                }
            }));
        }
    }

    /**
     * Keeps only the fetched layouts whose type matches the surface's orientation, then
     * initializes the target toolbar. The current layout is taken from mSurface, the value from
     * setSurface, rather than from the surface argument.
     */
    protected void updateLayouts(List<LayoutDesignAsset> layoutDesignAssets, Surface surface, SurfaceLayoutToolBar toolbarToUpdate) {
        if (mSurfaceLayoutsManager == null) {
            mSurfaceLayoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
        }
        LayoutDesignAsset.LayoutOrientation layoutOrientation = mSurfaceLayoutsManager.getSurfaceOrientation(surface);
        List<LayoutDesignAsset> filteredDesignAssets = mSurfaceLayoutsManager.filterLayoutListByType(layoutOrientation, layoutDesignAssets);
        toolbarToUpdate.setSku(mViewModel.getSku());
        toolbarToUpdate.initialize(mSurfaceLayoutsManager, filteredDesignAssets);
        toolbarToUpdate.setCurrentLayoutForSurface(mSurface);
    }

    /**
     * Recreates the disposable set that onDetachedFromWindow nulls, so requests can be tracked
     * again after reattaching.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
    }

    /**
     * Drops pending layout and report requests so their callbacks stop after the view leaves the
     * window. The field is nulled, so the set is disposed only once; onAttachedToWindow makes a
     * new one on reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
            mDisposables = null;
        }
    }

    public List<IBuilderPhoto> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(List<IBuilderPhoto> photos) {
        mPhotos = photos;
    }

    /**
     * Unlike refreshPhotoWell, this keeps the existing mPhotos list and recomputes only the
     * highlighted photos. It does nothing before initialize has set the view model.
     */
    public void refreshToolbars() {
        if (mViewModel != null) {
            setHighlightedPhotos(BuilderUtils.getImagesFromProject(mViewModel.getProject()));
            mBuilderToolbarHelper.setSelectedPhotos(mPhotos, mHighlightedPhotos);

            mPhotoWell.setPhotos(mPhotos);
            mPhotoWell.setHighlightPhotos(mHighlightedPhotos);
        }
    }
    /**
     * Delegates straight to the well, so it needs configureViews to have created it.
     */
    public void removePhoto(IBuilderPhoto photo) {
        mPhotoWell.removePhoto(photo);
    }

    /**
     * Repeats the photo-button click path (sub-toolbar visibility, toggle styles, expand text)
     * without notifying the listener or tracking.
     */
    public void resetToolbarVisibility() {
        handleToolbarVisibility(mPhotoBtn.getTag().toString());
        handleToolbarBtnsState(mPhotoBtn.getTag().toString());
        handleToolbarExpandVisibility(mPhotoBtn.getTag().toString());
    }

    /**
     * A null eventType returns early. Otherwise the active session is looked up on an io thread,
     * and the report is sent there if a session exists. A missing session raises an error that the
     * observer ignores, so no report is sent. Exceptions thrown while building the chain are only
     * printed.
     */
    protected void sendSplunkReport(final String eventType, final JSONObject metaData) {
        try {


            if (eventType == null) {
                return;
            }

        mDisposables.add(Single.create(new SingleOnSubscribe<ISFSession>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<ISFSession> emitter) {
                CSFSession session = CSessionManager.getActiveSession();
                if (session == null) {
                    emitter.onError(new Exception("session is null"));
                } else {
                    emitter.onSuccess(session);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribeWith(new DisposableSingleObserver<ISFSession>() {
            @Override
            public void onSuccess(@NonNull ISFSession session) {
                SplunkReporter.getInstance().report(eventType, session, metaData, null);
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }
        }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the manager; initialize replaces it with a new one, so this must be called after
     * initialize to take effect.
     */
    public void setDesignDataManager(DesignDataManager designDataManager) {
        mDesignDataManager = designDataManager;

    }

    /**
     * Records the flag and applies it at once if the text view exists;
     * handleToolbarExpandVisibility always passes false.
     */
    public void setShowExpandText(boolean showExpandText) {
        mShowToolbarExpandText = showExpandText;

        if (mToolbarExpandText != null) {
            mToolbarExpandText.setVisibility(mShowToolbarExpandText ? VISIBLE : GONE);
        }
    }


}
