/*
 * Binds a list of builder photos to RecyclerView items, each showing a thumbnail and a highlight
 * overlay that is visible when the photo is selected. onBindViewHolder shows a cached placeholder,
 * tags the image view with its photo, stops any Google lookup tied to the holder and then calls
 * loadImage. loadImage requests the thumbnail through Picasso. A Google photo whose error message
 * contains 403 triggers a media-item lookup, and the result updates the photo's URL and reloads
 * it; other failures show a missing-photo image. A hold followed by a move on an item starts a
 * drag that carries the image view as local state.
 */
package com.branetec.mobile.builder.ui.phototray;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.h0;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;
import com.squareup.picasso.a0;
import com.squareup.picasso.e_2;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the photo well, based on RecyclerView. This adapter is
 * mainly responsible for the display of each photo in the photo well
 * 
 */
@SuppressWarnings("JavadocMethod")
public class PhotoWellAdapter extends RecyclerView.g_2<PhotoWellAdapter.PhotoWellViewHolder> {
	private static final String TAG = PhotoWellAdapter.class.getName();

	protected class PhotoWellViewHolder extends RecyclerView.d0 {
		/**
		 * Set on ACTION_DOWN once the hold interval has passed; ACTION_MOVE reads it to decide
		 * whether a drag may begin.
		 */
		@SuppressWarnings("JavadocReference")
		boolean canStartDrag;
		/**
		 * Limits each gesture to one startDrag call, since ACTION_MOVE fires repeatedly; any
		 * action other than down or move clears it.
		 */
		boolean dragStarted;
		protected ImageView photoWellImageHighlightItem;
		protected ImageView photoWellImageView;


		public PhotoWellViewHolder(View itemView) {
			super(itemView);
			photoWellImageView = (ImageView) itemView.findViewById(R.id.photo_well_image_view_item);
			photoWellImageHighlightItem = (ImageView) itemView.findViewById(R.id.photo_well_highlight_item);

			photoWellImageView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					long startTime = 0;
					long endTime = 0;
					long diffTime;
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startTime = System.currentTimeMillis();

						// Busy-waits for the interval so a drag can start on the following move
						while (startTime > 0) {
							endTime = System.currentTimeMillis();
							diffTime = endTime - startTime;
							if (diffTime > INTERVAL) {
								break;
							}
						}

						// The loop only exits once endTime - startTime exceeds INTERVAL, so this
						// is true whenever the clock reading is positive.
						canStartDrag = startTime > 0 && (endTime - startTime >= INTERVAL);
						break;
					case MotionEvent.ACTION_MOVE:
						if (canStartDrag && !dragStarted) {
							dragStarted = true;
							// The image view is the local state; PhotoWellDragListener casts it
							// back to ImageView and reads the IBuilderPhoto from its tag, which
							// onBindViewHolder sets.
							v.startDrag(data, shadowBuilder, v, 0);

						}
						break;
					// Returning false here lets other handlers see up and cancel events, and
					// clearing dragStarted lets the next gesture drag again.
					default:
						dragStarted = false;
						return false;
					}
					return true;
				}

			});
		}
	}

	/**
	 * Hold time in milliseconds measured on ACTION_DOWN before a move may start a drag.
	 */
	private static final int INTERVAL = 100;
	private Context mContext;
	private List<IBuilderPhoto> mPhotos;
	private Drawable mPlaceholderDrawable;
	private int mImageSize;

	@SuppressWarnings("JavadocMethod")
	public PhotoWellAdapter(Context context, List<IBuilderPhoto> muc) {
		super();
		this.mPhotos = muc;
		this.mContext = context;
	}

	/**
	 * Built once, on first use, from the placeholder resource scaled to the mImageSize in effect
	 * at that moment, then reused for every item.
	 */
	private Drawable getPlaceholderDrawable() {
		if (mPlaceholderDrawable == null) {
			Bitmap backgroundBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.ic_thumbnail_placeholder)).getBitmap();
			backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, mImageSize, mImageSize, true);
			mPlaceholderDrawable = new BitmapDrawable(mContext.getResources(), backgroundBitmap);
		}
		return mPlaceholderDrawable;
	}
	
	private void loadImage(final PhotoWellViewHolder holder, final IBuilderPhoto photo) {
		PicassoWrapper.getInstance(mContext).load(photo.getThumbnailUri()).G(mImageSize, mImageSize).a().D(getPlaceholderDrawable())
        .p(holder.photoWellImageView, new e_2() {
			@Override
			public void onSuccess() {
                 holder.photoWellImageView.setBackgroundColor(Color.WHITE);
             }
			@Override
			public void onError(Exception e) {
				// Only Google photos whose error text mentions 403 are looked up again; if the
				// lookup fails, the same missing-photo fallback as below is used.
				if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag()) && (e.getMessage() != null)
						&& (e.getMessage().contains("403"))) {

					// The same holder is passed to stopRequest in onBindViewHolder before each
					// rebind.
					GoogleAssetManager.Companion.getMediaItemById(mContext, holder, photo.getMediaId(),
							res -> onGoogleMediaItemReceived(res, holder), err -> {
								holder.photoWellImageView.getLayoutParams().height = mImageSize;
								holder.photoWellImageView.getLayoutParams().width = mImageSize;
								holder.photoWellImageView.setImageDrawable(mContext.getDrawable(R.drawable.missingphoto_printsbuilder));
							});

				} else {
					if (e.getMessage() != null) {
						Logger.e(TAG, e.getMessage());
					}
					holder.photoWellImageView.getLayoutParams().height = mImageSize;
					holder.photoWellImageView.getLayoutParams().width = mImageSize;
					holder.photoWellImageView.setImageDrawable(mContext.getDrawable(R.drawable.missingphoto_printsbuilder));
				}
			}
		});
	}

	private void onGoogleMediaItemReceived(GoogleResponse res, PhotoWellViewHolder holder) {
		// The holder may have been recycled or removed by the time the response arrives, so the
		// photo is taken from its current position, and only when that position still lies inside
		// the list.
		if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && holder.getAdapterPosition() < mPhotos.size()) {
			IBuilderPhoto photo = mPhotos.get(holder.getAdapterPosition());
			GooglePhotosUtil.updateUrlOnPhoto(photo, res);
			loadImage(holder, photo);
		}
	}

	@Override
	public int getItemCount() {
		// With no list set, the adapter shows zero items rather than failing.
		if (this.mPhotos == null) {
			return 0;
		}
		return this.mPhotos.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Removes a given photo from the adapter Every instance of the photo is removed
	 * 
	 * @param builderPhoto
	 */
	public void removePhoto(IBuilderPhoto builderPhoto) {
		// Removal goes through the iterator so the list can shrink during the loop. Matching uses
		// equals, and every match is removed. This list is the same one PhotoWell passed in, so
		// the caller's list shrinks too, and it must be non-null.
		for (Iterator<IBuilderPhoto> iterator = this.mPhotos.iterator(); iterator.hasNext();) {
			IBuilderPhoto up = iterator.next();
			if (up.equals(builderPhoto)) {
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void setImageSize(int size) {
		// Zero or negative sizes are ignored and the previous size is kept.
		if (size < 1) {
			return;
		}
		this.mImageSize = size;
	}

	/**
	 * Sets a new set of photos for this adapter
	 * 
	 * @param photoList
	 */
	public void setPhotos(List<IBuilderPhoto> photoList) {
		// The list is kept by reference, and the whole view is refreshed.
		this.mPhotos = photoList;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@h0 PhotoWellViewHolder holder, int position) {
		if (this.mPhotos == null) {
			return;
		}

		IBuilderPhoto photo = this.mPhotos.get(position);

		// The placeholder is set first so that a recycled view does not show the previous photo
		// while the new one loads.
		holder.photoWellImageView.setImageDrawable(getPlaceholderDrawable());
		holder.photoWellImageHighlightItem.setVisibility(photo.isSelected() ? View.VISIBLE : View.INVISIBLE);
		// The drop listener reads this tag to learn which photo was dragged.
		holder.photoWellImageView.setTag(photo);
		GoogleAssetManager.Companion.stopRequest(mContext, holder);

		loadImage(holder, photo);
	}

	@Override
	public PhotoWellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The parent is passed for layout params, but attachToRoot is false because RecyclerView
		// attaches the item view itself.
		View view = inflater.inflate(R.layout.photo_well_item_layout, parent, false);
		PhotoWellViewHolder holder = new PhotoWellViewHolder(view);
		return holder;
	}
}
