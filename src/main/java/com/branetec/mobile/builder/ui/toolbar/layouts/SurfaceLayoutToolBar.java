/*
 * Base toolbar that shows a surface's layout design assets in a horizontal RecyclerView and passes
 * layout choices to an ILayoutChangedListener through its adapter. Callers set the surface, SKU
 * and listener with the setters and then call initialize. On first use, initialize inflates the
 * default toolbar layout, and it builds the adapter once and only refreshes it on later calls.
 * expandToolbarStarted hides the content container, and expandToolbar shows it again after
 * updating the adapter's expanded flag. Clicks are forwarded to the listener given through
 * setOnAddClickListener.
 */
package com.branetec.mobile.builder.ui.toolbar.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.util.CProjectUtil;

import java.util.List;

public class SurfaceLayoutToolBar extends LinearLayout implements View.OnClickListener {
  protected static final String TAG = SurfaceLayoutToolBar.class.getName();

  /**
   * The surface is read when initialize builds or refreshes the adapter; setSurface alone does not
   * push it to an existing adapter.
   */
  protected Surface mSurface;
  protected List<LayoutDesignAsset> mLayouts;
  protected SKUInfo mSku;
  protected SurfaceLayoutToolBarAdapter mAdapter;
  protected RecyclerView mRecyclerView;
  /**
   * This listener is handed to the adapter on initialize and on setToolbarListener, whichever
   * comes later.
   */
  protected ILayoutChangedListener mToolbarListener;
  protected SurfaceLayoutsManager mSurfaceLayoutsManager;
  protected BaseSurfaceManager mSurfaceManager;
  protected TextView mLayoutHeader;
  protected LinearLayout mContentContainer, mHeadersContainer;
  protected RelativeLayout mLayoutsContainer;
  protected OnClickListener onClickListener;

  public SurfaceLayoutToolBar(Context context) {
    super(context);
  }

  public SurfaceLayoutToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SurfaceLayoutToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * mContentContainer must already be set by initialize or a subclass, or the visibility call
   * fails.
   */
  public void expandToolbar(boolean shouldExpand) {
    if (mAdapter != null) {
      mAdapter.setIsExpanded(shouldExpand);
      mAdapter.notifyDataSetChanged();
    }
    mContentContainer.setVisibility(VISIBLE);
  }

  /**
   * Call when expand/collapse started. Hides the content container.
   */
  public void expandToolbarStarted() {
    mContentContainer.setVisibility(GONE);
  }

  public void initialize(SurfaceLayoutsManager surfaceLayoutsManager, List<LayoutDesignAsset> layouts) {
    mSurfaceLayoutsManager = surfaceLayoutsManager;
    mSurfaceManager = new BaseSurfaceManager();
    setLayouts(layouts);

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A non-null mContentContainer means the views already exist, from an earlier call or a
    // subclass, so inflation is skipped and the view lookups search this toolbar instead.
    View view = mContentContainer != null ? this : inflater.inflate(R.layout.layouts_toolbar, this);

    mContentContainer = view.findViewById(R.id.layout_toolbar_content_container);
    mLayoutsContainer = view.findViewById(R.id.layout_toolbar_layout_container);

    // The RecyclerView is looked up and configured only when the adapter is first created; later
    // calls reuse it.
    if (mAdapter == null) {
      mAdapter = new SurfaceLayoutToolBarAdapter(getContext(), mSurface, mLayouts, mSurfaceLayoutsManager, mSku);
      mRecyclerView = view.findViewById(R.id.layout_toolbar_layout_recyclerview);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
      mRecyclerView.setAdapter(mAdapter);
    } else {
      mAdapter.setLayouts(layouts);
      mAdapter.setSurface(mSurface);
      mAdapter.notifyDataSetChanged();
    }
    // The listener is rebound on every call so that a listener set before initialize reaches the
    // newly created adapter.
    mAdapter.setOnLayoutSelectedListener(mToolbarListener);
  }

  @Override
  public void onClick(View view) {
    HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
    if (onClickListener != null) {
      onClickListener.onClick(view);
    }
  }

  /**
   * This is an empty hook that subclasses override; the canvas toolbar uses it to uncheck its
   * photo-wrap button.
   */
  public void onLayoutSelected(String layoutId) {

  }

  /**
   * Selects the layout of the given surface in the adapter.
   */
  public void setCurrentLayoutForSurface(Surface currentSurface) {
    // set the current selection in the adapter
    if (mAdapter != null) {
      // The selection comes from the surface's "layoutId" metadata, so a value of "L7" selects
      // that layout, and a surface without it clears the selection; currentSurface must not be
      // null.
      Metadata foundMetadata = CProjectUtil.findMetadataByName2(currentSurface.getSurfaceMetadata(), "layoutId");
      if (foundMetadata != null)
        mAdapter.setCurrentLayoutSelected(foundMetadata.getStringValue());
      else
        mAdapter.setCurrentLayoutSelected(null);
      mAdapter.notifyDataSetChanged();
      mAdapter.setSurface(currentSurface);
    }
  }

  public void setLayouts(List<LayoutDesignAsset> layouts) {
    // Only the reference is stored; an existing adapter gets the new list on the next initialize.
    mLayouts = layouts;
  }

  public void setOnAddClickListener(OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  public void setSku(SKUInfo sku) {
    this.mSku = sku;
    // Unlike setSurface and setLayouts, this updates an existing adapter immediately.
    if (mAdapter != null) {
      mAdapter.setSku(sku);
    }
  }

  public void setSurface(Surface surface) {
    this.mSurface = surface;
  }

  public void setToolbarListener(ILayoutChangedListener toolbarListener) {
    mToolbarListener = toolbarListener;
    if (mAdapter != null) {
      mAdapter.setOnLayoutSelectedListener(mToolbarListener);
    }
  }

  /**
   * These are callbacks the hosting screen implements; in the code here, the listener is handed to
   * the adapter, and applyLayout receives the full-photo surface built by the canvas toolbar.
   */
  public static interface ILayoutChangedListener {
    public void applyLayout(Surface newSurface);

    public void removeLayout(Surface oldSurface);

    public boolean canRemoveLayout();

    public void showSpinny(boolean force);

    public void surfaceRotated(Surface newSurface);

    public void onLayoutSelected(String layoutId);
  }
}
