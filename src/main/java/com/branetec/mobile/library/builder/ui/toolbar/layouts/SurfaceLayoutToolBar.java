package com.branetec.mobile.library.builder.ui.toolbar.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

/**
 * Base layout toolbar: a horizontal list of layout thumbnails. Views are inflated in initialize,
 * not in the constructors, so view fields stay null until initialize runs.
 */
public class SurfaceLayoutToolBar extends LinearLayout implements View.OnClickListener{

	protected TextView mLayoutHeader;
	protected RecyclerView mRecyclerView;
	protected LinearLayout mContentContainer;
	protected LinearLayout mHeadersContainer;
	protected RelativeLayout mLayoutsContainer;
	protected SurfaceLayoutToolBarAdapter mAdapter;
	protected BaseSurfaceManager mSurfaceManager;
	protected Surface mSurface;
	protected List<LayoutDesignAsset> mLayouts;
	protected ILayoutChangedListener mToolbarListener;
	protected SurfaceLayoutsManager mSurfaceLayoutsManager;
	protected SKUInfo mSku;
	protected View.OnClickListener onClickListener;
	protected TextView mPageLayoutsListError;

	/**
	 * The Interface ILayoutChangedListener.
	 */
	public interface ILayoutChangedListener{

		/**
		 * Apply layout then SurfaceLayoutToolBar clients use this callback to update the surface.
		 *
		 * @param surface the surface
		 */
		void applyLayout(Surface surface);
		void removeLayout(Surface surface);
		boolean canRemoveLayout();
		void onLayoutSelected(String layoutId);
		void showSpinny(boolean on);
		void surfaceRotated(Surface surface);
		void onLayoutError(String layoutId, Throwable throwable);
	}

	/**
	 * Requires initialize to have run, since the error text is only found there. A null or empty
	 * list shows the error.
	 */
	public void displayLayoutsError(List<LayoutDesignAsset> layouts){
		if(layouts==null || layouts.size()==0){
			mPageLayoutsListError.setVisibility(View.VISIBLE);
		}
		else{
			mPageLayoutsListError.setVisibility(View.GONE);
		}
	}

	/**
	 * Expand toolbar.
	 *
	 * @param expand the expand
	 */
	public void expandToolbar(boolean expand){
		if(mAdapter!=null){
			mAdapter.setIsExpanded(expand);
			mAdapter.notifyDataSetChanged();
		}
		// Counterpart of expandToolbarStarted, which hides this container; the content shows again
		// only through this call. mContentContainer must already be set.
		this.mContentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Expand Toolbar Started
	 */
	public void expandToolbarStarted(){
		this.mContentContainer.setVisibility(View.GONE);
	}

	/**
	 * Instantiates a new layout toolbar view.
	 *
	 * @param context the context
	 */
	public SurfaceLayoutToolBar(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new layout toolbar view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public SurfaceLayoutToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new layout toolbar view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public SurfaceLayoutToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Initialize.
	 *
	 * @param surfaceLayoutsManager the surface layouts manager
	 * @param layouts the layouts
	 */
	public void initialize(SurfaceLayoutsManager surfaceLayoutsManager,  List<LayoutDesignAsset> layouts) {
		mSurfaceLayoutsManager = surfaceLayoutsManager;
		mSurfaceManager = new BaseSurfaceManager();

		// Stored before the adapter is built so a new adapter receives the same list.
		setLayouts(layouts);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view on the first call only; later calls reuse the views.
		View view = mContentContainer != null ? this : inflater.inflate(R.layout.layouts_toolbar, this);

		mContentContainer = (LinearLayout)view.findViewById(R.id.layout_toolbar_content_container);
		mLayoutsContainer = (RelativeLayout) view.findViewById(R.id.layout_toolbar_layout_container);

		mPageLayoutsListError = (TextView) view.findViewById(R.id.page_layouts_not_found);
		FontUtils.setCustomFontRegular(mPageLayoutsListError);
		displayLayoutsError(layouts);

		if(mAdapter == null){
			mAdapter = new SurfaceLayoutToolBarAdapter(getContext(), mSurface, mLayouts, mSurfaceLayoutsManager, mSku);
			mRecyclerView = (RecyclerView) view.findViewById(R.id.layout_toolbar_layout_recyclerview);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			mRecyclerView.setAdapter(mAdapter);
		}
		else{
			mAdapter.setLayouts(layouts);
			mAdapter.setSurface(mSurface);
			mAdapter.notifyDataSetChanged();
		}
		// Attached after creation or update so a listener set before initialize still reaches the
		// adapter.
		mAdapter.setOnLayoutSelectedListener(mToolbarListener);
	}

	@Override
	public void onClick(View v) {
		if(onClickListener!=null){
			// Every click is forwarded; with no listener set, clicks are ignored here.
			onClickListener.onClick(v);
		}
	}

	/**
	 * Hook for subclasses; the base toolbar does nothing.
	 */
	public void onLayoutSelected(String layoutId){}

	/**
	 * Sets the current layout for surface.
	 *
	 * @param surface the new current layout for surface
	 */
	public void setCurrentLayoutForSurface(Surface surface){
		if(mAdapter!=null && surface!=null){
			try {
				// The selected layout comes from the surface's "layoutId" metadata; without it the
				// selection is cleared.
				Metadata metadata = CProjectUtil.findMetadataByName2( surface.getSurfaceMetadata(), "layoutId");
				if (metadata != null) {
					mAdapter.setCurrentLayoutSelected(metadata.getStringValue());
				}
				else{
					mAdapter.setCurrentLayoutSelected(null);
				}
				mAdapter.setSurface(surface);
				mAdapter.notifyDataSetChanged();
			}
			catch(Exception e){
				// Any failure is logged and swallowed, so the selection may already be changed
				// while the surface is not.
				Logger.e("Error in setCurrentLayoutForSurface", e);
			}
		}
	}


	/**
	 * Sets the layouts.
	 *
	 * @param layouts the new layouts
	 */
	public void setLayouts(List<LayoutDesignAsset> layouts) {
		mLayouts = layouts;
	}

	/**
	 * Sets the on add click listener.
	 *
	 * @param onAddClictListener the new on add click listener
	 */
	public void setOnAddClickListener(OnClickListener onAddClictListener) {
		this.onClickListener = onAddClictListener;
	}

	/**
	 * Sets the SKUInfo
	 *
	 * @param Sku the new SKUInfo
	 */
	public void setSku(SKUInfo Sku) {
		// Kept even without an adapter so an adapter created later is built with it.
		mSku = Sku;	
		if(mAdapter!=null){
			mAdapter.setSku(Sku);
		}
	}

	/**
	 * Sets the surface.
	 *
	 * @param surface the new surface
	 */
	public void setSurface(Surface surface) {
		// Not pushed to the adapter; it takes effect at the next initialize or
		// setCurrentLayoutForSurface.
		this.mSurface = surface;
	}

	/**
	 * Sets the toolbar listener.
	 *
	 * @param listener the new toolbar listener
	 */
	public void setToolbarListener(ILayoutChangedListener listener){
		this.mToolbarListener = listener;
		// Without an adapter the listener is attached later in initialize.
		if(mAdapter!=null){
			mAdapter.setOnLayoutSelectedListener(mToolbarListener);
		}
	}
}
