/*
 * Shows the design layouts of a card as RecyclerView thumbnails and reports a tap on a design
 * other than the selected one by its design id. mLayouts is the list getDesignsByFoil gives for
 * the selected foil's id, or, with no foil selected, the group's designs supported by the SKU;
 * updateSelectedFoil and updateSkuAndOptions rebuild it the same way. Each row loads a preview
 * image sized by mIsExpanded with the selected foil id added through FoilUtil, and draws a border
 * when its design id matches mSelectedDesign. Designs whose image fails or whose render throws are
 * removed from mLayouts and the rows are redrawn.
 */
package com.branetec.mobile.builder.ui.toolbar.carddesigns;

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

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.DesignSurfaceInfo;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.e_2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CardDesignsLayoutAdapter extends RecyclerView.g_2<CardDesignsLayoutAdapter.CardDesignLayoutViewHolder> {


    private Context mContext;

    private SKUInfo mSku;

    private List<CommerceOption> mSkuOptions;

    /**
     * Used as returned by the map or the design group; removeLayout edits this list in place. Null
     * when the map has no entry for the foil id, which shows zero rows.
     */
    private List<Design> mLayouts;

    private Design mSelectedDesign;

    private DesignGroup mDesignGroup;

    private CommerceOption mSelectedFoilOption;

    private CardDesignsToolbar.OnCardDesignChangedListener mOnCardDesignChangedListener;

    /**
     * Read at bind time only; setIsExpanded does not notify, so a new value applies to rows bound
     * after it.
     */
    private boolean mIsExpanded;

    public CardDesignsLayoutAdapter(Context context,
                                    SKUInfo skuInfo,
                                    List<CommerceOption> skuOptions,
                                    DesignGroup designGroup,
                                    Design selectedDesign,
                                    CommerceOption selectedFoilOption,
                                    CardDesignsToolbar.OnCardDesignChangedListener onCardDesignChangedListener) {
        mContext = context;
        mSku = skuInfo;
        mSkuOptions = skuOptions;
        mDesignGroup = designGroup;
        mSelectedFoilOption = selectedFoilOption;
        mSelectedDesign = selectedDesign;
        mOnCardDesignChangedListener = onCardDesignChangedListener;
        mIsExpanded = false;

        if (mSelectedFoilOption != null) {
            // Map.get returns null when the selected foil id is not a key, so the list may be
            // null.
            final Map<String, List<Design>> layoutsMap = CardDesignsToolbarHelper.getDesignsByFoil(skuInfo, skuOptions, designGroup);
            mLayouts = layoutsMap.get(mSelectedFoilOption.get_id());
        } else {
            mLayouts = mDesignGroup.getDesignsSupportedBySku(mSku.get_id());
        }

    }

    public void setIsExpanded(boolean isExpanded) {
        mIsExpanded = isExpanded;
    }

    public void updateSelectedDesign(Design selectedDesign) {
        mSelectedDesign = selectedDesign;
        // Every row is redrawn so the border moves from the old design to the new one.
        notifyDataSetChanged();
    }

    public void updateSelectedFoil(CommerceOption option) {
        mSelectedFoilOption = option;
        final Map<String, List<Design>> layoutsMap = CardDesignsToolbarHelper.getDesignsByFoil(mSku, mSkuOptions, mDesignGroup);
        // The option must be non-null, since its id is read directly.
        mLayouts = layoutsMap.get(mSelectedFoilOption.get_id());
        notifyDataSetChanged();
    }

    public void updateSkuAndOptions(SKUInfo skuInfo, List<CommerceOption> options) {
        mSku = skuInfo;
        mSkuOptions = options;

        // When there is neither a foil nor a group, the previous mLayouts is kept.
        if (mSelectedFoilOption != null) {
            final Map<String, List<Design>> layoutsMap = CardDesignsToolbarHelper.getDesignsByFoil(mSku, mSkuOptions, mDesignGroup);
            mLayouts = layoutsMap.get(mSelectedFoilOption.get_id());
        } else if (mDesignGroup != null) {
            mLayouts = mDesignGroup.getDesignsSupportedBySku(mSku.get_id());
        }
        notifyDataSetChanged();
    }


    @Override
    @h0
    public CardDesignsLayoutAdapter.CardDesignLayoutViewHolder onCreateViewHolder(@h0 ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_design_layout_item, parent, false);
        return new CardDesignsLayoutAdapter.CardDesignLayoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@h0 final CardDesignLayoutViewHolder holder, final int position) {

        final Design design = mLayouts.get(position);

        // The selected index is recomputed by a scan on each bind; -1 means no row shows the
        // border.
        if (getSelectedLayoutIndex() == position) {
            holder.selectionBorder.setVisibility(View.VISIBLE);
        } else {
            holder.selectionBorder.setVisibility(View.GONE);
        }

        renderLayoutImageOnItem(holder, design);


        holder.designLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                // Items can be removed after a failed image load, so the position captured at bind
                // time is checked against the current size first, and the design bound to this row
                // is reported rather than the one now at that position.
                if (mOnCardDesignChangedListener != null && getSelectedLayoutIndex() != position && position < getItemCount()) {
                    mOnCardDesignChangedListener.onDesignChange(design.getId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        if (mLayouts == null) {
            return 0;
        }

        return mLayouts.size();
    }

    private void renderLayoutImageOnItem(final CardDesignLayoutViewHolder holder, final Design design) {

        try {
            final Uri designUri;
            final int height;
            final int minDimension;
            final int width;

            // height truncates the dimension while minDimension rounds it to pixels, so the two
            // can differ by one.
            if (mIsExpanded) {

                height = (int) mContext.getResources().getDimension(R.dimen.card_design_toolbar_child_expanded_height);
                minDimension = mContext.getResources().getDimensionPixelSize(R.dimen.card_design_toolbar_child_expanded_height);

                // Landscape designs get a wider thumbnail
                if (design.getDesignOrientation().equalsIgnoreCase("landscape")) {
                    // Landscape thumbnails are 120 pixels wider; a 150 pixel dimension gives a 270
                    // by 150 image.
                    width = minDimension + 120;
                } else {
                    width = minDimension;
                }
            } else {
                height = (int) mContext.getResources().getDimension(R.dimen.card_design_toolbar_child_height);
                minDimension = mContext.getResources().getDimensionPixelSize(R.dimen.card_design_toolbar_child_height);
                width = minDimension;
            }


            designUri = buildLayoutImageUri(design);
            // Arguments go in as (height, width), so the placeholder bitmap is width by
            // minDimension, the same size passed for the image.
            Drawable placeholderDrawable = getPlaceholderDrawable(minDimension, width);

            PicassoWrapper.getInstance(mContext)
                    .load(designUri)
                    .G(width, minDimension)
                    .c()
                    .D(placeholderDrawable)
                    .p(holder.designLayoutButton, new e_2() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // The design is removed and the adapter notified from within the image
                            // callback rather than a post.
                            removeLayout(design);
                        }
                    });


            // Set only when everything above succeeded; a failed render leaves the container
            // height from its last bind.
            holder.container.getLayoutParams().height = height;

        } catch (Exception error) {
            error.printStackTrace();
            // Any failure while rendering, including a null orientation or a non-bitmap
            // placeholder, drops this design once the bind is over.
            holder.itemView.post(() -> removeLayout(design));
        }
    }

    private Uri buildLayoutImageUri(final Design design) {
        Uri uri = null;
        try {
            // Only the first front surface is used, and its preview URL is looked up by the SKU
            // id.
            final List<DesignSurfaceInfo> surfaces = design.getDesignSurface().getFront();

            uri = Uri.parse(surfaces.get(0).getPreviewUrlMap().get(mSku.get_id()));
            if (mSelectedFoilOption != null && mSelectedFoilOption.get_id() != null) {
                uri = FoilUtil.appendOptionData(mContext, uri, mSelectedFoilOption.get_id());
            }

        } catch (Exception error) {
            error.printStackTrace();
            // Any failure, such as an empty front list or no preview for this SKU, yields null
            // instead of a partial URI.
            return null;
        }
        return uri;
    }

    private Drawable getPlaceholderDrawable(final int height, final int width) {
        final Drawable placeholderDrawable;

        // Decodes the placeholder resource and scales it on every call; a drawable that is not a
        // BitmapDrawable throws ClassCastException here.
        final Bitmap resizedBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_thumbnail_placeholder)).getBitmap();
        final Bitmap placeholderBitmap = Bitmap.createScaledBitmap(resizedBitmap, width, height, true);
        placeholderDrawable = new BitmapDrawable(mContext.getResources(), placeholderBitmap);

        return placeholderDrawable;
    }

    /**
     * Falls back to -1 when there is no match or when mSelectedDesign or its id is null. Ids
     * are compared ignoring case.
     */
    private int getSelectedLayoutIndex() {
        int selectedIndex = -1;
        try {
            for (Design design : mLayouts) {
                if (design.getId().equalsIgnoreCase(mSelectedDesign.getId())) {
                    // indexOf uses Design.equals, so with equal duplicates it returns the first
                    // one's index.
                    selectedIndex = mLayouts.indexOf(design);
                    break;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return selectedIndex;
    }

    /**
     * Removes every entry equal to layout according to Design.equals. The adapter is notified, so
     * this must not run during a layout.
     */
    private void removeLayout(Design layout) {
        Iterator<Design> iterator = mLayouts.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(layout)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the thumbnail, the selection border and the container from card_design_layout_item;
     * the container's height is reset on each successful render.
     */
    public class CardDesignLayoutViewHolder extends RecyclerView.d0 {

        private ImageView designLayoutButton;

        private ImageView selectionBorder;

        private RelativeLayout container;

        public CardDesignLayoutViewHolder(View view) {
            super(view);
            designLayoutButton = (ImageView) view.findViewById(R.id.card_design_layout_button);
            selectionBorder = (ImageView) view.findViewById(R.id.card_design_layout_border_selection);
            container = (RelativeLayout) view.findViewById(R.id.card_design_layout_container);
        }
    }

}
