/*
 * Extends the base builder toolbar with three card panels (backgrounds and layouts, product
 * options, envelope), two toggle buttons that select them, and a help popup for the options. Each
 * overridden hook runs the superclass step first, then creates, attaches or configures the card
 * panels, and initialize stores the card data before handing off to the superclass. Clicks are
 * routed by the view's String tag, and handleToolbarVisibility shows at most one of the
 * backgrounds and options panels, the one whose tag matches. The layout, background and
 * option-change listeners are copied into child panels when those are built or configured, so
 * their setters must run before that to take effect.
 */
package com.branetec.mobile.builder.ui.toolbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import androidx.core.content.d_2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.builder.ui.info.CardsOptionsInfoBubbleLayout;
import com.branetec.mobile.builder.ui.toolbar.cardoptions.CardOptionsToolbar;
import com.branetec.mobile.builder.ui.toolbar.colorlayout.BackgroundLayoutToolbar;
import com.branetec.mobile.builder.ui.toolbar.envelopeoptionstoolbar.EnvelopeToolBar;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.builder.util.CardBuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.commons.logging.Logger;

import java.util.List;
import java.util.Map;

/**
 * Toolbar state is shared with the base class through protected fields such as mViewModel,
 * mToolbarContainer, mPhotoWell and the gradient views, which the methods here read and toggle.
 */
public class CardsBuilderToolBar extends BuilderToolBar {

    /**
     * Callback raised when a choice is made in the envelope panel, forwarded from the panel's own
     * change listener.
     */
    public interface IEnvelopeListener {
        void onEnvelopeOptionSelected(CommerceOption envelopeOption);
    }

    private static final String TAG = CardsBuilderToolBar.class.getName();

    /**
     * Panel for back-surface backgrounds and layouts; it stays null if its creation throws, so
     * callers check it first.
     */
    protected BackgroundLayoutToolbar mBackgroundLayoutToolbar;
    protected ToggleButton mBackgroundLayoutBtn;
    protected ToggleButton mProductOptionsBtn;
    protected CardOptionsToolbar mCardOptionsToolbar;
    protected Design mSelectedDesign;
    protected DesignGroup mDesignGroup;
    private View.OnClickListener mOnColorsLayoutClickedListener;
    private CardOptionsToolbar.OnOptionChangeListener mOptionChangeListener;

    private BackgroundLayoutToolbar.OnBackgroundSelectedListener mBackgroundChangedListener;
    private SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;
    private IEnvelopeListener mEnvelopeListener;
    protected EnvelopeToolBar mEnvelopeToolBar;

    /**
     * Pricing per SKU, used only to fill the options help bubble each time it is rebuilt.
     */
    private Map<SKUInfo, ProductPricingInfo> mProductPricingInfoMap;
    protected Map<SKUInfo, List<CommerceOption>> mCommerceOptionMap;

    /**
     * Show flags are stored separately from the buttons so they can be set before
     * createToolBarBtns builds the buttons, which then read them.
     */
    protected boolean mShowBackgroundLayoutBtn;
    protected boolean mShowProductOptionsBtn;

    /**
     * Rebuilt on every options button click and shown only through showOptionsHelpBubble.
     */
    private PopupWindow mOptionsHelpBubble;

    /**
     * Each constructor shows the photo button and hides the backgrounds button; the backgrounds
     * button is shown later through showBackgroundsAndLayoutsToolbar.
     */
    public CardsBuilderToolBar(Context context) {
        super(context);

        showPhotoBtn(true);
        setShowBackgroundsLayoutBtn(false);
    }

    public CardsBuilderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        showPhotoBtn(true);
        setShowBackgroundsLayoutBtn(false);
    }

    public CardsBuilderToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        showPhotoBtn(true);
        setShowBackgroundsLayoutBtn(false);
    }

    /**
     * Reads mSelectedDesign without a null check, so initialize must have supplied a design before
     * configureViews runs.
     */
    private void configureBackgroundsToolbar() {
        if (mBackgroundLayoutToolbar != null) {
            final LayerItem backgroundLayer =
                    BuilderHelper.getBackgroundLayerFromBackSurface(mViewModel.getProject());
            final List<DesignAsset> backgrounds = mSelectedDesign.getBackBackgrounds();
            // When the back surface has no background layer or the design has no back backgrounds,
            // the background picker is hidden instead of being filled with nothing to choose.
            if ((backgroundLayer != null) && (backgrounds.size() > 0)) {
                // The layer's current asset id is passed with the list together with the design
                // orientation and the stored background listener.
                mBackgroundLayoutToolbar.getBackgroundToolbar().initialize(
                        backgrounds,
                        backgroundLayer.getContent().getUserData().getAssetId(),
                        mSelectedDesign.getDesignOrientation(), mBackgroundChangedListener
                );
            } else {
                mBackgroundLayoutToolbar.hideBackgroundView();
            }
        }
    }

    private void configureOptionsToolbar() {
        if (mCardOptionsToolbar != null) {
            // The panel starts hidden; handleToolbarVisibility shows it only when the product
            // options tag is selected.
            mCardOptionsToolbar.setVisibility(View.GONE);
            mCardOptionsToolbar.initialize(
                    mBuilderToolbarHelper,
                    mViewModel.getProject(),
                    mViewModel.getSkuVariants(),
                    mOptionChangeListener
            );

            // Whether round trimming is offered depends on the SKU, its variants, the selected
            // design and the foil commerce option together.
            boolean doesCurrentDesignSupportRoundOption =
                    BuilderHelper.doesCurrentDesignSupportRoundOption(
                            mViewModel.getSku(),
                            mViewModel.getSkuVariants(),
                            mSelectedDesign,
                            mViewModel.getFoilCommerceOption()
                    );
            mCardOptionsToolbar.enableRoundOption(doesCurrentDesignSupportRoundOption);
        }
    }

    private void createBackgroundLayoutToolbar() {
        try {
            // Full width, with the fixed child toolbar height from the base class.
            final LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            CHILD_TOOL_BAR_SIZE
                    );

            mBackgroundLayoutToolbar = new BackgroundLayoutToolbar(getContext());
            // The layout listener is copied here at creation, so setOnLayoutChangedToolbarListener
            // has to be called before createViews.
            mBackgroundLayoutToolbar.setLayoutChangedListener(mLayoutChangedListener);
            mBackgroundLayoutToolbar.setLayoutParams(layoutParams);
            mBackgroundLayoutToolbar.setVisibility(View.GONE);
        } catch (Exception ex) {
            // Failure is only logged, leaving the panel null.
            Logger.e(TAG, ex.getMessage());
        }
    }

    private void createEnvelopeToolbar() {
        // Without a view model there is no envelope panel; mEnvelopeToolBar then stays null.
        if (mViewModel == null) {
            return;
        }
        // The cast requires the view model to be a CardsBuilderViewModel.
        mEnvelopeToolBar = new EnvelopeToolBar(getContext(), (CardsBuilderViewModel) mViewModel);
        mEnvelopeToolBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        );
        // mEnvelopeListener is read when an option is chosen, not when the panel is built, so
        // setEnvelopeListener can be called at any time.
        mEnvelopeToolBar.setOnEnvelopeOptionChangeListener(option -> {
            if (mEnvelopeListener != null) {
                mEnvelopeListener.onEnvelopeOptionSelected(option);
            }
        });
        mEnvelopeToolBar.setVisibility(View.GONE);
    }

    private void createOptionsToolbar() {
        try {
            final LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);

            mCardOptionsToolbar = new CardOptionsToolbar(getContext());
            mCardOptionsToolbar.setLayoutParams(layoutParams);
            mCardOptionsToolbar.setOrientation(LinearLayout.VERTICAL);
            mCardOptionsToolbar.setVisibility(View.GONE);
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage());
        }
    }

    private void setUpOptionsHelpBubble() {
        // The bubble content is built from the stored pricing map and the card view model, so
        // initialize must have run first.
        final CardsOptionsInfoBubbleLayout infoBubbleLayout = new CardsOptionsInfoBubbleLayout(getContext());
        infoBubbleLayout.inflateInfoBubbleLayout(
                mProductPricingInfoMap,
                (CardsBuilderViewModel) mViewModel
        );

        final PopupWindow popupWindow =
                new PopupWindow(infoBubbleLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so a touch outside the
        // popup can dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(
                d_2.h(getContext(), R.drawable.transparent_background)
        );

        final ImageButton dismissBtn = infoBubbleLayout.getDismissBtn();
        if (dismissBtn != null) {
            dismissBtn.setOnClickListener(v -> {
                popupWindow.dismiss();
            });
        }

        // Replaces any earlier bubble reference; an older popup still on screen is not dismissed
        // here.
        mOptionsHelpBubble = popupWindow;
    }

    protected void addCardToolbarButtons() {
        // Card buttons are appended after the base buttons, backgrounds first, then product
        // options.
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

        // The envelope panel is added last of the three; all three start hidden.
        mToolbarContainer.addView(mBackgroundLayoutToolbar);
        mToolbarContainer.addView(mCardOptionsToolbar);
        mToolbarContainer.addView(mEnvelopeToolBar);
    }

    @Override
    protected void configureViews() {
        super.configureViews();

        // Options are configured before backgrounds; both rely on the design and view model stored
        // by initialize.
        configureOptionsToolbar();
        configureBackgroundsToolbar();

        // With no image layers the photo well and top gradient are made INVISIBLE, which keeps
        // their space in the layout, rather than GONE.
        if (!CardBuilderUtils.doesProjectHaveImageLayers(mViewModel.getProject())) {
            mPhotoWell.setVisibility(View.INVISIBLE);
            mTopMostGradientView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void createToolBarBtns() {
        super.createToolBarBtns();

        // The tag strings given here are the keys that onClick and handleToolbarVisibility switch
        // on, and the show flag sets the button's initial visibility.
        mProductOptionsBtn = mBuilderToolbarHelper.getToolBarBtn(
                "product_options_layout_tag",
                R.drawable.sfb_menu_product_options,
                R.string.sfb_menu_product_options,
                mShowProductOptionsBtn,
                this);
        // Adding to mToggleBtns puts the button under the base class's shared selection handling.
        mToggleBtns.add(mProductOptionsBtn);

        mBackgroundLayoutBtn = mBuilderToolbarHelper.getToolBarBtn(
                "background_layout_tag",
                R.drawable.sfb_menu_colors_layouts,
                R.string.sfb_menu_color_n_layout,
                mShowBackgroundLayoutBtn,
                this);
        mToggleBtns.add(mBackgroundLayoutBtn);
    }

    @Override
    protected void createViews() {
        super.createViews();

        // Options, then backgrounds, then envelope; the envelope step depends on mViewModel
        // already being set.
        createOptionsToolbar();
        createBackgroundLayoutToolbar();
        createEnvelopeToolbar();
    }

    public void dismissOptionsHelpBubble() {
        // Calling it when no bubble exists or it is already closed does nothing.
        if (mOptionsHelpBubble != null && mOptionsHelpBubble.isShowing()) {
            mOptionsHelpBubble.dismiss();
        }
    }

    public void enableRoundTrimOption(boolean enable) {
        if (mCardOptionsToolbar != null) {
            mCardOptionsToolbar.enableRoundOption(enable);
        }
    }

    public BackgroundLayoutToolbar getBackgroundLayoutToolbar() {
        return mBackgroundLayoutToolbar;
    }

    /**
     * Same as {@link #getBackgroundLayoutToolbar()}.
     */
    public BackgroundLayoutToolbar getColorLayoutToolbar() {
        return mBackgroundLayoutToolbar;
    }

    /**
     * Lets the host react to the backgrounds button after the panel switch, for example to load
     * content.
     */
    protected void handleColorLayoutBtnClicked(View view) {
        if (mOnColorsLayoutClickedListener != null) {
            mOnColorsLayoutClickedListener.onClick(view);
        }
    }

    @Override
    public void handleToolbarVisibility(String buttonTag) {
        super.handleToolbarVisibility(buttonTag);

        // Only the photo tag on a project without image layers hides the photo well and top
        // gradient; any other tag, or a missing view model, makes the top gradient visible.
        if ((mViewModel != null) && !CardBuilderUtils.doesProjectHaveImageLayers(mViewModel.getProject())
                && buttonTag.equals("photo_layout_tag")) {
            mPhotoWell.setVisibility(View.INVISIBLE);
            mTopMostGradientView.setVisibility(View.INVISIBLE);
        } else {
            mTopMostGradientView.setVisibility(View.VISIBLE);
        }

        // The options and backgrounds panels are shown only for their own tags, so selecting
        // "background_layout_tag" gives options GONE and backgrounds VISIBLE; the envelope panel
        // is left unchanged.
        mCardOptionsToolbar.setVisibility(
                buttonTag.equals("product_options_layout_tag")
                        ? View.VISIBLE
                        : View.GONE);

        mBackgroundLayoutToolbar.setVisibility(
                buttonTag.equals("background_layout_tag")
                        ? View.VISIBLE
                        : View.GONE);
    }

    public void initialize(
            SKUInfo sku,
            List<SKUInfo> skuVariants,
            Map<SKUInfo, List<CommerceOption>> commerceOptionMap,
            Map<SKUInfo, ProductPricingInfo> productPricingInfoMap,
            DesignGroup designGroup,
            Design selectedDesign,
            CardsBuilderViewModel viewModel
    ) {
        // Card fields are assigned before the superclass initialize so they are already set for
        // whatever that call goes on to run.
        mProductPricingInfoMap = productPricingInfoMap;
        mCommerceOptionMap = commerceOptionMap;
        mDesignGroup = designGroup;
        mSelectedDesign = selectedDesign;
        mViewModel = viewModel;

        super.initialize(viewModel, sku, skuVariants);
    }

    public boolean isEnvelopeToolbarVisible() {
        return mEnvelopeToolBar.getVisibility() == View.VISIBLE;
    }

    /**
     * The base handling runs first; the extra steps below apply only to the three card tags and
     * are skipped for views with no String tag.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if ((view == null) || (view.getTag() == null) || !(view.getTag() instanceof String)) {
            return;
        }

        String buttonTag = view.getTag().toString();
        switch (buttonTag) {
            case "card_designs_tag":
                // Designs only switch the visible panel; the backgrounds case also notifies the
                // host listener, and the options case rebuilds the help bubble without showing it.
                handleToolbarExpandVisibility(buttonTag);
                handleToolbarVisibility(buttonTag);
                break;

            case "background_layout_tag":
                handleToolbarExpandVisibility(buttonTag);
                handleToolbarVisibility(buttonTag);
                handleColorLayoutBtnClicked(view);
                break;

            case "product_options_layout_tag":
                handleToolbarExpandVisibility(buttonTag);
                handleToolbarVisibility(buttonTag);
                setUpOptionsHelpBubble();
                break;
        }
    }

    @Override
    public void resetToolbarVisibility() {
        super.resetToolbarVisibility();

        // Returns the toolbar to the photo button's panel and makes that button the selected
        // toggle.
        String photoBtnTag = mPhotoBtn.getTag().toString();
        handleToolbarVisibility(photoBtnTag);
        handleToolbarBtnsState(photoBtnTag);
    }

    public void setEnvelopeListener(IEnvelopeListener listener) {
        mEnvelopeListener = listener;
    }

    public void setOnBackgoundSelectedListener(BackgroundLayoutToolbar.OnBackgroundSelectedListener listener) {
        mBackgroundChangedListener = listener;
    }

    public void setOnColorsLayoutClickedListener(View.OnClickListener onClickListener) {
        mOnColorsLayoutClickedListener = onClickListener;
    }

    public void setOnLayoutChangedToolbarListener(SurfaceLayoutToolBar.ILayoutChangedListener listener) {
        mLayoutChangedListener = listener;
    }

    public void setOnOptionChangeListener(CardOptionsToolbar.OnOptionChangeListener listener) {
        mOptionChangeListener = listener;
    }

    /**
     * Stores the flag for later button creation and, if the button already exists, applies it at
     * once.
     */
    public void setShowBackgroundsLayoutBtn(boolean visible) {
        mShowBackgroundLayoutBtn = visible;
        if (mBackgroundLayoutBtn != null) {
            mBackgroundLayoutBtn.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setShowProductOptionsBtn(boolean visible) {
        mShowProductOptionsBtn = visible;
        if (mProductOptionsBtn != null) {
            mProductOptionsBtn.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showBackgroundsAndLayoutsToolbar() {
        setShowBackgroundsLayoutBtn(true);

        // The selection is moved to backgrounds only when designs were selected; from any other
        // button the backgrounds button is just revealed.
        String currentButtonSelected = getCurrentButtonSelected();

        if (currentButtonSelected.equals("card_designs_tag")) {
            String backgroundsLayoutsBtnTag = mBackgroundLayoutBtn.getTag().toString();
            // Button state first, then panel visibility and expansion, then the host listener, the
            // same steps a real click on the button would trigger.
            handleToolbarBtnsState(backgroundsLayoutsBtnTag);
            handleToolbarVisibility(backgroundsLayoutsBtnTag);
            handleToolbarExpandVisibility(backgroundsLayoutsBtnTag);
            handleColorLayoutBtnClicked(mBackgroundLayoutBtn);
        }
    }

    public void showDesignsToolbar() {
        setShowBackgroundsLayoutBtn(false);

        String currentButtonSelected = getCurrentButtonSelected();

        // The photo button's tag serves as the designs tag here, so leaving backgrounds returns to
        // that button's panel.
        if (currentButtonSelected.equals("background_layout_tag")) {
            String designsBtnTag = mPhotoBtn.getTag().toString();
            handleToolbarBtnsState(designsBtnTag);
            handleToolbarVisibility(designsBtnTag);
            handleToolbarExpandVisibility(designsBtnTag);
        }
    }

    public void showEnvelopeToolbar(boolean visible) {
        // Showing the envelope panel hides both other panels, the photo well, the button row and
        // the mid gradient, so only the envelope panel and top gradient remain.
        if (visible) {
            mEnvelopeToolBar.setVisibility(View.VISIBLE);
            mCardOptionsToolbar.setVisibility(View.GONE);
            mBackgroundLayoutToolbar.setVisibility(View.GONE);

            mTopMostGradientView.setVisibility(View.VISIBLE);
            mPhotoWell.setVisibility(View.GONE);
            mToolBarButtonLayout.setVisibility(View.GONE);
            mMidGradientView.setVisibility(View.GONE);
        } else {
            mEnvelopeToolBar.setVisibility(View.GONE);
            mTopMostGradientView.setVisibility(View.VISIBLE);
            mToolBarButtonLayout.setVisibility(View.VISIBLE);
            mMidGradientView.setVisibility(View.VISIBLE);

            // On hiding, the current selection is replayed to restore the panel and expansion it
            // had before.
            handleToolbarVisibility(getCurrentButtonSelected());
            handleToolbarExpandVisibility(getCurrentButtonSelected());
        }
    }

    public void showOptionsHelpBubble() {
        // Shows nothing unless setUpOptionsHelpBubble has built a bubble, which happens on an
        // options button click.
        if (mOptionsHelpBubble != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mOptionsHelpBubble.setElevation(0.5f);
                // Anchored by the options button at the bottom of the window, lifted by the
                // toolbar's height; elevation exists only from Lollipop on.
                mOptionsHelpBubble.showAtLocation(
                        mProductOptionsBtn, Gravity.BOTTOM, 0, getHeight());
            } else {
                // Before Lollipop the lift is a quarter higher; a height of 200 gives 200 + 200 /
                // 4 = 250.
                mOptionsHelpBubble.showAtLocation(
                        mProductOptionsBtn,
                        Gravity.BOTTOM,
                        0,
                        getHeight() + (getHeight() / 4));
            }
        }
    }

    @Override
    protected void updateLayouts(
            List<LayoutDesignAsset> layouts, Surface surface, SurfaceLayoutToolBar layoutToolBar) {
        // A null or empty list hides the layouts view instead of passing nothing on to the base
        // class.
        if ((layouts != null) && (layouts.size() > 0)) {
            super.updateLayouts(layouts, surface, layoutToolBar);
        } else {
            mBackgroundLayoutToolbar.hideLayoutsView();
        }
    }

    @Override
    public void updateSku(SKUInfo sku) {
        // The base SKU update runs first, then the backgrounds panel gets the same SKU.
        super.updateSku(sku);

        if (mBackgroundLayoutToolbar != null) {
            mBackgroundLayoutToolbar.updateSku(sku);
        }

        // Reset envelopes toolbar on product change
        if (mEnvelopeToolBar != null) {
           mEnvelopeToolBar.resetEnvelopesToolbarOnProjectChanged();
        }
    }
}
