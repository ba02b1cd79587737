/*
 * Extends the card builder toolbar with a Card Designs button and a matching designs panel. The
 * constructors show the designs button and hide the backgrounds-and-layouts button. The overridden
 * create, add and configure hooks then build the button, add it between the background and
 * product-options buttons, and set up the panel from the inherited view model, design group and
 * selected design. Button tags decide which panel is visible and whether the expand label is
 * shown. The update methods push design, foil and SKU changes into the panel and the round-trim
 * option.
 */
package com.branetec.mobile.builder.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.ui.toolbar.carddesigns.CardDesignsToolbar;
import com.branetec.mobile.builder.ui.toolbar.carddesigns.CardDesignsToolbar.OnCardDesignChangedListener;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.commons.Animation.ViewHeightAnimation;

public class CardDesignsCardBuilderToolBar extends CardsBuilderToolBar {

  /**
   * Holds the requested visibility even before the button exists, so createToolBarBtns can use it
   * when it builds the button.
   */
  private boolean mShowCardDesignsBtn;
  private CardDesignsToolbar mCardDesignsToolbar;

  private OnCardDesignChangedListener mOnCardDesignChangedListener;
  private ToggleButton mCardDesignsBtn;

  public CardDesignsCardBuilderToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Each constructor applies the same pair of defaults: designs button visible and
    // backgrounds-and-layouts button hidden.
    setShowCardDesignsBtn(true);
    setShowBackgroundsLayoutBtn(false);
  }

  public CardDesignsCardBuilderToolBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setShowCardDesignsBtn(true);
    setShowBackgroundsLayoutBtn(false);
  }

  public CardDesignsCardBuilderToolBar(Context context) {
    super(context);
    setShowCardDesignsBtn(true);
    setShowBackgroundsLayoutBtn(false);
  }

  @Override
  protected void addCardToolbarButtons() {
    // The order of these addView calls sets the order of the buttons in the row.
    mToolBarButtonLayout.addView(mBackgroundLayoutBtn);
    mToolBarButtonLayout.addView(mCardDesignsBtn);
    mToolBarButtonLayout.addView(mProductOptionsBtn);
  }

  @Override
  protected void addToolbarsToContainerView() {
    super.addToolbarsToContainerView();
    mToolbarContainer.addView(mCardDesignsToolbar);
  }

  /**
   * The panel always starts hidden. It is only set up when a design group exists, so without one
   * it stays hidden and uninitialised.
   */
  protected void configureDesignsToolbar() {
    if (mCardDesignsToolbar != null) {
      mCardDesignsToolbar.setVisibility(View.GONE);

      if (mDesignGroup != null) {
        // The foil option is taken from the project, looked up among the commerce options of the
        // view model's current SKU.
        final CommerceOption foilOption = FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
            mCommerceOptionMap.get(mViewModel.getSku()));
        mCardDesignsToolbar.initialize(mViewModel.getSku(),
            mCommerceOptionMap.get(mViewModel.getSku()),
            mDesignGroup,
            mSelectedDesign,
            foilOption,
            mOnCardDesignChangedListener);
      }
    }
  }

  @Override
  protected void configureViews() {
    super.configureViews();
    configureDesignsToolbar();
  }

  /**
   * The panel starts at the child toolbar height, and expandToolbar later animates it between that
   * height and builder_toolbar_size.
   */
  protected void createCardDesignsToolbar() {
    mCardDesignsToolbar = new CardDesignsToolbar(getContext());
    final LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BuilderToolBar.CHILD_TOOL_BAR_SIZE);
    mCardDesignsToolbar.setLayoutParams(lps);
    mCardDesignsToolbar.setOrientation(LinearLayout.VERTICAL);
    mCardDesignsToolbar.setVisibility(View.GONE);
  }

  @Override
  protected void createToolBarBtns() {
    super.createToolBarBtns();
    // The button is built with the CARD_DESIGNS_TAG tag, and that tag is what the visibility and
    // expand handlers below compare against.
    mCardDesignsBtn = mBuilderToolbarHelper.getToolBarBtn(BuilderToolbarHelper.CARD_DESIGNS_TAG,
        R.drawable.sfb_menu_colors_layouts,
        R.string.sfb_menu_color_n_layout,
        mShowCardDesignsBtn,
        this);
    // Adding the button to mToggleBtns lets the shared selection logic highlight or clear it like
    // the other buttons.
    mToggleBtns.add(mCardDesignsBtn);
  }

  @Override
  protected void createViews() {
    super.createViews();
    createCardDesignsToolbar();
  }

  @Override
  public void expandToolbar(boolean isBiggerSize) {
    super.expandToolbar(isBiggerSize);
    // The designs panel is only animated when its button is the current selection; otherwise only
    // the base class handles the expand.
    if (getCurrentButtonSelected().equals(BuilderToolbarHelper.CARD_DESIGNS_TAG)) {
      if (isBiggerSize) {
        // When the panel is enlarged, the label switches to offering the smaller view.
        HeapInternal.suppress_android_widget_TextView_setText(mToolbarExpandText,
            getResources().getString(R.string.cards_builder_show_smaller_layout_designs));

        final ViewHeightAnimation anim = new ViewHeightAnimation(mCardDesignsToolbar,
            getResources().getDimensionPixelSize(R.dimen.builder_toolbar_size));
        anim.setAnimationListener(new ViewHeightAnimation.AnimationListener() {
          @Override
          public void onAnimationEnd(final Animation animation) {
            // The panel is only told about its new size once the height animation ends, while
            // expandToolbarStarted runs as the animation starts.
            mCardDesignsToolbar.expandToolbar(true);
          }

          @Override
          public void onAnimationRepeat(final Animation animation) {
          }

          @Override
          public void onAnimationStart(final Animation animation) {
            mCardDesignsToolbar.expandToolbarStarted();
          }
        });
        mCardDesignsToolbar.startAnimation(anim);
      } else {
        HeapInternal.suppress_android_widget_TextView_setText(mToolbarExpandText,
            getResources().getString(R.string.cards_builder_show_bigger_layout_designs));

        // Collapsing animates back to CHILD_TOOL_BAR_SIZE, the same height the panel was created
        // with.
        final ViewHeightAnimation anim = new ViewHeightAnimation(mCardDesignsToolbar,
            BuilderToolBar.CHILD_TOOL_BAR_SIZE);
        anim.setAnimationListener(new ViewHeightAnimation.AnimationListener() {
          @Override
          public void onAnimationEnd(final Animation animation) {
            mCardDesignsToolbar.expandToolbar(false);
          }

          @Override
          public void onAnimationRepeat(final Animation animation) {
          }

          @Override
          public void onAnimationStart(final Animation animation) {
            mCardDesignsToolbar.expandToolbarStarted();
          }
        });
        mCardDesignsToolbar.startAnimation(anim);
      }
    }
  }

  @Override
  protected void handleToolbarExpandVisibility(String btnTag) {
    super.handleToolbarExpandVisibility(btnTag);
    // The expand label is only offered for the designs button when the selected design is not
    // design-your-own. The wording follows mIsToolbarExpanded.
    if (btnTag.equals(BuilderToolbarHelper.CARD_DESIGNS_TAG) && !mSelectedDesign.isDesignYourOwn()) {
      setShowExpandText(true);
      if (mIsToolbarExpanded) {
        HeapInternal.suppress_android_widget_TextView_setText(mToolbarExpandText,
            getResources().getString(R.string.cards_builder_show_smaller_layout_designs));
      } else {
        HeapInternal.suppress_android_widget_TextView_setText(mToolbarExpandText,
            getResources().getString(R.string.cards_builder_show_bigger_layout_designs));
      }
    }
  }

  @Override
  public void handleToolbarVisibility(final String tagName) {
    super.handleToolbarVisibility(tagName);
    // The designs panel is visible only while its tag is the active one, and hidden for any other
    // tag.
    mCardDesignsToolbar.setVisibility(tagName.equals(BuilderToolbarHelper.CARD_DESIGNS_TAG) ? View.VISIBLE : View.GONE);
  }

  public void setCardDesignChangedListener(final OnCardDesignChangedListener listener) {
    mOnCardDesignChangedListener = listener;
  }

  /**
   * Both cases are handled: if the button does not exist yet, only the flag is stored, and if it
   * does, its visibility is updated at once.
   */
  public void setShowCardDesignsBtn(final boolean showButton) {
    mShowCardDesignsBtn = showButton;
    if (mCardDesignsBtn != null) {
      mCardDesignsBtn.setVisibility(showButton ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void showBackgroundsAndLayoutsToolbar() {
    // The designs button is hidden before the base class shows the backgrounds-and-layouts
    // toolbar.
    setShowCardDesignsBtn(false);
    super.showBackgroundsAndLayoutsToolbar();
  }

  @Override
  public void showDesignsToolbar() {
    setShowBackgroundsLayoutBtn(false);
    if (mDesignGroup != null) {
      setShowCardDesignsBtn(true);
      // If the backgrounds tab was active, selection moves to the designs button. It runs the same
      // state, panel and expand-label steps a click would, then handles the colour and layout
      // click.
      if (getCurrentButtonSelected().equals(BuilderToolbarHelper.BACKGROUND_LAYOUT_TAG)) {
        final String btnTag = mCardDesignsBtn.getTag().toString();
        handleToolbarBtnsState(btnTag);
        handleToolbarVisibility(btnTag);
        handleToolbarExpandVisibility(btnTag);
        handleColorLayoutBtnClicked(mCardDesignsBtn);
      }
    } else {
      setShowCardDesignsBtn(false);
      // With no design group there is no designs tab, so an active backgrounds tab falls back to
      // the photo button without the colour and layout step.
      if (getCurrentButtonSelected().equals(BuilderToolbarHelper.BACKGROUND_LAYOUT_TAG)) {
        final String btnTag = mPhotoBtn.getTag().toString();
        handleToolbarBtnsState(btnTag);
        handleToolbarVisibility(btnTag);
        handleToolbarExpandVisibility(btnTag);
      }
    }
  }

  public void updateSelectedDesign(Design selectedDesign) {
    mSelectedDesign = selectedDesign;
    mCardDesignsToolbar.updateSelectedDesign(selectedDesign);
    final LayerItem backgroundLayer = BuilderHelper.getBackgroundLayerFromBackSurface(mViewModel.getProject());
    // Background choices are refreshed only when the project has a back background layer and the
    // new design has at least one back surface.
    if (backgroundLayer != null && mSelectedDesign.getDesignSurface().getBack().size() > 0) {
      mBackgroundLayoutToolbar.getBackgroundToolbar().updateBackgrounds(mSelectedDesign.getBackBackgrounds(),
          backgroundLayer.getContent().getUserData().getAssetId(),
          mSelectedDesign.getDesignOrientation());
    }
    // Round trim is enabled or disabled by whether the newly stored design supports it with the
    // current SKU, its variants and the view model's foil.
    enableRoundTrimOption(BuilderHelper.doesCurrentDesignSupportRoundOption(mViewModel.getSku(),
        mViewModel.getSkuVariants(),
        mSelectedDesign,
        mViewModel.getFoilCommerceOption()));
  }

  public void updateSelectedFoil(CommerceOption selectedFoil) {
    // The round-trim check reads the foil from the view model, not the selectedFoil argument,
    // which is only passed on to the designs panel.
    final boolean noShape = BuilderHelper.doesCurrentDesignSupportRoundOption(mViewModel.getSku(),
        mViewModel.getSkuVariants(),
        mSelectedDesign,
        mViewModel.getFoilCommerceOption());

    mCardOptionsToolbar.enableRoundOption(noShape);
    mCardDesignsToolbar.updateSelectedFoil(selectedFoil);
  }

  @Override
  public void updateSku(SKUInfo sku) {
    super.updateSku(sku);

    // A null check covers SKU updates that arrive before the designs panel has been created.
    if (mCardDesignsToolbar != null) {
      mCardDesignsToolbar.updateSkuAndOptions(sku, mCommerceOptionMap.get(sku));
    }
  }
}
