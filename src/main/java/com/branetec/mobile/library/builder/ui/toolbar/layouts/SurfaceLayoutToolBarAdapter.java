/*
 * Feeds a horizontal strip of layout thumbnails for one surface, binding each LayoutDesignAsset of
 * a shared list to a row that shows its image and a selection border. The index
 * mCurrentLayoutSelected is the selection state: clicks, setCurrentLayoutSelected, removeLayout
 * and the unselect methods change it and then ask the RecyclerView to rebind the affected rows,
 * and onBindViewHolder reads it to show or hide the border. Clicking a new row passes the layout
 * to the listener and to SurfaceLayoutsManager to apply it on mSurface, while clicking the
 * selected row may remove it. Thumbnails are sized from the SKU's surface pixel dimensions and
 * loaded through Picasso with a custom Transformation, and rows whose sizing throws or whose image
 * fails to load are dropped from the list.
 */
package com.branetec.mobile.library.builder.ui.toolbar.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.QACardsHelper;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SurfaceLayoutToolBarAdapter extends RecyclerView.Adapter<SurfaceLayoutToolBarAdapter.LayoutToolBarViewHolder> {

    private SKUInfo mSku;
    private List<LayoutDesignAsset> mLayouts;
    protected Context mContext;
    private SurfaceLayoutsManager mLayoutsManager;
    private int mImageSize = BuilderToolBar.CHILD_TOOL_BAR_SIZE;
    private SurfaceLayoutToolBar.ILayoutChangedListener mOnLayoutSelectedListener;
    /**
     * Index into mLayouts of the highlighted row, with -1 meaning none; removeLayout shifts it so
     * it keeps pointing at the same asset.
     */
    private int mCurrentLayoutSelected;
    /**
     * Picks the expanded or the normal thumbnail height in renderLayoutImageOnItem; rows read it
     * only when they are bound.
     */
    private boolean mIsExpanded;
    private Surface mSurface;

    public SurfaceLayoutToolBarAdapter(Context context, Surface surface, List<LayoutDesignAsset> list, SurfaceLayoutsManager surfaceLayoutsManager, SKUInfo sku) {
        this.mLayouts = list;
        this.mContext = context;
        this.mLayoutsManager = surfaceLayoutsManager;
        this.mSku = sku;
        this.mSurface = surface;
        this.mCurrentLayoutSelected = -1; //starts with nothing selected;
        this.mIsExpanded = false;
    }

    /**
     * Builds a Picasso Transformation that fits a downloaded bitmap to imageWidth by imageHeight.
     * The key holds both sizes and the URL, so Picasso caches a separate result for each size of
     * each image.
     */
    private Transformation getTransformation(final int imageHeight, final int imageWidth, final String layoutUriString) {

        return new Transformation() {

            @Override public String key() {
                return "transformation" + " " + imageHeight +"-" + imageWidth + "-" + layoutUriString;
            }

            // Counts as square when width and height differ by under 5 pixels, so 300x303
            // qualifies but 300x305 does not.
            private boolean isSquare(Bitmap bitmap) {
                return Math.abs(bitmap.getWidth() - bitmap.getHeight()) < 5;
            }

            // Scales the source, keeping its aspect ratio, until it covers the target box, then
            // cuts the box from the middle. Example: target 200x100 and source 300x300 take the
            // wide branch, scale to 200x200 and crop from y=50, keeping rows 50 to 149.
            private Bitmap getCenterCroppedBitmap(Bitmap source) {
                Bitmap finalImage;
                if (imageWidth > imageHeight) {
                    float ratio = (float) source.getHeight() / source.getWidth();
                    Bitmap scaledMap = Bitmap.createScaledBitmap(source, imageWidth, (int) (ratio * imageWidth), false);
                    finalImage = Bitmap.createBitmap(scaledMap, 0, Math.max(scaledMap.getHeight() / 2 - imageHeight / 2, 0), imageWidth, imageHeight);
                }
                else {
                    float ratio = (float) source.getWidth() / source.getHeight();
                    int scaledWidth = (int) (ratio * imageHeight);
                    int scaledHeight = imageHeight;
                    // When scaling to the target height leaves the width short, it scales to the
                    // target width instead and keeps the taller of the two heights, so the crop
                    // box fits inside the scaled bitmap.
                    if (scaledWidth < imageWidth) {
                        scaledWidth = imageWidth;
                        scaledHeight = Math.max((int) (imageWidth / ratio), imageHeight);
                    }
                    Bitmap scaledMap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, false);
                    finalImage = Bitmap.createBitmap(scaledMap, Math.max(scaledMap.getWidth() / 2 - imageWidth / 2, 0), Math.max(scaledMap.getHeight() / 2 - imageHeight / 2, 0), imageWidth, imageHeight);
                }
                return finalImage;
            }

            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap finalImage;

                float imageRatio = (float) source.getWidth() / source.getHeight();

                //check if the image on the server is the correct size (the height and width should predictably match) if not then scale it to the correct dimensions
                if (Math.abs((float) imageWidth / imageHeight - imageRatio) > .01) {

                    if (isSquare(source)) {
                        finalImage = getCenterCroppedBitmap(source);
                    }
                    else {
                        finalImage = Bitmap.createScaledBitmap(source, imageWidth, imageHeight, false);
                    }

                } else {
                    // Ratios already match here, so a height mismatch is enough to rescale; an
                    // equal height means the source is used as is.
                    if (Math.abs(imageHeight - source.getHeight()) > 0) {
                        finalImage = Bitmap.createScaledBitmap(source, imageWidth, imageHeight, false);
                    }
                    else {
                        finalImage = source;
                    }
                }

                // Picasso requires the source to be recycled when a transformation returns a new
                // bitmap, and left alone when it returns the source itself.
                if (finalImage != source) {
                    source.recycle();
                }
                return finalImage;
            }
        };
    }

    @NotNull
    @Override
    public LayoutToolBarViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int position) {
        // Inflation goes through the protected getViewLayout, so a subclass can supply a different
        // row view.
        View itemView = getViewLayout(parent);

        return new LayoutToolBarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LayoutToolBarViewHolder holder, final int position) {

        // A null list binds nothing; getItemCount also reports 0 in that case.
        if (this.mLayouts == null) {
            return;
        }

        final LayoutDesignAsset layoutAsset = this.mLayouts.get(position);
        holder.layoutToolBarImageView.setTag(layoutAsset);
        // The border is derived from mCurrentLayoutSelected on every bind, which is why each
        // selection change calls notifyItemChanged on the old and new rows.
        if (this.mCurrentLayoutSelected == position) {
            holder.selectionBorder.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectionBorder.setVisibility(View.GONE);
        }

        // The listener captures the position at bind time; it stays accurate because removeLayout
        // and setLayouts rebind every row with notifyDataSetChanged.
        final View.OnClickListener onClickListener = onClickListener(holder, position);

        holder.layoutToolBarImageView.setOnClickListener(onClickListener);
        renderLayoutImageOnItem(holder, layoutAsset);
    }

    /**
     * Shows QA messaging for the layout and returns false, so the long click is not consumed.
     */
    private boolean onLayoutLongClick(LayoutDesignAsset layoutAsset, View layoutItemView) {
            QACardsHelper.showLayoutMessaging(this.mContext, this.mSku, layoutAsset);
            return false;
    }

    private View.OnClickListener onClickListener(final LayoutToolBarViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyItemChanged(mCurrentLayoutSelected); //Un-select previous selection
                // A different row gets selected, reported by id, converted onto mSurface by the
                // manager and tracked. A click on the selected row removes it only when a listener
                // exists and canRemoveLayout is true; otherwise the earlier notifyItemChanged just
                // redraws it still selected.
                if (position != mCurrentLayoutSelected) {
                    mCurrentLayoutSelected = position;
                    notifyItemChanged(mCurrentLayoutSelected); //Select new selection
                    // Shows the border on this holder at once instead of waiting for its rebind.
                    holder.selectionBorder.setVisibility(View.VISIBLE);
                    final LayoutDesignAsset layout = mLayouts.get(position);
                    Logger.d("Get layout svg for layout " + layout);
                    if (mOnLayoutSelectedListener != null) {
                        mOnLayoutSelectedListener.onLayoutSelected(layout.getId());
                    }

                    mLayoutsManager.getLayoutSVGAndConvertToSurface(layout, mSurface, mOnLayoutSelectedListener);
                    TrackingManager.getInstance().trackBuilderApplyLayout(mContext, mSku);
                }
                else {
                    if (mOnLayoutSelectedListener != null && mOnLayoutSelectedListener.canRemoveLayout()) {
                        unselectLayout(holder);
                    }
                }
            }
        };
    }

    /**
     * Sizes the row and starts the thumbnail load. The manager derives the width from the height
     * and the surface pixel size; if that width is wider than the screen, it is clamped and the
     * height recomputed. Example: screen 1080, computed width 1200, medium_pad 16 gives width 1064
     * and a new height for 1064.
     */
    private void renderLayoutImageOnItem(final LayoutToolBarViewHolder holder, final LayoutDesignAsset layoutAsset) {
        try {
            int height;
            if (mIsExpanded) {
                height = mContext.getResources().getDimensionPixelSize(R.dimen.gift_layouts_toolbar_child_expanded_height);
            }
            else {
                height = mContext.getResources().getDimensionPixelSize(R.dimen.gift_layouts_toolbar_child_height);
            }
            float surfaceWidth = this.mSku.getAttributes().getSurfaceWidthPixels();
            float surfaceHeight = this.mSku.getAttributes().getSurfaceHeightPixels();
            int width = mLayoutsManager.getWidthForLayoutThumbnail(layoutAsset, height, surfaceWidth, surfaceHeight);
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

            if (width > screenWidth) {
                width = screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.medium_pad);
                height = mLayoutsManager.getHeightForLayoutThumbnail(layoutAsset, width, surfaceWidth, surfaceHeight);
            }

            String thumbnailUrl = layoutAsset.getThumbnail();

           // Without a thumbnail URL no image is requested, but the row container is still sized
           // below.
           if(thumbnailUrl != null) {
               Uri uri = Uri.parse(thumbnailUrl);
               // The transformation gets the final width and height, so the bitmap matches the
               // container size set below.
               Transformation transform = getTransformation(height, width, thumbnailUrl);
               PicassoWrapper.getInstance(this.mContext).load(uri)
                       .transform(transform).placeholder(R.drawable.ic_thumbnail_placeholder)
                       .into(holder.layoutToolBarImageView, new Callback() {
                           @Override
                           public void onSuccess() {
                               //set the image successfully
                           }

                           @Override
                           public void onError(Exception e) {
                               // A failed download removes every equal asset from the list and
                               // rebinds all rows.
                               removeLayout(layoutAsset);
                           }
                       });
           }


            // Sets the size on the container's existing LayoutParams; the row is not asked to lay
            // out again here.
            holder.layoutItemContainer.getLayoutParams().width = width;
            holder.layoutItemContainer.getLayoutParams().height = height;

        } catch(Exception e) {
            //if any exceptions occurred processing this layout then remove it, once the bind is over,
            //so that it is not shown
            Logger.e(e);
            // RecyclerView rejects data change notifications while it is computing a layout, when
            // binds run, so the removal is posted to run afterwards.
            holder.itemView.post(() -> removeLayout(layoutAsset));
        }

    }

    protected View getViewLayout(ViewGroup parent) {
        return LayoutInflater.from(this.mContext).inflate(R.layout.surface_layouts_item_layout, parent, false);
    }
    @Override
    public int getItemCount() {
        if (mLayouts == null) {
            return 0;
        }
        return mLayouts.size();

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Removes every entry equal to layoutAsset from the list the caller handed in, then redraws
     * all rows. The selection stays on its layout, or is cleared when that layout is removed.
     */
    public void removeLayout(LayoutDesignAsset layoutAsset) {
        // position counts only the items kept, so it equals each item's index after earlier
        // removals. Example: list [A,B,A,C] with C selected at 3; removing A drops index 0
        // (selection 2), keeps B at 0, drops the second A at 1 (selection 1), leaving C at 1.
        Iterator<LayoutDesignAsset> iter = this.mLayouts.iterator();
        int position = 0;
        while (iter.hasNext()) {
            final LayoutDesignAsset item = iter.next();
            if (item.equals(layoutAsset)){
                iter.remove();
                if (position < this.mCurrentLayoutSelected) {
                    this.mCurrentLayoutSelected--;
                } else if (position == this.mCurrentLayoutSelected) {
                    this.mCurrentLayoutSelected = -1;
                }
            } else {
                position++;
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Replaces the list reference but leaves mCurrentLayoutSelected as it was, so the same index
     * is highlighted in the new list.
     */
    public void setLayouts(List<LayoutDesignAsset> layouts) {
        this.mLayouts = layouts;
        this.notifyDataSetChanged();
    }

    /**
     * Selects the first layout whose id equals layoutId; a null id or no match leaves nothing
     * selected. Each asset's getId must be non-null for the comparison. Both the old and the new
     * row are rebound.
     */
    public void setCurrentLayoutSelected(String layoutId) {
        this.notifyItemChanged(this.mCurrentLayoutSelected); //Un-select previous selection
        this.mCurrentLayoutSelected = -1; //Unselect
        if(layoutId != null) {
            for (int i = 0; i < this.mLayouts.size(); i++) {
                LayoutDesignAsset layout = this.mLayouts.get(i);
                if (layout.getId().equals(layoutId)) {
                    this.mCurrentLayoutSelected = i;
                    break;
                }
            }
        }
        this.notifyItemChanged(this.mCurrentLayoutSelected);  //apply selection
    }

    /**
     * This setter and those below only store values; clicks and binds made afterwards use them.
     */
    public void setLayoutsManager(SurfaceLayoutsManager layoutsManager) {
        this.mLayoutsManager = layoutsManager;
    }

    public void setSku(SKUInfo sku) {
        this.mSku = sku;
    }

    public void setOnLayoutSelectedListener(SurfaceLayoutToolBar.ILayoutChangedListener onLayoutSelectedListener) {
        this.mOnLayoutSelectedListener = onLayoutSelectedListener;
    }

    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    /**
     * Runs when the selected row is clicked again: clears the selection, hides this holder's
     * border at once with INVISIBLE so the row keeps its space, asks the listener to remove the
     * layout from mSurface and records the removal.
     */
    private void unselectLayout(LayoutToolBarViewHolder holder) {
        notifyItemChanged(this.mCurrentLayoutSelected); //Un-select previous selection
        this.mCurrentLayoutSelected = -1; //Unselect
        notifyItemChanged(-1); //Select none
        holder.selectionBorder.setVisibility(View.INVISIBLE);
        if (this.mOnLayoutSelectedListener != null) {
            this.mOnLayoutSelectedListener.removeLayout(this.mSurface);
        }
        TrackingManager.getInstance().trackBuilderRemoveLayout(this.mContext, this.mSku);
    }

    /**
     * Clears the selection and redraws the old row only; unlike unselectLayout it neither calls
     * the listener nor tracks anything.
     */
    public void unselectCurentLayout() {
        notifyItemChanged(this.mCurrentLayoutSelected);
        this.mCurrentLayoutSelected = -1;
        notifyItemChanged(-1);
    }

    /**
     * Only stores the flag; rows already bound keep their height until they are bound again.
     */
    public void setIsExpanded(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
    }

    /**
     * Holds the border, image and container views, looked up by id once for each inflated row.
     */
    protected class LayoutToolBarViewHolder extends RecyclerView.ViewHolder {

        protected ImageView layoutToolBarImageView;
        protected ImageView selectionBorder;
        protected RelativeLayout layoutItemContainer;

        public LayoutToolBarViewHolder(View itemView) {
            super(itemView);
            this.selectionBorder = (ImageView) itemView.findViewById(R.id.surface_layouts_border_selection);
            this.layoutToolBarImageView = (ImageView) itemView.findViewById(R.id.surface_layouts_image_view_item);
            this.layoutItemContainer = (RelativeLayout) itemView.findViewById(R.id.layout_item_container);

        }
    }

}
