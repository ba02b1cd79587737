/*
 * Adds three toggle buttons to the base builder toolbar: layouts, background colors and size
 * options. Each button's string tag picks a child toolbar stacked in the container. The overridden
 * hooks call super first and then create, add and show these buttons and toolbars. Clicks reach
 * onClick, which closes any open tooltip, shows only the child toolbar matching the tag and sends
 * tracking events. Listeners set before a child toolbar exists are kept in fields and attached
 * when it is built. One-shot flags stop the layout and color tooltips and the size-option report
 * from repeating; showToolTip clears the two tooltip flags.
 */
package com.branetec.mobile.builder.ui.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.ColorToolbar;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.ColorToolbarHelper;
import com.branetec.mobile.builder.ui.toolbar.layouts.CanvasSurfaceLayoutToolBar;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.builder.ui.toolbar.skuchange.SkuOptionToolbar;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Animation.ViewHeightAnimation;
import com.branetec.mobile.commons.Util.CustomTypefaceSpan;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBuilderToolbar extends BuilderToolBar {

    private static final String TAG = GiftBuilderToolbar.class.getName();

    /**
     * Visibility passed to getToolBarBtn when the size button is built; showSkuChangeBtn updates
     * it together with the button if the button already exists.
     */
    protected boolean mShowSkuChangeBtn;
    private ToggleButton mSkuChangeBtn;
    protected SkuOptionToolbar mSkuOptionToolbar;
    private ColorToolbar mColorToolbar;
    private SurfaceLayoutToolBar mLayoutToolBar;
    private BackgroundColorAdapter.OnBackgroundColorSelectedListener mColorChangedListener;
    private SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;
    /**
     * Kept so createSkuOptionToolbar can attach a listener that was registered before the toolbar
     * existed.
     */
    private ToolbarItemClickListener<SKUInfo> mSkuOptionListener;
    /**
     * Both tooltip fields hold the last popup shown, so dismissPopups can close it on the next
     * click.
     */
    private PopupWindow mLayoutsTooltip;
    private PopupWindow mColorsTooltip;

    public GiftBuilderToolbar(Context context) {
        super(context);
    }

    public GiftBuilderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftBuilderToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set before the report is built and never cleared here, so the size-option report is
     * attempted at most once per instance, even if building it failed.
     */
    private boolean mSkuChangeClickReportSent = false;

    @Override
    protected void handleToolbarExpandVisibility(String tag) {
        super.handleToolbarExpandVisibility(tag);
        if (tag.equals("layout_layout_tag")) {
            setShowExpandText(true);
            if (mIsToolbarExpanded) {
                mToolbarExpandText.setText(getResources()
                        .getString(R.string.cards_builder_show_smaller_layout_designs));
            } else {
                mToolbarExpandText.setText(getResources()
                        .getString(R.string.cards_builder_show_bigger_layout_designs));
            }

        }
    }

    @Override
    public void handleToolbarVisibility(String tag) {
        super.handleToolbarVisibility(tag);
        mSkuOptionToolbar.setVisibility(tag.equals("sku_change_layout_tag") ? VISIBLE : GONE);
        mLayoutToolBar.setVisibility(tag.equals("layout_layout_tag") ? VISIBLE : GONE);
        mColorToolbar.setVisibility(tag.equals("color_layout_tag") ? VISIBLE : GONE);
    }

    /**
     * Builds the size-option toolbar hidden, at child height and with the view model's current SKU
     * selected; any exception is logged and swallowed rather than passed on.
     */
    private void createSkuOptionToolbar() {
        try {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            mSkuOptionToolbar = new SkuOptionToolbar(getContext());
            mSkuOptionToolbar.setVisibility(GONE);
            mSkuOptionToolbar.setLayoutParams(params);
            mSkuOptionToolbar.setSelectedSku(mViewModel.getSku());
            if (mSkuOptionListener != null) {
                mSkuOptionToolbar.setToolbarItemCLickListener(mSkuOptionListener);
            }
        } catch (Exception e) {
            Logger.e(TAG, "exception createPhotoWellView() " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void createToolBarBtns() {
        super.createToolBarBtns();

        mLayoutBtn = mBuilderToolbarHelper.getToolBarBtn("layout_layout_tag",
                R.drawable.sfb_menu_colors_layouts, R.string.sfb_menu_layout, mShowLayoutBtn, this);
        mToggleBtns.add(mLayoutBtn);

        mColorBtn = mBuilderToolbarHelper.getToolBarBtn("color_layout_tag",
                R.drawable.sfb_menu_backgrounds, R.string.sfb_menu_backgrounds, mShowColorBtn,
                this);
        mToggleBtns.add(mColorBtn);

        mSkuChangeBtn = mBuilderToolbarHelper.getToolBarBtn("sku_change_layout_tag",
                R.drawable.sfb_toolbar_size_option_selector,
                R.string.sfb_menu_size_options, mShowSkuChangeBtn, this);
        mToggleBtns.add(mSkuChangeBtn);
    }

    @Override
    protected void createViews() {
        super.createViews();
        createLayoutsToolbar();
        createColorToolbar();
        createSkuOptionToolbar();
    }

    @Override
    protected void addToolbarButtonsToView() {
        super.addToolbarButtonsToView();
        mToolBarButtonLayout.addView(mLayoutBtn);
        mToolBarButtonLayout.addView(mColorBtn);
        mToolBarButtonLayout.addView(mSkuChangeBtn);
    }

    @Override
    protected void addToolbarsToContainerView() {
        super.addToolbarsToContainerView();
        mToolbarContainer.addView(mSkuOptionToolbar);
        mToolbarContainer.addView(mLayoutToolBar);
        mToolbarContainer.addView(mColorToolbar);
    }

    protected void createColorToolbar() {
        try {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            // The color toolbar shares the design data manager and toolbar helper with this class;
            // like the others it starts hidden and logs rather than throws on failure.
            mColorToolbar = new ColorToolbar(getContext(), new ColorToolbarHelper(), mDesignDataManager, mBuilderToolbarHelper);
            mColorToolbar.setLayoutParams(params);
            mColorToolbar.setVisibility(GONE);
            mColorToolbar.setSku(mViewModel.getSku());
            if (mColorChangedListener != null) {
                mColorToolbar.setOnColorSelectedListener(mColorChangedListener);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    protected void createLayoutsToolbar() {
        try {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            // Canvas SKUs get the canvas layout toolbar and all other SKUs the plain one; both
            // then get the same SKU, orientation, size and hidden state.
            if (BuilderUtils.isCanvas(mViewModel.getSku())) {
                mLayoutToolBar = new CanvasSurfaceLayoutToolBar(getContext());
            } else {
                mLayoutToolBar = new SurfaceLayoutToolBar(getContext());
            }

            mLayoutToolBar.setSku(mViewModel.getSku());
            mLayoutToolBar.setOrientation(LinearLayout.HORIZONTAL);
            mLayoutToolBar.setLayoutParams(params);

            mLayoutToolBar.setVisibility(GONE);
            if (mLayoutChangedListener != null) {
                mLayoutToolBar.setToolbarListener(mLayoutChangedListener);
            }

        } catch (Exception e) {
            Logger.e(TAG, "createLayoutsView: " + e);
            e.printStackTrace();
        }
    }

    public ColorToolbar getColorToolbar() {
        return mColorToolbar;
    }

    /**
     * Stores the listener for a toolbar built later and forwards it at once if the toolbar already
     * exists; the layout and size-option setters below follow the same pattern.
     */
    public void setOnBackgroundColorChangedListener(BackgroundColorAdapter.OnBackgroundColorSelectedListener listener) {
        mColorChangedListener = listener;
        if (mColorToolbar != null) {
            mColorToolbar.setOnColorSelectedListener(listener);
        }
    }

    public void setOnLayoutChangedToolbarListener(SurfaceLayoutToolBar.ILayoutChangedListener listener) {
        mLayoutChangedListener = listener;
        if (mLayoutToolBar != null) {
            mLayoutToolBar.setToolbarListener(listener);
        }
    }


    public void setSkuOptionClickListener(ToolbarItemClickListener<SKUInfo> mSkuOptionListener) {
        // The parameter shadows the field, so the field must be assigned through this.
        this.mSkuOptionListener = mSkuOptionListener;
        if (mSkuOptionToolbar != null) {
            mSkuOptionToolbar.setToolbarItemCLickListener(mSkuOptionListener);
        }
    }

    @Override
    public void showColorBtn(boolean showColorBtn) {
        mShowColorBtn = showColorBtn;
        if (mColorBtn != null) {
            mColorBtn.setVisibility(showColorBtn ? VISIBLE : GONE);
        }
    }

    public void showSkuChangeBtn(boolean showSkuChangeBtn) {
        mShowSkuChangeBtn = showSkuChangeBtn;
        if (mSkuChangeBtn != null) {
            mSkuChangeBtn.setVisibility(showSkuChangeBtn ? VISIBLE : GONE);
        }
    }

    @Override
    public void showLayoutBtn(boolean showLayoutBtn) {
        mShowLayoutBtn = showLayoutBtn;
        if (mLayoutBtn != null) {
            mLayoutBtn.setVisibility(showLayoutBtn ? VISIBLE : GONE);
        }
    }

    /**
     * After base setup, the current surface is the first surface of the first category. The photo
     * button and the photo well both follow the same visibility check for that surface.
     * mSkuOptionToolbar is used without a null check here, so createViews must already have run.
     */
    @Override
    public void initialize(ProductBuilderViewModel viewModel, SKUInfo skuInfo,
                           List<SKUInfo> skuOptions) {
        super.initialize(viewModel, skuInfo, skuOptions);
        // Needs the project to have at least one surface category whose surface list is not empty;
        // otherwise get(0) throws.
        Surface currentSurface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        setSurface(currentSurface);

        showPhotoBtn(mViewModel.isPhotosButtonVisible(mSurface));
        showPhotoWell(mViewModel.isPhotosButtonVisible(mSurface));
        mSkuOptionToolbar.setSkuOptions(skuOptions);
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
        if (mColorToolbar != null) {
            mColorToolbar.setSelectColor(mBuilderToolbarHelper.getSurfaceBackgroundColor(surface));
        }
        if (mLayoutToolBar != null) {
            mLayoutToolBar.setSurface(surface);
        }
    }

    @Override
    public void updateSku(SKUInfo skuInfo) {
        super.updateSku(skuInfo);
    }

    @Override
     public void expandToolbar(boolean expand) {
        super.expandToolbar(expand);
        if (getCurrentButtonSelected().equals("layout_layout_tag")) {
            if (expand) {
                mToolbarExpandText.setText(getResources()
                        .getString(R.string.cards_builder_show_smaller_layout_designs));
                ViewHeightAnimation anim =
                        new ViewHeightAnimation(mLayoutToolBar,
                                getResources().getDimensionPixelSize(R.dimen.builder_toolbar_size));
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMidGradientView.setVisibility(GONE);
                        mLayoutToolBar.expandToolbarStarted();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLayoutToolBar.expandToolbar(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mLayoutToolBar.startAnimation(anim);
            } else {
                mToolbarExpandText.setText(getResources()
                        .getString(R.string.cards_builder_show_bigger_layout_designs));
                ViewHeightAnimation anim = new ViewHeightAnimation(mLayoutToolBar, CHILD_TOOL_BAR_SIZE);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMidGradientView.setVisibility(VISIBLE);
                        mLayoutToolBar.expandToolbarStarted();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLayoutToolBar.expandToolbar(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mLayoutToolBar.startAnimation(anim);

            }
        }
    }

    /**
     * Each heading gets a bold span that starts at startOfTag, taken before the append, and ends
     * at the new length. For example, with a 10-char heading the span covers 0 to 10 and the body
     * starts at 10. SPAN_EXCLUSIVE_EXCLUSIVE keeps the body text appended at the span's edge out
     * of the bold.
     */
    private SpannableStringBuilder getCanvasFormattedLayoutPopupString() {
        SpannableStringBuilder tooltipString = new SpannableStringBuilder();

        Typeface typeface = FontUtils.getCustomFontBold(getContext());
        int startOfTag = tooltipString.length();
        tooltipString.append(getResources().getString(R.string.gifts_builder_layouts_tip_photo_wrap));
        tooltipString.setSpan(new CustomTypefaceSpan("", typeface), startOfTag,
                tooltipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tooltipString.append(getResources().getString(R.string.gifts_builder_layouts_tip_photo_wrap_body));

        startOfTag = tooltipString.length();
        tooltipString.append(getResources().getString(R.string.gifts_builder_layouts_tip_color_wrap));
        tooltipString.setSpan(new CustomTypefaceSpan("", typeface), startOfTag,
                tooltipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tooltipString.append(getResources().getString(R.string.gifts_builder_layouts_tip_color_wrap_body));
        return tooltipString;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == null || v.getTag() == null || !(v.getTag() instanceof String)){
            return;
        }
        String tag = (String) v.getTag();
        // Closing the tooltips before the switch makes sure an earlier tooltip never stays open
        // under a newly shown one.
        dismissPopups();
        switch (tag) {
            case "layout_layout_tag":
                showLayoutToolTip();
                handleToolbarVisibility(tag);
                handleToolbarExpandVisibility(tag);
                getLayoutsForSurface(mSurface, mLayoutToolBar, mLayoutChangedListener);
                TrackingManager.getInstance().trackBuilderLayoutsSelected(getContext(), mViewModel.getSku());
                break;
            case "color_layout_tag":
                showColorToolTip();
                handleToolbarVisibility(tag);
                handleToolbarExpandVisibility(tag);
                // The selected color here comes from the project's first surface, not from
                // mSurface; this needs the same non-empty surface lists as initialize.
                final Surface deprecatedNoProjectSurface =
                        mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
                if (mColorToolbar != null) {
                    mColorToolbar.setSelectColor(
                            mBuilderToolbarHelper.getSurfaceBackgroundColor(deprecatedNoProjectSurface));
                }
                TrackingManager.getInstance()
                               .trackBuilderBackgroundColorSelected(getContext(),
                                       mViewModel.getSku());
                break;
            case "sku_change_layout_tag":
                handleToolbarVisibility(tag);
                handleToolbarExpandVisibility(tag);
                // the size-option click is reported only once per toolbar
                if (!mSkuChangeClickReportSent) {
                    mSkuChangeClickReportSent = true;
                    try {
                        JSONObject reportData = new JSONObject();
                        reportData.put("event_click", "canvas_size_option_clicked");
                        // A JSONException from put is only logged, and the flag is already set, so
                        // no retry happens on later clicks.
                        sendSplunkReport("canvas_change_sku",reportData);
                    } catch (JSONException e) {
                        Logger.e(TAG,e.getMessage());
                    }
                }
                // Unlike the one-time report above, this tracking event is sent on every
                // size-option click.
                TrackingManager.getInstance().trackBuilderSizeOptionsSelected(getContext(), mViewModel.getSku());
                break;
        }
    }

    @Override
    public void resetToolbarVisibility() {
        super.resetToolbarVisibility();
        String tag = mPhotoBtn.getTag().toString();
        handleToolbarVisibility(tag);
        handleToolbarBtnsState(tag);
    }


    /**
     * Lets the layout tooltip show once per instance until showToolTip clears it.
     */
    private boolean mLayoutsTooltipShown = false;

    private void showLayoutToolTip() {
        // Shown only for canvas SKUs. The popup sits at the bottom centre of mLayoutBtn's window,
        // shifted by 30 in x and by the button height in y, plus 210 on Lollipop and later. For
        // example, with a 120px button, y is 330 on Lollipop and later and 120 before it.
        if(!mLayoutsTooltipShown && BuilderUtils.isCanvas(mViewModel.getSku())){
            HelpBubble tooltipDialog = new HelpBubble(getContext());
            tooltipDialog.setAnchorMarginEnd(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_gifts_large));
            tooltipDialog.setAnchorPosition(2);
            PopupWindow popupWindow =
                    tooltipDialog.createTooltipPopup(getCanvasFormattedLayoutPopupString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.showAtLocation(mLayoutBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        30,
                        mLayoutBtn.getHeight() + 210);
            } else {
                popupWindow.showAtLocation(mLayoutBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        30, mLayoutBtn.getHeight());
            }
            mLayoutsTooltip = popupWindow;
            mLayoutsTooltipShown = true;
        }
    }

    private boolean mColorTooltipShown= false;

    private void showColorToolTip() {
        // Unlike the layout tooltip there is no canvas check, and the popup uses the same
        // placement, anchored to mLayoutBtn rather than the color button.
        if(!mColorTooltipShown) {
            HelpBubble tooltipDialog = new HelpBubble(getContext());
            tooltipDialog.setAnchorMarginEnd(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_gifts));
            tooltipDialog.setAnchorPosition(2);
            PopupWindow popupWindow = tooltipDialog.createTooltipPopup(
                    getContext().getResources().getString(R.string.gifts_builder_background_colors_tip));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.showAtLocation(mLayoutBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        30, mLayoutBtn.getHeight() + 210);
            } else {
                popupWindow.showAtLocation(mLayoutBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        30, mLayoutBtn.getHeight());
            }
            mColorsTooltip = popupWindow;
            mColorTooltipShown=true;
        }
    }

    /**
     * Centred in the parent view's window and raised 60px. The popup is not stored, so
     * dismissPopups does not close it, and getParent must be a View for the cast.
     */
    private void showPhotoWellToolTip() {
        HelpBubble tooltipDialog = new HelpBubble(getContext());
        PopupWindow photoTipPopup = tooltipDialog.createPopup(
                (getContext().getString(R.string.cards_builder_pinch_on_photo_dialog_text)));

        photoTipPopup.showAtLocation(
                (View) getParent(), Gravity.CENTER, 0, -60);
    }

    private void dismissPopups(){
        // The null checks cover tooltips that were never shown; only those still showing are
        // dismissed.
        if(mColorsTooltip != null && mColorsTooltip.isShowing()){
            mColorsTooltip.dismiss();
        }
        if(mLayoutsTooltip != null && mLayoutsTooltip.isShowing()){
            mLayoutsTooltip.dismiss();
        }
    }

    /**
     * The photo-well tip shows on every call while the well is visible. The layout and color flags
     * are cleared first, so their tips show again if their toolbar is visible, and the layout tip
     * still only for canvas SKUs.
     */
    public void showToolTip() {
        if (mPhotoWell.getVisibility() == View.VISIBLE) {
            showPhotoWellToolTip();
        }

        if(mLayoutToolBar.getVisibility() == VISIBLE){
            mLayoutsTooltipShown = false;
            showLayoutToolTip();
        }
        if(mColorToolbar.getVisibility() == VISIBLE){
            mColorTooltipShown = false;
            showColorToolTip();
        }
    }

    public SurfaceLayoutToolBar.ILayoutChangedListener getLayoutChangedListener() {
        return mLayoutChangedListener;
    }

    public SurfaceLayoutToolBar getLayoutToolbar() {
        return mLayoutToolBar;
    }

    public void cancelSkuChange(SKUInfo oldSku) {
        // This only moves the size-option toolbar's selection back to the given SKU; it does not
        // touch the view model or call updateSku.
        if (mSkuOptionToolbar != null) {
            mSkuOptionToolbar.setSelectedSku(oldSku);
        }
    }

}
