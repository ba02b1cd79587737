/*
 * Binds a list of layout design assets to toolbar items, each showing a Picasso-loaded thumbnail
 * sized from the SKU's surface dimensions, and tracks at most one selected item by its index.
 * Binding sets the border from that index and attaches a click handler. A click on an unselected
 * item moves the selection, passes the layout id to the listener and asks the layouts manager to
 * apply the layout to the surface. A click on the selected item clears it when the listener
 * allows. Items whose thumbnail fails to load or size are removed, and the selection index shifts
 * to match.
 */
package com.branetec.mobile.builder.ui.toolbar.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.QACardsHelper;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import h.c.a.NonNull;

import java.util.Iterator;
import java.util.List;

public class SurfaceLayoutToolBarAdapter extends RecyclerView.Adapter<SurfaceLayoutToolBarAdapter.LayoutToolBarViewHolder> {
    private static final String TAG = SurfaceLayoutToolBarAdapter.class.getName();
    private int mImageSize = BuilderToolBar.CHILD_TOOL_BAR_SIZE;

    protected Context mContext;

    private List<LayoutDesignAsset> mLayouts;
    /**
     * Index into mLayouts of the selected item, or -1 when none is selected.
     */
    private int mCurrentLayoutSelected;
    private SurfaceLayoutsManager mLayoutsManager;
    private SKUInfo mSku;
    private Surface mSurface;
    private SurfaceLayoutToolBar.ILayoutChangedListener mOnLayoutSelectedListener;
    /**
     * Chooses which toolbar height dimension the thumbnails are sized from; it is only read when
     * an item is bound.
     */
    private boolean mIsExpanded;

    /**
     * Starts with no selection and the collapsed height, and keeps the given list itself rather
     * than a copy.
     */
    public SurfaceLayoutToolBarAdapter(Context ctx, Surface surface, List<LayoutDesignAsset> items, SurfaceLayoutsManager layoutsManager, SKUInfo sku) {
        mLayouts = items;
        mContext = ctx;
        this.mLayoutsManager = layoutsManager;
        this.mSku = sku;
        mSurface = surface;
        mCurrentLayoutSelected = -1;
        mIsExpanded = false;
    }

    @NonNull
    @Override
    public LayoutToolBarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = getViewLayout(parent);
        return new LayoutToolBarViewHolder(itemView);
    }

    protected View getViewLayout(ViewGroup parent) {
        return LayoutInflater.from(mContext)
                .inflate(R.layout.surface_layouts_item_layout, parent, false);
    }

    /**
     * The key joins size and URI, so Picasso caches a separate result for each thumbnail size of
     * the same image.
     */
    private Transformation getTransformation(final int imageHeight, final int imageWidth, final String layoutUriString) {
        return new Transformation() {

            // Sides within 4 pixels of each other count as square.
            private boolean isSquare(Bitmap source) {
                if (Math.abs(source.getWidth() - source.getHeight()) < 5) {
                    return true;
                } else {
                    return false;
                }
            }

            private Bitmap getCenterCroppedBitmap(Bitmap source) {

                Bitmap squaredBitmap;
                // Example: a 300x300 source for a 200x100 target scales to 200x200, then crops
                // rows 50 to 150. For a 100x200 target it scales to 200x200 and crops columns 50
                // to 150. Math.max keeps the crop origin from going negative.
                if (imageWidth > imageHeight) {
                    //scale by width and crop vertically
                    float ratio = ((float) source.getHeight()) / source.getWidth();
                    int newHeight = (int) (ratio * imageWidth);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, imageWidth, newHeight, false);
                    squaredBitmap = Bitmap.createBitmap(scaledBitmap, 0, Math.max((scaledBitmap.getHeight()/2 - imageHeight/2),0), imageWidth, imageHeight);
                } else {
                    //scale by height and crop horizontally
                    float ratio = ((float) source.getWidth()) / source.getHeight();
                    int newWidth = (int) (ratio * imageHeight);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, newWidth, imageHeight, false);
                    squaredBitmap = Bitmap.createBitmap(scaledBitmap, Math.max((scaledBitmap.getWidth()/2 - imageWidth/2),0), 0, imageWidth, imageHeight);
                }

                return squaredBitmap;
            }

            @Override
            public Bitmap transform(Bitmap source) {
                // The difference between the target and source width-to-height ratios. Anything
                // above 0.01 counts as a different shape. A non-square source of another shape,
                // such as 400x300 into 200x100, is stretched to fit rather than cropped.
                float ratioCalculated = ((float) source.getWidth()) / source.getHeight();
                ratioCalculated = (float) imageWidth / imageHeight - ratioCalculated;

                Bitmap transformedBitmap;
                //check if the aspect ratio matches the image view
                if (Math.abs(ratioCalculated) > 0.01) {
                    //got a different aspect ratio
                    if (isSquare(source)) {
                        //if the source bitmap is square
                        transformedBitmap = getCenterCroppedBitmap(source);
                    } else {
                        //source bitmap is not square
                        transformedBitmap = Bitmap.createScaledBitmap(source, (int) imageWidth, (int) imageHeight, false);
                    }
                } else if (Math.abs(imageHeight - source.getHeight()) > 0) {
                    // scale the image to the image view size
                    transformedBitmap = Bitmap.createScaledBitmap(source, (int) imageWidth, (int) imageHeight, false);
                } else {
                    //same aspect ratio no need to do
                    transformedBitmap = source;
                }
                // Picasso expects a transformation to recycle the source bitmap whenever it
                // returns a different one.
                if (transformedBitmap != source) {
                    //source is not needed more
                    source.recycle();
                }
                return transformedBitmap;
            }

            @Override
            public String key() {
                return "transformation" + " " + imageHeight + "-" + imageWidth + "-" + layoutUriString;
            }
        };
    }

    /**
     * The position is captured when the item is bound; removeLayout calls notifyDataSetChanged, so
     * the items are rebound with fresh positions.
     */
    private View.OnClickListener onClickListener(final LayoutToolBarViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click to the analytics library before the selection logic runs.
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                // first of all deselect any current selected layout
                notifyItemChanged(mCurrentLayoutSelected);

                // The old item's rebind is only requested here. It runs after
                // mCurrentLayoutSelected has been updated, so that item redraws without its
                // border.
                if(position != mCurrentLayoutSelected) {
                    //user selected a new one
                    mCurrentLayoutSelected = position;

                    notifyItemChanged(mCurrentLayoutSelected);
                    holder.selectionBorder.setVisibility(View.VISIBLE);

                    LayoutDesignAsset selectedLayout = mLayouts.get(position);
                    Log.d(TAG, "Get layout svg for layout " + selectedLayout);
                    if(mOnLayoutSelectedListener != null) {
                        // The listener hears the id before the manager starts loading the layout
                        // SVG; the manager also receives the listener, which may be null.
                        mOnLayoutSelectedListener.onLayoutSelected(selectedLayout.getId());
                    }
                    mLayoutsManager.getLayoutSVGAndConvertToSurface(selectedLayout, mSurface, mOnLayoutSelectedListener);
                    TrackingManager.getInstance().trackBuilderApplyLayout(mContext, mSku);
                }else{
                    // A second click on the selected item clears it only when a listener is set
                    // and allows removal; otherwise the click does nothing.
                    if((mOnLayoutSelectedListener != null) && (mOnLayoutSelectedListener.canRemoveLayout()))
                        unselectLayout(holder);
                }
            }
        };
    }

    private void renderLayoutImageOnItem(final LayoutToolBarViewHolder holder, final LayoutDesignAsset layoutAsset) {
        try {

            // Determine the height and width we want to load image at
            int layoutToolbarHeight;
            // Height comes first. The width is then derived from the layout and the surface's
            // pixel size, and the height is recomputed from the width when the width is capped.
            if (mIsExpanded) {
                layoutToolbarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.gift_layouts_toolbar_child_expanded_height);
            } else {
                layoutToolbarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.gift_layouts_toolbar_child_height);
            }

            float surfaceWidthPixels = mSku.getAttributes().getSurfaceWidthPixels();
            float surfaceHeightPixels = mSku.getAttributes().getSurfaceHeightPixels();

            int layoutToolbarWidth = mLayoutsManager.getWidthForLayoutThumbnail(layoutAsset, layoutToolbarHeight ,
                    surfaceWidthPixels, surfaceHeightPixels);

            // Determine the screen width
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

            // Recalculate desired height if the width exceeds the screen width
            if (layoutToolbarWidth > screenWidth) {
                // A thumbnail wider than the display is narrowed to the display width minus a
                // padding, and its height is recomputed to keep the proportions.
                int landscapeScreenPadding = mContext.getResources().getDimensionPixelSize(R.dimen.medium_pad);
                layoutToolbarWidth = screenWidth - landscapeScreenPadding;
                layoutToolbarHeight = mLayoutsManager.getHeightForLayoutThumbnail(layoutAsset, layoutToolbarWidth,
                        surfaceWidthPixels, surfaceHeightPixels);
            }
            String layoutUriString = layoutAsset.getThumbnail();
            // Without a thumbnail URI no image is requested, but the container is still sized
            // below.
            if (layoutUriString != null) {

                Uri layoutUri = Uri.parse(layoutUriString);
                Transformation transform = getTransformation(layoutToolbarHeight, layoutToolbarWidth, layoutUriString);

                PicassoWrapper.getInstance(mContext)
                        .load(layoutUri)
                        .transform(transform)
                        .placeholder(R.drawable.ic_thumbnail_placeholder)
                        .into(holder.layoutToolBarImageView, new Callback() {

                            @Override
                            public void onSuccess() {
                            }

                            // Picasso reports errors after the bind has finished, so the item can
                            // be removed directly here.
                            @Override
                            public void onError(Exception e) {
                                // When thumbnail cannot be displayed for any reason
                                //   then do not show the layout in the list.
                                removeLayout(layoutAsset);
                            }
                        });

            }

            // Update the item view size
            holder.layoutItemContainer.getLayoutParams().width = layoutToolbarWidth;
            holder.layoutItemContainer.getLayoutParams().height = layoutToolbarHeight;

        } catch (Exception e) {
            e.printStackTrace();
            // Removal is posted to the view's queue because this catch runs inside
            // onBindViewHolder, where RecyclerView does not allow the adapter's data to be
            // changed.
            holder.itemView.post(() -> removeLayout(layoutAsset));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(LayoutToolBarViewHolder holder, int position) {

        // A null list binds nothing; getItemCount also returns 0 in that case.
        if(mLayouts == null)
            return;

        // Layout asset for this position in toolbar
        LayoutDesignAsset layoutAsset = mLayouts.get(position);

        // Set layout asset as a view tag for image view
        holder.layoutToolBarImageView.setTag(layoutAsset);

        // If this is the current layout selected, show border. Otherwise hide border.
        if(mCurrentLayoutSelected == position){
            // The border depends only on the stored index, so recycled views never keep a stale
            // border.
            holder.selectionBorder.setVisibility(View.VISIBLE);
        }else{
            holder.selectionBorder.setVisibility(View.GONE);
        }
        // A fresh listener is made on each bind so it carries this holder and position.
        holder.layoutToolBarImageView.setOnClickListener(onClickListener(holder, position));

        renderLayoutImageOnItem(holder, layoutAsset);
    }

    @Override
    public int getItemCount() {
        if (mLayouts == null) {
            return 0;
        }
        return mLayouts.size();
    }

    public void setOnLayoutSelectedListener(SurfaceLayoutToolBar.ILayoutChangedListener listener){
        mOnLayoutSelectedListener = listener;
    }

    protected class LayoutToolBarViewHolder extends RecyclerView.ViewHolder {

        protected ImageView layoutToolBarImageView;
        protected ImageView selectionBorder;
        protected RelativeLayout layoutItemContainer;

        public LayoutToolBarViewHolder(View itemView) {
            super(itemView);

            selectionBorder = itemView.findViewById(R.id.surface_layouts_border_selection);
            layoutToolBarImageView = itemView.findViewById(R.id.surface_layouts_image_view_item);
            layoutItemContainer = itemView.findViewById(R.id.layout_item_container);

        }

    }

    /**
     * Shows the messaging card for the layout and SKU, and always returns false.
     */
    public boolean showLayoutMessaging(LayoutDesignAsset layoutAsset, View imageView) {
        QACardsHelper.showLayoutMessaging(mContext, mSku, layoutAsset);
        return false;
    }

    /**
     * Clears the selection, tells the listener to take the layout off the surface, and records the
     * removal for tracking.
     */
    private void unselectLayout(final LayoutToolBarViewHolder holder){

        // Deselect layout icon
        notifyItemChanged(mCurrentLayoutSelected);
        mCurrentLayoutSelected = -1;
        notifyItemChanged(mCurrentLayoutSelected);
        holder.selectionBorder.setVisibility(View.INVISIBLE);

        // Remove layout from surface preview
        if(mOnLayoutSelectedListener != null)
            mOnLayoutSelectedListener.removeLayout(mSurface);

        // Track layout removal
        TrackingManager.getInstance().trackBuilderRemoveLayout(mContext, mSku);
    }

    /**
     * Removes every element equal to the asset. This changes the list given to the constructor or
     * setLayouts in place, so the caller's list shrinks too. The selection stays on its layout, or
     * is cleared when that layout is removed.
     */
    public void removeLayout(LayoutDesignAsset layoutAsset) {
        // Counts positions in the shrinking list. Example: in [A, B, A, C] with C selected at 3,
        // removing A drops the index to 2, then to 1, which is C's place in [B, C].
        int position = 0;
        for (Iterator<LayoutDesignAsset> iter = mLayouts.iterator(); iter.hasNext(); ) {
            if (iter.next().equals(layoutAsset)) {
                iter.remove();
                if (position < mCurrentLayoutSelected) {
                    mCurrentLayoutSelected--;
                } else if (position == mCurrentLayoutSelected) {
                    mCurrentLayoutSelected = -1;
                }
            } else {
                position++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null or unknown id leaves nothing selected. With duplicate ids, the first match wins.
     */
    public void setCurrentLayoutSelected(String layoutId){

        notifyItemChanged(mCurrentLayoutSelected);
        mCurrentLayoutSelected = -1;
        if (layoutId != null) {
            for (int i = 0; i < mLayouts.size(); i++) {
                if (mLayouts.get(i).getId().equals(layoutId)) {
                    mCurrentLayoutSelected = i;
                    break;
                }
            }
        }
        notifyItemChanged(mCurrentLayoutSelected);
    }

    /**
     * Takes effect only when items are next bound; no rebind is requested here.
     */
    public void setIsExpanded(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
    }

    /**
     * Swaps in the new list without resetting mCurrentLayoutSelected, so the old index is kept as
     * it is.
     */
    public void setLayouts(List<LayoutDesignAsset> layouts) {
        this.mLayouts = layouts;
        notifyDataSetChanged();
    }

    /**
     * The manager, SKU and surface set by these setters are read on the next bind or click.
     */
    public void setLayoutsManager(SurfaceLayoutsManager layoutsManager) {
        this.mLayoutsManager = layoutsManager;
    }

    public void setSku(SKUInfo sku) {
        this.mSku = sku;
    }

    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    /**
     * Unlike a second click on the selected item, this only clears the highlight; it does not tell
     * the listener and records no tracking.
     */
    public void unselectCurentLayout() {
        // Deselect icon layout
        notifyItemChanged(mCurrentLayoutSelected);
        mCurrentLayoutSelected = -1;
        notifyItemChanged(mCurrentLayoutSelected);
    }

}
