/*
 * Shows local photo albums as a sticky-header grid, with one section per album and one item per
 * photo, and keeps the shared PhotoPicker selection in step with taps. An item checkbox picks or
 * unpicks one photo, and a thumbnail tap opens the gallery at that photo's place in the flat list
 * of all albums. A header tap selects or clears a whole album. Before it does, it checks whether
 * more photos lie beyond the held count and, if so, loads them off the main thread. A header's
 * checked state is worked out from the picker rather than stored, so every known header is
 * re-evaluated after an item click.
 */
package com.branetec.mobile.ui.myphotos.common;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.LocalPhotosManager;
import com.branetec.mobile.ui.myphotos.local.LocalRootFragment;
import com.branetec.mobile.ui.myphotos.local.LocalTimelineFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimelineListAdapter extends StickyHeaderGridAdapter implements View.OnClickListener {
    private static final String TAG = TimelineListAdapter.class.getName();
    private LayoutInflater mLayoutInflater;
    private List<PhotoAlbum> mPhotoAlbums;
    private LocalTimelineFragment mParentFragment;
    private ImageUtils mImageUtils;
    /**
     * Supplied by the owner. Header-load subscriptions are added here so the owner can dispose of
     * them together.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Holds every header holder created so far, and none is ever removed, so
     * updateHeaderCheckBoxes can refresh headers that are currently bound to other sections.
     */
    private Set<ViewHolderHeader> mViewHolderHeaderSet = new HashSet<>();

    public TimelineListAdapter(Context context, List<PhotoAlbum> photoAlbums,
                               LocalTimelineFragment parentFragment, CompositeDisposable compositeDisposable) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPhotoAlbums = photoAlbums;
        mParentFragment = parentFragment;
        mImageUtils = new ImageUtils(new BitmapWrapper());
        mCompositeDisposable = compositeDisposable;
    }

    @Override
    public int getSectionCount() {
        return mPhotoAlbums.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // Only the photos held in memory are counted, which can be fewer than the album's full
        // count until selectImagesInHeader loads the rest.
        return mPhotoAlbums.get(section).getPhotos().size();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.timeline_fragment_grid_item, parent, false);
        return new ViewHolderItem(itemView, this);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View vg = mLayoutInflater.inflate(R.layout.timeline_fragment_grid_header, parent, false);
        ViewHolderHeader viewHolderHeader = new ViewHolderHeader(vg, this);
        mViewHolderHeaderSet.add(viewHolderHeader);
        return viewHolderHeader;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int section) {
        PhotoAlbum photoAlbum = mPhotoAlbums.get(section);
        ViewHolderHeader headerVH = (ViewHolderHeader) holder;
        headerVH.dateString.setText(photoAlbum.getName());
        headerVH.photoAlbum = photoAlbum;
        headerVH.checkBox.setChecked(isHeaderSelected(headerVH));
        // This replaces the adapter-wide listener set in the holder constructor, so header taps go
        // to selectImagesInHeader with this section rather than to onClick.
        headerVH.itemView.setOnClickListener(v -> selectImagesInHeader(headerVH, section));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int section, int position) {

        PhotoAlbum photoAlbum = mPhotoAlbums.get(section);
        Photo photo = photoAlbum.getPhotoAt(position);
        final ViewHolderItem vh = (ViewHolderItem) holder;
        vh.photo = photo;

        // The thumbnail load starts before the enabled states below are set, and it does not
        // depend on them.
        getImage(vh, photo);
        vh.checkBox.setChecked(PhotoPicker.getInstance().isPickedPhoto(photo));


        // The imageView is disabled for unsupported files, so tapping it does not fire onClick and
        // the gallery does not open.
        if (!photo.isSupportedPhoto()) {
            vh.unsupportedFileType.setVisibility(View.VISIBLE);
            vh.unsupportedFileType.setTypeface(FontUtils.getCustomFontBold());
            vh.checkBox.setEnabled(false);
            vh.imageView.setEnabled(false);
        } else {
            vh.unsupportedFileType.setVisibility(View.GONE);
            vh.checkBox.setEnabled(true);
            vh.imageView.setEnabled(true);
        }

        // This block runs after the support check and overrides the checkbox state. For example,
        // an unsupported photo that is not in the project falls to the else branch, where
        // setEnabled(false) keeps it disabled.
        if (PhotoPicker.getInstance().isPhotoPickedAndInProject(photo)) {
            vh.alreadySelectedOverlay.setVisibility(View.VISIBLE);
            vh.checkBox.setEnabled(false);
        } else {
            vh.alreadySelectedOverlay.setVisibility(View.INVISIBLE);
            vh.checkBox.setEnabled(photo.isSupportedPhoto());
        }
    }

    @Override
    public void onClick(View view) {
        // Any tap in the grid closes the sort menu first.
        hideSortByOptions();

        // A CheckBox is not an ImageView, so this test tells thumbnail taps apart from checkbox
        // taps, even though both carry the same holder tag.
        if (view instanceof ImageView) {
            final ViewHolderItem vh = (ViewHolderItem) view.getTag();
            final Photo selectedPhoto = vh.photo;
            launchGallery(selectedPhoto, getAllPhotos());
        } else if (view.getTag() instanceof ViewHolderItem) {
            final ViewHolderItem vh = (ViewHolderItem) view.getTag();
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state.
            if (vh.checkBox.isChecked()) {
                PhotoPicker.getInstance().addPickedPhoto(vh.photo);
            } else {
                PhotoPicker.getInstance().removePickedPhoto(vh.photo);
            }

        }

        updateHeaderCheckBoxes();
    }

    private void getImage(ViewHolderItem itemViewHolder, Photo photo) {
        // The dimension is read in pixels. The same width picks the thumbnail URI and is passed
        // twice to the loader chain.
        int columnWidth = (int) HpBranetecApp.getGlobalContext().getResources().getDimension(R.dimen.gridview_photo_column_width);
        Uri uri = mImageUtils.getCorrectUri(photo.getSizedThumbnailUri(columnWidth));
        PicassoWrapper.getInstance(mParentFragment.getContext()).load(uri).C(R.drawable.placeholder).g(R.drawable.placeholder).G(columnWidth, columnWidth).a().o(itemViewHolder.imageView);
    }

    private void selectImagesInHeader(ViewHolderHeader headerViewHolder, int section) {

        hideSortByOptions();

        // When the probe says no photos remain beyond the held ones, the selection is applied at
        // once with no loading indicator.
        if (isAlbumLoaded(headerViewHolder.photoAlbum)) {
            updateSelectedPhotos(headerViewHolder.photoAlbum.getPhotos(), headerViewHolder, section);
        } else {
            showLoadingOnParentFragment(true);

            int photosCount = headerViewHolder.photoAlbum.getPhotosCount();
            // This fetches the rest of the album, passing the held count and Integer.MAX_VALUE
            // under the current sort preference.
            Single<List<Photo>> photos = LocalPhotosManager.getLocalPhotosByDate(CommonSettingsPreferences.isSortByDateTaken(mParentFragment.getContext()), headerViewHolder.photoAlbum.getDateCreated(), photosCount, Integer.MAX_VALUE);
            DisposableSingleObserver<List<Photo>> cb = new DisposableSingleObserver<List<Photo>>() {
                @Override
                public void onSuccess(List<Photo> photos) {
                    showLoadingOnParentFragment(false);
                    List<Photo> relevantPhotos = new ArrayList<>();
                    for (PhotoAlbum photoAlbum : mPhotoAlbums) {
                        // The album is matched by name rather than by reference. If no name
                        // matches, relevantPhotos stays empty and nothing is picked or removed.
                        if (photoAlbum.getName().equals(headerViewHolder.photoAlbum.getName())) {
                            photoAlbum.addPhotos(photos);
                            relevantPhotos = photoAlbum.getPhotos();
                            break;
                        }
                    }
                    updateSelectedPhotos(relevantPhotos, headerViewHolder, section);
                }

                @Override
                public void onError(Throwable exception) {
                    showLoadingOnParentFragment(false);
                    // On failure the toggle still applies, but only to the photos already held.
                    updateSelectedPhotos(headerViewHolder.photoAlbum.getPhotos(), headerViewHolder, section);
                }
            };
            // The query runs on the io scheduler and the callbacks run on the main thread, where
            // the views and the adapter are touched.
            mCompositeDisposable.add(photos.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(cb));
        }

    }

    private void updateHeaderCheckBoxes() {
        for (ViewHolderHeader headerViewHolder : mViewHolderHeaderSet) {
            headerViewHolder.checkBox.setChecked(isHeaderSelected(headerViewHolder));
        }
    }

    /**
     * Returns true only when the album has at least one supported photo and every supported photo
     * is picked. Unsupported photos are skipped. For example, two supported photos picked plus one
     * unsupported photo gives true, while an album of only unsupported photos gives false.
     */
    private boolean isHeaderSelected(ViewHolderHeader headerViewHolder) {
        boolean anyChecked = false;
        for (Photo photo : headerViewHolder.photoAlbum.getPhotos()) {
            if (photo.isSupportedPhoto()) {
                anyChecked = true;
                if (!PhotoPicker.getInstance().isPickedPhoto(photo)) {
                    return false;
                }
            }
        }

        return anyChecked;
    }

    private void updateSelectedPhotos(List<Photo> photosWithChanges, ViewHolderHeader headerViewHolder, int section) {
        // The header checkbox still shows the state from before the tap. If it was unchecked,
        // every photo not yet picked is added in one call, so none is added twice.
        if (!headerViewHolder.checkBox.isChecked()) {
            List<Photo> unpicked = new ArrayList<>();
            for (Photo photo : photosWithChanges) {
                if (!PhotoPicker.getInstance().isPickedPhoto(photo))
                    unpicked.add(photo);
            }
            PhotoPicker.getInstance().addPickedPhotos(unpicked);
        } else {
            // If it was checked, the picker removes the photos, and its method name says photos in
            // the project are kept.
            PhotoPicker.getInstance().removeNonProjectPhotos(photosWithChanges);
        }

        // This rebinds the section so item checkboxes and overlays reflect the new selection.
        notifySectionDataSetChanged(section);
    }

    // The album counts as loaded when no photo follows its current count.
    private boolean isAlbumLoaded(PhotoAlbum photoAlbum) {
        try {
            int photosCount = photoAlbum.getPhotosCount();
            // This probe passes photosCount + 1 and a limit of 1, in contrast to the full load,
            // which passes photosCount and Integer.MAX_VALUE. blockingGet waits for the result on
            // the calling thread.
            Single<List<Photo>> single = LocalPhotosManager.getLocalPhotosByDate(CommonSettingsPreferences.isSortByDateTaken(mParentFragment.getContext()), photoAlbum.getDateCreated(), photosCount + 1, 1);
            List<Photo> photos = single.blockingGet();
            return photos.size() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void launchGallery(Photo photo, List<Photo> photoList) {
        // The index is a position in the flat list built from the albums in section order, and it
        // is -1 if equals matches no photo.
        int index = photoList.indexOf(photo);
        mParentFragment.launchGalleryFragment(index);
    }

    private List<Photo> getAllPhotos() {
        List<Photo> photos = new ArrayList<>();
        for (PhotoAlbum photoAlbum : mPhotoAlbums) {
            photos.addAll(photoAlbum.getPhotos());
        }
        return photos;
    }

    private void hideSortByOptions() {
        // This is the only place that checks mParentFragment for null. The other methods use it
        // directly.
        if (mParentFragment != null) {
            mParentFragment.hideSortByMenu();
        }
    }

    public void setPhotoAlbums(List<PhotoAlbum> photoAlbums) {
        // No notify method is called here, and section and item counts read this list directly.
        mPhotoAlbums = photoAlbums;
    }

    private void showLoadingOnParentFragment(boolean show) {
        // The loading indicator is shown or hidden only when the parent fragment's own parent is a
        // LocalRootFragment. Otherwise nothing happens.
        if (mParentFragment.getParentFragment() instanceof LocalRootFragment) {
            if (show) {
                ((LocalRootFragment) (mParentFragment.getParentFragment())).showSwirly();
            } else {
                ((LocalRootFragment) (mParentFragment.getParentFragment())).hideSwirly();
            }

        }
    }

    private static class ViewHolderHeader extends HeaderViewHolder {
        private CheckBox checkBox;
        private TextView dateString;
        private PhotoAlbum photoAlbum;

        ViewHolderHeader(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.timeline_fragment_grid_header_checkbox);
            this.dateString = (TextView) itemView.findViewById(R.id.timeline_fragment_grid_header_date);
            // The tag lets a shared listener get back from a view to its holder.
            itemView.setTag(this);
            itemView.setOnClickListener(onClickListener);
        }
    }

    private static class ViewHolderItem extends ItemViewHolder {
        private ImageView imageView;
        private CheckBox checkBox;
        private Photo photo;
        private TextView alreadySelectedOverlay;
        private TextView unsupportedFileType;

        ViewHolderItem(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.timeline_fragment_grid_item_checkbox);
            this.imageView = (ImageView) itemView.findViewById(R.id.timeline_fragment_grid_item_imageview);
            this.alreadySelectedOverlay = (TextView) itemView.findViewById(R.id.alreadySelectedOverlay);
            this.unsupportedFileType = (TextView) itemView.findViewById(R.id.unsupportedFileType);
            // Both views get the holder as their tag, which onClick uses to find the photo. Both
            // also use the adapter as their listener.
            this.checkBox.setTag(this);
            this.imageView.setTag(this);
            this.checkBox.setOnClickListener(onClickListener);
            this.imageView.setOnClickListener(onClickListener);
        }
    }


}
