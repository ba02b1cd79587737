/*
 * Builds the toolbar for book projects, adding a background-color button and a layout button to
 * the base toolbar. Each button shows its own child toolbar: a ColorToolbar or a
 * SurfaceLayoutToolBar. The overridden create, add and configure hooks make the buttons and child
 * toolbars, place them and attach listeners. Clicks are routed by the button's string tag, which
 * shows the matching child toolbar, hides the other and records an analytics event. Listeners
 * given before the child toolbars exist are kept in fields and applied when the toolbars are
 * built, and setSurface pushes the surface's color and layout into them.
 */
package com.branetec.mobile.library.builder.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.ColorToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.ColorToolbarHelper;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.logging.Logger;

/**
 * Class that creates custom builder tool bar implemented for book projects.
 */
public class BooksBuilderToolbar extends BuilderToolBar {
    /**
     * Kept so that a listener supplied before createColorToolbar runs is still attached when the
     * color toolbar is built.
     */
    private BackgroundColorAdapter.OnBackgroundColorSelectedListener mColorChangedListener;
    /**
     * Applied in createLayoutsToolbar, again in configureLayoutsToolBar, and right away by the
     * setter if the toolbar already exists.
     */
    private SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;
    /**
     * Null until createViews builds it, or if building it threw, so the public getter can return
     * null.
     */
    private SurfaceLayoutToolBar mLayoutToolBar;
    private ColorToolbar mColorToolbar;

    public BooksBuilderToolbar(Context context) {
        super(context);
        // Each constructor enables the color, photo and layout buttons in the same way, so a
        // change here belongs in all three.
        showColorBtn(true);
        showPhotoBtn(true);
        showLayoutBtn(true);
    }

    public BooksBuilderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        showColorBtn(true);
        showPhotoBtn(true);
        showLayoutBtn(true);
    }

    public BooksBuilderToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showColorBtn(true);
        showPhotoBtn(true);
        showLayoutBtn(true);
    }

    /**
     * sets listeners on layouts toolbar
     */
    private void configureLayoutsToolBar() {
        // Null when createLayoutsToolbar caught and logged an exception.
        if (mLayoutToolBar != null) {
            // This class also receives the layout toolbar's add clicks, which the base onClick
            // handles.
            mLayoutToolBar.setOnAddClickListener(this);
            mLayoutToolBar.setToolbarListener(mLayoutChangedListener);
        }
    }

    /**
     * Contains add tool bar btns to layout view
     */
    @Override
    protected void addToolbarButtonsToView() {
        super.addToolbarButtonsToView();
        // The layout button is placed before the color button, after whatever buttons the base
        // class adds.
        mToolBarButtonLayout.addView(mLayoutBtn);
        mToolBarButtonLayout.addView(mColorBtn);
    }

    @Override
    protected void addToolbarsToContainerView() {
        super.addToolbarsToContainerView();
        // The color toolbar is placed above the layout toolbar, after the base toolbars.
        mToolbarContainer.addView(mColorToolbar);
        mToolbarContainer.addView(mLayoutToolBar);
    }

    /**
     * Configures all views
     */
    @Override
    protected void configureViews() {
        super.configureViews();
        configureLayoutsToolBar();
    }

    /**
     * Creates the color tool bar
     */
    protected void createColorToolbar() {
        try {
            // Full width, with the fixed child toolbar height; LinearLayout params are used for
            // the container's children.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            this.mColorToolbar = new ColorToolbar(getContext(), new ColorToolbarHelper(), this.mDesignDataManager, this.mBuilderToolbarHelper);
            this.mColorToolbar.setLayoutParams(layoutParams);
            // Starts hidden and becomes visible only when handleToolbarVisibility receives the
            // color tag.
            this.mColorToolbar.setVisibility(GONE);
            this.mColorToolbar.setSku(this.mViewModel.getSku());
            if (this.mColorChangedListener != null) {
                this.mColorToolbar.setOnColorSelectedListener(this.mColorChangedListener);
            }
        } catch (Exception e) {
            // Any failure is only logged, so mColorToolbar may stay null or be partly set up.
            Logger.e(e.getMessage());
        }
    }

    /**
     * Creates the layout tool bar
     */
    protected void createLayoutsToolbar() {
        try {
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
            mLayoutToolBar = new SurfaceLayoutToolBar(getContext());
            mLayoutToolBar.setSku(this.mViewModel.getSku());
            mLayoutToolBar.setLayoutParams(layoutParams);
            if (mLayoutChangedListener != null) {
                mLayoutToolBar.setToolbarListener(mLayoutChangedListener);
            }
        } catch (Exception e) {
            Logger.e("createLayoutsView: " + e);
            Logger.e(e);
        }
    }

    /**
     * Creates the default buttons bar.
     */
    @Override
    protected void createToolBarBtns() {
        super.createToolBarBtns();

        // This tag string must match the cases in onClick and handleToolbarVisibility, or the
        // button opens nothing.
        mColorBtn = mBuilderToolbarHelper.getToolBarBtn("color_layout_tag", R.drawable.sfb_menu_backgrounds, R.string.sfb_menu_backgrounds, mShowColorBtn, this);
        mToggleBtns.add(mColorBtn);

        mLayoutBtn = mBuilderToolbarHelper.getToolBarBtn("layout_layout_tag", R.drawable.sfb_menu_colors_layouts, R.string.sfb_menu_layout, mShowLayoutBtn, this);
        mToggleBtns.add(mLayoutBtn);
    }

    @Override
    protected void createViews() {
        super.createViews();
        // Both toolbars read the SKU from mViewModel, so the view model must be set before
        // createViews runs.
        createLayoutsToolbar();
        createColorToolbar();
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

    @Override
    public void handleToolbarVisibility(String tag) {
        super.handleToolbarVisibility(tag);
        // At most one child toolbar is visible. For example, "layout_layout_tag" makes the color
        // toolbar GONE and the layout toolbar VISIBLE, and any other tag hides both.
        mColorToolbar.setVisibility(tag.equals("color_layout_tag") ? VISIBLE : GONE);
        mLayoutToolBar.setVisibility(tag.equals("layout_layout_tag") ? VISIBLE : GONE);
    }

    /**
     * Listener for btn clicks.
     *
     * @param view View Clicked
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tags that are not strings get only the base handling.
        if (view != null && view.getTag() != null && view.getTag() instanceof String) {
            String tag = view.getTag().toString();

            switch (tag) {
                case "color_layout_tag":
                    this.handleToolbarVisibility(tag);
                    TrackingManager.getInstance().trackBuilderBackgroundColorSelected(getContext(), this.mViewModel.getSku());
                    break;
                case "layout_layout_tag":
                    this.handleToolbarVisibility(tag);
                    // Layouts are fetched for the current surface on each tap, so the list matches
                    // the surface shown at that moment.
                    this.getLayoutsForSurface(this.mSurface, this.mLayoutToolBar, this.mLayoutChangedListener);
                    TrackingManager.getInstance().trackBuilderLayoutsSelected(getContext(), this.mViewModel.getSku());
                    break;
            }
        }
    }

    @Override
    public void resetToolbarVisibility() {
        super.resetToolbarVisibility();
        // Makes the photo button's tag the active one, which hides both child toolbars whenever
        // that tag differs from the color and layout tags.
        String tag = this.mPhotoBtn.getTag().toString();
        this.handleToolbarVisibility(tag);
        this.handleToolbarBtnsState(tag);
    }

    /**
     * Sets the listener for the background toolbar
     *
     * @param listener OnBackgroundColorSelectedListener listener
     */
    public void setOnBackgroundColorChangedListener(BackgroundColorAdapter.OnBackgroundColorSelectedListener listener) {
        // Stored even while the toolbar is null, so createColorToolbar can attach it later.
        this.mColorChangedListener = listener;
        if (this.mColorToolbar != null) {
            this.mColorToolbar.setOnColorSelectedListener(listener);
        }

    }

    /**
     * Sets the listener for the layout changed toolbar
     *
     * @param listener ILayoutChangedListener listener
     */
    public void setOnLayoutChangedToolbarListener(SurfaceLayoutToolBar.ILayoutChangedListener listener) {
        this.mLayoutChangedListener = listener;
        if (this.mLayoutToolBar != null) {
            this.mLayoutToolBar.setToolbarListener(listener);
        }
    }

    /**
     * Sets the surface for the toolbar
     *
     * @param surface surface
     */
    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);

        if (this.mColorToolbar != null) {
            // Preselects the surface's current background color in the color toolbar.
            this.mColorToolbar.setSelectColor(this.mBuilderToolbarHelper.getSurfaceBackgroundColor(surface));
        }

        if (this.mLayoutToolBar != null) {
            this.mLayoutToolBar.setSurface(surface);
        }

        // The surface must be non-null, since it is dereferenced here.
        if (!surface.isUsingDesign()) {
            if (this.mLayoutToolBar != null) {
                this.mLayoutToolBar.setCurrentLayoutForSurface(surface);
            }
            // Without a design, the layout toolbar marks the surface's current layout and the
            // button row is shown; with a design, the whole button row is hidden.
            mToolBarButtonLayout.setVisibility(VISIBLE);
        } else {
            mToolBarButtonLayout.setVisibility(GONE);
        }

    }

}
