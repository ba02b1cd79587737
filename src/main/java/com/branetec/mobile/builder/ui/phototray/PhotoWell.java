package com.branetec.mobile.builder.ui.phototray;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.a0;

import java.util.List;

/**
 * Main container class for the photo well This set up the required information to add photos to
 * the photo well.
 * 
 */
public class PhotoWell extends LinearLayout implements View.OnClickListener {

	/**
	 * Tag set on the add-photo button; that button is the view handed to the add-click listener.
	 */
	public static final String PHOTO_PICKER_BTN = "photo_picker_btn";
	private static final String TAG = PhotoWell.class.getName();
	private PhotoWellAdapter mAdapter;
	/**
	 * Edge length in pixels for the picker button and the thumbnails. Values below 1 never replace
	 * it.
	 */
	private int mImageSize = 150;
	private ImageView mPhotoPickerImgBtn;
	private List<IBuilderPhoto> mHighlightPhotos;
	private View.OnClickListener onClickListener;
	private List<IBuilderPhoto> mPhotos;
	private PhotoWellToolbarHelper mPhotoWellToolbarHelper;
	private RecyclerView mRecyclerView;
    private SKUInfo mSku;

	public PhotoWell(Context context) {
		super(context);
	}

	public PhotoWell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoWell(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	/**
	 * Sets up the first photo picker button to be the same size as the user photos
	 */
	private void setupPhotoPickerBtn() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mPhotoPickerImgBtn = new ImageView(getContext());
		mPhotoPickerImgBtn.setTag(PHOTO_PICKER_BTN);
		mPhotoPickerImgBtn.setLayoutParams(lp);

		PicassoWrapper instance = PicassoWrapper.getInstance(getContext());
		instance.load(R.drawable.photo_add).a().G(mImageSize, mImageSize).o(mPhotoPickerImgBtn);

		mPhotoPickerImgBtn.setOnClickListener(this);
	}

	/**
	 * Call after setImageSize: the picker button and the adapter copy the size here, and later
	 * size changes don't reach them. Calling it twice adds both views again.
	 */
	public void initialize() {
		setupPhotoPickerBtn();

		// The adapter shares this list object, so its removals also change mPhotos here.
		this.mAdapter = new PhotoWellAdapter(getContext(), this.mPhotos);
		mAdapter.setImageSize(mImageSize);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRecyclerView = new RecyclerView(getContext());
		mRecyclerView.setLayoutParams(layoutParams);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(mAdapter);

		// The picker button is added first, so it sits before the scrolling photo list.
		addView(mPhotoPickerImgBtn);
		addView(mRecyclerView);
	}

	@Override
	public void onClick(View v) {
		HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
		// With no listener set, the click is neither tracked nor forwarded.
		if (this.onClickListener != null) {
		    TrackingManager.getInstance().trackBuilderAddPhotos(getContext(), mSku);
			this.onClickListener.onClick(v);			
		}
	}

	/**
	 * Removes a photo from the adapter
	 * 
	 * @param builderPhoto
	 */
	public void removePhoto(IBuilderPhoto builderPhoto) {
		// Needs initialize() to have run, because mAdapter is null until then.
		this.mAdapter.removePhoto(builderPhoto);
	}

	public void setHighlightPhotos(List<IBuilderPhoto> muc) {
		this.mHighlightPhotos = muc;
	}

	public void setImageSize(int size) {
		if (size < 1) {
			return;
		}
		this.mImageSize = size;
	}

	/**
	 * Adds an on click listener to the photo picker button
	 * 
	 * @param onClickListener
	 */
	public void setOnAddClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setPhotoWellToolbarHelper(PhotoWellToolbarHelper mPhotoWellToolbarHelper) {
		this.mPhotoWellToolbarHelper = mPhotoWellToolbarHelper;
	}

	/**
	 * Sets the photos to display in the photo well
	 * 
	 * @param photos
	 */
	public void setPhotos(List<IBuilderPhoto> photos) {
		// Before initialize the list is only stored, and initialize hands it to the adapter. After
		// that it also goes straight to the adapter.
		this.mPhotos = photos;
		if (mAdapter != null) {
			mAdapter.setPhotos(photos);			
		}
	}

	public void setSku(SKUInfo pSku) {
	    mSku = pSku;
	}

	/**
	 * Marks the given photo as having been used in the document
	 * 
	 * @param newUserImage
	 *            - new photo to highlight
	 * @param oldBuilderPhoto
	 *            - old photo to unhighlight
	 */
	@SuppressWarnings("JavadocMethod")
	public void updatePhotoWellHighlight(IBuilderPhoto newUserImage, IBuilderPhoto oldBuilderPhoto) {
		// Highlight runs before unhighlight so that replacing a photo with the same image keeps it
		// selected. The add makes its count 2, so the unhighlight removes one entry and leaves the
		// flag set. Nothing is recorded while mHighlightPhotos is null.
		this.mPhotoWellToolbarHelper.highlightPhoto(mPhotos, mHighlightPhotos, newUserImage);
		this.mPhotoWellToolbarHelper.unhighlightPhoto(mPhotos, mHighlightPhotos, oldBuilderPhoto);
		// A full refresh is used because the flags may have changed on any matching entry in the
		// list.
		this.mAdapter.notifyDataSetChanged();
	}
}
