/*
 * Binds a list of builder photos to square thumbnail cells that can be dragged out of a horizontal
 * tray. Each bind shows a cached placeholder, sets the highlight from the photo's selected flag,
 * tags the image view with the photo, and starts an asynchronous Picasso load. A Google photo
 * whose load fails with a message containing 403 is looked up again by media id and then reloaded.
 * Touching a thumbnail starts a platform drag whose local state is the image view itself.
 */
package com.branetec.mobile.library.builder.ui.phototray;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;
import com.squareup.picasso.Callback;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The PhotoWell Image Gallery Adapter. Displays a list of photos
 * that can be dragged into the builder.
 */
public class PhotoWellAdapter extends RecyclerView.Adapter<PhotoWellAdapter.PhotoWellViewHolder> {

    /**
     * This is the same list object the owning tray passes in, so removals here also change the
     * caller's list. getItemCount and onBindViewHolder treat null as empty.
     */
    private List<IBuilderPhoto> mPhotos;
    /**
     * Edge length in pixels for thumbnails, the placeholder and the fallback image. setImageSize
     * only accepts values of 1 or more.
     */
    private int mImageSize;
    private Context mContext;
    /**
     * Built lazily by getPlaceholderDrawable and then reused for every cell.
     */
    private Drawable mPlaceholderDrawable;
    /**
     * Milliseconds a press must last in ACTION_DOWN before a later move may start a drag.
     */
    private static final int INTERVAL = 100;

    /**
     * Instantiates a new Photo well adapter.
     *
     * @param context  the context
     * @param photos   the photos
     */
    public PhotoWellAdapter(Context context, List<IBuilderPhoto> photos){
        mPhotos = photos;
        mContext = context;
    }


    /**
     * Get the Drawable shown when images are not yet loaded.
     * @return Drawable.
     */
    private Drawable getPlaceholderDrawable() {
        // The bitmap is scaled once, at the size in effect on the first call, and a later
        // setImageSize does not rebuild it. The resource is cast to BitmapDrawable, so it must be
        // a bitmap resource.
        if(mPlaceholderDrawable == null) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_thumbnail_placeholder);
            Bitmap defaultBmp = bmpDrawable.getBitmap();
            defaultBmp = Bitmap.createScaledBitmap(defaultBmp, mImageSize, mImageSize, true);

            mPlaceholderDrawable = new BitmapDrawable(mContext.getResources(), defaultBmp);
        }

        return mPlaceholderDrawable;
    }

    @Override
    public int getItemCount() {
        if(mPhotos == null)
            return 0;

        return mPhotos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoWellViewHolder holder, int position) {
        if (mPhotos == null) {
            return;
        }
        final IBuilderPhoto photo = mPhotos.get(position);

        // Reset the recycled view to the placeholder first so the previously bound photo does not
        // show while the new load runs.
        holder.photoWellImageView.setImageDrawable(getPlaceholderDrawable());

        // If this image is used in the project, highlight it!
        holder.photoWellImageHighlightItem.setVisibility(photo.isSelected() ? View.VISIBLE : View.INVISIBLE);

        // The tag carries the bound photo on the same view that becomes the drag's local state.
        holder.photoWellImageView.setTag(photo);

        // Passes the holder that loadImage also hands to getMediaItemById, pairing this stop with
        // any lookup started for the holder's previous photo.
        GoogleAssetManager.Companion.stopRequest(mContext, holder);

        loadImage(holder, photo);


    }

    @NonNull
    @Override
    public PhotoWellAdapter.PhotoWellViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        int layoutId = R.layout.photo_well_item_layout;

        View view = layoutInflater.inflate(layoutId, parent, false);

        return new PhotoWellViewHolder(view);
    }

    private void loadImage(final PhotoWellViewHolder holder, IBuilderPhoto photo) {
        // Loads the thumbnail scaled and center-cropped to a square of mImageSize, and the
        // placeholder shows until Picasso calls back.
        PicassoWrapper.getInstance(mContext).load(photo.getThumbnailUri())
                .resize(mImageSize, mImageSize)
                .centerCrop()
                .placeholder(getPlaceholderDrawable())
                .into(holder.photoWellImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The white background is only applied once an image has actually loaded.
                        holder.photoWellImageView.setBackgroundColor(Color.WHITE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // For a Google photo, a message containing 403 triggers a fresh lookup by
                        // media id, and any other failure shows the missing-photo image. For
                        // example, a message "HTTP 403" leads to getMediaItemById, while a null
                        // message logs nothing and shows the fallback.
                        if(GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
                            String error = e.getMessage();
                            if (error == null || !error.contains("403")) {
                                if (error != null) {
                                    Logger.e(error);
                                }
                                // Forces the cell to a square so the fallback image matches the
                                // size of loaded thumbnails.
                                holder.photoWellImageView.getLayoutParams().height = mImageSize;
                                holder.photoWellImageView.getLayoutParams().width = mImageSize;
                                holder.photoWellImageView.setImageDrawable(mContext.getDrawable(R.drawable.missingphoto_printsbuilder));
                            } else {
                                GoogleAssetManager.Companion.getMediaItemById(mContext,
                                        holder,
                                        photo.getMediaId(),
                                        new Response.Listener<GoogleResponse>() {
                                            @Override
                                            public void onResponse(GoogleResponse googleResponse) {
                                                // The photo is resolved again from the holder's
                                                // current position, because the cell may have been
                                                // rebound by the time the response arrives.
                                                onGoogleMediaItemReceived(googleResponse, holder);
                                                return;
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                // A failed lookup ends in the same square fallback
                                                // image as the other error paths.
                                                holder.photoWellImageView.getLayoutParams().height = mImageSize;
                                                holder.photoWellImageView.getLayoutParams().width = mImageSize;
                                                holder.photoWellImageView.setImageDrawable(mContext.getDrawable(R.drawable.missingphoto_printsbuilder));
                                                return;
                                            }
                                        });
                            }
                        } else {
                            // Photos that are not from Google log the message if there is one and
                            // show the fallback.
                            if (e.getMessage() != null) {
                                Logger.e(e.getMessage());
                            }
                            holder.photoWellImageView.getLayoutParams().height = mImageSize;
                            holder.photoWellImageView.getLayoutParams().width = mImageSize;
                            holder.photoWellImageView.setImageDrawable(mContext.getDrawable(R.drawable.missingphoto_printsbuilder));
                        }
                    }
                });
    }

    private void onGoogleMediaItemReceived(GoogleResponse response, PhotoWellViewHolder holder) {
        // -1 means the holder is no longer bound to a position, and a position past the end covers
        // photos removed while the lookup was pending.
        if (holder.getAdapterPosition() == -1 || holder.getAdapterPosition() >= mPhotos.size()) {
            return;
        }
        IBuilderPhoto photo = mPhotos.get(holder.getAdapterPosition());
        // Stores the refreshed address on the photo, then reloads it through the same success and
        // error callbacks.
        GooglePhotosUtil.updateUrlOnPhoto(photo, response);
        loadImage(holder, photo);
    }

    /**
     * Removes photos equal to the specified photo.
     * @param photo the photo to remove
     */
    public void removePhoto(IBuilderPhoto photo) {

        // Iterator.remove deletes entries during traversal without a
        // ConcurrentModificationException, and every entry that is equal by equals is removed, not
        // only the first.
        Iterator<IBuilderPhoto> i = mPhotos.iterator();
        while(i.hasNext()) {
            IBuilderPhoto currPhoto = i.next();
            if (currPhoto.equals(photo)) {
                i.remove();
            }
        }

        // A full refresh is used because several positions may have shifted.
        notifyDataSetChanged();
    }

    /**
     * Set the default image size.
     * @param imageSize Integer.
     */
    public void setImageSize(int imageSize) {
        // Zero or negative sizes are ignored and the previous value is kept.
        if(imageSize < 1) {
            return;
        }

        mImageSize = imageSize;
    }

    /**
     * Set the current list of photos.
     * @param photos list of photos
     */
    public void setPhotos(List<IBuilderPhoto> photos) {
        // Keeps the given reference rather than a copy, so later changes to the caller's list show
        // up after the next refresh.
        mPhotos = photos;
        notifyDataSetChanged();
    }

    /**
     * View Holder
     */
    protected class PhotoWellViewHolder extends RecyclerView.ViewHolder {

        protected ImageView photoWellImageView;
        protected ImageView photoWellImageHighlightItem;
        /**
         * Set on ACTION_DOWN once the press has lasted at least INTERVAL ms, and it gates the drag
         * in ACTION_MOVE.
         */
        boolean canStartDrag;
        /**
         * Ensures at most one drag starts per gesture, and it is cleared by any action other than
         * down or move.
         */
        boolean dragStarted;

        /**
         * Instantiates a new photo well view holder.
         */
        public PhotoWellViewHolder(View v) {
            super(v);
            photoWellImageView = (ImageView) v.findViewById(R.id.photo_well_image_view_item);
            photoWellImageHighlightItem = (ImageView) v.findViewById(R.id.photo_well_highlight_item);
            photoWellImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A plain-text clip labelled oneway that carries the adapter's simple class
                    // name. The view itself travels as local state, which PhotoDragListener casts
                    // back to a View on drop.
                    ClipData data = ClipData.newPlainText("oneway", PhotoWellAdapter.class.getSimpleName());
                    View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);

                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN://touch down so wait for the interval before allowing a drag
                            long timeTaken = System.currentTimeMillis();
                            long endDate = System.currentTimeMillis();
                            while(timeTaken > 0 && endDate-timeTaken <= INTERVAL){
                                endDate = System.currentTimeMillis();
                            }
                            canStartDrag = timeTaken > 0 && endDate-timeTaken >= INTERVAL;
                            return true;
                        case MotionEvent.ACTION_MOVE://start the drag once if allowed
                            if(canStartDrag && !dragStarted){
                                dragStarted = true;
                                // startDragAndDrop exists from API 24 (N), and older versions use
                                // the deprecated startDrag with the same arguments.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    v.startDragAndDrop(data, dragShadowBuilder, v, 0);
                                } else {
                                    //noinspection deprecation
                                    v.startDrag(data, dragShadowBuilder, v, 0);
                                }
                            }
                            return true;
                        // UP, CANCEL and every other action end the gesture, and returning false
                        // leaves them unconsumed.
                        default://reset the drag state
                            dragStarted = false;
                            return false;
                    }
                }
            });
        }
    }
}
