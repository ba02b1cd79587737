/*
 * Paging adapter for the full-screen gallery dialog that binds each photo into a zoomable
 * TouchImageView through Picasso. A tap on any image toggles the dialog's UI. After a successful
 * load, MyCallback greys out unsupported photos and sizes an overlay text to the image's aspect
 * ratio, and undoes both when a reused holder gets a supported photo. Items are diffed with the
 * same callback as the grid's PhotosAdapter.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

public class GalleryAdapter extends PagingDataAdapter<Photo, GalleryAdapter.GalleryAdapterViewHolder> {

    private GalleryFragment mParentDialogFragment;
    private ImageUtils mImageUtils;

    GalleryAdapter(GalleryFragment dialog) {
        super(PhotosAdapter.DIFF_CALLBACK);

        mParentDialogFragment = dialog;
        mImageUtils = new ImageUtils(new BitmapWrapper());
    }

    /**
     * Returns null for a null item or a missing source. Local photos use getLocalUri, gated on
     * getUri being non-null. All other sources parse the gallery preview string.
     */
    private Uri getPhotoUri(Photo photo) {
        Uri uri = null;

        if (photo != null) {
            if (photo.getSourceTypeTag() == CAssetManager.AssetSourceType.LOCAL) {
                uri = photo.getUri() != null ? photo.getLocalUri() : null;
            } else {
                uri = photo.getGalleryPreviewResUri() != null ? Uri.parse(photo.getGalleryPreviewResUri()) : null;
            }
        }

        return uri;
    }

    private void loadImage(final GalleryAdapterViewHolder holder, Photo photo) {
        Uri uri = mImageUtils.getCorrectUri(getPhotoUri(photo));
        // Load failures show the placeholder drawable. resize with centerInside keeps the aspect
        // ratio within 1024 by 1024, so a 4000 by 3000 photo decodes at 1024 by 768.
        PicassoWrapper.getInstance(mParentDialogFragment.getContext())
                .load(uri)
                .noFade()
                .error(R.drawable.placeholder)
                .resize(1024, 1024)
                .centerInside()
                .into(holder.imageView, new MyCallback(uri, holder.imageView, photo, holder.fileNotSupportedTextView));

    }

    /**
     * Loads the photo of the item and sets up its click handling
     *
     * @param holder The GalleryAdapterViewHolder, which manages View references
     * @param position The position passed to onBindViewHolder, used to look up the item
     */
    private void setupPhotoView(GalleryAdapterViewHolder holder, int position) {
        final Photo photo = getItem(position);
        loadImage(holder, photo);

        holder.imageView.setOnClickListener(v -> mParentDialogFragment.toggleGalleryUIComponents());

        // Returning false leaves the long press unconsumed.
        holder.imageView.setOnLongClickListener(v -> {
            return false;
        });
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryAdapterViewHolder holder, int position) {
        setupPhotoView(holder, position);
        FontUtils.setCustomFontRegular(holder.fileNotSupportedTextView);
    }

    @Override
    public @NonNull GalleryAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryAdapterViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.my_photos_gallery_item,
                        parent, false)
        );
    }

    @Override
    public void onViewRecycled(@NonNull GalleryAdapterViewHolder holder) {
        super.onViewRecycled(holder);
        // reset the zoom before the view is reused
        if (holder.imageView.isZoomed()) {
            holder.imageView.resetZoom();
        }
    }

    /**
     * Carries the URI for logging plus the holder's views and photo, so the result is applied to
     * the item that requested it.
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
        public void onError(Exception e) {
            Logger.w("load error " + uri);
        }

        @Override
        public void onSuccess() {
            Logger.d("load success " + uri);
            if (!photo.isSupportedPhoto()) {
                mImageView.setColorFilter(Color.GRAY, PorterDuff.Mode.LIGHTEN);
                textView.setTypeface(FontUtils.getBranetecFont(mParentDialogFragment.getContext()));
                if (mImageView.getDrawable() != null) {
                    // The overlay copies the image's shape at full screen width. For a 768 by 1024
                    // drawable the ratio is 1.333, so on a 1080 px wide screen the overlay is 1080
                    // by 1440.
                    float reSize = ((float) mImageView.getDrawable().getIntrinsicHeight()) / ((float) mImageView.getDrawable().getIntrinsicWidth());
                    float itemHeight = reSize * mImageView.getContext().getResources().getDisplayMetrics().widthPixels;
                    textView.setHeight((int) itemHeight);
                    textView.setWidth(mImageView.getContext().getResources().getDisplayMetrics().widthPixels);
                }
                textView.setVisibility(View.VISIBLE);
            } else if (textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
                mImageView.setColorFilter(null);
            }
        }
    }

    /**
     * Holds the views of one gallery item.
     */
    public class GalleryAdapterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Concrete type needed for isZoomed and resetZoom in onViewRecycled.
         */
        TouchImageView imageView;
        TextView fileNotSupportedTextView;

        public GalleryAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (TouchImageView) itemView.findViewById(R.id.gallery_item_photo_image);
            fileNotSupportedTextView = (TextView) itemView.findViewById(R.id.gallery_item_text_view);
        }
    }
}
