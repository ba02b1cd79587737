/*
 * Binds each photo of a list to a grid cell with a thumbnail, a pick checkbox and status labels.
 * Each bound photo takes one of three states: unavailable with the missing label, supported, or
 * unsupported format. Only supported photos get a live checkbox and an image click that asks the
 * parent fragment to open the gallery at that position. Checkbox clicks go to the parent's
 * handleCheckBox. While the observed lifecycle is resumed, a picked-photos event from RxBus
 * redraws every cell, so the checks and the already-in-project overlay follow the PhotoPicker
 * singleton.
 */
package com.branetec.mobile.ui.myphotos.common;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import c.t.k;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;

import h.c.a.g_2;

/**
 * Paged adapter rendering the photo grid of a {@link BasePhotosGridFragment}.
 */
public class PhotosAdapter extends k<Photo, PhotosAdapter.PhotoViewHolder> implements LifecycleObserver {
    private static final String TAG = PhotosAdapter.class.getName();
    private BasePhotosGridFragment mParentFragment;
    private ImageUtils mImageUtils;

    PhotosAdapter(BasePhotosGridFragment parentFragment) {
        super(DIFF_CALLBACK);
        mParentFragment = parentFragment;
        mImageUtils = new ImageUtils(new BitmapWrapper());
    }

    /**
     * Items count as the same photo by Photo.isSame and are redrawn when equals differs, so a
     * changed field of a kept photo rebinds its cell without a remove and an insert.
     */
    public static final DiffUtil.ItemCallback<Photo> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Photo>() {
                @Override
                public boolean areItemsTheSame(@NonNull Photo oldProduct, @NonNull Photo newProduct) {
                    return Photo.isSame(oldProduct, newProduct);
                }

                @Override
                public boolean areContentsTheSame(@NonNull Photo oldProduct,
                                                  @NonNull Photo newProduct) {
                    return oldProduct.equals(newProduct);
                }
            };


    private void handleAvailablePhoto(PhotoViewHolder holder, int position) {
        // Holders are recycled, so this undoes everything handleUnavailablePhoto or a status label
        // may have left from an earlier photo, including the gray filter.
        holder.unsupportedFileType.setVisibility(View.GONE);
        holder.missingPhoto.setVisibility(View.GONE);
        holder.photoImageView.setEnabled(true);
        holder.photoCheckBox.setEnabled(true);
        holder.photoImageView.clearColorFilter();
        holder.photoCheckBox.setVisibility(View.VISIBLE);
        setupOnClickListenerImage(holder.photoImageView, position);
    }

    /**
     * Disables and grays the cell and hides its checkbox. Which label is shown is set by the
     * caller before this runs.
     */
    private void handleUnavailablePhoto(PhotoViewHolder holder) {
        holder.photoImageView.setEnabled(false);
        holder.photoCheckBox.setEnabled(false);
        holder.photoImageView.setColorFilter(Color.GRAY, PorterDuff.Mode.LIGHTEN);
        holder.photoCheckBox.setVisibility(View.GONE);
    }

    /**
     * Launch the gallery {@link GalleryFragment}
     *
     * @param photoIndex The index of the photo to show by default in the gallery.
     */
    private void launchGallery(int photoIndex) {
        mParentFragment.launchGalleryFragment(photoIndex);
    }

    /**
     * Set up a checkbox with a given {@code photo}
     */
    private void setupCheckbox(CheckBox checkBox, Photo photo) {
        // The check state is read from the picker on every bind, so a recycled cell never keeps
        // the previous photo's state.
        boolean isPhotoPicked = PhotoPicker.getInstance().isPickedPhoto(photo);
        checkBox.setChecked(isPhotoPicked);

        // The checkbox has already toggled when the click arrives, so isChecked is the new state
        // the parent should apply.
        checkBox.setOnClickListener((v) -> {
            mParentFragment.handleCheckBox(photo, checkBox.isChecked());
        });

        // clear the header checkbox when this photo is unchecked and we are not loading
        if (mParentFragment != null && mParentFragment.mHeaderCheckBox != null && !checkBox.isChecked() && !mParentFragment.isLoading()) {
            mParentFragment.mHeaderCheckBox.setChecked(false);
        }
    }

    /**
     * Set up imageView with Picasso. Loads the sized thumbnail, with a placeholder while loading or on error.
     *
     * @param photo     The photo for which we want the thumbnail
     * @param imageView The imageView that will render the thumbnail
     */
    private Uri setupImageView(Photo photo, ImageView imageView) {
        // getDimension returns pixels as a float, and the cast truncates it. The same value is
        // used as the requested thumbnail size and as the square resize target.
        int size = (int) HpBranetecApp.getGlobalContext().getResources()
                .getDimension(R.dimen.gridview_photo_column_width);
        Uri photoUri = photo.getSizedThumbnailUri(size);
        photoUri = mImageUtils.getCorrectUri(photoUri);
        PicassoWrapper.getInstance(mParentFragment.getContext())
                .load(photoUri)
                .C(R.drawable.placeholder)
                .g(R.drawable.placeholder)
                .G(size, size)
                .a()
                .o(imageView);

        // The returned URI is the corrected one that was actually loaded; onBindViewHolder stores
        // it on the image view.
        return photoUri;
    }

    /**
     * Set up an onclickListener to {@code imageView}
     */
    private void setupOnClickListenerImage(ImageView imageView, int position) {
        // The position is captured at bind time and passed unchanged as the photo index for the
        // gallery.
        imageView.setOnClickListener((v) -> launchGallery(position));
    }

    private void subscribeEvents() {
        // notifyDataSetChanged rebinds every visible cell, which reruns setupCheckbox and the
        // overlay check against the picker. It throws IllegalStateException if called while the
        // RecyclerView is computing a layout or scrolling; that case is only logged, and that
        // update is skipped.
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, event -> {
            try {
                Logger.d(TAG, "onPickedPhotosChanged Thread: " + Thread.currentThread());
                notifyDataSetChanged();
            } catch (IllegalStateException exception) {
                Logger.e(TAG, "PickedPhotosChangedEvent - IllegalStateException");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        // These two methods run only if the adapter is added as an observer to a lifecycle.
        // Pausing drops this adapter's RxBus subscriptions, so no redraws happen while paused;
        // resuming subscribes again.
        RxBus.getInstance().unregister(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        subscribeEvents();
    }

    @Override
    public void onBindViewHolder(@g_2 PhotoViewHolder holder, int position) {
        Photo photo = getItem(position);
        // The thumbnail loads for every state, and the URI is kept on the image view under
        // R.id.image.
        Uri loadedUri = setupImageView(photo, holder.photoImageView);
        holder.photoImageView.setTag(R.id.image, loadedUri);
        // Availability is checked before format, so a missing photo shows only the missing label,
        // even when its format is also unsupported.
        if (!photo.isBranetecPhotoAvailable()) {
            holder.unsupportedFileType.setVisibility(View.GONE);
            holder.missingPhoto.setVisibility(View.VISIBLE);
            holder.missingPhoto.setTypeface(FontUtils.getCustomFontBold());
            handleUnavailablePhoto(holder);
        } else if (photo.isSupportedPhoto()) {
            setupCheckbox(holder.photoCheckBox, photo);
            handleAvailablePhoto(holder, position);
            Logger.d(TAG, "image grid - photo at position: " + position + " - filename: " + photo.getName());
            Logger.d(TAG, "image grid - is format supported: " + photo.isSupportedPhoto());
        } else {
            holder.unsupportedFileType.setVisibility(View.VISIBLE);
            holder.missingPhoto.setVisibility(View.GONE);
            holder.unsupportedFileType.setTypeface(FontUtils.getCustomFontBold());
            handleUnavailablePhoto(holder);
        }
        // Decided apart from the three states, so a photo already in the project gets the overlay
        // even when it is missing or unsupported. INVISIBLE rather than GONE keeps the overlay's
        // space in the layout.
        if (PhotoPicker.getInstance().isPhotoPickedAndInProject(photo)) {
            holder.alreadySelectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.alreadySelectedOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @g_2
    @Override
    public PhotoViewHolder onCreateViewHolder(@g_2 ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_photos_fragment_photos_grid_item, parent, false);

        return new PhotoViewHolder(view);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImageView;
        CheckBox photoCheckBox;
        TextView unsupportedFileType;
        TextView missingPhoto;
        TextView alreadySelectedOverlay;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoImageView = (ImageView) itemView.findViewById(R.id.my_photos_fragment_photos_grid_item_imageview);
            photoCheckBox = (CheckBox) itemView.findViewById(R.id.my_photos_fragment_photos_grid_item_checkbox);
            unsupportedFileType = (TextView) itemView.findViewById(R.id.unsupportedFileType);
            missingPhoto = (TextView) itemView.findViewById(R.id.missingPhoto);
            alreadySelectedOverlay = (TextView) itemView.findViewById(R.id.alreadySelectedOverlay);
        }
    }
}
