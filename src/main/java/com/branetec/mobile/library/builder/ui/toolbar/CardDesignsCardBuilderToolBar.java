/*
 * Extends the cards builder toolbar with a "card designs" toggle button and a matching child
 * CardDesignsToolbar. It plugs into the base toolbar's build hooks: createViews makes the child
 * toolbar, createToolBarBtns makes the button and registers it for tag-based selection,
 * addToolbarsToContainerView attaches the toolbar, and configureViews initialises it from the
 * current design group, SKU, commerce options and foil. Clicks are routed by tag, and only the
 * designs tag makes the child toolbar visible and expandable. Switching between the designs and
 * backgrounds/layouts modes hides one button and moves the selection. Design and foil changes
 * re-evaluate which die-cut options the card options toolbar may offer.
 */
package com.branetec.mobile.library.builder.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.ui.toolbar.carddesigns.CardDesignsToolbar;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.commons.Animation.ViewHeightAnimation;

public class CardDesignsCardBuilderToolBar extends CardsBuilderToolBar {

	/**
	 * Created in createToolBarBtns and null before that, which is why setShowCardDesignsBtn checks
	 * it.
	 */
	private ToggleButton mCardDesignsBtn;
	private CardDesignsToolbar mCardDesignsToolbar;

	/**
	 * Holds the requested visibility so it can be applied when the button is created, even if it
	 * was requested earlier.
	 */
	private boolean mShowCardDesignsBtn;

	/**
	 * Handed to the designs toolbar only inside configureDesignsToolbar, so a listener set after
	 * that call is not passed on by this class.
	 */
	private CardDesignsToolbar.OnCardDesignChangedListener mOnCardDesignChangedListener;

	/**
	 * The visibility setters run after super, so they either update an existing button directly or
	 * record the flag for when the button is created.
	 */
	public CardDesignsCardBuilderToolBar(Context context) {
		super(context);
		setShowCardDesignsBtn(true);
		setShowBackgroundsLayoutBtn(false);
	}

	public CardDesignsCardBuilderToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShowCardDesignsBtn(true);
		setShowBackgroundsLayoutBtn(false);
	}

	public CardDesignsCardBuilderToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setShowCardDesignsBtn(true);
		setShowBackgroundsLayoutBtn(false);
	}

	@Override
	protected void addCardToolbarButtons() {
		// The order of the addView calls fixes the left-to-right order of the buttons:
		// backgrounds/layouts, card designs, then product options.
		mToolBarButtonLayout.addView(mBackgroundLayoutBtn);
		mToolBarButtonLayout.addView(mCardDesignsBtn);
		mToolBarButtonLayout.addView(mProductOptionsBtn);

	}

	@Override
	protected void addToolbarsToContainerView() {
		// The base toolbars are added first, so the designs toolbar follows them in the container.
		super.addToolbarsToContainerView();
		mToolbarContainer.addView(mCardDesignsToolbar);

	}

	/**
	 * The toolbar is always hidden here. It is initialised only when a design group exists, with
	 * the foil option derived from the project and the commerce options stored for the current
	 * SKU.
	 */
	protected void configureDesignsToolbar() {
		if (mCardDesignsToolbar != null) {
			mCardDesignsToolbar.setVisibility(View.GONE);

			if (mDesignGroup != null) {

				CommerceOption foilOption = FoilUtil.getFoilOptionFromProject(mViewModel.getProject(), mCommerceOptionMap.get(mViewModel.getSku()));
				mCardDesignsToolbar.initialize(mViewModel.getSku(), mCommerceOptionMap.get(mViewModel.getSku()), mDesignGroup, mSelectedDesign, foilOption, mOnCardDesignChangedListener);
			}
		}
	}

	@Override
	protected void configureViews() {
		super.configureViews();
		configureDesignsToolbar();
	}

	protected void createCardDesignsToolbar() {
		mCardDesignsToolbar = new CardDesignsToolbar(getContext());
		// The designs toolbar starts at the child-toolbar height and stays hidden until its tag is
		// selected.
		mCardDesignsToolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BuilderToolBar.CHILD_TOOL_BAR_SIZE));
		mCardDesignsToolbar.setOrientation(LinearLayout.VERTICAL);
		mCardDesignsToolbar.setVisibility(GONE);

	}

	@Override
	protected void createToolBarBtns() {
		super.createToolBarBtns();
		// Uses this toolbar as the click listener and the stored mShowCardDesignsBtn flag for the
		// button's initial visibility.
		mCardDesignsBtn = mBuilderToolbarHelper.getToolBarBtn(BuilderToolbarHelper.CARD_DESIGNS_TAG, R.drawable.sfb_menu_colors_layouts, R.string.sfb_menu_color_n_layout, mShowCardDesignsBtn, this);

		// Registering the button in mToggleBtns lets the tag-based selection logic check and
		// uncheck it together with the other buttons.
		mToggleBtns.add(mCardDesignsBtn);

	}

	@Override
	protected void createViews() {
		super.createViews();
		createCardDesignsToolbar();
	}

	@Override
	public void expandToolbar(boolean isExpanded) {
		super.expandToolbar(isExpanded);

		// Animates only while the designs tab is selected. Expanding grows the designs toolbar to
		// the full builder toolbar height, and collapsing shrinks it back to CHILD_TOOL_BAR_SIZE.
		// The inner toolbar is told when the animation starts and again with the final state when
		// it ends.
		if (getCurrentButtonSelected().equals(BuilderToolbarHelper.CARD_DESIGNS_TAG)) {
			if (isExpanded) {

				mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_smaller_layout_designs));
				// Animate the card designs toolbar to the full toolbar height
				ViewHeightAnimation anim = new ViewHeightAnimation(mCardDesignsToolbar, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_size));
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						// Reaches the field through the static accessor from inside the anonymous
						// listener.
						getCardDesignsToolbar(CardDesignsCardBuilderToolBar.this).expandToolbarStarted();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {

						getCardDesignsToolbar(CardDesignsCardBuilderToolBar.this).expandToolbar(true);
					}

				});

				mCardDesignsToolbar.startAnimation(anim);
			} else {
				mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_bigger_layout_designs));
				// Animate the card designs toolbar back to the child toolbar height
				ViewHeightAnimation anim = new ViewHeightAnimation(mCardDesignsToolbar, BuilderToolBar.CHILD_TOOL_BAR_SIZE);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						getCardDesignsToolbar(CardDesignsCardBuilderToolBar.this).expandToolbarStarted();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {

						getCardDesignsToolbar(CardDesignsCardBuilderToolBar.this).expandToolbar(false);
					}

				});

				mCardDesignsToolbar.startAnimation(anim);
			}
		}

	}

	@Override
	protected void handleToolbarExpandVisibility(String tagStr) {

		// The expand label appears for the designs tab only when the selected design is not a
		// design-your-own design. Its wording follows mIsToolbarExpanded, so it offers to shrink
		// when expanded and to enlarge when collapsed.
		super.handleToolbarExpandVisibility(tagStr);
		if (tagStr.equals(BuilderToolbarHelper.CARD_DESIGNS_TAG)) {
			if (!mSelectedDesign.isDesignYourOwn()) {
				setShowExpandText(true);
				if (mIsToolbarExpanded) {
					mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_smaller_layout_designs));
				} else {
					mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_bigger_layout_designs));
				}
			}
		}

	}

	@Override
	public void handleToolbarVisibility(String tagStr) {
		super.handleToolbarVisibility(tagStr);

		// The designs toolbar is visible exactly when the designs tag is the one passed in; any
		// other tag hides it.
		mCardDesignsToolbar.setVisibility(tagStr.equals(BuilderToolbarHelper.CARD_DESIGNS_TAG) ? View.VISIBLE : View.GONE);
	}

	public void setCardDesignChangedListener(CardDesignsToolbar.OnCardDesignChangedListener listener) {
		mOnCardDesignChangedListener = listener;
	}

	/**
	 * Updates the flag and, if the button already exists, its visibility at once.
	 */
	public void setShowCardDesignsBtn(boolean showBtn) {
		mShowCardDesignsBtn = showBtn;
		if (mCardDesignsBtn != null) {
			mCardDesignsBtn.setVisibility(showBtn ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void showBackgroundsAndLayoutsToolbar() {
		// The designs button is hidden before the base class switches to backgrounds and layouts,
		// so the two modes never show both buttons.
		setShowCardDesignsBtn(false);
		super.showBackgroundsAndLayoutsToolbar();
	}

	@Override
	public void showDesignsToolbar() {
		// Hides the backgrounds/layouts button. If the now-hidden backgrounds tab was selected,
		// the selection moves to the designs tab when a design group exists, and otherwise to the
		// photo tab. The click steps are replayed in order: button states, toolbar visibility,
		// then expand text.
		setShowBackgroundsLayoutBtn(false);
		if (mDesignGroup != null) {
			setShowCardDesignsBtn(true);

			// simulate that buttons were clicked
			if (getCurrentButtonSelected().equals(BuilderToolbarHelper.BACKGROUND_LAYOUT_TAG)) {
				String tag = mCardDesignsBtn.getTag().toString();
				//  and update the toolbar button states based on design/product options
				handleToolbarBtnsState(tag);

				// then based on the new state, determine how to completely update the toolbars
				handleToolbarVisibility(tag);
				handleToolbarExpandVisibility(tag);
				// Only the designs branch also runs the colour/layout click handling for the
				// designs button.
				handleColorLayoutBtnClicked(mCardDesignsBtn);
			}
		} else {
			setShowCardDesignsBtn(false);
			// simulate that buttons were clicked
			if (getCurrentButtonSelected().equals(BuilderToolbarHelper.BACKGROUND_LAYOUT_TAG)) {
				String tag = mPhotoBtn.getTag().toString();
				//  and update the toolbar button states based on design/product options
				handleToolbarBtnsState(tag);

				// then based on the new state, determine how to completely update the toolbars
				handleToolbarVisibility(tag);
				handleToolbarExpandVisibility(tag);

			}
		}

	}

	/**
	 * Stores the design and pushes it to the designs toolbar. The background toolbar is refreshed
	 * with the design's back backgrounds, the back layer's current asset id and the design
	 * orientation only when the project has a back background layer and the design has at least
	 * one back surface. The three die-cut options are then re-enabled or disabled.
	 */
	public void updateSelectedDesign(Design design) {
		mSelectedDesign = design;
		mCardDesignsToolbar.updateSelectedDesign(mSelectedDesign);

		LayerItem backBackgroundLayer = BuilderHelper.getBackgroundLayerFromBackSurface(mViewModel.getProject());
		if (backBackgroundLayer != null) {
			//      if the design has back surfaces then update the background toolbar
			if (mSelectedDesign.getDesignSurface().getBack().size() > 0) {
				//          update the background toolbar with the design's back backgrounds
				mBackgroundLayoutToolbar.getBackgroundToolbar().updateBackgrounds(mSelectedDesign.getBackBackgrounds(), backBackgroundLayer.getContent().getUserData().getAssetId(),
						mSelectedDesign.getDesignOrientation());
			}
		}

		//  set which die cut options are active/inactive
		boolean shouldRoundOptionBeEnabled = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign,
				mViewModel.getFoilCommerceOption(), "rounded");
		// Each die-cut option ("rounded", "scalloped", "elegant") is enabled exactly when
		// BuilderHelper reports that the SKU, its variants, the selected design and the view
		// model's foil support it.
		mCardOptionsToolbar.enableRoundOption(shouldRoundOptionBeEnabled);

		boolean shouldScallopedOptionBeEnabled = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign,
				mViewModel.getFoilCommerceOption(), "scalloped");
		mCardOptionsToolbar.enableScallopedOption(shouldScallopedOptionBeEnabled);

		boolean shouldElegantOptionBeEnabled = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign,
				mViewModel.getFoilCommerceOption(), "elegant");

		mCardOptionsToolbar.enableElegantOption(shouldElegantOptionBeEnabled);

	}

	/**
	 * The die-cut checks read the foil from the view model, not from the foil argument, which is
	 * only passed on to the designs toolbar; the view model therefore has to hold the new foil
	 * already for the checks to reflect it.
	 */
	public void updateSelectedFoil(CommerceOption foil) {
		//  set which die cut options are active/inactive
		boolean shouldRoundOptionBeEnabled = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign,
				mViewModel.getFoilCommerceOption(), "rounded");
		mCardOptionsToolbar.enableRoundOption(shouldRoundOptionBeEnabled);

		boolean shouldScallopedOptionBeEnabled = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign,
				mViewModel.getFoilCommerceOption(), "scalloped");
		mCardOptionsToolbar.enableScallopedOption(shouldScallopedOptionBeEnabled);

		boolean shouldElegantOptionBeEnabled = BuilderHelper.doesCurrentDesignSupportDieCutOption(getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mSelectedDesign,
				mViewModel.getFoilCommerceOption(), "elegant");

		mCardOptionsToolbar.enableElegantOption(shouldElegantOptionBeEnabled);

		mCardDesignsToolbar.updateSelectedFoil(foil);

	}

	@Override
	public void updateSku(SKUInfo skuInfo) {
		super.updateSku(skuInfo);

		if (mCardDesignsToolbar != null) {
			// Passes the new SKU with its own commerce options to the designs toolbar, and skips
			// this step if the toolbar has not been created yet.
			mCardDesignsToolbar.updateSkuAndOptions(skuInfo, mCommerceOptionMap.get(skuInfo));
		}

	}

	/**
	 * Static accessor used by the animation listeners in expandToolbar to reach the designs
	 * toolbar.
	 */
	static CardDesignsToolbar getCardDesignsToolbar(CardDesignsCardBuilderToolBar cardDesignToolbar) {
		return cardDesignToolbar.mCardDesignsToolbar;
	}
}
