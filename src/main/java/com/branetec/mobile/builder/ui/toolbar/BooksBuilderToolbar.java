/*
 * Adds two child toolbars to the base builder toolbar, one for background color and one for
 * surface layout, each with its own button in the button row. Overridden hooks create the buttons
 * and toolbars, attach them to the layout and wire listeners; the base class decides when each
 * hook runs. Both listeners are kept in fields, so they can be given before or after the child
 * toolbars exist. Clicking a tagged button shows its toolbar, hides the other and reports the
 * choice to tracking, while setSurface passes each new surface into both toolbars.
 */
package com.branetec.mobile.builder.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.BackgroundColorAdapter;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.ColorToolbar;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.ColorToolbarHelper;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.logging.Logger;

public class BooksBuilderToolbar extends BuilderToolBar {
	private static final String TAG = BooksBuilderToolbar.class.getName();

	private ColorToolbar mColorToolbar;
	private SurfaceLayoutToolBar mLayoutToolBar;

	/**
	 * Kept so a listener set before createLayoutsToolbar runs is still applied when the layout
	 * toolbar is built.
	 */
	private SurfaceLayoutToolBar.ILayoutChangedListener mLayoutChangedListener;

	/**
	 * Kept for the same reason as the layout listener, but for the color toolbar.
	 */
	private BackgroundColorAdapter.OnBackgroundColorSelectedListener mColorChangedListener;

	public BooksBuilderToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each constructor turns on the color, photo and layout buttons once the base constructor
		// has run.
		showColorBtn(true);
		showPhotoBtn(true);
		showLayoutBtn(true);
	}

	public BooksBuilderToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showColorBtn(true);
		showPhotoBtn(true);
		showLayoutBtn(true);
	}

	public BooksBuilderToolbar(Context context) {
		super(context);
		showColorBtn(true);
		showPhotoBtn(true);
		showLayoutBtn(true);
	}

	private void configureLayoutsToolBar() {
		// The null check matters because createLayoutsToolbar swallows exceptions and can leave
		// the field null.
		if (mLayoutToolBar != null) {
			mLayoutToolBar.setOnAddClickListener(this);
			mLayoutToolBar.setToolbarListener(mLayoutChangedListener);
		}
	}

	@Override
	protected void addToolbarButtonsToView() {
		super.addToolbarButtonsToView();

		// The layout button goes in before the color button, after any buttons the base class
		// added.
		mToolBarButtonLayout.addView(mLayoutBtn);
		mToolBarButtonLayout.addView(mColorBtn);
	}

	@Override
	protected void addToolbarsToContainerView() {
		super.addToolbarsToContainerView();

		mToolbarContainer.addView(mColorToolbar);

		mToolbarContainer.addView(mLayoutToolBar);
	}

	@Override
	protected void configureViews() {
		super.configureViews();

		configureLayoutsToolBar();
	}

	protected void createColorToolbar() {
		try {
			// Child toolbars span the full width and use the fixed height CHILD_TOOL_BAR_SIZE.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);

			mColorToolbar = new ColorToolbar(getContext(),
					new ColorToolbarHelper(), mDesignDataManager,
					mBuilderToolbarHelper);
			mColorToolbar.setLayoutParams(params);
			// Stays hidden until handleToolbarVisibility gets the color tag.
			mColorToolbar.setVisibility(View.GONE);
			mColorToolbar.setSku(mViewModel.getSku());
			// If no listener is set yet, setOnBackgroundColorChangedListener applies it later.
			if (mColorChangedListener != null)
				mColorToolbar.setOnColorSelectedListener(mColorChangedListener);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	protected void createLayoutsToolbar() {
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, CHILD_TOOL_BAR_SIZE);
			mLayoutToolBar = new SurfaceLayoutToolBar(getContext());

			mLayoutToolBar.setSku(mViewModel.getSku());
			mLayoutToolBar.setLayoutParams(params);

			if (mLayoutChangedListener != null) {
				mLayoutToolBar.setToolbarListener(mLayoutChangedListener);
			}
		} catch (Exception e) {
			Logger.e(TAG, "createLayoutsView: " + e);
			e.printStackTrace();
		}
	}

	@Override
	protected void createToolBarBtns() {
		super.createToolBarBtns();

		// The tags given here are the strings that onClick and handleToolbarVisibility match on;
		// both buttons are added to mToggleBtns.
		mColorBtn = mBuilderToolbarHelper
				.getToolBarBtn("color_layout_tag", R.drawable.sfb_menu_backgrounds,
						R.string.sfb_menu_backgrounds, mShowColorBtn, this);
		mToggleBtns.add(mColorBtn);

		mLayoutBtn = mBuilderToolbarHelper.getToolBarBtn(
				"layout_layout_tag",
				R.drawable.sfb_menu_colors_layouts,
				R.string.sfb_menu_layout, mShowLayoutBtn, this);
		mToggleBtns.add(mLayoutBtn);
	}

	@Override
	protected void createViews() {
		super.createViews();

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

		// With the tag "color_layout_tag", the color toolbar becomes VISIBLE and the layout
		// toolbar GONE; a tag matching neither hides both.
		mColorToolbar.setVisibility(tag.equals("color_layout_tag") ? View.VISIBLE
				: View.GONE);

		mLayoutToolBar.setVisibility(tag.equals("layout_layout_tag") ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onClick(View v) {
		HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
		super.onClick(v);
		// super.onClick runs first for the base buttons; views without a String tag are ignored
		// here.
		if (v != null && v.getTag() != null && v.getTag() instanceof String) {
			String toolBarTag = (String) v.getTag();

			switch (toolBarTag) {
			case "color_layout_tag":
				handleToolbarVisibility(toolBarTag);
				TrackingManager.getInstance()
						.trackBuilderBackgroundColorSelected(getContext(),
								mViewModel.getSku());
				break;
			case "layout_layout_tag":
				handleToolbarVisibility(toolBarTag);
				// Besides showing the toolbar, a layout click loads the layouts for the current
				// surface into it.
				getLayoutsForSurface(mSurface, mLayoutToolBar,
						mLayoutChangedListener);
				TrackingManager.getInstance().trackBuilderLayoutsSelected(
						getContext(), mViewModel.getSku());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void resetToolbarVisibility() {
		super.resetToolbarVisibility();

		// Passing the photo button's tag hides the color and layout toolbars, unless that tag
		// equals one of their tags.
		String tag = mPhotoBtn.getTag().toString();
		handleToolbarVisibility(tag);
		handleToolbarBtnsState(tag);
	}

	public void setOnBackgroundColorChangedListener(
			BackgroundColorAdapter.OnBackgroundColorSelectedListener listener) {
		mColorChangedListener = listener;
		// If the color toolbar does not exist yet, the stored field is applied when
		// createColorToolbar runs.
		if (mColorToolbar != null) {
			mColorToolbar.setOnColorSelectedListener(listener);
		}
	}

	public void setOnLayoutChangedToolbarListener(
			SurfaceLayoutToolBar.ILayoutChangedListener listener) {
		mLayoutChangedListener = listener;
		// If the layout toolbar does not exist yet, the stored field is applied in
		// createLayoutsToolbar or configureLayoutsToolBar.
		if (mLayoutToolBar != null) {
			mLayoutToolBar.setToolbarListener(listener);
		}
	}

	@Override
	public void setSurface(Surface surface) {
		super.setSurface(surface);

		// The selected swatch follows the surface's background color as the helper works it out.
		if (mColorToolbar != null)
			mColorToolbar.setSelectColor(mBuilderToolbarHelper
					.getSurfaceBackgroundColor(surface));

		if (mLayoutToolBar != null) {
			mLayoutToolBar.setSurface(surface);
		}

		// Surfaces built from a design hide the toolbar buttons
		if (!surface.isUsingDesign()) {
			// The current layout is marked only for surfaces not built from a design.
			if (mLayoutToolBar != null) {
				mLayoutToolBar.setCurrentLayoutForSurface(surface);
			}
			mToolBarButtonLayout.setVisibility(View.VISIBLE);
		} else {
			mToolBarButtonLayout.setVisibility(View.GONE);
		}
	}
}
