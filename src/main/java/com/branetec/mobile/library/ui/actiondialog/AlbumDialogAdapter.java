/*
 * Adapter for an album picker list. Row 0 is always the fixed "new album" entry. Every other row
 * shows the album's name and a square cover thumbnail loaded through Picasso at the item height.
 * Rows are recycled by storing a ViewHolder in each view's tag. The album list can be swapped
 * through refreshPhotoAlbumList. getCount, getItem and getView all read the adapter's own list
 * field rather than ArrayAdapter's storage.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import java.util.List;

public class AlbumDialogAdapter extends ArrayAdapter<PhotoAlbum> {
    /**
     * May be null, in which case getCount reports 0. Swapping this field does not change the list
     * held by the ArrayAdapter superclass.
     */
    private List<PhotoAlbum> photoAlbumList;
    /**
     * Scratch holder for the row currently being bound; it is overwritten on each getView call.
     */
    private ViewHolder mViewHolder;
    private ImageUtils mImageUtils;

    /**
     * getView is overridden and inflates its own layout, so textViewResourceId is only kept by the
     * superclass.
     */
    public AlbumDialogAdapter(Context context, int textViewResourceId,
                              List<PhotoAlbum> objects) {
        super(context, textViewResourceId, objects);
        photoAlbumList = objects;
        mImageUtils = new ImageUtils(new BitmapWrapper());
    }
    
    @Override
    public int getCount() {
    	return photoAlbumList == null ? 0: photoAlbumList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row inflates and looks up its views; a recycled row reuses the holder kept
        // in its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.album_dialog_picker_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.albumTitle = (TextView) convertView
                    .findViewById(R.id.album_picker_name);
            mViewHolder.albumImage = (ImageView) convertView
                    .findViewById(R.id.albun_picker_image);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // getDimension returns pixels as a float, truncated here; the value is used both to
        // request the thumbnail and as the square resize size.
        int itemHeight = (int) getContext().getResources().getDimension(
                R.dimen.product_builder_item_height);

        // The first entry is the "new album" action
        if (position == 0) {
            mViewHolder.albumImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.photo_add));
            mViewHolder.albumTitle.setText(R.string.bottom_up_dialog_new_album);

        } else {
            // The position is used directly as the list index, so element 0 of the list is never
            // drawn as an album; row 0 covers it.
            PhotoAlbum album = photoAlbumList.get(position);
            mViewHolder.albumTitle.setText(album.getName());

            Photo coverPhoto = album.getCoverPhoto();

            // With no cover photo the image view shows the placeholder.
            if (coverPhoto != null){
                Uri coverThumbUri = coverPhoto
                        .getSizedThumbnailUri(itemHeight);
                Uri coverThumbUri2 = mImageUtils
                        .getCorrectUri(coverThumbUri);

                // The thumbnail is rotated by the photo's orientation, with the same placeholder
                // used while loading and on failure. It is resized to an itemHeight square and
                // cropped to fill it. Because rows are recycled, into() replaces any earlier
                // request still bound to this ImageView.
                PicassoWrapper
                        .getInstance(getContext())
                        .load(coverThumbUri2)
                        .rotate(coverPhoto.getOrientation())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .resize(itemHeight, itemHeight)
                        .centerCrop()
                        .into(mViewHolder.albumImage);
            } else {
                // A null load cancels any pending request for this view and sets the placeholder.
                PicassoWrapper.getInstance(getContext())
                        .load((Uri) null)
                        .placeholder(R.drawable.placeholder)
                        .into(mViewHolder.albumImage);
            }
        }
        return convertView;
    }

    /**
     * Keeps the caller's list reference and redraws the list; later changes the caller makes to
     * that list show up after the next notify.
     */
    public void refreshPhotoAlbumList(List<PhotoAlbum> photoAlbumList) {
        this.photoAlbumList = photoAlbumList;
        notifyDataSetChanged();
    }
    
    @Override
    public PhotoAlbum getItem(int position) {
        PhotoAlbum photoAlbum;
        // With an empty or null list this returns null. With a non-empty list, an out-of-range
        // position throws IndexOutOfBoundsException. getItem(0) returns list element 0 even though
        // row 0 shows the "new album" entry.
        if (getCount() > 0) {
            photoAlbum = photoAlbumList.get(position);
        } else {
            photoAlbum = null;
        }
        return photoAlbum;
    }

    /**
     * Caches a row's two views so binding skips findViewById on recycled rows.
     */
    private class ViewHolder {
        public ImageView albumImage;
        public TextView albumTitle;
    }



}
