/*
 * Adds gift-specific controls to the builder toolbar: three toggle buttons for layouts, background
 * colors and size options, each paired with a hidden child toolbar in the toolbar container.
 * createToolBarBtns and createViews build the buttons and child toolbars. onClick then switches
 * between them by the button's string tag: it shows the matching child toolbar, may show a
 * once-only tooltip, and sends tracking. Listeners and visibility flags are kept in fields, so
 * callers may set them before or after the child views exist. Set before, they are applied when a
 * view is built; set after, they are forwarded at once. mViewModel must be set before createViews
 * runs, and createViews must run before initialize or any tag-based visibility switch.
 */
package com.branetec.mobile.library.builder.ui.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.ColorToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.ColorToolbarHelper;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.CanvasSurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.skuchange.SkuOptionToolbar;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Animation.ViewHeightAnimation;
import com.branetec.mobile.library.commons.Util.CustomTypefaceSpan;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extended Builder Toolbar related to mobile gifts. This toolbar contains
 * the options to manipulate Layout types and Background Colors on a Gift surface
 */
public class GiftBuilderToolbar extends BuilderToolBar {

    /**
     * Held so the color toolbar receives it when it is created later;
     * setOnBackgroundColorChangedListener also forwards it straight away if the toolbar already
     * exists.
     */
    private BackgroundColorAdapter.OnBackgroundColorSelectedListener mColorChangedListener;
    /**
     * The last colors tooltip shown, kept only so dismissPopups can close it when another tagged
     * button is clicked.
     */
    private PopupWindow mColorsTooltip;

    /**
     * Created hidden; handleToolbarVisibility shows it only while "color_layout_tag" is the
     * selected tag.
     */
    private ColorToolbar mColorToolbar;

    // keep track of whether or not the sku change click report has been sent yet.
    private boolean mSkuChangeClickReportSent = false;
    /**
     * Same role as mColorsTooltip, for the layouts tooltip.
     */
    private PopupWindow mLayoutsTooltip;
    /**
     * Once-only flags: each is set when its tooltip appears and blocks it on later clicks, until
     * showToolTip clears the flag to force a fresh showing.
     */
    private boolean mLayoutsTooltipShown = false;
    private boolean mColorTooltipShown = false;

    /**
     * Applied to the layout toolbar at creation, or forwarded by setOnLayoutChangedToolbarListener
     * if the toolbar already exists.
     */
    private SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;

    /**
     * Holds a CanvasSurfaceLayoutToolBar for canvas SKUs and a plain SurfaceLayoutToolBar
     * otherwise; the choice is made once in createLayoutsToolbar.
     */
    private SurfaceLayoutToolBar mLayoutToolBar;

    /**
     * Applied to the size-option toolbar at creation, or forwarded by setSkuOptionClickListener if
     * it already exists.
     */
    private ToolbarItemClickListener<SKUInfo> mSkuOptionListener;

    /**
     * Initial visibility of the size-option button, read when createToolBarBtns builds it and
     * updated by showSkuChangeBtn.
     */
    protected boolean mShowSkuChangeBtn;

    private ToggleButton mSkuChangeBtn;

    /**
     * Lists the mini SKUs passed to initialize and marks the selected SKU; visible only for
     * "sku_change_layout_tag".
     */
    protected SkuOptionToolbar mSkuOptionToolbar;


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
     * Lets the anonymous animation listeners in expandToolbar reach whatever layout toolbar the
     * outer instance holds when the callback fires.
     */
    static SurfaceLayoutToolBar getLayoutToolbarOf(final GiftBuilderToolbar giftBuilderToolbar) {
        return giftBuilderToolbar.mLayoutToolBar;
    }

    /**
     * Create the SkuOption Toolbar view
     */
    private void createSkuOptionToolbar() {
        // Builds the size-option toolbar hidden at the child toolbar height. Any exception is
        // logged and swallowed, so on a first call the field stays null.
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            mSkuOptionToolbar = new SkuOptionToolbar(getContext());
            mSkuOptionToolbar.setVisibility(View.GONE);
            mSkuOptionToolbar.setLayoutParams(params);
            // Reads the SKU from mViewModel, so the view model must be set before createViews
            // runs.
            mSkuOptionToolbar.setSelectedSku(mViewModel.getSku());
            // A listener registered before this toolbar existed is applied here; one registered
            // later goes through setSkuOptionClickListener.
            if (null != mSkuOptionListener) {
                mSkuOptionToolbar.setToolbarItemCLickListener(mSkuOptionListener);
            }

        } catch (Exception ex) {
            Logger.e("exception createPhotoWellView() " + ex.getMessage());
            Logger.e(ex);
        }
    }

    /**
     * Run on every tagged click, so a tooltip from an earlier tab does not stay over the new one;
     * the null checks cover tooltips never shown.
     */
    private void dismissPopups() {
        if (mColorsTooltip != null && mColorsTooltip.isShowing()) {
            mColorsTooltip.dismiss();
        }

        if (mLayoutsTooltip != null && mLayoutsTooltip.isShowing()) {
            mLayoutsTooltip.dismiss();
        }
    }

    /**
     * Builds the two-part canvas layouts tip. Each heading is appended and then spanned bold from
     * its start offset to the current end, and its plain body follows. Example: a 10-character
     * first heading gets the span [0,10). Its body is appended after it, and the second heading's
     * span starts at the new sb.length(). SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading
     * onto text appended at the span's end.
     */
    private SpannableStringBuilder getCanvasFormattedLayoutPopupString() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Typeface font = FontUtils.getCustomFontBold(getContext());

        int boldBegin = sb.length();
        sb.append(getResources().getString(R.string.gifts_builder_layouts_tip_photo_wrap));
        sb.setSpan(new CustomTypefaceSpan("", font), boldBegin, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(getResources().getString(R.string.gifts_builder_layouts_tip_photo_wrap_body));

        boldBegin = sb.length();
        sb.append(getResources().getString(R.string.gifts_builder_layouts_tip_color_wrap));
        sb.setSpan(new CustomTypefaceSpan("", font), boldBegin, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(getResources().getString(R.string.gifts_builder_layouts_tip_color_wrap_body));

        return sb;
    }

    /**
     * Show a dialog box or arrow when clicking on the colors button,
     * when these is available for a given product.
     */
    private void showColorToolTip() {
        // only show this popup once
        if (!mColorTooltipShown) {
            // The bubble points down from above; the popup uses mLayoutBtn's window with the given
            // pixel offsets and is stored so dismissPopups can close it.
            HelpBubble hb = new HelpBubble(getContext());
            hb.setAnchorMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_gifts));
            hb.setAnchorPosition(HelpBubble.ANCHOR_POSITION_BOTTOM);
            PopupWindow tooltip = hb.createTooltipPopup(getContext().getResources().getString(R.string.gifts_builder_background_colors_tip));
            tooltip.showAtLocation(mLayoutBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 30, mLayoutBtn.getHeight() + 210);

            mColorsTooltip = tooltip;
            mColorTooltipShown = true;
        }
    }

    /**
     * Show a dialog box or arrow when clicking on the layout button
     */
    private void showLayoutToolTip() {
        // only show this popup once
        if (!mLayoutsTooltipShown && BuilderUtils.isCanvas(mViewModel.getSku())) {
            // Reached only for canvas SKUs. For other SKUs the flag stays unset and no layouts tip
            // appears.
            HelpBubble hb = new HelpBubble(getContext());
            hb.setAnchorMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_gifts_large));
            hb.setAnchorPosition(HelpBubble.ANCHOR_POSITION_BOTTOM);
            PopupWindow tooltip = hb.createTooltipPopup(getCanvasFormattedLayoutPopupString());
            tooltip.showAtLocation(mLayoutBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 30, mLayoutBtn.getHeight() + 210);

            mLayoutsTooltip = tooltip;
            mLayoutsTooltipShown = true;
        }
    }

    /**
     * Show the pinch hint centered over the parent view
     */
    private void showPhotoWellToolTip() {
        // Has no once-only flag, so it shows on every call. It is centered over the parent and
        // moved 60 pixels up, and the parent must be a View for the cast.
        new HelpBubble(getContext())
                .createPopup(getContext().getString(R.string.cards_builder_pinch_on_photo_dialog_text))
                .showAtLocation((View) getParent(), Gravity.CENTER, 0, -60);
    }


    /**
     * Appends the layout, color and size-option buttons after whatever the base class adds.
     */
    @Override
    protected void addToolbarButtonsToView() {
        super.addToolbarButtonsToView();
        mToolBarButtonLayout.addView(mLayoutBtn);
        mToolBarButtonLayout.addView(mColorBtn);
        mToolBarButtonLayout.addView(mSkuChangeBtn);
    }

    /**
     * All three child toolbars are added hidden, so switching tabs later only changes visibility
     * and never adds or removes views.
     */
    @Override
    protected void addToolbarsToContainerView() {
        super.addToolbarsToContainerView();
        mToolbarContainer.addView(mSkuOptionToolbar);
        mToolbarContainer.addView(mLayoutToolBar);
        mToolbarContainer.addView(mColorToolbar);
    }

    /**
     * Cancels initiated actions for SkuChanges Sets specified Sku as SelectedSku
     *
     * @param sku the sku to select again
     */
    public void cancelSkuChange(SKUInfo sku) {
        // The null guard allows a call before createViews. It only moves the highlighted SKU back
        // to the given one.
        if (mSkuOptionToolbar != null) {
            mSkuOptionToolbar.setSelectedSku(sku);
        }
    }

    /**
     * create the ColorsToolBar which allows users to change background color.
     */
    protected void createColorToolbar() {
        // Each call gives the color toolbar a new ColorToolbarHelper, but it shares
        // mDesignDataManager and mBuilderToolbarHelper with the base toolbar. Exceptions are
        // logged by message only.
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            mColorToolbar = new ColorToolbar(getContext(), new ColorToolbarHelper(), mDesignDataManager, mBuilderToolbarHelper);
            mColorToolbar.setLayoutParams(params);
            mColorToolbar.setVisibility(View.GONE);
            mColorToolbar.setSku(mViewModel.getSku());
            if (mColorChangedListener != null) {
                mColorToolbar.setOnColorSelectedListener(mColorChangedListener);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * create the LayoutsToolBar which allows user to change template layouts.
     */
    protected void createLayoutsToolbar() {
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            // The class is chosen from the view model's SKU at creation time.
            if (BuilderUtils.isCanvas(mViewModel.getSku())) {
                mLayoutToolBar = new CanvasSurfaceLayoutToolBar(getContext());
            } else {
                mLayoutToolBar = new SurfaceLayoutToolBar(getContext());
            }

            mLayoutToolBar.setSku(mViewModel.getSku());
            mLayoutToolBar.setOrientation(LinearLayout.HORIZONTAL);
            mLayoutToolBar.setLayoutParams(params);
            mLayoutToolBar.setVisibility(View.GONE);
            if (mLayoutChangedListener != null) {
                mLayoutToolBar.setToolbarListener(mLayoutChangedListener);
            }
        } catch (Exception ex) {
            Logger.e("createLayoutsView: " + ex);
            Logger.e(ex);
        }
    }

    /**
     * The tag strings given here are the keys that onClick, handleToolbarVisibility,
     * handleToolbarExpandVisibility and expandToolbar compare against, so a renamed tag must
     * change everywhere. The current mShow flags set each button's first visibility.
     */
    @Override
    protected void createToolBarBtns() {
        super.createToolBarBtns();
        // Layout button
        mLayoutBtn = mBuilderToolbarHelper.getToolBarBtn("layout_layout_tag", R.drawable.sfb_menu_colors_layouts,
                R.string.sfb_menu_layout, mShowLayoutBtn, this);
        // Registered in mToggleBtns together with the base class's buttons.
        mToggleBtns.add(mLayoutBtn);

        // Color Selection Button
        mColorBtn = mBuilderToolbarHelper.getToolBarBtn("color_layout_tag", R.drawable.sfb_menu_backgrounds,
                R.string.sfb_menu_backgrounds, mShowColorBtn, this);
        mToggleBtns.add(mColorBtn);

        //SkuChange Button.
        mSkuChangeBtn = mBuilderToolbarHelper.getToolBarBtn("sku_change_layout_tag", R.drawable.sfb_toolbar_size_option_selector,
                R.string.sfb_menu_size_options, mShowSkuChangeBtn, this);
        mToggleBtns.add(mSkuChangeBtn);
    }

    /**
     * Base views come first; then the layout, color and size-option toolbars are built, all of
     * which addToolbarsToContainerView and handleToolbarVisibility need.
     */
    @Override
    protected void createViews() {
        super.createViews();
        createLayoutsToolbar();
        createColorToolbar();
        createSkuOptionToolbar();
    }

    /**
     * Starts a {@link ViewHeightAnimation} instance to animate the layout's height from the
     * min-height to max-height or vice-versa
     *
     * @param isExpand indicates whether the layout should be expanded or minimized
     */
    @Override
    public void expandToolbar(boolean isExpand) {
        // Only the layouts tab animates: expanding grows mLayoutToolBar to builder_toolbar_size,
        // and collapsing shrinks it back to CHILD_TOOL_BAR_SIZE.
        super.expandToolbar(isExpand);

        if (getCurrentButtonSelected().equals("layout_layout_tag")) {
            Animation animation;
            // On expand the gradient is hidden as the animation starts. The layout toolbar is told
            // expandToolbarStarted before the height change and expandToolbar(true) once it ends.
            if (isExpand) {
                mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_smaller_layout_designs));
                animation = new ViewHeightAnimation(mLayoutToolBar, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_size));
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMidGradientView.setVisibility(View.GONE);
                        // conduct transformations before animation starts
                        getLayoutToolbarOf(GiftBuilderToolbar.this).expandToolbarStarted();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // conduct transformations after animation ends
                        getLayoutToolbarOf(GiftBuilderToolbar.this).expandToolbar(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                // Mirror of the expand branch: the gradient is shown at the start, and
                // expandToolbar(false) runs after the shrink ends.
                mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_bigger_layout_designs));
                animation = new ViewHeightAnimation(mLayoutToolBar, CHILD_TOOL_BAR_SIZE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMidGradientView.setVisibility(View.VISIBLE);
                        getLayoutToolbarOf(GiftBuilderToolbar.this).expandToolbarStarted();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getLayoutToolbarOf(GiftBuilderToolbar.this).expandToolbar(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            // The animation runs on the layout toolbar itself, not on this view.
            mLayoutToolBar.startAnimation(animation);
        }
    }

    public ColorToolbar getColorToolbar() {
        return mColorToolbar;
    }

    public SurfaceLayoutToolBar.ILayoutChangedListener getLayoutChangedListener() {
        return mLayoutChangedListener;
    }

    public SurfaceLayoutToolBar getLayoutToolbar() {
        return mLayoutToolBar;
    }

    /**
     * Shows the toggle and text at the end of the toolbars. Sets the correct text for the toggle.
     *
     * @param tag the tag of the selected toolbar button
     */
    @Override
    protected void handleToolbarExpandVisibility(String tag) {
        // The label follows mIsToolbarExpanded, so reopening the layouts tab shows the label for
        // its current state.
        super.handleToolbarExpandVisibility(tag);
        // here only the layouts tab shows this text
        if (tag.equals("layout_layout_tag")) {
            setShowExpandText(true);
            if (mIsToolbarExpanded) {
                mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_smaller_layout_designs));
            } else {
                mToolbarExpandText.setText(getResources().getString(R.string.cards_builder_show_bigger_layout_designs));
            }
        }
    }

    /**
     * Handles displaying the correct toolbar in the toolbar container
     *
     * @param tag the tag of the selected toolbar button
     */
    @Override
    public void handleToolbarVisibility(String tag) {
        // At most one of the three child toolbars ends up visible: the one whose tag matches. Any
        // other tag, such as the photo tab's, hides all three. There are no null checks here, so
        // all three must have been created.
        super.handleToolbarVisibility(tag);
        mSkuOptionToolbar.setVisibility(tag.equals("sku_change_layout_tag") ? VISIBLE : GONE);
        mLayoutToolBar.setVisibility(tag.equals("layout_layout_tag") ? VISIBLE : GONE);
        mColorToolbar.setVisibility(tag.equals("color_layout_tag") ? VISIBLE : GONE);
    }

    @Override
    public void initialize(ProductBuilderViewModel viewModel, SKUInfo sku, List<SKUInfo> miniSkus) {
        // Uses the first surface of the first category. The photo button and photo well both
        // follow the view model's photo visibility for that surface, and the size options need
        // createViews to have run.
        super.initialize(viewModel, sku, miniSkus);
        setSurface(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0));
        showPhotoBtn(mViewModel.isPhotosButtonVisible(mSurface));
        showPhotoWell(mViewModel.isPhotosButtonVisible(mSurface));
        mSkuOptionToolbar.setSkuOptions(miniSkus);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After super handles the click, views without a String tag are ignored here.
        if (v != null && v.getTag() != null && v.getTag() instanceof String) {
            String tag = (String) v.getTag();
            // clear views since toggle button is selected
            dismissPopups();
            switch (tag) {
                case "sku_change_layout_tag":
                    handleToolbarVisibility(tag);
                    handleToolbarExpandVisibility(tag);

                    // The report is sent at most once per toolbar instance. The flag is set before
                    // the JSON is built, so a JSONException still counts as sent. The tracking
                    // call below runs on every click.
                    if (!mSkuChangeClickReportSent) {
                        mSkuChangeClickReportSent = true;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("event_click", "canvas_size_option_clicked");
                            sendSplunkReport("canvas_change_sku", jsonObject);
                        } catch (JSONException e) {
                            Logger.e(e.getMessage());
                        }
                    }

                    TrackingManager.getInstance().trackBuilderSizeOptionsSelected(getContext(), mViewModel.getSku());
                    break;

                case "layout_layout_tag":
                    // The tooltip is shown before the panel switch, and the layouts for the
                    // current mSurface are fetched again on each click.
                    showLayoutToolTip();

                    //select layouts prop panel
                    handleToolbarVisibility(tag);
                    handleToolbarExpandVisibility(tag);
                    getLayoutsForSurface(mSurface, mLayoutToolBar, mLayoutChangedListener);

                    TrackingManager.getInstance().trackBuilderLayoutsSelected(getContext(), mViewModel.getSku());
                    break;

                case "color_layout_tag":
                    showColorToolTip();

                    //select colors prop panel
                    handleToolbarVisibility(tag);
                    handleToolbarExpandVisibility(tag);

                    // The selected color is taken from the first surface of the first category,
                    // the same one initialize uses, not from mSurface.
                    Surface backgroundSurface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
                    if (mColorToolbar != null) {
                        mColorToolbar.setSelectColor(mBuilderToolbarHelper.getSurfaceBackgroundColor(
                                backgroundSurface));
                    }
                    TrackingManager.getInstance().trackBuilderBackgroundColorSelected(getContext(), mViewModel.getSku());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the toolbars and buttons to the photo tab
     */
    @Override
    public void resetToolbarVisibility() {
        super.resetToolbarVisibility();
        // Returns to the photo tab by replaying the photo button's tag through both the visibility
        // and button-state handlers.
        String tag = mPhotoBtn.getTag().toString();
        handleToolbarVisibility(tag);
        handleToolbarBtnsState(tag);
    }

    /**
     * Stores the listener for a color toolbar built later, and forwards it now if one exists.
     */
    public void setOnBackgroundColorChangedListener(BackgroundColorAdapter.OnBackgroundColorSelectedListener listener) {
        mColorChangedListener = listener;
        if (mColorToolbar != null) {
            mColorToolbar.setOnColorSelectedListener(listener);
        }
    }

    /**
     * Stores the listener for a layout toolbar built later, and forwards it now if one exists.
     */
    public void setOnLayoutChangedToolbarListener(SurfaceLayoutToolBar.ILayoutChangedListener listener) {
        mLayoutChangedListener = listener;
        if (mLayoutToolBar != null) {
            mLayoutToolBar.setToolbarListener(listener);
        }
    }

    /**
     * Stores the listener for a size-option toolbar built later, and forwards it now if one
     * exists.
     */
    public void setSkuOptionClickListener(ToolbarItemClickListener<SKUInfo> itemClickListener) {
        mSkuOptionListener = itemClickListener;
        if (mSkuOptionToolbar != null) {
            mSkuOptionToolbar.setToolbarItemCLickListener(itemClickListener);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // The color selection and the layout toolbar follow the new surface; the null guards cover
        // calls made before the child toolbars exist.
        super.setSurface(surface);
        if (mColorToolbar != null) {
            mColorToolbar.setSelectColor(mBuilderToolbarHelper.getSurfaceBackgroundColor(surface));
        }
        if (mLayoutToolBar != null) {
            mLayoutToolBar.setSurface(surface);
        }
    }

    @Override
    public void showColorBtn(boolean show) {
        // The flag is kept so createToolBarBtns applies it to a button not yet built. GONE hides
        // the button without leaving empty space.
        mShowColorBtn = show;
        if (mColorBtn != null) {
            mColorBtn.setVisibility(show ? VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLayoutBtn(boolean show) {
        // Same pattern as showColorBtn, for the layout button.
        mShowLayoutBtn = show;
        if (mLayoutBtn != null) {
            mLayoutBtn.setVisibility(show ? VISIBLE : View.GONE);
        }
    }

    /**
     * Same pattern for the size-option button; the base class does not declare this method.
     */
    public void showSkuChangeBtn(boolean show) {
        mShowSkuChangeBtn = show;
        if (mSkuChangeBtn != null) {
            mSkuChangeBtn.setVisibility(show ? VISIBLE : View.GONE);
        }
    }

    /**
     * Display specific tool tips for this builder. Note that the help tool tips must be displayed only if the
     * respective toolbar is visible on the screen.
     */
    public void showToolTip() {
        // Each tip is checked on its own. Clearing a once-only flag makes the visible toolbar's
        // tip show again even if it was shown before, and the layouts tip still needs a canvas
        // SKU.
        if (mPhotoWell != null && mPhotoWell.getVisibility() == View.VISIBLE) {
            showPhotoWellToolTip();
        }
        if (mLayoutToolBar != null && mLayoutToolBar.getVisibility() == View.VISIBLE) {
            mLayoutsTooltipShown = false;
            showLayoutToolTip();
        }
        if (mColorToolbar != null && mColorToolbar.getVisibility() == View.VISIBLE) {
            mColorTooltipShown = false;
            showColorToolTip();
        }
    }

    @Override
    public void updateSku(SKUInfo sku) {
        super.updateSku(sku);
    }

}
