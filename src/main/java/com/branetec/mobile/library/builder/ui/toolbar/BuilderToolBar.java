/*
 * Builds a vertical toolbar view whose content is, from top to bottom: a row holding a shadow and
 * an expand text, a frame of child toolbars (here only the photo well), a second shadow, and a row
 * of toggle buttons. A caller sets the view model through initialize, which loads the project's
 * photos and highlighted photos and then creates, adds and configures the views in that order.
 * Button clicks flow through onClick into the state, visibility and expand handlers, keyed on each
 * button's String tag. Subclasses extend it by overriding the protected create, add and handle
 * methods. Layout fetches and analytics reports run as RxJava subscriptions kept in one container
 * that is cleared when the view leaves the window.
 */
package com.branetec.mobile.library.builder.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.ui.phototray.PhotoWell;
import com.branetec.mobile.library.builder.ui.phototray.PhotoWellToolbarHelper;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base class for a builder screen toolbar, which is expandable and contains toolbar buttons.
 * Contains a photo well (strip of available photos) that is populated based on available photos in the project.
 */
public class BuilderToolBar extends LinearLayout implements View.OnClickListener {
    /**
     * Tag of the toggle button last marked selected, written both by handleToolbarBtnsState and by
     * onClick; stays null until a button is selected.
     */
    protected String mCurrentButtonSelected;
    protected TextView mToolbarExpandText;
    protected FrameLayout mToolbarContainer;
    protected RelativeLayout mToolbarExpandTextContainer;
    protected LinearLayout mToolBarButtonLayout;
    protected ToggleButton mLayoutBtn;
    protected ToggleButton mPhotoBtn;
    protected ToggleButton mColorBtn;
    protected PhotoWell mPhotoWell;
    /**
     * Receives clicks tagged "photo_picker_btn", which onClick forwards here instead of changing
     * toolbar visibility.
     */
    protected View.OnClickListener mAddMorePhotosClickListener;
    protected BuilderToolbarHelper mBuilderToolbarHelper;
    protected DesignDataManager mDesignDataManager;
    protected ProductBuilderViewModel mViewModel;
    protected boolean mShowToolbarExpandText;
    protected boolean mIsToolbarExpanded;
    protected View mTopMostGradientView;
    protected View mMidGradientView;
    /**
     * Photos shown in the photo well, while mHighlightedPhotos holds the ones already used in the
     * project; both are rebuilt from the view model's project.
     */
    protected List<IBuilderPhoto> mPhotos;
    protected List<IBuilderPhoto> mHighlightedPhotos;
    /**
     * Every toggle button that takes part in the selected and unselected styling; this class adds
     * only the photo button, and subclasses may add more in createToolBarBtns.
     */
    protected List<ToggleButton> mToggleBtns;
    protected Surface mSurface;
    /**
     * Holds the layout fetch and report subscriptions; it is null between onDetachedFromWindow and
     * the next onAttachedToWindow, so calls that add to it need the view attached or not yet
     * detached.
     */
    protected CompositeDisposable mDisposables;
    protected SurfaceLayoutsManager mSurfaceLayoutsManager;
    /**
     * Visibility flags are stored even when the matching button does not exist yet; mShowPhotoBtn
     * is read when the photo button is created, so it must be set before initialize to affect the
     * first layout.
     */
    protected boolean mShowPhotoBtn;
    protected boolean mShowLayoutBtn;
    protected boolean mShowColorBtn;

    protected IToolbarButtonListener mToolbarButtonListener;

    /**
     * Height in pixels of a child toolbar and of each photo well image; it is static, so every
     * instance shares it, and initialize overwrites the default 175 with a dimension resource
     * before the photo well is created.
     */
    public static int CHILD_TOOL_BAR_SIZE = 175;

    /**
     * All three constructors start with the expand text hidden, the toolbar collapsed and an empty
     * disposable container; no views exist until initialize runs configureViews.
     */
    public BuilderToolBar(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mBuilderToolbarHelper = new BuilderToolbarHelper(context);
        mShowToolbarExpandText = false;
        mIsToolbarExpanded = false;
        mDisposables = new CompositeDisposable();
    }

    public BuilderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mBuilderToolbarHelper = new BuilderToolbarHelper(context);
        mShowToolbarExpandText = false;
        mIsToolbarExpanded = false;
        mDisposables = new CompositeDisposable();
    }

    public BuilderToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        mBuilderToolbarHelper = new BuilderToolbarHelper(context);
        mShowToolbarExpandText = false;
        mIsToolbarExpanded = false;
        mDisposables = new CompositeDisposable();
    }


    /**
     * Method to expand the toolbar so that there is more space to change settings.
     * @param shouldExpandToolbar boolean representing whether toolbar should be expanded or not.
     */
    public void expandToolbar(boolean shouldExpandToolbar){
        // In this class only the flag changes; no view is resized here, and the expand text click
        // flips this flag through the same method.
        mIsToolbarExpanded = shouldExpandToolbar;
    }

    /**
     * Used to reset the toolbars to the default selected state.
     */
    public void resetToolbarVisibility(){
        // Applies the photo button's tag to all three handlers, so the photo well becomes visible,
        // the photo button styled as selected and the expand text hidden; mPhotoBtn must already
        // exist from initialize.
        handleToolbarVisibility(mPhotoBtn.getTag().toString());
        handleToolbarBtnsState(mPhotoBtn.getTag().toString());
        handleToolbarExpandVisibility(mPhotoBtn.getTag().toString());
    }

    /**
     * Method to actually control toolbar visibility.
     * @param selectedTag
     */
    protected void handleToolbarVisibility(String selectedTag){
        // A null or empty tag leaves the current visibility unchanged rather than hiding the photo
        // well.
        if(selectedTag == null || selectedTag.isEmpty()){
            return;
        }

        // Only "photo_layout_tag" shows the photo well; any other tag, including one from a
        // subclass button, hides it.
        switch (selectedTag) {
            case "photo_layout_tag":
                mPhotoWell.setVisibility(View.VISIBLE);
                break;
            default:
                mPhotoWell.setVisibility(View.GONE);
        }
    }

    /**
     * Styles every toggle button as selected or unselected by comparing its tag with selectedTag,
     * so at most the matching ones end up selected. For example, with tags "photo_layout_tag" and
     * "x" and selectedTag "x", the first is unselected and the second selected and recorded in
     * mCurrentButtonSelected.
     */
    protected void handleToolbarBtnsState(String selectedTag){
        try {
            for (int p = 0; p < mToggleBtns.size(); p++) {
                if (mToggleBtns.get(p).getTag().equals(selectedTag)) {
                    mBuilderToolbarHelper.applySelectedState(mToggleBtns.get(p));
                    mCurrentButtonSelected = (String) mToggleBtns.get(p).getTag();
                    // The top gradient is shown only when some button matches; no branch here
                    // hides it again.
                    mTopMostGradientView.setVisibility(View.VISIBLE);
                } else {
                    mBuilderToolbarHelper.applyUnselectedState(mToggleBtns.get(p));
                }
            }
        }catch (Exception e){
            Logger.e(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * This class ignores the tag and always hides the expand text; the tag parameter lets
     * overriding classes decide per button.
     */
    protected void handleToolbarExpandVisibility(String selectedTag){
        setShowExpandText(false);
    }

    public List<IBuilderPhoto> getHighlightedPhotos(){
        return mHighlightedPhotos;
    }

    /**
     * Fetches the layouts for the surface's type and SKU from mDesignDataManager and hands them to
     * updateLayouts on the main thread. The listener's spinner is turned on before the request and
     * off in both success and error, so it never stays on after the request ends. A null surface
     * or toolbar makes the call do nothing, not even show the spinner.
     */
    public void getLayoutsForSurface(Surface surface, SurfaceLayoutToolBar layoutToolBar, final SurfaceLayoutToolBar.ILayoutChangedListener listener){
        // only fetch layouts when both surface and toolbar are given
        if (surface != null && layoutToolBar != null) {
            // Created lazily because initialize may not have run or may not have built it; it
            // needs mViewModel and mDesignDataManager to be set already.
            if(mSurfaceLayoutsManager == null){
                mSurfaceLayoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
            }
            if(listener != null){
                listener.showSpinny(true);
            }
            String type = mBuilderToolbarHelper.getSurfaceType(surface, mViewModel);
            // The subscription goes into mDisposables so it is cancelled when the view detaches,
            // and then neither callback runs.
            mDisposables.add(mDesignDataManager.getSurfaceLayouts(mViewModel.getSku(), type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<List<LayoutDesignAsset>>() {
                @Override
                public void onSuccess(@io.reactivex.annotations.NonNull List<LayoutDesignAsset> list) {
                    // Trigger UI refresh
                    updateLayouts(list, surface, layoutToolBar);

                    if(listener != null){
                        listener.showSpinny(false);
                    }
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                    if(listener != null){
                        listener.showSpinny(false);
                    }
                    // Errors are reported through BuilderUtils and are not passed to the listener
                    // beyond hiding the spinner.
                    BuilderUtils.reportErrorToSplunk("Error getting layouts", throwable, BuilderToolBar.this.getContext());
                }
            }));
        }
    }

    /**
     * Keeps only layouts that fit the surface's orientation, then gives them to the layout
     * toolbar. The SKU is set before initialize and the current layout is chosen last, after the
     * toolbar holds the filtered list it must pick from.
     */
    protected void updateLayouts(List<LayoutDesignAsset> list, Surface surface, SurfaceLayoutToolBar layoutToolBar) {
        if (mSurfaceLayoutsManager == null) {
            mSurfaceLayoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
        }
        LayoutDesignAsset.LayoutOrientation orientation = mSurfaceLayoutsManager.getSurfaceOrientation(surface, mViewModel.getSku());
        List<LayoutDesignAsset> layoutDesignAssets = mSurfaceLayoutsManager.filterLayoutListByType(orientation, list);
        layoutToolBar.setSku(mViewModel.getSku());
        layoutToolBar.initialize(mSurfaceLayoutsManager, layoutDesignAssets);
        layoutToolBar.setCurrentLayoutForSurface(surface);
    }

    public List<IBuilderPhoto> getPhotos(){
        return mPhotos;
    }

    public Surface getSurface(){
        return mSurface;
    }

    /**
     * Stores the view model and a new DesignDataManager, then builds the whole view tree; calling
     * it again builds and adds another set of views.
     */
    public void initialize(ProductBuilderViewModel viewModel, SKUInfo sku, List<SKUInfo> pricedSkuList){
        mViewModel = viewModel;
        mDesignDataManager = new DesignDataManager(getContext());
        if(mSurfaceLayoutsManager == null) {
            mSurfaceLayoutsManager = new SurfaceLayoutsManager(mViewModel.getSku(), mDesignDataManager);
        }
        // Photo lists and the shared child toolbar size are only loaded when a project exists;
        // otherwise the views are built with the previous lists and the current static size.
        if(mViewModel != null && mViewModel.getProject() != null) {
            // Must run before configureViews, since createPhotoWellView reads this value for the
            // photo well height and image size.
            CHILD_TOOL_BAR_SIZE = getResources().getDimensionPixelSize(R.dimen.builder_toolbar_child_toolbar_size);
            mViewModel = viewModel;
            //set the highlight photos for this project
            setHighlightedPhotos(BuilderUtils.getImagesFromProject(mViewModel.getProject()));
            //setup list of photos to be displayed in photostrip
            setPhotos(mBuilderToolbarHelper.getSelectedPhotos(mViewModel.getProject()));
            //make sure the highlight image that is in the photolist is reflected
            mBuilderToolbarHelper.setSelectedPhotos(mPhotos, mHighlightedPhotos);
        }

        configureViews();
    }

    public boolean isToolbarExpanded(){
        return mIsToolbarExpanded;
    }


    /**
     * Views without a String tag are ignored entirely: no styling, no listener callback.
     */
    @Override
    public void onClick(View view) {
        if(view == null || view.getTag() == null || !(view.getTag() instanceof String)){
            return;
        }

        //update button selected state
        handleToolbarBtnsState(view.getTag().toString());
        // The tag is recorded here even when no toggle button carries it, such as
        // "photo_picker_btn" from the photo well.
        mCurrentButtonSelected = (String) view.getTag();

        // notify the toolbar button listener of the click
        if(mToolbarButtonListener != null){
            // The listener is notified before the tag-specific handling below, so it sees the new
            // selection state but the old photo well visibility.
            mToolbarButtonListener.onToolbarButtonClick(view);
        }

        // Clicks from the photo well also arrive here because configurePhotoWell registers this
        // view as its add listener.
        switch ((String) view.getTag()) {
            case "photo_layout_tag":
                handleToolbarVisibility(view.getTag().toString());
                handleToolbarExpandVisibility(view.getTag().toString());
               // Analytics tracking uses the view model's SKU, so mViewModel must be set before
               // the photo button can be clicked.
               TrackingManager.getInstance().trackBuilderPhotosSelected(getContext(), mViewModel.getSku());
                break;
            case "photo_picker_btn":
                //photo picker does not need to get toolbar visibility updated
                if(mAddMorePhotosClickListener != null){
                    mAddMorePhotosClickListener.onClick(view);
                }
                break;
            default:
                break;
        }
    }


    public void setOnToolbarButtonListener(IToolbarButtonListener listener){
        mToolbarButtonListener = listener;
    }

    public interface IToolbarButtonListener{
        void onToolbarButtonClick(View v);
    }

    public void setOnAddMorePhotoClickLisnenter(android.view.View.OnClickListener listener) {
        mAddMorePhotosClickListener = listener;
    }

    /**
     * Recomputes only the highlighted photos from the project and keeps the current photo list;
     * refreshPhotoWell rebuilds both lists. Unlike that method it does not check mPhotoWell, so
     * views must already exist.
     */
    public void refreshToolbars(){
        if (mViewModel != null) {
            // make sure we have newest set of highlights
            setHighlightedPhotos(BuilderUtils.getImagesFromProject(mViewModel.getProject()));
            mBuilderToolbarHelper.setSelectedPhotos(mPhotos, mHighlightedPhotos);
            mPhotoWell.setPhotos(mPhotos);
            mPhotoWell.setHighlightPhotos(mHighlightedPhotos);
        }
    }

    /**
     * Keeps the layouts manager's SKU in step with the view model so later layout filtering uses
     * the new SKU.
     */
    public void updateSku(SKUInfo sku) {
        mViewModel.setSku(sku);
        if (mSurfaceLayoutsManager != null) {
            mSurfaceLayoutsManager.setSKUInfo(mViewModel.getSku());
        }
    }

    /**
     * Wrapper method to init views in builder toolbar.
     */
    protected void configureViews(){
        // The order matters: buttons must exist before they are added and styled, and the photo
        // well is filled only after it is in the view tree.
        createViews();
        addViews();
        configureToolBarButtons();
        configurePhotoWell();
    }

    // Create all views
    protected void createViews(){
        // The photo well and button row are created after the containers they go into;
        // createToolBarBtns runs last and may be overridden to add more buttons.
        createToolbarContainer();
        createToolbarExpandTextContainer();
        createToolbarExpandTextView();
        createGradientViews();
        createPhotoWellView();
        createToolbarButtonView();
        createToolBarBtns();
    }

    // Adds all views to layout
    protected void addViews(){
        // Any failure is logged and the remaining addView calls are skipped, leaving the toolbar
        // partly built.
        try {
            addToolbarButtonsToView();
            addToolbarsToContainerView();
            addToolbarExpandViewsToContainer();

            // add the toolbar container to layout
            addView(mToolbarExpandTextContainer);
            // Children are added in top-to-bottom order within this vertical layout: expand row,
            // child toolbars, shadow, buttons.
            addView(mToolbarContainer);
            // add grey bar above button layout
            addView(mMidGradientView);
            // always add layout
            addView(mToolBarButtonLayout);
        }catch (Exception e){
            Logger.e("addViews exception");
            Logger.e(e);
        }
    }

    protected void addToolbarButtonsToView() {
        mToolBarButtonLayout.addView(mPhotoBtn);
    }

    protected void addToolbarsToContainerView() {
        mToolbarContainer.addView(mPhotoWell);
    }

    /**
     * The shadow is added first so the text view sits above it in the RelativeLayout's drawing
     * order.
     */
    private void addToolbarExpandViewsToContainer() {
        mToolbarExpandTextContainer.addView(mTopMostGradientView);
        mToolbarExpandTextContainer.addView(mToolbarExpandText);
    }

    // Create the toolbar container, which will hold all child toolbars allowing us to show / hide them.
    private void createToolbarContainer(){
        mToolbarContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams toolbarContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mToolbarContainer.setLayoutParams(toolbarContainerParams);
    }

    // Create the toolbar expand text container, which will hold the expand text view and gradient above it.
    private void createToolbarExpandTextContainer(){
        mToolbarExpandTextContainer = new RelativeLayout(getContext());
        // The expand row, the expand text and the top shadow all share the same dimension for
        // their height.
        LinearLayout.LayoutParams toolbarContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_top_most));
        mToolbarExpandTextContainer.setLayoutParams(toolbarContainerParams);
    }

    private void createToolbarExpandTextView(){
        mToolbarExpandText = new TextView(getContext());
        mToolbarExpandText.setTextColor(getResources().getColor(R.color.app_default_color));
        mToolbarExpandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
        mToolbarExpandText.setTypeface(FontUtils.getBranetecFont(getContext()));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_top_most));
        mToolbarExpandText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mToolbarExpandText.setLayoutParams(lp);
        mToolbarExpandText.setOnClickListener(view -> {
            // flip current state
            expandToolbar(!mIsToolbarExpanded);
        });
    }

    // create photo well view, PhotoWell is the component that will hold the list of photos
    private void createPhotoWellView(){
        try {
            // Uses CHILD_TOOL_BAR_SIZE as read at creation time, so a size change after initialize
            // does not resize an existing photo well.
            LinearLayout.LayoutParams photoWellParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            mPhotoWell = new PhotoWell(getContext());
            mPhotoWell.setPhotoWellToolbarHelper(new PhotoWellToolbarHelper());
            mPhotoWell.setLayoutParams(photoWellParams);
            mPhotoWell.setImageSize(CHILD_TOOL_BAR_SIZE);
        }catch(Exception e){
            // On failure mPhotoWell may stay null; later methods that check for null then skip the
            // photo well.
            Logger.e("exception createPhotoWellView() " + e.getMessage());
            Logger.e(e);
        }
    }

    private void createGradientViews(){
        // Add grey view above photos and buttons
        mTopMostGradientView = new View(getContext());
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_top_most));
        mTopMostGradientView.setLayoutParams(params1);
        // Both shadows use the same drawable and differ only in height.
        mTopMostGradientView.setBackground(getResources().getDrawable(R.drawable.gradient_shadow));

        // create layout bar view above layouts
        mMidGradientView = new View(getContext());
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.builder_style_gradient_view_height_mid));
        mMidGradientView.setLayoutParams(params2);
        mMidGradientView.setBackground(getResources().getDrawable(R.drawable.gradient_shadow));
    }

    private void createToolbarButtonView(){
        try {
            LinearLayout.LayoutParams toolBarButtonContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            toolBarButtonContainerParams.gravity = Gravity.CENTER;
            mToolBarButtonLayout = new LinearLayout(getContext());
            mToolBarButtonLayout.setLayoutParams(toolBarButtonContainerParams);
            mToolBarButtonLayout.setOrientation(HORIZONTAL);
        } catch (Exception e) {
            Logger.e("createToolbarButtonView exception");
            Logger.e(e);
        }
    }

    protected void createToolBarBtns(){
        try {
            mToggleBtns = new ArrayList<>();

            // The photo button is created with mShowPhotoBtn as it is at this moment and with this
            // view as its click listener, so its clicks go to onClick.
            mPhotoBtn = mBuilderToolbarHelper.getToolBarBtn("photo_layout_tag", R.drawable.sfb_menu_photo, R.string.sfb_menu_photo, mShowPhotoBtn, this);
            mToggleBtns.add(mPhotoBtn);
        }catch (Exception e){
            // If creation fails, mToggleBtns may be empty and mPhotoBtn null, which
            // configureToolBarButtons guards against.
            Logger.e("createToolbarBtns");
            Logger.e(e);
        }
    }

    public void showPhotoWell(boolean show){
        if(mPhotoWell != null){
            mPhotoWell.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Marks the photo button as selected at startup, which also sets mCurrentButtonSelected and
     * shows the top shadow.
     */
    private void configureToolBarButtons(){
        if(mPhotoBtn != null) {
            handleToolbarBtnsState(mPhotoBtn.getTag().toString());
        }
    }

    private void configurePhotoWell(){
        if(mPhotoWell != null) {
            // Photos and highlights are passed before initialize so the photo well starts with the
            // project's current state.
            mPhotoWell.setPhotos(mPhotos);
            mPhotoWell.setSku(mViewModel.getSku());
            mPhotoWell.setHighlightPhotos(mHighlightedPhotos);
            mPhotoWell.setOnAddClickListener(this);
            mPhotoWell.initialize();
        }
    }

    public void setPhotos(List<IBuilderPhoto> photos){
        mPhotos = photos;
    }

    public void setHighlightedPhotos(List<IBuilderPhoto> images) {
        mHighlightedPhotos = images;
    }

    /**
     * Stores the flag even before the text view exists; the view's visibility is only updated once
     * it has been created.
     */
    public void setShowExpandText(boolean show){
        mShowToolbarExpandText = show;
        if(mToolbarExpandText != null){
            mToolbarExpandText.setVisibility(mShowToolbarExpandText ? VISIBLE : GONE);
        }
    }

    public void highlightImage(IBuilderPhoto photoToAdd, IBuilderPhoto photoTouRemove){
        // Only photoToAdd is checked; photoTouRemove is passed on as given, including null.
        if(photoToAdd != null && mPhotoWell != null){
            mPhotoWell.updatePhotoWellHighlight(photoToAdd, photoTouRemove);
        }
    }

    public void updateProject() {
        refreshPhotoWell();
    }

    /**
     * Recomputes both photo lists from the project and pushes them to the photo well, in the same
     * order as initialize.
     */
    private void refreshPhotoWell(){
        if(mViewModel != null && mPhotoWell != null) {
            setHighlightedPhotos(BuilderUtils.getImagesFromProject(mViewModel.getProject()));
            setPhotos(mBuilderToolbarHelper.getSelectedPhotos(mViewModel.getProject()));
            mBuilderToolbarHelper.setSelectedPhotos(mPhotos, mHighlightedPhotos);
            mPhotoWell.setPhotos(mPhotos);
            mPhotoWell.setHighlightPhotos(mHighlightedPhotos);
        }
    }

    public boolean areLayoutsEnabled(){
        return mShowLayoutBtn;
    }

    /**
     * Public method to hide/show layouts toolbar buttons
     * @param show
     */
    public void enableLayoutsAndColor(boolean show){
        if(show){
            showPhotoBtn(true);
        }
        showLayoutBtn(show);
        showColorBtn(show);
    }

    /**
     * This class never creates mLayoutBtn or mColorBtn, so here only the flag changes unless a
     * subclass assigns the button.
     */
    public void showLayoutBtn(boolean show){
        mShowLayoutBtn = show;
        if(mLayoutBtn != null){
            mLayoutBtn.setVisibility(mShowLayoutBtn ? View.VISIBLE : View.GONE);
        }
    }

    public void showColorBtn(boolean show){
        mShowColorBtn = show;
        if(mColorBtn != null){
            mColorBtn.setVisibility(mShowColorBtn ? View.VISIBLE : View.GONE);
        }
    }

    public void showPhotoBtn(boolean show){
        mShowPhotoBtn = show;
        if(mPhotoBtn != null){
            mPhotoBtn.setVisibility(mShowPhotoBtn ? View.VISIBLE : View.GONE);
        }
    }

    public String getCurrentButtonSelected(){
        return mCurrentButtonSelected;
    }

    public SurfaceLayoutsManager getSurfaceLayoutsManager() {
        return mSurfaceLayoutsManager;
    }

    /**
     * Requires configureViews to have created the photo well.
     */
    public void removePhoto(IBuilderPhoto photo) {
        mPhotoWell.removePhoto(photo);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setDesignDataManager(DesignDataManager designDataManager) {
        mDesignDataManager = designDataManager;
    }

    @Override
    protected void onAttachedToWindow() {
        // Recreates the container removed on detach so subscriptions can be added again after the
        // view returns to a window.
        super.onAttachedToWindow();
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The container is nulled once handled and recreated when the view is attached again.
        // Until then, any later use of mDisposables in this class sees null.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            // clear disposes every held subscription, so pending layout callbacks and reports stop
            // once the view leaves the window.
            mDisposables.clear();
            mDisposables = null;
        }
    }

    /**
     * Looks up the active session on an IO thread and sends the event with it. A null event
     * returns at once, and a missing session ends in onError, where the report is dropped without
     * logging.
     */
    protected void sendSplunkReport(final String splunkEvent, final JSONObject reportData){
        if(splunkEvent == null){
            return;
        }
        try {
            // async work
            mDisposables.add(Single.<ISFSession>create((e) -> {
                CSFSession session = CSessionManager.getActiveSession();
                if (session == null) {
                   e.onError(new Exception("session is null"));
                } else {
                    e.onSuccess(session);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new DisposableSingleObserver<ISFSession>(){
                @Override
                public void onSuccess(ISFSession session)
                {
                    SplunkReporter.getInstance().report(splunkEvent, session, reportData, null);
                }

                @Override
                public void onError(Throwable savedProjectError)
                {

                }
            }));
        }catch(Exception e){
            Logger.e(e);
        }
    }
}
