package com.branetec.mobile.library.ui.myphotos.common;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.common.stickyheadergrid.StickyHeaderGridAdapter;
import com.branetec.mobile.library.ui.myphotos.local.LocalRootFragment;
import com.branetec.mobile.library.ui.myphotos.local.LocalTimelineFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class to provide data mapping between the local storage albums and the local photos grid
 */
public class TimelineListAdapter extends StickyHeaderGridAdapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private List<PhotoAlbum> mPhotoAlbums;
    private Set<ViewHolderHeader> mViewHolderHeaderSet;
    private ImageUtils mImageUtils;
    private LocalTimelineFragment mParentFragment;
    private CompositeDisposable mCompositeDisposable;

    /**
     * The disposable is supplied by the caller, which owns it; this adapter only adds the
     * header-load subscriptions to it.
     */
    public TimelineListAdapter(Context context, List<PhotoAlbum> photoAlbums, LocalTimelineFragment parentFragment, CompositeDisposable disposable) {
        mViewHolderHeaderSet = new HashSet<>();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPhotoAlbums = photoAlbums;
        mParentFragment = parentFragment;
        mImageUtils = new ImageUtils(new BitmapWrapper());
        mCompositeDisposable = disposable;
    }

    @Override
    public int getSectionCount() {
        // There is one section per album, so the list order of mPhotoAlbums is the order of the
        // grid sections.
        return mPhotoAlbums.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // This counts only the photos the album holds now, which can grow after a header load
        // appends more.
        return mPhotoAlbums.get(section).getPhotos().size();
    }

    /**
     * Retrieves a list of all the photos, from all the albums.
     * @return A list of photos from all albums
     */
    private List<Photo> getAllPhotos() {
        List<Photo> photos = new ArrayList<>();
        for (PhotoAlbum album : mPhotoAlbums) {
            photos.addAll(album.getPhotos());
        }
        return photos;
    }

    /**
     * Downloads the image associated with the passed in Photo object
     * @param holder The ViewHolderItem that will hold the downloaded image in its
     *               ImageView attribute
     * @param photo The Photo object which holds the image path to download
     */
    private void getImage(ViewHolderItem holder, Photo photo) {
        // The dimension is cast down to whole pixels and used as both width and height, so the
        // thumbnail is requested square.
        int width = (int) mParentFragment.getResources().getDimension(R.dimen.gridview_photo_column_width);
        Uri uri = photo.getSizedThumbnailUri(width);
        uri = mImageUtils.getCorrectUri(uri);

        // The placeholder drawable is passed twice in this chain; the same width is passed twice
        // as well.
        PicassoWrapper.getInstance(mParentFragment.getContext()).load(uri).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).resize(width, width).centerCrop().into(holder.getImageView());
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, final int section) {
        PhotoAlbum album = mPhotoAlbums.get(section);

        ViewHolderHeader holder = (ViewHolderHeader) headerViewHolder;
        holder.getDateString().setText(album.getName());
        holder.setPhotoAlbum(album);
        holder.getCheckBox().setChecked(isHeaderSelected(holder));
        // This replaces the adapter-wide listener that ViewHolderHeader set on the same view, so
        // header taps go here and not to onClick.
        holder.itemView.setOnClickListener(view -> selectImagesInHeader(holder, section));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int section, int position) {
        Photo photo = mPhotoAlbums.get(section).getPhotoAt(position);

        ViewHolderItem holder = (ViewHolderItem) itemViewHolder;
        holder.setPhoto(photo);
        getImage(holder, photo);

        holder.getCheckBox().setChecked(PhotoPicker.getInstance().isPickedPhoto(photo));

        if (photo.isSupportedPhoto()) {
            holder.getUnsupportedFileType().setVisibility(View.GONE);
            holder.getCheckBox().setEnabled(true);
            holder.getImageView().setEnabled(true);
        } else {
            holder.getUnsupportedFileType().setVisibility(View.VISIBLE);
            holder.getUnsupportedFileType().setTypeface(FontUtils.getCustomFontBold(mParentFragment.getContext()));
            holder.getCheckBox().setEnabled(false);
            holder.getImageView().setEnabled(false);
        }

        // This block runs last, so it alone decides whether the checkbox is enabled; the image
        // view keeps the state set by the block above.
        if (PhotoPicker.getInstance().isPhotoPickedAndInProject(photo)) {
            holder.getAlreadySelectedOverlay().setVisibility(View.VISIBLE);
            holder.getCheckBox().setEnabled(false);
        } else {
            holder.getAlreadySelectedOverlay().setVisibility(View.INVISIBLE);
            holder.getCheckBox().setEnabled(photo.isSupportedPhoto());
        }
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.timeline_fragment_grid_header, parent, false);
        HeaderViewHolder holder = new ViewHolderHeader(view, this);
        // Every created header holder is kept, including recycled or off-screen ones, so
        // updateHeaderCheckBoxes can refresh them all.
        mViewHolderHeaderSet.add((ViewHolderHeader) holder);
        return holder;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.timeline_fragment_grid_item, parent, false);
        return new ViewHolderItem(view, this);
    }

    /**
     * Acts as a filter to retrieve the class of the sender View, and from there get its holder
     * @param v The View that sent this action (could be button, checkbox, textview etc.)
     */
    @Override
    public void onClick(View v) {

        hideSortByOptions();

        // CheckBox is not an ImageView, so a checkbox tap skips this branch; header views carry a
        // ViewHolderHeader tag and match neither branch.
        if (v instanceof ImageView) {
            // If the item is an imageview, launch the gallery at the appropriate photo
            ViewHolderItem holder = (ViewHolderItem) v.getTag();
            Photo photo = holder.getPhoto();

            launchGallery(photo, getAllPhotos());
        } else if (v.getTag() instanceof ViewHolderItem) {
            // The item is a checkbox
            ViewHolderItem holder = (ViewHolderItem) v.getTag();

            handleCheckBoxClicked(holder);
        }

        // This runs after every click, because picking one photo can complete or break a whole
        // album's selection.
        updateHeaderCheckBoxes();
    }

    /**
     * Updates the selected state of a checkbox when its area is clicked by the user
     * @param holder The holder that contains the object that will render the result
     */
    private void handleCheckBoxClicked(ViewHolderItem holder) {
        // CheckBox toggles itself before the click listener runs, so isChecked() already holds the
        // new state.
        if (holder.getCheckBox().isChecked()) {
            PhotoPicker.getInstance().addPickedPhoto(holder.getPhoto());
        } else {
            PhotoPicker.getInstance().removePickedPhoto(holder.getPhoto());
        }
    }

    /**
     * Updates the checked status of the header CheckBoxes at the top of each album
     */
    private void updateHeaderCheckBoxes() {
        for (ViewHolderHeader holder : mViewHolderHeaderSet) {
            holder.getCheckBox().setChecked(isHeaderSelected(holder));
        }
    }

    /**
     * Checks the picked photos to see if each photo in an album header is selected
     * @param holder The ViewHolder for the album header
     * @return A boolean that indicates if a header is selected(checked) or not
     */
    private boolean isHeaderSelected(ViewHolderHeader holder) {
        // Unsupported photos are ignored, so this is true only when at least one supported photo
        // exists and every supported photo is picked; an empty album gives false.
        boolean isSelected = false;
        for (Photo photo : holder.getPhotoAlbum().getPhotos()) {
            if (photo.isSupportedPhoto()) {
                if (PhotoPicker.getInstance().isPickedPhoto(photo)) {
                    isSelected = true;
                } else {
                    return false;
                }
            }
        }
        return isSelected;
    }

    private static class ViewHolderItem extends ItemViewHolder {
        private CheckBox checkBox;
        private ImageView imageView;
        private Photo photo;
        private TextView alreadySelectedOverlay;
        private TextView unsupportedFileType;

        ViewHolderItem(View view, View.OnClickListener listener) {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.timeline_fragment_grid_item_checkbox);
            imageView = (ImageView) view.findViewById(R.id.timeline_fragment_grid_item_imageview);
            alreadySelectedOverlay = (TextView) view.findViewById(R.id.alreadySelectedOverlay);
            unsupportedFileType = (TextView) view.findViewById(R.id.unsupportedFileType);

            checkBox.setTag(this);
            imageView.setTag(this);

            checkBox.setOnClickListener(listener);
            imageView.setOnClickListener(listener);
        }

        TextView getAlreadySelectedOverlay() {
            return alreadySelectedOverlay;
        }

        CheckBox getCheckBox() {
            return checkBox;
        }

        ImageView getImageView() {
            return imageView;
        }

        Photo getPhoto() {
            return photo;
        }

        TextView getUnsupportedFileType() {
            return unsupportedFileType;
        }

        void setPhoto(Photo photo) {
            this.photo = photo;
        }


    }

    private static class ViewHolderHeader extends HeaderViewHolder {

        private TextView dateString;
        private CheckBox checkBox;
        private PhotoAlbum photoAlbum;

        ViewHolderHeader(View view, View.OnClickListener listener) {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.timeline_fragment_grid_header_checkbox);
            dateString = (TextView) view.findViewById(R.id.timeline_fragment_grid_header_date);

            view.setTag(this);
            view.setOnClickListener(listener);
        }

        CheckBox getCheckBox() {
            return checkBox;
        }

        TextView getDateString() {
            return dateString;
        }

        PhotoAlbum getPhotoAlbum() {
            return photoAlbum;
        }

        void setPhotoAlbum(PhotoAlbum photoAlbum) {
            this.photoAlbum = photoAlbum;
        }
    }

    /**
     * Handles what happens when we press the date checkbox at the top, like selecting all photos in a
     * particular album
     * @param holder - The holder of the date that was clicked
     */
    private void selectImagesInHeader(ViewHolderHeader holder, final int position) {
        hideSortByOptions();

        // If the probe fails it reports "not loaded", so the album is then fetched.
        if (isAlbumLoaded(holder.getPhotoAlbum())) {
            updateSelectedPhotos(holder.getPhotoAlbum().getPhotos(), holder, position);
        } else {
            //Not loaded yet. Need to load album to get photos...
            //Say "spinner" first
            showLoadingOnParentFragment(true);
                // This fetches from the album's current count with no upper limit, that is, all
                // photos not yet held.
                mCompositeDisposable.add(com.branetec.mobile.library.component.util.LocalPhotosManager
                        .getLocalPhotosByDate(mParentFragment.getContext(),
                                CommonSettingsPreferences.isSortByDateTaken(mParentFragment.getContext()),
                                holder.getPhotoAlbum().getDateCreated(),
                                holder.getPhotoAlbum().getPhotosCount(),
                                Integer.MAX_VALUE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<Photo>>() {
                            @Override
                            public void onError(Throwable e) {
                                setParentLoadingIndicator(false);
                                // On failure, selection still goes ahead with the photos the album
                                // already holds.
                                updateSelectedPhotos(holder.getPhotoAlbum().getPhotos(), holder, position);
                            }

                            @Override
                            public void onSuccess(List<Photo> photos) {
                                setParentLoadingIndicator(false);
                                List<Photo> matchingPhotos = new ArrayList<>();
                                for (PhotoAlbum album : mPhotoAlbums) {
                                    // The album is matched by name in the current list, since
                                    // setPhotoAlbums may have replaced the list after this header
                                    // was bound.
                                    if (album.getName().equals(holder.getPhotoAlbum().getName())) {  //Found this album...
                                        album.addPhotos(photos);  // Add the photos to the adapter's albums
                                        matchingPhotos = album.getPhotos();
                                        break;
                                    }
                                }
                                // If no album name matches, this list is empty, so nothing is
                                // picked or removed.
                                updateSelectedPhotos(matchingPhotos, holder, position);
                            }

                        }));
        }
    }

    private void setParentLoadingIndicator(boolean showIt) {
        showLoadingOnParentFragment(showIt);
    }

    private boolean isAlbumLoaded(PhotoAlbum photoAlbum) {
        try {
            // The album is fully loaded when no photo exists beyond its current count
            int numLoadedPhotos = com.branetec.mobile.library.component.util.LocalPhotosManager
                    .getLocalPhotosByDate(mParentFragment.getContext(),
                            CommonSettingsPreferences.isSortByDateTaken(mParentFragment.getContext()),
                            photoAlbum.getDateCreated(),
                            photoAlbum.getPhotosCount(),
                            1). blockingGet().size();

            // For example, an album holding 40 photos asks for one photo at offset 40 (its 41st);
            // an empty result means it is complete.
            return numLoadedPhotos == 0;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    private void showLoadingOnParentFragment(boolean isLoadingIt) {
        if(mParentFragment.getParentFragment() instanceof LocalRootFragment) {
            if (isLoadingIt) {
                ((LocalRootFragment) mParentFragment.getParentFragment()).showSwirly();
            } else {
                ((LocalRootFragment) mParentFragment.getParentFragment()).hideSwirly();
            }
        }
    }

    private void updateSelectedPhotos(List<Photo> photos, ViewHolderHeader holder, final int position) {
        // The header checkbox still shows the old state here: unchecked means pick all, checked
        // means unpick all.
        if (!holder.getCheckBox().isChecked()) {
            List<Photo> photosToAdd = new ArrayList<>();
            for (Photo photo : photos) {
                // Already picked photos are skipped so they are not added twice.
                if (!PhotoPicker.getInstance().isPickedPhoto(photo)) {
                    photosToAdd.add(photo);
                }
            }

            PhotoPicker.getInstance().addPickedPhotos(photosToAdd);
        } else {
            PhotoPicker.getInstance().removeNonProjectPhotos(photos);
        }
        // Only this album's section is rebound; its header checkbox is recomputed by
        // isHeaderSelected during the rebind.
        notifySectionDataSetChanged(position);
    }

    private void hideSortByOptions() {
        if (mParentFragment != null) {
            mParentFragment.hideSortByMenu();
        }
    }

    public void setPhotoAlbums(List<PhotoAlbum> photoAlbums) {
        // This only swaps the list and sends no change notification.
        this.mPhotoAlbums = photoAlbums;
    }

    /**
     * Launches the gallery when the photo is clicked, taking you to the location of that photo in
     * the entire album list.
     * @param photo The current photo
     * @param allPhotos All the photos in the adapter
     */
    private void launchGallery(Photo photo, List<Photo> allPhotos) {
        // The index counts across all albums in section order; with albums of 3 and 5 photos, the
        // second photo of the second album gives 4. It is -1 when the photo is not found.
        int index = allPhotos.indexOf(photo);

        mParentFragment.launchGalleryFragment(index);
    }
}
