package com.branetec.mobile.library.builder.ui.phototray;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

import java.util.List;

/**
 * Horizontal photo tray with an add photos button followed by the list of photos.
 */

public class PhotoWell extends LinearLayout implements View.OnClickListener{

    /** The constant PHOTO_PICKER_BTN. */
    public static final String PHOTO_PICKER_BTN = "photo_picker_btn";

    private List<IBuilderPhoto> mPhotos;
    private List<IBuilderPhoto> mHighlightPhotos;

    private PhotoWellAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private ImageView mPhotoPickerImgBtn;

    private View.OnClickListener onClickListener;
    /**
     * Used as both width and height of the add button and of each thumbnail. It stays 150 unless
     * setImageSize gets a value of 1 or more.
     */
    private int mImageSize = 150;
    private PhotoWellToolbarHelper mPhotoWellToolbarHelper;
    private SKUInfo mSku;

    /**
     * Instantiates a new Photo well.
     *
     * @param context the context
     * @param attrs the attribute set
     */
    public PhotoWell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Instantiates a new Photo well.
     *
     * @param context the context
     * @param attrs the attribute set
     * @param defStyleAtt the default style attribute
     */
    public PhotoWell(Context context, AttributeSet attrs, int defStyleAtt) {
        super(context, attrs, defStyleAtt);
    }

    /**
     * Instantiates a new Photo well.
     *
     * @param context the context
     */
    public PhotoWell(Context context) {
        super(context);
    }

    private void setupPhotoPickerBtn() {
        LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mPhotoPickerImgBtn = new ImageView(getContext());
        mPhotoPickerImgBtn.setTag(PHOTO_PICKER_BTN);
        mPhotoPickerImgBtn.setLayoutParams(mLayoutParam);

        PicassoWrapper.getInstance(getContext()).load(R.drawable.photo_add).centerCrop().resize(mImageSize, mImageSize).into(mPhotoPickerImgBtn);
        mPhotoPickerImgBtn.setOnClickListener(this);
    }

    /**
     * Initialize the view.
     */
    public void initialize() {
        // Must run once, after setImageSize and setPhotos as needed. The size is read here, and
        // later changes reach neither the button nor the adapter. A second call would add a second
        // button and list.
        setupPhotoPickerBtn();

        mAdapter = new PhotoWellAdapter(getContext(), mPhotos);
        mAdapter.setImageSize(mImageSize);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The button is added first so it sits before the list in this layout.
        addView(mPhotoPickerImgBtn);
        addView(mRecyclerView);
    }

    @Override
    public void onClick(View view) {
        if(onClickListener != null) {
            // Tracking only fires when a listener is set, so without one a click is neither
            // tracked nor handled.
            TrackingManager.getInstance().trackBuilderAddPhotos(getContext(), mSku);
            onClickListener.onClick(view);
        }
    }

    /**
     * Remove a photo from the PhotoWell.
     * @param photo The photo to remove.
     */
    public void removePhoto(IBuilderPhoto photo) {
        // Requires initialize to have run, since the adapter is null before that.
        mAdapter.removePhoto(photo);
    }

    /**
     * Set the highlighted photos.
     * @param highlightPhotos list of highlighted photos
     */
    public void setHighlightPhotos(List<IBuilderPhoto> highlightPhotos) {
        mHighlightPhotos = highlightPhotos;
    }

    /**
     * Set the default image size.
     * @param imageSize Integer.
     */
    public void setImageSize(int imageSize) {
        if(imageSize < 1) {
            // Values below 1 are ignored and the previous size stays.
            return;
        }

        mImageSize = imageSize;
    }

    /**
     * Set the onClickListener for the add button.
     * @param clickListener View.OnClickListener.
     */
    public void setOnAddClickListener(View.OnClickListener clickListener) {
        onClickListener = clickListener;
    }

    /** Set the helper class */
    public void setPhotoWellToolbarHelper(PhotoWellToolbarHelper helper) {
        mPhotoWellToolbarHelper = helper;
    }

    /**
     * Set the photos to display.
     * @param photos List of photos.
     */
    public void setPhotos(List<IBuilderPhoto> photos) {
        mPhotos = photos;
        // Before initialize only the field is set, and initialize hands it to the adapter.
        if (mAdapter != null) {
            mAdapter.setPhotos(mPhotos);
        }
    }

    /**
     * Set the current sku for reporting
     * @param sku
     */
    public void setSku(SKUInfo sku) { mSku = sku; }


    /**
     * Update the highlighted State of a photo.
     * @param imageAdded photo that was added to the project.
     * @param imageReplaced photo that was removed from the project.
     */
    public void updatePhotoWellHighlight(IBuilderPhoto imageAdded, IBuilderPhoto imageReplaced){
        // Highlight runs before unhighlight. If the added and replaced photo are the same image,
        // unhighlight then counts 2 entries, so the tray photo stays selected. Requires a helper
        // to be set and initialize to have run.
        mPhotoWellToolbarHelper.highlightPhoto(mPhotos, mHighlightPhotos, imageAdded);
        mPhotoWellToolbarHelper.unhighlightPhoto(mPhotos, mHighlightPhotos, imageReplaced);
        mAdapter.notifyDataSetChanged();
    }
}
