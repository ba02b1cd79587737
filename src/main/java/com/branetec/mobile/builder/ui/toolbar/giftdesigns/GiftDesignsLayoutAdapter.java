/*
 * Supplies the horizontal list of design thumbnails for one SKU, taken from a DesignGroup filtered
 * by that SKU's id. Each bind shows a selection border when the item matches the selected design
 * by id. It then loads the design's front preview for the SKU into the item and wires taps on
 * unselected items to the change listener. An item whose preview fails to load is removed from the
 * list. Thumbnail size follows the expanded flag, which GiftDesignsToolbar sets before notifying
 * the adapter.
 */
package com.branetec.mobile.builder.ui.toolbar.giftdesigns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.h0;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.DesignSurfaceInfo;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.e_2;

import java.util.Iterator;
import java.util.List;

public class GiftDesignsLayoutAdapter extends RecyclerView.g_2<GiftDesignsLayoutAdapter.GiftDesignLayoutViewHolder> {

    private Context mContext;
    private SKUInfo mSku;
    private List<Design> mDesigns;
    private DesignGroup mDesignGroup;
    private Design mSelectedDesign;
    private GiftDesignsToolbar.OnGiftDesignChangedListener mOnGiftDesignChangedListener;
    private boolean mIsExpanded;

    public GiftDesignsLayoutAdapter(Context context, SKUInfo sku, DesignGroup designGroup, Design design, GiftDesignsToolbar.OnGiftDesignChangedListener listener) {
        mContext = context;
        mSku = sku;
        mDesignGroup = designGroup;
        mSelectedDesign = design;
        mOnGiftDesignChangedListener = listener;
        mIsExpanded = false;
        // Dereferences both the group and the SKU, so neither may be null here.
        mDesigns = designGroup.getDesignsSupportedBySku(mSku.get_id());
    }

    private Uri buildLayoutImageUri(Design design) {
        Uri uri = null;

        // Uses the first front surface and the preview URL keyed by the SKU id. Any exception
        // along the way, such as an empty front list, leaves the result null.
        try {
            DesignSurfaceInfo dsi = (DesignSurfaceInfo) design.getDesignSurface().getFront().get(0);
            uri = Uri.parse((String) dsi.getPreviewUrlMap().get(mSku.get_id()));
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    private Drawable getPlaceholderDrawable(int height, int width) {
        BitmapDrawable placeholderDrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_thumbnail_placeholder);

        // Scaled to the same width and height as the requested image, so the placeholder fills the
        // same space the loaded image will.
        Bitmap scaledPlaceHolder = Bitmap.createScaledBitmap(placeholderDrawable.getBitmap(), width, height, true);

        return new BitmapDrawable(mContext.getResources(), scaledPlaceHolder);
    }

    /**
     * Design ids are compared ignoring case. Returns -1 when there is no selection or no id
     * matches.
     */
    private int getSelectedDesignIndex() {

        int selectedDesignIndex = -1;

        try {
            for (Design design : mDesigns) {
                if (mSelectedDesign != null && design.getId().equalsIgnoreCase(mSelectedDesign.getId())) {
                    selectedDesignIndex = mDesigns.indexOf(design);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedDesignIndex;
    }

    /**
     * Removes every entry equal to the given design from mDesigns. The adapter is notified when
     * an entry was removed, so this must not run while a layout is being computed.
     */
    private void removeLayout(Design layout) {
        boolean removed = false;
        Iterator<Design> iterator = mDesigns.iterator();
        while(iterator.hasNext()) {
            Design d = iterator.next();
            if(d.equals(layout)) {
                iterator.remove();
                removed = true;
            }
        }
        if(removed) {
            notifyDataSetChanged();
        }
    }

    private void renderLayoutImageOnItem(final GiftDesignLayoutViewHolder holder, final Design layout) {

        try {

            int height;
            int pixelHeight;
            int width;
            // Expanded items use the larger dimension, and landscape designs get 120 extra pixels
            // of width; collapsed items are square. For example, a 200-pixel expanded height gives
            // a 200 by 200 portrait item or a 320 by 200 landscape item.
            if(mIsExpanded) {
                // height is the raw dimension truncated and sizes the container; pixelHeight is
                // the rounded pixel size and sizes the image and its placeholder.
                height = (int) mContext.getResources().getDimension(R.dimen.card_design_toolbar_child_expanded_height);
                pixelHeight = mContext.getResources().getDimensionPixelSize(R.dimen.card_design_toolbar_child_expanded_height);
                width = pixelHeight;

                if(layout.getDesignOrientation().equalsIgnoreCase("landscape")) {
                    width += 120;
                }
            } else {
                height = (int) mContext.getResources().getDimension(R.dimen.gift_layouts_toolbar_child_height);
                pixelHeight = mContext.getResources().getDimensionPixelSize(R.dimen.gift_layouts_toolbar_child_height);
                width = pixelHeight;
            }

            Uri uri = buildLayoutImageUri(layout);
            Drawable placeholderImage = getPlaceholderDrawable(pixelHeight, width);

            PicassoWrapper
                    .getInstance(mContext)
                    .load(uri)
                    .G(width, pixelHeight)
                    .c()
                    .D(placeholderImage)
                    .p(holder.designLayoutButton, new e_2() {
                        @Override
                        public void onSuccess() {}

                        @Override
                        public void onError(Exception e) {
                            // A failed download drops the design, so the list keeps only designs
                            // whose preview could be shown.
                            removeLayout(layout);
                        }
                    });

            holder.container.getLayoutParams().height = height;

        } catch(Exception e) {
            e.printStackTrace();
            // Posted to the item view, so the removal and its notify run after the current bind
            // rather than inside it.
            holder.itemView.post(() -> removeLayout(layout));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mDesigns == null) {
            return 0;
        }
        else {
            return mDesigns.size();
        }
    }

    public void setIsExpanded(boolean bIsExpanded) {
        // Does not notify; the caller triggers the rebind that applies the new size.
        mIsExpanded = bIsExpanded;
    }

    public void updateSelectedDesign(Design selectedDesign) {
        mSelectedDesign = selectedDesign;
        // Rebinds every item so the border moves to the new selection.
        notifyDataSetChanged();
    }

    public void updateSkuAndOptions(SKUInfo sku) {
        mSku = sku;
        if(mDesignGroup != null) {
            // Refilters for the new SKU, replacing the previous list along with any removals made
            // after failed loads.
            mDesigns = mDesignGroup.getDesignsSupportedBySku(mSku.get_id());
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@h0 GiftDesignLayoutViewHolder holder, final int position) {

        final Design layout = mDesigns.get(position);

        // The border shows only when the selected design's index in mDesigns equals this position.
        if (mSelectedDesign == null || getSelectedDesignIndex() != position) {
            holder.selectionBorder.setVisibility(View.GONE);
        } else {
            holder.selectionBorder.setVisibility(View.VISIBLE);
        }

        renderLayoutImageOnItem(holder, layout);
        // position is captured at bind time, and the bounds check guards against a list that has
        // shrunk since. Tapping the selected design does nothing, and a tap only reports the id.
        // The border moves only when updateSelectedDesign is later called.
        holder.designLayoutButton.setOnClickListener(v -> {

            if(mOnGiftDesignChangedListener != null && position < getItemCount() && (mSelectedDesign == null || getSelectedDesignIndex() != position)) {
                mOnGiftDesignChangedListener.onDesignChange(mDesigns.get(position).getId());
            }
        });
    }

    @h0
    @Override
    public GiftDesignLayoutViewHolder onCreateViewHolder(@h0 ViewGroup parent, int viewType) {
        // false because the RecyclerView attaches the item to the parent itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.gift_design_layout_item,parent,false);
        return new GiftDesignLayoutViewHolder(v);
    }

    /**
     * Holds the thumbnail image, the container whose height is set on each bind, and the selection
     * border.
     */
    public class GiftDesignLayoutViewHolder extends RecyclerView.d0
    {
        private ImageView designLayoutButton;
        private RelativeLayout container;
        private ImageView selectionBorder;

        public GiftDesignLayoutViewHolder(View itemView) {
            super(itemView);
            designLayoutButton = itemView.findViewById(R.id.gift_design_layout_button);
            selectionBorder = itemView.findViewById(R.id.gift_design_layout_border_selection);
            container = itemView.findViewById(R.id.gift_design_layout_container);
        }
    }
}
