/*
 * Binds paged Photo items into grid cells for a BasePhotosGridFragment. Each cell loads a
 * thumbnail, shows a missing or unsupported label, and has a checkbox that mirrors PhotoPicker. A
 * click on the image asks the parent to open the gallery at that position, and checkbox clicks go
 * to the parent's handleCheckBox. As a lifecycle observer it subscribes on resume to RxBus
 * picked-photos-changed events, which redraw every cell, and unregisters on pause.
 */
package com.branetec.mobile.library.ui.myphotos.common;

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
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import org.jetbrains.annotations.NotNull;

public class PhotosAdapter extends PagingDataAdapter<Photo, PhotosAdapter.PhotoViewHolder> implements LifecycleObserver {

	/**
	 * Photo.isSame decides whether two entries are the same photo, and equals decides whether a
	 * matching entry needs rebinding.
	 */
	public static final DiffUtil.ItemCallback<Photo> DIFF_CALLBACK = new DiffUtil.ItemCallback<Photo>() {
		@Override
		public boolean areItemsTheSame(@NonNull Photo oldPhoto, @NonNull Photo newPhoto) {
			return Photo.isSame(oldPhoto, newPhoto);
		}
		@Override
		public boolean areContentsTheSame(@NonNull Photo oldPhoto, @NonNull Photo newPhoto) {
			return oldPhoto.equals(newPhoto);
		}
	};

	private BasePhotosGridFragment mParentFragment;
	private ImageUtils mImageUtils;

	/**
	 * The parent fragment provides resources, context, the header checkbox and the click
	 * callbacks, so binding relies on it being set.
	 */
	PhotosAdapter(final BasePhotosGridFragment parentFragment) {
		super(DIFF_CALLBACK);
		mParentFragment = parentFragment;

		mImageUtils = new ImageUtils(new BitmapWrapper());
	}

	/**
	 * Reverses every change handleUnavailablePhoto makes; view holders are recycled, so without
	 * this a reused cell would stay grey, disabled and without a checkbox.
	 */
	private void handleAvailablePhoto(PhotoViewHolder viewHolder) {
		viewHolder.unsupportedFileType.setVisibility(View.GONE);
		viewHolder.missingPhoto.setVisibility(View.GONE);
		viewHolder.photoImageView.setEnabled(true);
		viewHolder.photoCheckBox.setEnabled(true);
		viewHolder.photoImageView.clearColorFilter();
		viewHolder.photoCheckBox.setVisibility(View.VISIBLE);
		setupOnClickListenerImage(viewHolder);
	}

	/**
	 * Disabling the image view also stops a click listener left from an earlier binding from
	 * opening the gallery.
	 */
	private void handleUnavailablePhoto(PhotoViewHolder viewHolder) {
		viewHolder.photoImageView.setEnabled(false);
		viewHolder.photoCheckBox.setEnabled(false);
		viewHolder.photoImageView.setColorFilter(Color.GRAY, PorterDuff.Mode.LIGHTEN);
		viewHolder.photoCheckBox.setVisibility(View.GONE);
	}

	private void launchGallery(final int position) {
		mParentFragment.launchGalleryFragment(position);
	}

	/**
	 * The click listener reads isChecked after the toggle, so the parent receives the new state.
	 */
	private void setupCheckbox(final CheckBox photoCheckbox, final Photo photo) {
		photoCheckbox.setChecked(PhotoPicker.getInstance().isPickedPhoto(photo));
		photoCheckbox.setOnClickListener((View v) -> {
			mParentFragment.handleCheckBox(photo, photoCheckbox.isChecked());
		});

		if (mParentFragment != null && mParentFragment.mHeaderCheckBox != null) {
			// An unpicked photo bound outside of loading clears the header "select all" checkbox.
			if (!photoCheckbox.isChecked()&& !mParentFragment.isLoading() ) {
				mParentFragment.mHeaderCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * The column-width dimension is converted to pixels and truncated to int, then used for both
	 * the thumbnail request and a square centre crop; the placeholder shows while loading and on
	 * error. The returned URI becomes the image view's tag.
	 */
	private Uri setupImageView(final Photo photo, final ImageView imageView) {
		int requestedSize = (int) mParentFragment.getResources().getDimension(R.dimen.gridview_photo_column_width);
		Uri correctUri = mImageUtils.getCorrectUri(photo.getSizedThumbnailUri(requestedSize));

		PicassoWrapper.getInstance(mParentFragment.getContext()).load(correctUri)
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder)
					.resize(requestedSize, requestedSize)
					.centerCrop()
					.into(imageView);
		return correctUri;
	}

	private void setupOnClickListenerImage(final PhotoViewHolder viewHolder) {
		// The gallery opens at the item's current adapter position, looked up at click time.
		viewHolder.photoImageView.setOnClickListener((View v) -> {
				int currentPosition = viewHolder.getBindingAdapterPosition();
				if (currentPosition != RecyclerView.NO_POSITION) {
					launchGallery(currentPosition);
				}
			});
	}

	/**
	 * notifyDataSetChanged rebinds all visible cells so checkboxes and overlays match PhotoPicker
	 * after any change. RecyclerView throws IllegalStateException when notified during layout or
	 * scrolling, so that case is logged and skipped.
	 */
	private void subscribeEvents() {

		RxBus.getInstance()
			.subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, (o) -> {
					try {
						Logger.d("onPickedPhotosChanged Thread: " + Thread.currentThread());
						notifyDataSetChanged();
					} catch (IllegalStateException e) {
						Logger.e("PickedPhotosChangedEvent - IllegalStateException");
					}
				});
	}

	/**
	 * Pause and resume pair the bus subscription, so events only redraw the grid while it is in
	 * the foreground.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	void onPause() {
			RxBus.getInstance().unregister(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	void onResume() {
			subscribeEvents();
	}

	/**
	 * Missing photos take precedence over unsupported ones. Only available, supported photos get a
	 * checkbox and a click listener. The already-selected overlay depends only on being picked and
	 * in the project; INVISIBLE keeps its space in the layout.
	 */
	@Override
	public void onBindViewHolder(@NotNull PhotoViewHolder viewHolder, int position) {
		Photo currentPhoto = getItem(position);

		Uri uri = setupImageView(currentPhoto, viewHolder.photoImageView);
		// Tags the image view with the loaded URI, keyed by the view's own id.
		viewHolder.photoImageView.setTag(R.id.my_photos_fragment_photos_grid_item_imageview, uri);

		if (!currentPhoto.isBranetecPhotoAvailable()) {
			viewHolder.unsupportedFileType.setVisibility(View.GONE);
			viewHolder.missingPhoto.setVisibility(View.VISIBLE);
			viewHolder.missingPhoto.setTypeface(FontUtils.getCustomFontBold(mParentFragment.getContext()));
			handleUnavailablePhoto(viewHolder);
		} else if (!currentPhoto.isSupportedPhoto()) {
			viewHolder.unsupportedFileType.setVisibility(View.VISIBLE);
			viewHolder.missingPhoto.setVisibility(View.GONE);
			viewHolder.unsupportedFileType.setTypeface(FontUtils.getCustomFontBold(mParentFragment.getContext()));
			handleUnavailablePhoto(viewHolder);
		} else {
			setupCheckbox(viewHolder.photoCheckBox, currentPhoto);
			handleAvailablePhoto(viewHolder);
			Logger.d("image grid - photo at position: " + position + " - filename: " + currentPhoto.getName());
			Logger.d("image grid - is format supported: " + currentPhoto.isSupportedPhoto());
		}

		if (PhotoPicker.getInstance().isPhotoPickedAndInProject(currentPhoto)) {
			viewHolder.alreadySelectedOverlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alreadySelectedOverlay.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	@NotNull
	public PhotoViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
		return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.my_photos_fragment_photos_grid_item, parent, false));

	}

	/**
	 * Looks up the cell's child views once, at creation, for reuse on every bind.
	 */
	class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView photoImageView;
		CheckBox photoCheckBox;
		TextView unsupportedFileType;
		TextView missingPhoto;
		TextView alreadySelectedOverlay;

		PhotoViewHolder(final View itemView) {
			super(itemView);
			photoImageView = itemView.findViewById(R.id.my_photos_fragment_photos_grid_item_imageview);
			photoCheckBox = itemView.findViewById(R.id.my_photos_fragment_photos_grid_item_checkbox);
			unsupportedFileType = itemView.findViewById(R.id.unsupportedFileType);
			missingPhoto = itemView.findViewById(R.id.missingPhoto);
			alreadySelectedOverlay = itemView.findViewById(R.id.alreadySelectedOverlay);
		}
	}
}
