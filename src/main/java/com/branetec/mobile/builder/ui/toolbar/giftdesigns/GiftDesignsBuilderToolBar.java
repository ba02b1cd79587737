/*
 * Adds a designs button and a designs sub-toolbar to the gift builder toolbar by hooking the base
 * create, add and configure steps, each of which calls the base step first. initialize stores the
 * view model's design group and selected design, decides whether the designs button shows, then
 * runs the base initialization. Tapping the button sets the expand label and shows the
 * GiftDesignsToolbar, while any other button tag hides it. Expanding animates its height and lets
 * it resize its thumbnails. Selection and SKU changes are forwarded to GiftDesignsToolbar, which
 * passes them to its adapter.
 */
package com.branetec.mobile.builder.ui.toolbar.giftdesigns;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.builder.ui.toolbar.GiftBuilderToolbar;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.commons.Animation.ViewHeightAnimation;

import java.util.List;

public class GiftDesignsBuilderToolBar extends GiftBuilderToolbar {

    private static final String GIFT_DESIGNS_BTN_TAG = "gift_designs_tag";

    private ToggleButton mGiftDesignsBtn;
    private GiftDesignsToolbar mGiftDesignsToolbar;
    /**
     * Visibility flag handed to the helper when the button is created; setShowGiftDesignsBtn also
     * applies it to a button that already exists.
     */
    private boolean mShowGiftDesignsBtn;

    private GiftsBuilderViewModel mViewModel;
    private DesignGroup mDesignGroup;
    private Design mSelectedDesign;
    private GiftDesignsToolbar.OnGiftDesignChangedListener mOnGiftDesignChangedListener;

    public GiftDesignsBuilderToolBar(Context context) {
        super(context);
    }

    public GiftDesignsBuilderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftDesignsBuilderToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addToolbarButtonsToView() {
        super.addToolbarButtonsToView();

        // The index is counted from the end. With five buttons already in the layout, the designs
        // button goes in at index 3, leaving the last two buttons after it.
        int designsBtnPosition = mToolBarButtonLayout.getChildCount() - 2;
        mToolBarButtonLayout.addView(mGiftDesignsBtn, designsBtnPosition); //add before the last two buttons
    }

    @Override
    protected void addToolbarsToContainerView() {
        super.addToolbarsToContainerView();
        // Appended after the base toolbars, so the designs toolbar is the last child of the
        // container.
        mToolbarContainer.addView(mGiftDesignsToolbar);
    }

    /**
     * Hides the designs toolbar and fills it only when both a design group and a view model are
     * set. The change listener must be set before this runs, because it is passed here and nowhere
     * later.
     */
    protected void configureDesignsToolbar() {
        if(mGiftDesignsToolbar != null) {
            mGiftDesignsToolbar.setVisibility(View.GONE);

            if (mDesignGroup != null && mViewModel != null) {
                mGiftDesignsToolbar.initialize(mViewModel.getSku(), mDesignGroup, mSelectedDesign, mOnGiftDesignChangedListener);
            }
        }

        // Runs even when the toolbar could not be filled; it returns early when there is no view
        // model.
        updateDesignSelectionInToolbar();
    }

    @Override
    protected void configureViews() {
        super.configureViews();
        configureDesignsToolbar();
    }

    protected void createGiftDesignsToolbar() {
        // Built hidden at the collapsed child height; its content is inflated later, when
        // configureDesignsToolbar calls its initialize.
        mGiftDesignsToolbar = new GiftDesignsToolbar(getContext());
        mGiftDesignsToolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BuilderToolBar.CHILD_TOOL_BAR_SIZE));
        mGiftDesignsToolbar.setOrientation(LinearLayout.VERTICAL);
        mGiftDesignsToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void createToolBarBtns() {
        super.createToolBarBtns();

        // This tag is what onClick, expandToolbar and the visibility handlers match on.
        mGiftDesignsBtn = mBuilderToolbarHelper.getToolBarBtn(GIFT_DESIGNS_BTN_TAG, R.drawable.sfb_menu_colors_designs, R.string.sfb_menu_designs, mShowGiftDesignsBtn, this);
        mToggleBtns.add(mGiftDesignsBtn);

        if (mToggleBtns.size() > 4) { // more than four buttons: smaller text so all of them fit
            for (ToggleButton mToggleBtn : mToggleBtns) {
                mToggleBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
        }
    }

    @Override
    protected void createViews() {
        super.createViews();
        createGiftDesignsToolbar();
    }

    @Override
    public void expandToolbar(boolean bExpand) {
        super.expandToolbar(bExpand);

        // Only reacts when the designs button is the one selected; the base call has handled
        // everything else.
        if (getCurrentButtonSelected().equals(GIFT_DESIGNS_BTN_TAG)) {

            if (bExpand) {
                mToolbarExpandText.setText(getResources().getString(R.string.builder_show_smaller_designs));
                // Grows the designs toolbar to the full toolbar size. On start, its content is
                // hidden and the mid gradient is removed; on end, it re-lays out with expanded
                // thumbnails and shows its content again.
                final Animation a = new ViewHeightAnimation(mGiftDesignsToolbar, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_size));

                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mGiftDesignsToolbar.expandToolbar(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMidGradientView.setVisibility(View.GONE);
                        mGiftDesignsToolbar.expandToolbarStarted();

                    }
                });
                mGiftDesignsToolbar.startAnimation(a);
            }

            else {

                mToolbarExpandText.setText(getResources().getString(R.string.builder_show_bigger_designs));
                // Mirror of the expand branch: shrinks back to the child toolbar size and restores
                // the mid gradient when the animation starts.
                final Animation a = new ViewHeightAnimation(mGiftDesignsToolbar, CHILD_TOOL_BAR_SIZE);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mGiftDesignsToolbar.expandToolbar(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMidGradientView.setVisibility(View.VISIBLE);
                        mGiftDesignsToolbar.expandToolbarStarted();
                    }
                });

                mGiftDesignsToolbar.startAnimation(a);
            }
        }
    }

    @Override
    protected void handleToolbarExpandVisibility(String btnTag) {
        super.handleToolbarExpandVisibility(btnTag);

        // The expand label is offered only when there is a design group to show, and its text
        // follows the current expanded state.
        if (btnTag.equals(GIFT_DESIGNS_BTN_TAG) && mDesignGroup != null) {

            setShowExpandText(true);

            if (mIsToolbarExpanded) {
                mToolbarExpandText.setText(getResources().getString(R.string.builder_show_smaller_designs));
            }
            else
            {
                mToolbarExpandText.setText(getResources().getString(R.string.builder_show_bigger_designs));
            }
        }
    }

    @Override
    public void handleToolbarVisibility(String btnTag) {
        super.handleToolbarVisibility(btnTag);

        // Shown only for the designs tag, so selecting any other button hides it. This needs
        // createViews to have run, because the toolbar is used without a null check.
        mGiftDesignsToolbar.setVisibility(btnTag.equals(GIFT_DESIGNS_BTN_TAG) ? VISIBLE : GONE);
    }

    /**
     * The fields are assigned before the base initialization, so that any configureDesignsToolbar
     * or button creation it triggers sees the design group, the view model and the show flag.
     */
    public void initialize(GiftsBuilderViewModel viewModel, SKUInfo sku, List<SKUInfo> allSkus) {
        mViewModel = viewModel;
        mDesignGroup = viewModel.getDesignGroup();
        mSelectedDesign = viewModel.getDesign();

        showDesignsToolbar();

        super.initialize(viewModel, sku, allSkus);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Only String tags are matched; the base class has already handled the click.
        if(v != null && v.getTag() != null && v.getTag() instanceof String) {

            String btnTag = (String) v.getTag();

            switch (btnTag) {
                case GIFT_DESIGNS_BTN_TAG:
                    // Sets the expand label first, then the toolbar visibility.
                    handleToolbarExpandVisibility(btnTag);
                    handleToolbarVisibility(btnTag);
                    break;

            }
        }
    }

    public void setGiftDesignChangedListener(GiftDesignsToolbar.OnGiftDesignChangedListener listener) {
        mOnGiftDesignChangedListener = listener;
    }

    public void setShowGiftDesignsBtn(boolean show) {

        mShowGiftDesignsBtn = show;
        if(mGiftDesignsBtn != null) {
            mGiftDesignsBtn.setVisibility(mShowGiftDesignsBtn ? VISIBLE : GONE);
        }
    }

    public void showDesignsToolbar() {

        // The button shows only with a design group and a selected design whose isDesignYourOwn is
        // false; in every other case it is hidden.
        if(mDesignGroup != null && mSelectedDesign != null && !mSelectedDesign.isDesignYourOwn()) {
            setShowGiftDesignsBtn(true);
        } else {
            setShowGiftDesignsBtn(false);
        }
    }

    public void updateDesignSelectionInToolbar() {

        if(mViewModel == null) {
            return;
        }

        // Picking a background or a layout means no preset design is selected any more, so the
        // border is cleared.
        if(mViewModel.isBackgroundSelected() || mViewModel.isLayoutSelected()) {
            updateSelectedDesign(null); // clear the design selection
        }
    }

    public void updateSelectedDesign(Design design) {
        mSelectedDesign = design;
        // Needs createViews to have run, because the designs toolbar is used without a null check.
        mGiftDesignsToolbar.updateSelectedDesign(mSelectedDesign);
    }

    @Override
    public void updateSku(SKUInfo sku) {
        super.updateSku(sku);

        // Forwarded so that the adapter refilters its designs for the new SKU.
        if(mGiftDesignsToolbar != null) {
            mGiftDesignsToolbar.updateSkuAndOptions(sku);
        }
    }

}
