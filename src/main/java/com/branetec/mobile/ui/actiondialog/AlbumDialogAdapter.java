/*
 * Adapts a list of photo albums into rows with a name and a cover image, where position 0 is
 * always drawn as a fixed "new album" row with an add icon instead of album data. Rows reuse their
 * views through a ViewHolder kept in each view's tag, and cover thumbnails are loaded at the
 * item-height size through PicassoWrapper. refreshPhotoAlbumList swaps in a new list; count and
 * items come from that field, not from the list given to the ArrayAdapter constructor.
 */
package com.branetec.mobile.ui.actiondialog;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import java.util.List;

public class AlbumDialogAdapter extends ArrayAdapter<PhotoAlbum> {
    /**
     * Source of getCount and getItem; it may be null, which gives a count of zero.
     */
    private List<PhotoAlbum> photoAlbumList;
    /**
     * Holds the holder of the row most recently bound in getView; it is not per-row state.
     */
    private ViewHolder mViewHolder;
    private ImageUtils mImageUtils;

    public AlbumDialogAdapter(Context context, int textViewResourceId, List<PhotoAlbum> photoAlbums) {
        super(context, textViewResourceId, photoAlbums);
        photoAlbumList = photoAlbums;
        mImageUtils = new ImageUtils(new BitmapWrapper());
    }

    @Override
    public int getCount() {
        return photoAlbumList == null ? 0 : photoAlbumList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View output = convertView;
        // A fresh view gets a new holder stored as its tag; a recycled view gets its holder back
        // from the tag, so the two findViewById lookups happen once per view.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            output = inflater.inflate(R.layout.album_dialog_picker_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.albumTitle = (TextView) output.findViewById(R.id.album_picker_name);
            mViewHolder.albumImage = (ImageView) output.findViewById(R.id.albun_picker_image);
            output.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) output.getTag();
        }

        // Item height in pixels, used both to pick the sized thumbnail URI and in the image load
        // chain.
        int pixels = (int) getContext().getResources().getDimension(R.dimen.product_builder_item_height);

        if (position == 0) {
            // the first item is the "new album" entry
            mViewHolder.albumImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.photo_add));
            HeapInternal.suppress_android_widget_TextView_setText(mViewHolder.albumTitle, R.string.bottom_up_dialog_new_album);
        } else {
            PhotoAlbum album = photoAlbumList.get(position);
            HeapInternal.suppress_android_widget_TextView_setText(mViewHolder.albumTitle, album.getName());
            Photo coverPhoto = album.getCoverPhoto();

            // With no cover photo nothing is loaded, so the image view keeps whatever it already
            // shows.
            if (coverPhoto != null) {
                Uri correctUri = mImageUtils.getCorrectUri(coverPhoto.getSizedThumbnailUri(pixels));
                PicassoWrapper.getInstance(getContext()).load(correctUri)
                        .I(coverPhoto.getOrientation())
                        .C(R.drawable.placeholder).g(R.drawable.placeholder).G(pixels, pixels).a()
                        .o(mViewHolder.albumImage);
            }
        }
        return output;
    }

    public void refreshPhotoAlbumList(List<PhotoAlbum> photoAlbumList) {
        this.photoAlbumList = photoAlbumList;
        notifyDataSetChanged();
    }

    @Override
    public PhotoAlbum getItem(int i) {
        // Returns null when the list is null or empty; otherwise the index goes straight to the
        // list.
        if (getCount() > 0) {
            return photoAlbumList.get(i);
        }
        return null;
    }

    private class ViewHolder {
        public TextView albumTitle;
        public ImageView albumImage;
    }
}
