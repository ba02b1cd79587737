/*
 * A canvas variant of the layout toolbar that inflates its own layout, with a photo-wrap toggle
 * beside a horizontal list of layout thumbnails. The constructors inflate and wire the views, so
 * the adapter exists before initialize supplies the layouts manager and layouts; initialize then
 * refreshes that adapter and sets the toggle from the current surface. Pressing the toggle clears
 * the thumbnail selection, builds a full-photo surface sized to the current page and passes it to
 * the listener, and picking a thumbnail unchecks the toggle again.
 */
package com.branetec.mobile.library.builder.ui.toolbar.layouts;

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

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.List;

public class CanvasSurfaceLayoutToolBar extends SurfaceLayoutToolBar{

	/**
	 * onClick matches a view's String tag against this value to recognise the photo-wrap button.
	 */
	private static final String PHOTO_WRAP_TAG = "photo_wrap_tag";
	private ToggleButton mPhotoWrapBtn;
	private TextView mColorWrapTitle;

	/**
	 * Instantiates a new canvas layout toolbar view.
	 *
	 * @param context the context
	 */
	public CanvasSurfaceLayoutToolBar(Context context) {
		super(context);
		setupViews();
	}

	/**
	 * Instantiates a new canvas layout toolbar view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public CanvasSurfaceLayoutToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	/**
	 * Instantiates a new canvas layout toolbar view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public CanvasSurfaceLayoutToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
	}

	/**
	 * Needs initialize to have run, since it creates mSurfaceManager, and a surface with page
	 * details; the built surface is dropped if no listener is set.
	 */
	private void applyPhotoWrap(){
		Surface surface = mSurfaceManager.createFullPhotoSurface(mSku, mSurface.getSurfaceData().getPageDetails().getWidth(), mSurface.getSurfaceData().getPageDetails().getHeight());
		if(mToolbarListener!=null){
			mToolbarListener.applyLayout(surface);
		}
	}

	/**
	 * Setup views.
	 */
	private void setupViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.canvas_gifts_layout_toolbar, this);
		mLayoutHeader = (TextView) view.findViewById(R.id.canvas_layouts_toolbar_photo_wrap_header);
		// The dimension is already in pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		mLayoutHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
		mLayoutHeader.setTypeface(FontUtils.getCustomFontBold(getContext()));

		mPhotoWrapBtn = (ToggleButton) view.findViewById(R.id.canvas_layouts_toolbar_photo_wrap_button);
		// Clicks reach this class's onClick, which also forwards them through the superclass to
		// the add-click listener.
		mPhotoWrapBtn.setOnClickListener(this);
		mPhotoWrapBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
		mPhotoWrapBtn.setTypeface(FontUtils.getBranetecFont(getContext()));
		mPhotoWrapBtn.setTag(PHOTO_WRAP_TAG);

		mColorWrapTitle = (TextView) view.findViewById(R.id.canvas_layouts_toolbar_color_wrap_header);
		mColorWrapTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
		mColorWrapTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

		// These assign the superclass fields, so the inherited expandToolbar and
		// expandToolbarStarted show and hide the color-wrap container.
		mHeadersContainer = (LinearLayout) view.findViewById(R.id.canvas_layouts_toolbar_photo_wrap_container);
		mContentContainer = (LinearLayout) view.findViewById(R.id.canvas_layouts_toolbar_color_wrap_container);
		mLayoutsContainer = (RelativeLayout) view.findViewById(R.id.canvas_layouts_toolbar_layout_container);

		// At construction the surface, layouts, manager and SKU fields are still null; initialize
		// and the setters update the adapter later.
		mAdapter = new SurfaceLayoutToolBarAdapter(getContext(), mSurface, mLayouts, mSurfaceLayoutsManager, mSku);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.canvas_layouts_toolbar_layout_recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void expandToolbar(boolean expand){
		int height;
		float width;

		if(expand){
			height = (int) getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_expanded_height);
			width = getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_expanded_width);
		}
		else{
			height = (int) getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_height);
			width = getContext().getResources().getDimension(R.dimen.canvas_photowrap_icon_width);
		}

		// The width is cast to int here, so any fractional pixel from the dimension is dropped.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width,height);
		params.gravity = Gravity.CENTER;
		mPhotoWrapBtn.setLayoutParams(params);

		// Runs after resizing the button so the superclass can update the adapter's expanded flag
		// and show the content container again.
		super.expandToolbar(expand);
	}

	/**
	 * Initialize.
	 *
	 * @param surfaceLayoutsManager the surface layouts manager
	 * @param layouts the layouts
	 */
	@Override
	public void initialize(SurfaceLayoutsManager surfaceLayoutsManager,  List<LayoutDesignAsset> layouts) {
		mSurfaceLayoutsManager = surfaceLayoutsManager;
		mSurfaceManager = new BaseSurfaceManager();
		
		setLayouts(layouts);
		// setupViews always creates the adapter, so after construction the else branch updates the
		// existing one instead.
		if(mAdapter == null){
			mAdapter = new SurfaceLayoutToolBarAdapter(getContext(), mSurface, mLayouts, mSurfaceLayoutsManager, mSku);
			mRecyclerView.setAdapter(mAdapter);
		}
		else{
			mAdapter.setLayoutsManager(mSurfaceLayoutsManager);
			mAdapter.setLayouts(layouts);
			mAdapter.notifyDataSetChanged();
			mAdapter.setSurface(mSurface);
		}
		mAdapter.setOnLayoutSelectedListener(mToolbarListener);
		// Reads mSurface, so setSurface must be called before initialize for the toggle to reflect
		// the current page; with a null surface the toggle keeps its state.
		setPhotoWrapButtonIntialState();
	}
	
	@Override
	public void onClick(View v) {
		// The superclass runs first and forwards every click to the add-click listener, whichever
		// view was clicked.
		super.onClick(v);
		if(v!=null && v.getTag()!=null && (v.getTag() instanceof String)){
			String tag = (String) v.getTag();
			switch(tag){
			case PHOTO_WRAP_TAG:
				if(mAdapter!=null){
					// The thumbnail selection is cleared so that only photo wrap appears chosen.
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
		// Called when a thumbnail is picked; it unchecks photo wrap and restores its plain white
		// text.
		mPhotoWrapBtn.setChecked(false);
		mPhotoWrapBtn.setTextColor(getResources().getColor(R.color.sfb_text_white));
	}

	public void setPhotoWrapButtonIntialState() {
		if (mSurface != null) {
			// A full-photo surface means photo wrap is active, so the toggle is checked and
			// highlighted and no thumbnail stays selected.
			if (BuilderUtils.isFullPhotoSurface(mSurface)) {
			/* hold state for selected Photowrap */
				mPhotoWrapBtn.setChecked(true);
				mPhotoWrapBtn.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
				if (mAdapter != null) {
					mAdapter.unselectCurentLayout();
				}
			}
			else{
			/* hold state for unselected Photowrap */
				mPhotoWrapBtn.setChecked(false);
				mPhotoWrapBtn.setTextColor(getResources().getColor(R.color.sfb_text_white));
			}
		}
	}
}
