/*
 * Shows a paged list of photo albums in grid cells, each with the album name and a square cover
 * thumbnail. The diff callback uses the external ID for identity and equals for contents, so a
 * newly submitted list rebinds only the cells that changed. onCreateViewHolder stores the parent's
 * context, and onBindViewHolder reads resources and loads images through it, so binding depends on
 * a holder having been created first. Tapping a cover passes that album to the owning fragment's
 * showAlbumPhotos.
 */
package com.branetec.mobile.ui.myphotos.common;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.h0;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.FontUtils;

public class AlbumsAdapter extends PagedListAdapter<PhotoAlbum, AlbumsAdapter.AlbumViewHolder> {
    
    private static final String TAG = AlbumsAdapter.class.getName();
    
    /**
     * Two albums are the same item when their external IDs match ignoring case, for example "Abc1"
     * and "ABC1"; equals then decides whether that cell must be rebound.
     */
    private static final DiffUtil.ItemCallback<PhotoAlbum> DIFF_CALLBACK = new DiffUtil.ItemCallback<PhotoAlbum>(){

        @Override
        public boolean areItemsTheSame(@h0 PhotoAlbum oldItem, @h0 PhotoAlbum newItem) {
            return oldItem.getExternalId().equalsIgnoreCase(newItem.getExternalId());
        }

        @Override
        public boolean areContentsTheSame(@h0 PhotoAlbum oldItem, @h0 PhotoAlbum newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Set in onCreateViewHolder rather than in the constructor, so it stays null until the first
     * holder is created.
     */
    protected Context mContext;
    protected final BaseAlbumsGridFragment mParentFragment;
    private ImageUtils mImageUtils;

    public AlbumsAdapter(BaseAlbumsGridFragment parentFragment) {
        super(DIFF_CALLBACK);
        mParentFragment = parentFragment;
        mImageUtils = new ImageUtils(new BitmapWrapper());
    };

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The fragment's paging config turns placeholders off, so this is expected to be a loaded
        // album rather than null.
        final PhotoAlbum photoAlbum = getItem(position);
        HeapInternal.suppress_android_widget_TextView_setText(holder.albumName, photoAlbum.getName());

        // Load the image
        int thumbSize = (int) mContext.getResources().getDimension
                (R.dimen.gridview_album_column_width);

        Photo coverPhoto = photoAlbum.getCoverPhoto();
        if(coverPhoto != null){
            // The thumbnail is requested at the grid column width in pixels, read above from a
            // dimension resource, and the URI passes through ImageUtils before loading; the same
            // size is used for both width and height.
            Uri imageUri = coverPhoto.getSizedThumbnailUri(thumbSize);
            imageUri = mImageUtils.getCorrectUri(imageUri);
            PicassoWrapper.getInstance(mContext).load(imageUri)
                    .C(R.drawable.placeholder)
                    .g(R.drawable.placeholder)
                    .G(thumbSize, thumbSize)
                    .a()
                    .o(holder.albumImageView);
        }

        // Each bind creates a listener that captures this position's album, so a recycled cell
        // reports the album it currently shows.
        holder.albumImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                mParentFragment.showAlbumPhotos(photoAlbum);
            }
        });
    }


    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because the adapter gets no context at construction.
        mContext = parent.getContext();
        AlbumViewHolder viewHolder = new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_photos_fragment_albums_grid_item, parent, false));
        return viewHolder;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView albumImageView;
        TextView albumName;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            this.albumImageView = (ImageView) itemView.findViewById(R.id.iVMyPhotosAlbumsItemImg);
            this.albumName = (TextView) itemView.findViewById(R.id.tVMyPhotosAlbumsItemTitle);

            // Fonts are applied once for each created holder, not on every bind.
            FontUtils.setCustomFontRegularFromRoot((ViewGroup)itemView);

        }
    }

}
