/*
 * Canvas variant of the layout toolbar that adds a photo-wrap toggle beside the horizontal list of
 * layout designs. Its constructors inflate the canvas layout and fill the base class's view
 * fields, so the overridden initialize only binds data to the adapter and does not inflate
 * anything. The toggle and the adapter's selection are kept mutually exclusive: pressing the
 * toggle clears the adapter's selection and sends a full-photo surface to the toolbar listener,
 * and onLayoutSelected unchecks it. Call setSurface and setSku before initialize or a click,
 * because the button state, the adapter and the full-photo surface all read them.
 */
package com.branetec.mobile.builder.ui.toolbar.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.commons.Util.FontUtils;

import java.util.List;

public class CanvasSurfaceLayoutToolBar extends SurfaceLayoutToolBar {

  /**
   * Checked only while the surface is a full-photo one, either from setPhotoWrapButtonIntialState
   * or after a photo-wrap click.
   */
  private ToggleButton mPhotoWrapBtn;
  private TextView mColorWrapTitle;

  public CanvasSurfaceLayoutToolBar(Context context) {
    super(context);
    setupViews();
  }

  public CanvasSurfaceLayoutToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupViews();
  }

  public CanvasSurfaceLayoutToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupViews();
  }

  @Override
  public void expandToolbar(boolean shouldExpand) {
    // getDimension returns pixels as a float, and both values are truncated to int for the layout
    // params, so a dimension of 48.6px gives a 48px button.
    int height;
    float width;
    if (shouldExpand) {
      height = (int) getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_expanded_height);
      width = getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_expanded_width);
    } else {
      height = (int) getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_height);
      width = getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_width);
    }
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width, height);
    layoutParams.gravity = Gravity.CENTER;
    mPhotoWrapBtn.setLayoutParams(layoutParams);
    // The button is resized first; the base call then updates the adapter's expanded flag and
    // shows the content container again.
    super.expandToolbar(shouldExpand);
  }

  @Override
  public void initialize(SurfaceLayoutsManager surfaceLayoutsManager, List<LayoutDesignAsset> layouts) {
    // There is no inflation here, unlike the base initialize, because setupViews has already found
    // every view.
    mSurfaceLayoutsManager = surfaceLayoutsManager;
    mSurfaceManager = new BaseSurfaceManager();
    setLayouts(layouts);

    // setupViews always creates an adapter, so after construction the else branch is the one that
    // runs and hands over the manager, layouts and surface.
    if (mAdapter == null) {
      mAdapter = new SurfaceLayoutToolBarAdapter(getContext(), mSurface, mLayouts, mSurfaceLayoutsManager, mSku);
      mRecyclerView.setAdapter(mAdapter);
    } else {
      mAdapter.setLayoutsManager(mSurfaceLayoutsManager);
      mAdapter.setLayouts(layouts);
      mAdapter.notifyDataSetChanged();
      mAdapter.setSurface(mSurface);
    }
    mAdapter.setOnLayoutSelectedListener(mToolbarListener);
    // This runs last because, for a full-photo surface, it clears the selection in the adapter
    // that has just been bound.
    setPhotoWrapButtonIntialState();
  }

  @Override
  public void onClick(View view) {
    HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
    // The base call forwards the click to any listener set through setOnAddClickListener before
    // the tag is checked.
    super.onClick(view);
    if(view != null && view.getTag() != null && view.getTag() instanceof String) {
      String viewtag = (String) view.getTag();
      switch (viewtag) {
        // setupViews gives this tag only to the photo-wrap button, so other tagged views fall
        // through.
        case "photo_wrap_tag":
          if (mAdapter != null) {
            // The adapter's selection is cleared before the new surface is applied so that no
            // layout stays highlighted next to the checked toggle.
            mAdapter.unselectCurentLayout();
          }
          applyPhotoWrap();
          mPhotoWrapBtn.setChecked(true);
          break;
      }
    }
  }

  @Override
  public void onLayoutSelected(String layoutId) {
    // This unchecks the toggle and restores the white text, keeping it exclusive with the chosen
    // layout.
    mPhotoWrapBtn.setChecked(false);
    mPhotoWrapBtn.setTextColor(getResources().getColor(R.color.sfb_text_white));
  }

  private void applyPhotoWrap() {
    // mSurface must already hold surface data with page details, because the new full-photo
    // surface copies the current page's width and height.
    Surface surface = mSurfaceManager.createFullPhotoSurface(mSku,
        mSurface.getSurfaceData().getPageDetails().getWidth(),
        mSurface.getSurfaceData().getPageDetails().getHeight());
    // With no listener set, the built surface is dropped and nothing is applied.
    if(mToolbarListener != null) {
        mToolbarListener.applyLayout(surface);
    }
  }

  private void setupViews() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this view as root attaches the canvas layout's views directly to the toolbar.
    View view = inflater.inflate(R.layout.canvas_gifts_layout_toolbar, this);

    // apply bold font to photo wrap header
    mLayoutHeader = view.findViewById(R.id.canvas_layouts_toolbar_photo_wrap_header);
    // The size is passed as raw pixels because getDimensionPixelSize has already converted the
    // dimension.
    mLayoutHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
    mLayoutHeader.setTypeface(FontUtils.getCustomFontBold(getContext()));

    // initialise the button used for selecting the photo wrap layout
    mPhotoWrapBtn = view.findViewById(R.id.canvas_layouts_toolbar_photo_wrap_button);
    mPhotoWrapBtn.setOnClickListener(this);
    mPhotoWrapBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
    mPhotoWrapBtn.setTypeface(FontUtils.getBranetecFont(getContext()));
    mPhotoWrapBtn.setTag("photo_wrap_tag");

    mColorWrapTitle = view.findViewById(R.id.canvas_layouts_toolbar_color_wrap_header);
    mColorWrapTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
    mColorWrapTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

    // These fill the base class's container fields, so base methods such as expandToolbar can
    // toggle mContentContainer.
    mHeadersContainer = view.findViewById(R.id.canvas_layouts_toolbar_photo_wrap_container);
    mContentContainer = view.findViewById(R.id.canvas_layouts_toolbar_color_wrap_container);
    mLayoutsContainer = view.findViewById(R.id.canvas_layouts_toolbar_layout_container);

    // At construction the surface, layouts, manager and SKU fields are still null, so the adapter
    // is built with null values until initialize supplies them.
    mAdapter = new SurfaceLayoutToolBarAdapter(getContext(), mSurface, mLayouts, mSurfaceLayoutsManager, mSku);
    mRecyclerView = view.findViewById(R.id.canvas_layouts_toolbar_layout_recyclerview);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    mRecyclerView.setAdapter(mAdapter);
  }

  /**
   * sets intial state of the photo wrap button
   */
  public void setPhotoWrapButtonIntialState() {
    // When mSurface is null, the button keeps whatever state it had.
    if(mSurface != null) {
      if(BuilderUtils.isFullPhotoSurface(mSurface)) {
        mPhotoWrapBtn.setChecked(true);
        mPhotoWrapBtn.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
        if (mAdapter != null) {
          mAdapter.unselectCurentLayout();
        }
      } else {
        mPhotoWrapBtn.setChecked(false);
        mPhotoWrapBtn.setTextColor(getResources().getColor(R.color.sfb_text_white));
      }
    }
  }
}
