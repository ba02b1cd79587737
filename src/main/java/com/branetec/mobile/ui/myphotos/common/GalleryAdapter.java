/*
 * Backs the full-screen gallery: a paged adapter that shows one photo per item in a
 * TouchImageView, loading each through the shared Picasso wrapper, resized to fit within 1024 by
 * 1024. After a load succeeds, photos not marked as supported are dimmed and covered by a
 * not-supported label sized to the image's aspect ratio across the screen width. Tapping an image
 * asks the parent GalleryFragment to toggle its UI components.
 */
package com.branetec.mobile.ui.myphotos.common;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;
import com.squareup.picasso.Callback;

public class GalleryAdapter extends PagedListAdapter<Photo, GalleryAdapter.GalleryAdapterViewHolder> {

    private static final String TAG = GalleryAdapter.class.getName();
    /**
     * Gives the Context for image loading and fonts, and receives image taps.
     */
    private GalleryFragment mParentDialogFragment;
    /**
     * Turns each photo's URI into the one handed to Picasso, through getCorrectUri.
     */
    private ImageUtils mImageUtils;

    public class GalleryAdapterViewHolder extends RecyclerView.ViewHolder {
        TouchImageView imageView;
        TextView fileNotSupportedTextView;

        public GalleryAdapterViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.gallery_item_photo_image);
            fileNotSupportedTextView = itemView.findViewById(R.id.gallery_item_text_view);
        }

    }

    /**
     * Picasso callback bound to one item's views and photo; a failure is only logged.
     */
    private class MyCallback implements Callback {

        private Uri uri;
        ImageView mImageView;
        Photo photo;
        TextView textView;

        MyCallback(Uri uri, ImageView imageView, Photo photo, TextView textView) {
            this.uri = uri;
            mImageView = imageView;
            this.photo = photo;
            this.textView = textView;
        }

        @Override
        public void onSuccess() {
            Logger.d(TAG, "load success " + uri);
            // Only unsupported photos get the grey tint and label; supported ones keep the cleared
            // state set in loadImage.
            if(!photo.isSupportedPhoto()) {
                mImageView.setColorFilter(Color.GRAY, PorterDuff.Mode.LIGHTEN);

                textView.setTypeface(com.branetec.mobile.commons.Util.FontUtils.getBranetecFont(mParentDialogFragment.getContext()));

                if (mImageView.getDrawable() != null) {
                    // The label matches the drawn image: its height is the screen width times the
                    // height-to-width ratio. For example, a 3000 by 2000 photo on a 1080 pixel
                    // wide screen gives a ratio of about 0.667 and a 720 pixel tall label.
                    float ratio = (float) mImageView.getDrawable().getIntrinsicHeight() / (float) mImageView.getDrawable().getIntrinsicWidth();
                    float imageHeight = ratio * mImageView.getContext().getResources().getDisplayMetrics().widthPixels;
                    textView.setHeight((int) imageHeight);
                    textView.setWidth(mImageView.getContext().getResources().getDisplayMetrics().widthPixels);
                }

                textView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onError(Exception e) {
            Logger.w(TAG, "load error " + uri);
        }
    }

    /**
     * Uses the grid's PhotosAdapter.DIFF_CALLBACK, so items are matched the same way in both
     * adapters.
     */
    GalleryAdapter(GalleryFragment parentDialogFragment) {
        super(PhotosAdapter.DIFF_CALLBACK);
        mParentDialogFragment = parentDialogFragment;
        mImageUtils = new ImageUtils(new BitmapWrapper());
    }

    @NonNull
    @Override
    public GalleryAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.my_photos_gallery_item, parent, false);

        return new GalleryAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull GalleryAdapterViewHolder holder, int position) {
        // The bound item is read from the holder's adapter position, not from the position
        // argument.
        setupPhotoView(holder);
        FontUtils.setCustomFontRegular(holder.fileNotSupportedTextView);
    }

    private void loadImage(GalleryAdapterViewHolder holder, final Photo photo) {

        Uri uri = mImageUtils.getCorrectUri(getPhotoUri(photo));
        // Holders are recycled, so the tint and label from a previous unsupported photo are
        // cleared before each load.
        holder.imageView.clearColorFilter();
        holder.fileNotSupportedTextView.setVisibility(View.GONE);
        // Use a picasso loader to show the photo on the screen.
        PicassoWrapper.getInstance(mParentDialogFragment.getContext())
                .load(uri)
                .noFade()
                .placeholder(R.drawable.placeholder)
                .resize(1024, 1024)
                .centerInside()
                .into(holder.imageView, new MyCallback(uri, holder.imageView, photo, holder.fileNotSupportedTextView));
    }

    /**
     * Local photos give getLocalUri when getUri is set, and other sources parse the gallery
     * preview string; the result is null for a null photo or when the checked field is null.
     */
    private Uri getPhotoUri(Photo photo) {

        Uri uri = null;

        if (photo != null) {
            if (photo.getSourceTypeTag() == CAssetManager.AssetSourceType.LOCAL) {
                if(photo.getUri() != null) uri = photo.getLocalUri();
            } else {
                if (photo.getGalleryPreviewResUri() != null) uri = Uri.parse(photo.getGalleryPreviewResUri());
            }
        }

        return uri;
    }

    // Load the photo and set up its click handlers
    private void setupPhotoView(GalleryAdapterViewHolder holder) {
        // On a paged adapter, getItem also asks the list to load around this position.
        final Photo photo = getItem(holder.getAdapterPosition());
        loadImage(holder, photo);

        holder.imageView.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            mParentDialogFragment.toggleGalleryUIComponents();
        });

        // Returning false leaves long clicks unconsumed.
        holder.imageView.setOnLongClickListener(view -> {return false;});
    }

}
