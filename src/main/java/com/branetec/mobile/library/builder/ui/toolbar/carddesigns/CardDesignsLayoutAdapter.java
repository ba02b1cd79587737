/*
 * Shows the design thumbnails for one foil. If a foil is selected, the rows are that foil's list
 * in the designs-by-foil map; if not, they are the group's designs that the SKU supports. Each row
 * loads the preview of the design's first front surface for the current SKU, with the foil's
 * option data appended when a foil is set, sized by whether the toolbar is expanded. Rows whose
 * image fails to load or whose bind throws are removed. The selection is held as a Design and
 * turned into a position by id on every bind; tapping another row reports that design's id, and
 * the highlight moves only through updateSelectedDesign.
 */
package com.branetec.mobile.library.builder.ui.toolbar.carddesigns;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DesignSurfaceInfo;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CardDesignsLayoutAdapter extends RecyclerView.Adapter<CardDesignsLayoutAdapter.CardDesignLayoutViewHolder> {

    /**
     * Null when the map has no entry for the selected foil's id; getItemCount then reports zero
     * rows.
     */
    private List<Design> mLayouts;
    private List<CommerceOption> mSkuOptions;
    private Context mContext;
    /**
     * Compared to rows by id, case-insensitively, so it need not be the same object as an entry in
     * mLayouts.
     */
    private Design mSelectedDesign;
    /**
     * Read only while binding; changing it through setIsExpanded does not notify, so rows already
     * bound keep their old size until they are bound again.
     */
    private boolean mIsExpanded;
    private CardDesignsToolbar.OnCardDesignChangedListener mOnCardDesignChangedListener;
    private CommerceOption mSelectedFoilOption;
    private DesignGroup mDesignGroup;
    private SKUInfo mSku;

    public class CardDesignLayoutViewHolder extends RecyclerView.ViewHolder {
        private ImageView designLayoutButton;
        private ImageView selectionBorder;
        private RelativeLayout container;

        public CardDesignLayoutViewHolder(View v) {
            super(v);
            designLayoutButton = v.findViewById(R.id.card_design_layout_button);
            selectionBorder = v.findViewById(R.id.card_design_layout_border_selection);
            container = v.findViewById(R.id.card_design_layout_container);
        }
    }

    public CardDesignsLayoutAdapter(Context context, SKUInfo sku, List<CommerceOption> skuOptions, DesignGroup designGroup, Design selectedDesign, CommerceOption selectedFoilOption, CardDesignsToolbar.OnCardDesignChangedListener onCardDesignChangedListener) {
        mContext = context;
        mSku = sku;
        mSkuOptions = skuOptions;
        mDesignGroup = designGroup;
        mSelectedFoilOption = selectedFoilOption;
        mSelectedDesign = selectedDesign;
        mOnCardDesignChangedListener = onCardDesignChangedListener;
        mIsExpanded = false;

        // Only present the designs that belong to the selected foil
        if (mSelectedFoilOption != null) {
            Map<String, List<Design>> designsByFoilMap = CardDesignsToolbarHelper.getDesignsByFoil(mSku, mSkuOptions, mDesignGroup);
            mLayouts = designsByFoilMap.get(selectedFoilOption.get_id());
        } else {
            // No foil selected, only present the designs that are supported by the current sku
            mLayouts = mDesignGroup.getDesignsSupportedBySku(mContext, mSku.get_id());
        }
    }

    @NonNull
    @Override
    public CardDesignLayoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_design_layout_item, parent, false);
        return new CardDesignLayoutViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CardDesignLayoutViewHolder holder, int position) {
        Design design = mLayouts.get(position);

        // Show border if selectedIndex equals current position
        if (getSelectedLayoutIndex() == position) {
            holder.selectionBorder.setVisibility(View.VISIBLE);
        } else {
            holder.selectionBorder.setVisibility(View.GONE);
        }

        // Load the layout image, sized for the current expanded state
        renderLayoutImageOnItem(holder, design);

        // Set OnClickListener
        holder.designLayoutButton.setOnClickListener(v -> {
            if (mOnCardDesignChangedListener != null) {
                // position is captured at bind time, so the design bound to this row is reported,
                // not the one that removeLayout has since moved to that position.
                if (getSelectedLayoutIndex() != position && position < getItemCount()) { // Only on change
                    Design selectedDesign = design;
                    mOnCardDesignChangedListener.onDesignChange(selectedDesign.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLayouts == null ? 0 : mLayouts.size();
    }

    /**
     * Does not notify; the caller has to refresh the adapter for the new sizes to show.
     */
    public void setIsExpanded(boolean isExpanded) {
        mIsExpanded = isExpanded;
    }

    public void updateSelectedDesign(Design selectedDesign) {
        mSelectedDesign = selectedDesign;
        notifyDataSetChanged();
    }

    /**
     * selectedFoilOption must be non-null, since its id is read right away. mSelectedDesign is
     * kept, so no row is highlighted if that design is absent from the new foil's list.
     */
    public void updateSelectedFoil(CommerceOption selectedFoilOption) {
        mSelectedFoilOption = selectedFoilOption;
        Map<String, List<Design>> designsByFoilMap = CardDesignsToolbarHelper.getDesignsByFoil(mSku, mSkuOptions, mDesignGroup);
        mLayouts = designsByFoilMap.get(mSelectedFoilOption.get_id());
        notifyDataSetChanged();
    }

    /**
     * If there is neither a foil nor a group, mLayouts keeps its old contents, but the adapter is
     * still notified.
     */
    public void updateSkuAndOptions(SKUInfo sku, List<CommerceOption> skuOptions) {
        mSku = sku;
        mSkuOptions = skuOptions;

        if (mSelectedFoilOption != null) {
            Map<String, List<Design>> designsByFoilMap = CardDesignsToolbarHelper.getDesignsByFoil(mSku, mSkuOptions, mDesignGroup);
            mLayouts = designsByFoilMap.get(mSelectedFoilOption.get_id());
        } else if (mDesignGroup != null) {
            // No foil selected, only present the designs that are supported by the current sku
            mLayouts = mDesignGroup.getDesignsSupportedBySku(mContext, mSku.get_id());
        }
        notifyDataSetChanged();
    }

    /**
     * Scales the placeholder bitmap to the exact size passed to Picasso's resize. If the drawable
     * is not a BitmapDrawable, the cast throws, and renderLayoutImageOnItem then removes the row.
     */
    private Drawable getPlaceholderDrawable(int width, int height) {
        BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_thumbnail_placeholder);
        Bitmap bitmap = drawable.getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return new BitmapDrawable(mContext.getResources(), scaledBitmap);
    }

    /**
     * Matches ids case-insensitively. Returns -1 when nothing matches or when mLayouts or
     * mSelectedDesign is null.
     */
    private int getSelectedLayoutIndex() {
        try {
            for (Design design : mLayouts) {
                if (design.getId().equalsIgnoreCase(mSelectedDesign.getId())) {
                    return mLayouts.indexOf(design);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return -1;
    }

    /**
     * Uses the first front surface and the preview URL stored under the SKU id, appending the
     * foil's option data through FoilUtil when a foil id is set. It returns null if any step
     * throws, for example when there is no front surface.
     */
    private Uri buildLayoutImageUri(Design design) {
        try {
            DesignSurfaceInfo designInfo = design.getDesignSurface().getFront().get(0);
            Uri uri = Uri.parse(designInfo.getPreviewUrlMap().get(mSku.get_id()));
            if (mSelectedFoilOption != null && mSelectedFoilOption.get_id() != null) {
                return FoilUtil.appendOptionData(mContext, uri, mSelectedFoilOption.get_id());
            } else {
                return uri;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    private void renderLayoutImageOnItem(CardDesignLayoutViewHolder holder, Design design) {
        try {
            // Size of placeholder
            int height, width;
            // The container height uses getDimension truncated by the cast, while the image height
            // uses getDimensionPixelSize, which rounds; for a 60.6px dimension the container is
            // 60px and the image is 61px.
            int containerHeight;
            if (mIsExpanded) {
                containerHeight = (int)mContext.getResources().getDimension(R.dimen.card_design_toolbar_child_expanded_height);
                height = mContext.getResources().getDimensionPixelSize(R.dimen.card_design_toolbar_child_expanded_height);

                if (design.getDesignOrientation().equalsIgnoreCase("landscape")) {
                    // The extra 120 is in raw pixels, not dp; with an expanded height of 200px a
                    // landscape image is 320px by 200px.
                    width = height + 120; // Landscape designs get a wider image
                } else {
                    width = height;
                }
            } else {
                containerHeight = (int)mContext.getResources().getDimension(R.dimen.card_design_toolbar_child_height);
                height = mContext.getResources().getDimensionPixelSize(R.dimen.card_design_toolbar_child_height);
                width = height;
            }

            // Use Picasso to load image
            Uri uri = buildLayoutImageUri(design);
            Drawable placeholder = getPlaceholderDrawable(width, height);

            // resize with centerInside fits the image inside the width and height box while
            // keeping its aspect ratio.
            PicassoWrapper.getInstance(mContext).load(uri).resize(width, height).centerInside().placeholder(placeholder).into(holder.designLayoutButton, new Callback() {
                @Override
                public void onSuccess() { }

                @Override
                public void onError(Exception e) {
                    // Picasso calls this after the load fails, outside the bind pass, so the row
                    // can be removed and the adapter notified directly.
                    removeLayout(design);
                }
            });

            // Set the height
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.height = containerHeight;
        } catch (Exception e) {
            Logger.e(e);
            // Any failure while sizing or loading removes this design from the list, once the
            // bind is over.
            holder.itemView.post(() -> removeLayout(design));
        }
    }

    /**
     * Removes every entry equal to the design under Design.equals. Removing through the iterator
     * avoids ConcurrentModificationException. The adapter is notified, so this must not run
     * during a layout.
     */
    private void removeLayout(Design design) {
        for (Iterator<Design> iter = mLayouts.iterator(); iter.hasNext(); ) {
            Design nextDesign = iter.next();
            if (nextDesign.equals(design)) {
                iter.remove();
            }
        }
        notifyDataSetChanged();
    }
}
