/*
 * Binds paged PhotoAlbum items to grid cells that show each album's name and a square cover
 * thumbnail. Paging diffs items by external id and contents by equals. A click on a cell's image
 * is routed to the parent fragment's showAlbumPhotos. The context captured in onCreateViewHolder
 * is reused while binding.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

/**
 * Adapter for the albums, which is used by the albums grid to display the album items.
 */
public class AlbumsAdapter extends PagingDataAdapter<PhotoAlbum, AlbumsAdapter.AlbumViewHolder> {
  /**
   * Identity is the external id compared without regard to case, so two albums whose ids differ
   * only in letter case count as the same item; contents use PhotoAlbum.equals, and a false result
   * triggers a rebind.
   */
  private static final DiffUtil.ItemCallback<PhotoAlbum> DIFF_CALLBACK = new DiffUtil.ItemCallback<PhotoAlbum>() {
    @Override
    public boolean areItemsTheSame(@NonNull PhotoAlbum oldItem, @NonNull PhotoAlbum newItem) {
      return oldItem.getExternalId().equalsIgnoreCase(newItem.getExternalId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull PhotoAlbum oldItem, @NonNull PhotoAlbum newItem) {
      return oldItem.equals(newItem);
    }
  };
    public class AlbumViewHolder extends RecyclerView.ViewHolder
    {
		ImageView albumImageView;
		TextView albumName;

        public AlbumViewHolder(View view)
        {
            super(view);
			albumImageView = (ImageView) view.findViewById(R.id.iVMyPhotosAlbumsItemImg);
			albumName = (TextView) view.findViewById(R.id.tVMyPhotosAlbumsItemTitle);
            FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        }
    }

    /**
     * Set from the parent in onCreateViewHolder; onBindViewHolder depends on it, which works
     * because a holder is always created before it is bound.
     */
    protected Context mContext;
    protected final BaseAlbumsGridFragment mParentFragment;
	
	private ImageUtils mImageUtils;

    public AlbumsAdapter(BaseAlbumsGridFragment parentFragment) {
        super(DIFF_CALLBACK);
        mParentFragment = parentFragment;
        mImageUtils = new ImageUtils(new BitmapWrapper());
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final View view =
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.my_photos_fragment_albums_grid_item, parent, false
                );

        return new AlbumViewHolder(view);
    }

    /**
     * Populate the contents of the view holder's fields.
     *
     * This method executes for each visible cell in the grid.
     *
     * @param position Position in the grid. Row = pos/cols. Column = pos % cols
     */
    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The default paging configuration disables placeholders, so a bound position holds a
        // loaded album rather than null.
        PhotoAlbum album = getItem(position);
        holder.albumName.setText(album.getName());
        // Converted from the dimension resource to whole pixels; the same value sets both the
        // requested thumbnail size and the square resize, so a 150px value gives a 150x150
        // center-cropped image.
        final int width = (int) mContext.getResources().getDimension(R.dimen.gridview_album_column_width);

        Photo coverPhoto = album.getCoverPhoto();
        // Albums without a cover photo make no image request; they show the placeholder instead.
        if (coverPhoto != null) {
            final Uri thumbUrl = coverPhoto.getSizedThumbnailUri(width);
            // The sized thumbnail URI is passed through ImageUtils before loading, and the image
            // is loaded from the returned URI.
            Uri correctUri = mImageUtils.getCorrectUri(thumbUrl);
            PicassoWrapper.getInstance(mContext)
                    .load(correctUri)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder).resize(width, width)
                    .centerCrop()
                    .into(holder.albumImageView);
        } else {
            // A null load cancels any pending request for this view and sets the placeholder.
            PicassoWrapper.getInstance(mContext)
                    .load((Uri) null)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.albumImageView);
        }
        // The listener is set again on every bind and captures this position's album, so a
        // recycled holder opens the album it currently shows.
        holder.albumImageView.setOnClickListener(view->mParentFragment.showAlbumPhotos(album));
    }
  }
