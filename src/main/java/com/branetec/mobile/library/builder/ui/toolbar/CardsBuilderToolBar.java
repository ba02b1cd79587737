/*
 * Extends the shared builder toolbar for card projects with three extra panels: product (trim)
 * options, backgrounds and layouts, and envelopes. The first two panels have toggle buttons in the
 * button row. Clicks on those buttons arrive in onClick, keyed by the button's string tag.
 * handleToolbarVisibility then shows the panel whose tag matches and hides the other. initialize
 * stores the design data and view model before handing off to the base initialize. Listener
 * setters only record callbacks, which are passed on when sub-toolbars are created or configured,
 * so most must be set before those steps run. The envelope panel is switched by
 * showEnvelopeToolbar, which hides the button row while it is visible.
 */
package com.branetec.mobile.library.builder.ui.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.ui.info.CardsOptionsInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.toolbar.cardoptions.CardOptionsToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.colorlayout.BackgroundLayoutToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.envelopeoptionstoolbar.EnvelopeToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.util.CardBuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;
import java.util.Map;

public class CardsBuilderToolBar extends BuilderToolBar {
    /**
     * Callback for the envelope option picked in the envelope panel; createEnvelopeToolbar
     * forwards each selection to it through a lambda.
     */
    public interface IEnvelopeListener {
        void onEnvelopeOptionSelected(CommerceOption cmdOption);
    }

    /**
     * Read when the button is created, which sets its first visibility; setShowProductOptionsBtn
     * also updates an existing button. No constructor sets it, so it stays false unless set before
     * createToolBarBtns.
     */
    protected boolean mShowProductOptionsBtn;
    /**
     * Handed to the options panel only inside configureOptionsToolbar, so a listener set later
     * applies only after the views are configured again.
     */
    private CardOptionsToolbar.OnOptionChangeListener mOptionChangeListener;
    /**
     * Passed to the background panel each time configureBackgroundsToolbar runs, so the value
     * current at that call is used.
     */
    private BackgroundLayoutToolbar.OnBackgroundSelectedListener mBackgroundChangedListener;

    protected Map<SKUInfo, List<CommerceOption>> mCommerceOptionMap;
    private Map<SKUInfo, ProductPricingInfo> mProductPricingInfoMap;
    protected DesignGroup mDesignGroup;
    protected Design mSelectedDesign; //The currently selected design object.
    protected EnvelopeToolBar mEnvelopeToolBar;
    /**
     * Rebuilt on every click of the product-options button and replaced each time; it stays null
     * until the first click, so showOptionsHelpBubble does nothing before then.
     */
    private PopupWindow mOptionsHelpBubble;
    protected CardOptionsToolbar mCardOptionsToolbar;
    protected ToggleButton mProductOptionsBtn;
    protected BackgroundLayoutToolbar mBackgroundLayoutToolbar;

    protected ToggleButton mBackgroundLayoutBtn;

    protected boolean mShowBackgroundLayoutBtn;
    /**
     * Used only in createBackgroundLayoutToolbar, so it must be set before the views are created.
     */
    private SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;
    private View.OnClickListener mOnColorsLayoutClickedListener;

    private IEnvelopeListener mEnvelopeListener;

    /**
     * Each constructor turns on the photo button and clears the background/layout flag; the setter
     * only changes a button's visibility if that button already exists.
     */
    public CardsBuilderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPhotoBtn(true);
        setShowBackgroundsLayoutBtn(false);
    }

    public CardsBuilderToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showPhotoBtn(true);
        setShowBackgroundsLayoutBtn(false);
    }

    public CardsBuilderToolBar(Context context) {
        super(context);
        showPhotoBtn(true);
        setShowBackgroundsLayoutBtn(false);
    }

    /**
     * Adding background/layout before product options fixes their order at the end of the button
     * row.
     */
    protected void addCardToolbarButtons() {
        mToolBarButtonLayout.addView(mBackgroundLayoutBtn);
        mToolBarButtonLayout.addView(mProductOptionsBtn);
    }

    @Override
    protected void addToolbarButtonsToView() {
        super.addToolbarButtonsToView();
        addCardToolbarButtons();
    }

    @Override
    protected void addToolbarsToContainerView() {
        super.addToolbarsToContainerView();
        // These panels are added after the base class's own toolbars, in this order.
        mToolbarContainer.addView(mBackgroundLayoutToolbar);
        mToolbarContainer.addView(mCardOptionsToolbar);
        mToolbarContainer.addView(mEnvelopeToolBar);
    }

    @Override
    protected void configureViews() {
        super.configureViews();
        configureOptionsToolbar();
        configureBackgroundsToolbar();

        if (!CardBuilderUtils.doesProjectHaveImageLayers(mViewModel.getProject())) {
            mPhotoWell.setVisibility(View.INVISIBLE);
            mTopMostGradientView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses background assets by surface. A back surface uses the design's back backgrounds, an
     * inside surface uses its inside backgrounds, and any other surface hides the background view.
     * The view is shown only when the surface has a background layer and the list is non-empty;
     * that layer's asset id goes to the panel. mSelectedDesign must be set for back and inside
     * surfaces. The method does nothing unless the view model is a CardsBuilderViewModel.
     */
    private void configureBackgroundsToolbar() {
        if (mBackgroundLayoutToolbar != null) {
            if (mViewModel instanceof CardsBuilderViewModel) {
                LayerItem backgroundLayerFromSurface = BuilderHelper.getBackgroundLayerFromSurface(mSurface);
                if (((CardsBuilderViewModel) mViewModel).isBackSurface(mSurface)) {
                    List<DesignAsset> designAssetList = mSelectedDesign.getBackBackgrounds();
                    if (backgroundLayerFromSurface != null && designAssetList.size() > 0) {
                        mBackgroundLayoutToolbar.showBackgroundView();
                        String assetId = backgroundLayerFromSurface.getContent().getUserData().getAssetId();
                        mBackgroundLayoutToolbar.getBackgroundToolbar().initialize(designAssetList, assetId, mSelectedDesign.getDesignOrientation(),
                                mBackgroundChangedListener);
                    } else {
                        mBackgroundLayoutToolbar.hideBackgroundView();
                    }
                } else if (((CardsBuilderViewModel) mViewModel).isInsideSurface(mSurface)) {
                    List<DesignAsset> designAssetList = mSelectedDesign.getInsideBackgrounds();
                    if (backgroundLayerFromSurface != null && designAssetList.size() > 0) {
                        mBackgroundLayoutToolbar.showBackgroundView();
                        mBackgroundLayoutToolbar.getBackgroundToolbar().initialize(designAssetList,
                                backgroundLayerFromSurface.getContent().getUserData().getAssetId(),
                                mSelectedDesign.getDesignOrientation(), mBackgroundChangedListener);
                    } else {
                        mBackgroundLayoutToolbar.hideBackgroundView();
                    }
                } else {
                    mBackgroundLayoutToolbar.hideBackgroundView();
                }
            }
        }
    }

    /**
     * The panel starts hidden; handleToolbarVisibility shows it by tag. The view model is cast to
     * CardsBuilderViewModel, so it must be one. Each trim shape is enabled by the same
     * BuilderHelper query with only the shape key changed: rounded, scalloped or elegant.
     */
    private void configureOptionsToolbar() {
        if (mCardOptionsToolbar != null) {
            mCardOptionsToolbar.setVisibility(View.GONE);
            mCardOptionsToolbar.initialize(mBuilderToolbarHelper, (CardsBuilderViewModel) mViewModel, mOptionChangeListener);

            boolean isRoundedCornerSupported = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(),
                    mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign, mViewModel.getFoilCommerceOption(), "rounded");
            mCardOptionsToolbar.enableRoundOption(isRoundedCornerSupported);

            boolean isScallopedCornerSupported = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(),
                    mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign, mViewModel.getFoilCommerceOption(), "scalloped");
            mCardOptionsToolbar.enableScallopedOption(isScallopedCornerSupported);

            boolean isElegantCornerSupported = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(),
                    mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign, mViewModel.getFoilCommerceOption(), "elegant");
            mCardOptionsToolbar.enableElegantOption(isElegantCornerSupported);
        }
    }

    @Override
    protected void createToolBarBtns() {
        // Both new buttons are added to mToggleBtns so the base toggle handling covers them, and
        // this class is their click listener, so their tags reach onClick.
        super.createToolBarBtns();

        // The show flag is read here, so setting it before this call decides whether the button
        // starts visible.
        mProductOptionsBtn = mBuilderToolbarHelper.getToolBarBtn("product_options_layout_tag", R.drawable.sfb_menu_product_options,
                R.string.sfb_menu_product_options, mShowProductOptionsBtn, this);
        mToggleBtns.add(mProductOptionsBtn);

        mBackgroundLayoutBtn = mBuilderToolbarHelper.getToolBarBtn("background_layout_tag", R.drawable.sfb_menu_colors_layouts,
                R.string.sfb_menu_color_n_layout, mShowBackgroundLayoutBtn, this);
        mToggleBtns.add(mBackgroundLayoutBtn);
    }

    @Override
    protected void createViews() {
        // Creates the options panel, then backgrounds and layouts, then envelopes.
        super.createViews();
        createOptionsToolbar();
        createBackgroundLayoutToolbar();
        createEnvelopeToolbar();
    }

    /**
     * If construction throws, the message is logged and the field stays null;
     * configureBackgroundsToolbar and updateSku check for null.
     */
    private void createBackgroundLayoutToolbar() {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            mBackgroundLayoutToolbar = new BackgroundLayoutToolbar(getContext());
            mBackgroundLayoutToolbar.setLayoutChangedListener(mLayoutChangedListener);
            mBackgroundLayoutToolbar.setLayoutParams(layoutParams);
            mBackgroundLayoutToolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void createEnvelopeToolbar() {
        // With no view model yet, the envelope panel is not built and mEnvelopeToolBar stays null.
        if (mViewModel == null)
            return;
        mEnvelopeToolBar = new EnvelopeToolBar(getContext(), (CardsBuilderViewModel) mViewModel);
        mEnvelopeToolBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is looked up at selection time, so setEnvelopeListener may be called before
        // or after this panel exists.
        mEnvelopeToolBar.setOnEnvelopeOptionChangeListener(selectedEnvelopOption -> {
            if (mEnvelopeListener != null) {
                mEnvelopeListener.onEnvelopeOptionSelected(selectedEnvelopOption);
            }
        });
        mEnvelopeToolBar.setVisibility(GONE);
    }


    private void createOptionsToolbar() {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            mCardOptionsToolbar = new CardOptionsToolbar(getContext());
            mCardOptionsToolbar.setLayoutParams(layoutParams);
            mCardOptionsToolbar.setOrientation(LinearLayout.VERTICAL);
            mCardOptionsToolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public BackgroundLayoutToolbar getBackgroundLayoutToolbar() {
        return mBackgroundLayoutToolbar;
    }

    public void dismissOptionsHelpBubble() {
        if (mOptionsHelpBubble != null && mOptionsHelpBubble.isShowing()) {
            mOptionsHelpBubble.dismiss();
        }
    }

    public void enableElegantTrimOption(boolean isElegantCornerSupported) {
        if (mCardOptionsToolbar != null)
            mCardOptionsToolbar.enableElegantOption(isElegantCornerSupported);
    }

    public void enableRoundTrimOption(boolean isRoundedCornerSupported) {
        if (mCardOptionsToolbar != null)
            mCardOptionsToolbar.enableRoundOption(isRoundedCornerSupported);
    }

    public void enableScallopedTrimOption(boolean isScallopedCornerSupported) {
        if (mCardOptionsToolbar != null)
            mCardOptionsToolbar.enableScallopedOption(isScallopedCornerSupported);
    }

    @Override
    public void handleToolbarVisibility(String tagToShow) {
        super.handleToolbarVisibility(tagToShow);
        //Hide the photo well when the project has no image layers and the photos toolbar is requested
        if (mViewModel != null &&
                !CardBuilderUtils.doesProjectHaveImageLayers(mViewModel.getProject())
                && tagToShow.equals("photo_layout_tag")) {
            mPhotoWell.setVisibility(View.INVISIBLE);
            mTopMostGradientView.setVisibility(View.INVISIBLE);
        } else {
            // The photo well is left as the base class set it; only the top gradient is restored
            // here.
            mTopMostGradientView.setVisibility(View.VISIBLE);
        }

        // Only an exact tag match shows a panel, so any other tag, including the photo tag, hides
        // both.
        mCardOptionsToolbar.setVisibility(tagToShow.equals("product_options_layout_tag") ? View.VISIBLE : View.GONE);
        mBackgroundLayoutToolbar.setVisibility(tagToShow.equals("background_layout_tag") ? View.VISIBLE : View.GONE);

        // The background panel is reconfigured each time it is shown, so it reflects the current
        // surface and selected design.
        if (tagToShow.equals("background_layout_tag")) {
            configureBackgroundsToolbar();
        }
    }

    /**
     * The fields are assigned before the base initialize so they are already set when it runs.
     */
    public void initialize(SKUInfo skuInfo, List<SKUInfo> skuInfoList, Map<SKUInfo, List<CommerceOption>> commerceOptionMap,
                           Map<SKUInfo, ProductPricingInfo> productPricingInfoMap, DesignGroup designGroup,
                           Design selectedDesign, CardsBuilderViewModel viewModel) {
        mProductPricingInfoMap = productPricingInfoMap;
        mCommerceOptionMap = commerceOptionMap;
        mDesignGroup = designGroup;
        mSelectedDesign = selectedDesign;
        mViewModel = viewModel;
        super.initialize(viewModel, skuInfo, skuInfoList);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; only string tags are then matched here. Each case updates
        // expansion before visibility.
        super.onClick(v);

        if (v != null && v.getTag() != null && v.getTag() instanceof String) {
            final String clickedTag = v.getTag().toString();
            switch (clickedTag) {
                case "card_designs_tag":
                    handleToolbarExpandVisibility(clickedTag);
                    handleToolbarVisibility(clickedTag);
                    break;
                case "product_options_layout_tag":
                    handleToolbarExpandVisibility(clickedTag);
                    handleToolbarVisibility(clickedTag);
                    // This only builds a fresh help bubble; showOptionsHelpBubble must be called
                    // separately to display it.
                    setUpOptionsHelpBubble();
                    break;
                case "background_layout_tag":
                    handleToolbarExpandVisibility(clickedTag);
                    handleToolbarVisibility(clickedTag);
                    // The external colors-layout listener is told after the panel has been
                    // switched.
                    handleColorLayoutBtnClicked(v);
                    break;
                default:
                    break;
            }
        }
    }

    protected void handleColorLayoutBtnClicked(View v) {
        if (mOnColorsLayoutClickedListener != null) {
            mOnColorsLayoutClickedListener.onClick(v);
        }
    }

    @Override
    public void resetToolbarVisibility() {
        super.resetToolbarVisibility();
        String tag = mPhotoBtn.getTag().toString();
        handleToolbarVisibility(tag);
        handleToolbarBtnsState(tag);
    }

    public void setEnvelopeListener(IEnvelopeListener envelopeListener) {
        mEnvelopeListener = envelopeListener;
    }

    public void setOnBackgoundSelectedListener(BackgroundLayoutToolbar.OnBackgroundSelectedListener backgroundChangeListener) {
        mBackgroundChangedListener = backgroundChangeListener;
    }

    public void setOnColorsLayoutClickedListener(View.OnClickListener clickListener) {
        mOnColorsLayoutClickedListener = clickListener;
    }

    public void setOnLayoutChangedToolbarListener(SurfaceLayoutToolBar.ILayoutChangedListener listener) {
        mLayoutChangedListener = listener;
    }

    public void setOnOptionChangeListener(CardOptionsToolbar.OnOptionChangeListener optionChangeListener) {
        mOptionChangeListener = optionChangeListener;
    }

    public BackgroundLayoutToolbar getColorLayoutToolbar() {
        return mBackgroundLayoutToolbar;
    }

    public boolean isEnvelopeToolbarVisible() {
        return mEnvelopeToolBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores the flag for later button creation and updates the button's visibility if it already
     * exists.
     */
    public void setShowBackgroundsLayoutBtn(boolean showLayoutBtn) {
        mShowBackgroundLayoutBtn = showLayoutBtn;
        if (mBackgroundLayoutBtn != null) {
            mBackgroundLayoutBtn.setVisibility(showLayoutBtn ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowProductOptionsBtn(boolean showOptionsBtn) {
        mShowProductOptionsBtn = showOptionsBtn;
        if (mProductOptionsBtn != null) {
            mProductOptionsBtn.setVisibility(showOptionsBtn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The button is always made visible, but the panel only switches when the designs panel is the
     * current selection. The order is button state, panel visibility, expansion, then the
     * colors-layout listener.
     */
    public void showBackgroundsAndLayoutsToolbar() {
        setShowBackgroundsLayoutBtn(true);
        if (getCurrentButtonSelected().equals("card_designs_tag")) {
            String tag = mBackgroundLayoutBtn.getTag().toString();
            handleToolbarBtnsState(tag);
            handleToolbarVisibility(tag);
            handleToolbarExpandVisibility(tag);
            handleColorLayoutBtnClicked(mBackgroundLayoutBtn);
        }
    }

    /**
     * Hides the background/layout button; if its panel was selected, the selection falls back to
     * the photo panel so a hidden button is never left active.
     */
    public void showDesignsToolbar() {
        setShowBackgroundsLayoutBtn(false);
        if (getCurrentButtonSelected().equals("background_layout_tag")) {
            String tag = mPhotoBtn.getTag().toString();
            handleToolbarBtnsState(tag);
            handleToolbarVisibility(tag);
            handleToolbarExpandVisibility(tag);
        }
    }

    /**
     * Showing envelopes hides the button row, mid gradient, photo well and both card panels.
     * Hiding restores the row and gradients, then reapplies the current selection, which also
     * restores whichever card panel its tag matches.
     */
    public void showEnvelopeToolbar(boolean doShow) {
        if (doShow) {
            mEnvelopeToolBar.setVisibility(VISIBLE);
            mCardOptionsToolbar.setVisibility(GONE);
            mBackgroundLayoutToolbar.setVisibility(GONE);
            mTopMostGradientView.setVisibility(VISIBLE);
            mPhotoWell.setVisibility(GONE);
            mToolBarButtonLayout.setVisibility(GONE);
            mMidGradientView.setVisibility(GONE);
        } else {
            mEnvelopeToolBar.setVisibility(GONE);
            mTopMostGradientView.setVisibility(VISIBLE);
            mToolBarButtonLayout.setVisibility(VISIBLE);
            mMidGradientView.setVisibility(VISIBLE);
            handleToolbarVisibility(getCurrentButtonSelected());
            handleToolbarExpandVisibility(getCurrentButtonSelected());
        }
    }

    private void setUpOptionsHelpBubble() {
        CardsOptionsInfoBubbleLayout infoBubbleLayout = new CardsOptionsInfoBubbleLayout(getContext());
        // The view model is cast to CardsBuilderViewModel, so it must be one.
        infoBubbleLayout.inflateInfoBubbleLayout((CardsBuilderViewModel) mViewModel);

        //The popup wraps its content; a transparent background lets touches outside dismiss it.
        PopupWindow infoBubble = new PopupWindow(infoBubbleLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoBubble.setOutsideTouchable(true);

        final Drawable transparentBackground = ContextCompat.getDrawable(
                getContext(), R.drawable.transparent_background);
        infoBubble.setBackgroundDrawable(transparentBackground);
        View btnDismiss = infoBubbleLayout.getDismissBtn();
        if (btnDismiss != null) {
            // The dismiss button is optional; without it the bubble can still close through an
            // outside touch, enabled above.
            btnDismiss.setOnClickListener(v -> infoBubble.dismiss());
        }
        mOptionsHelpBubble = infoBubble;
    }

    public void showOptionsHelpBubble() {
        if (mOptionsHelpBubble != null) {
            mOptionsHelpBubble.setElevation(0.5f);
            // Placed against the bottom of the window, with a vertical offset equal to this
            // toolbar's height.
            mOptionsHelpBubble.showAtLocation(mProductOptionsBtn, Gravity.BOTTOM, 0, getHeight());
        }
    }

    @Override
    protected void updateLayouts(List<LayoutDesignAsset> layouts, Surface surface, SurfaceLayoutToolBar layoutToolBar) {
        // A null or empty list hides the layouts view instead of passing the list to the base
        // class.
        if (layouts != null && layouts.size() > 0) {
            super.updateLayouts(layouts, surface, layoutToolBar);
        } else {
            mBackgroundLayoutToolbar.hideLayoutsView();
        }
    }

    @Override
    public void updateSku(SKUInfo newSku) {
        // The new SKU is passed to the background panel, and the envelope panel is reset, when
        // each exists.
        super.updateSku(newSku);
        if (mBackgroundLayoutToolbar != null) {
            mBackgroundLayoutToolbar.updateSku(newSku);
        }

        if (mEnvelopeToolBar != null) {
            mEnvelopeToolBar.resetEnvelopesToolbarOnProjectChanged();
        }
    }
}
