/*
 * Shows one round swatch per foil id, where the ids are the keys of the designs-by-foil map that
 * CardDesignsToolbarHelper builds from the SKU, its options and the design group. Each id is
 * matched case-insensitively against the SKU's CommerceOptions to find its texture icon and
 * whether it is available; unavailable swatches are dimmed and crossed out. The selected swatch
 * gets a thicker accent border. Tapping a different swatch looks up its CommerceOption through
 * FoilUtil and reports it to the listener, but the adapter does not move the highlight itself;
 * mSelectedPosition changes only in the constructor and updateSelectedFoil. A swatch whose icon
 * fails to load, or whose bind throws, is dropped from the list.
 */
package com.branetec.mobile.library.builder.ui.toolbar.carddesigns;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CardDesignsFoilsAdapter extends RecyclerView.Adapter<CardDesignsFoilsAdapter.CardDesignFoilViewHolder> {

    /**
     * Foil ids, one per row, taken from the map's key set; rows are removed from it at runtime
     * when an icon load or a bind fails.
     */
    private List<String> mFoils;
    private List<CommerceOption> mSkuOptions;
    private Context mContext;
    /**
     * Index into mFoils, not a foil id, so it is not shifted when removeFoil or
     * updateSkuAndOptions changes the list; it defaults to 0 when the current foil is not found.
     */
    private int mSelectedPosition;
    private OnCardDesignFoilChangedListener mOnCardDesignFoilChangedListener;
    /**
     * Kept only so updateSkuAndOptions can rebuild the designs-by-foil map for a new SKU.
     */
    private DesignGroup mDesginGroup;

    public interface OnCardDesignFoilChangedListener {

        void onFoilChanged(CommerceOption commerceOption);
    }

    public class CardDesignFoilViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView designFoilButton;
        private TextView disabledSlash;

        public CardDesignFoilViewHolder(View v) {
            super(v);
            designFoilButton = v.findViewById(R.id.design_foil_button);
            disabledSlash = v.findViewById(R.id.design_foil_disabled_slash);
        }
    }

    @NonNull
    @Override
    public CardDesignFoilViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_design_foil_item, parent, false);
        return new CardDesignFoilViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CardDesignFoilViewHolder holder, int position) {
        try {
            final boolean isSelected = mSelectedPosition == position;

            holder.designFoilButton.setBorderColor(isSelected ? mContext.getResources().getColor(R.color.app_default_color) :
                    mContext.getResources().getColor(R.color.sfb_primary_white));
            // Selected rows get a 3dp border and the others 2dp; the int cast truncates, so at
            // density 1.5 the 3dp border is 4.5px and is drawn as 4px.
            float borderWidthPx = isSelected ?
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics()) :
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
            holder.designFoilButton.setBorderWidth((int)borderWidthPx);

            // A foil id with no matching option also counts as unavailable and gets the slash and
            // 0.3 alpha.
            if (isOptionAvailable(mFoils.get(position))) {
                holder.disabledSlash.setVisibility(View.GONE);
                holder.designFoilButton.setAlpha(1f);
            } else {
                holder.disabledSlash.setVisibility(View.VISIBLE);
                holder.designFoilButton.setAlpha(.3f);
            }

            // Use Picasso to load image
            final String foilId = mFoils.get(position);
            Uri uri = getFoilIconUrl(foilId);
            PicassoWrapper.getInstance(mContext).load(uri).placeholder(R.color.sfb_primary_white).into(holder.designFoilButton, new Callback() {
                @Override
                public void onSuccess() { }

                @Override
                public void onError(Exception e) {
                    // A failed icon load removes the foil this row was bound to, wherever the list
                    // holds it now, and the rows are redrawn.
                    removeFoil(foilId);
                    notifyDataSetChanged();
                }
            });

            // Set OnClickListener
            holder.designFoilButton.setOnClickListener(v -> {
                if (mOnCardDesignFoilChangedListener != null) {
                    // Tapping the swatch already highlighted does nothing; the id sent is read at
                    // the holder's current adapter position, and FoilUtil resolves it to an option
                    // from mSkuOptions.
                    if (mSelectedPosition != position) { // Only on change
                        String selectedFoilId = mFoils.get(holder.getAdapterPosition());
                        CommerceOption selectedFoil = FoilUtil.getFoilOptionById(selectedFoilId, mSkuOptions);
                        mOnCardDesignFoilChangedListener.onFoilChanged(selectedFoil);
                    }
                }
            });

        } catch (Exception e) {
            Logger.e(e);
            // Any failure while binding drops this foil from the list once the bind is over, and
            // the rows are redrawn.
            final String failedFoilId = mFoils.get(position);
            // Posting defers the list change and the notify until after the current bind pass,
            // because RecyclerView does not accept data-change notifications while it is laying
            // out.
            holder.itemView.post(() -> {
                removeFoil(failedFoilId);
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFoils == null ? 0 : mFoils.size();
    }

    public CardDesignsFoilsAdapter(Context context, SKUInfo sku, List<CommerceOption> skuOptions, DesignGroup designGroup, CommerceOption currentFoil, OnCardDesignFoilChangedListener onCardDesignFoilChangedListener) {
        mContext = context;
        mSkuOptions = skuOptions;
        mDesginGroup = designGroup;
        mOnCardDesignFoilChangedListener = onCardDesignFoilChangedListener;

        Map<String, List<Design>> designsByFoilMap = CardDesignsToolbarHelper.getDesignsByFoil(sku, skuOptions, designGroup);
        // One row per key, so a foil appears only if the map holds an entry for it.
        mFoils = new ArrayList(designsByFoilMap.keySet());

        // Must run after mFoils is set, since the selection is stored as an index into this list.
        setSelectedFoil(currentFoil);
    }

    /**
     * Rebuilds the foil list for a new SKU using the stored design group; mSelectedPosition keeps
     * its old index rather than being searched again.
     */
    public void updateSkuAndOptions(SKUInfo sku, List<CommerceOption> skuOptions) {
        mSkuOptions = skuOptions;
        Map<String, List<Design>> designsByFoilMap = CardDesignsToolbarHelper.getDesignsByFoil(sku, skuOptions, mDesginGroup);
        mFoils = new ArrayList(designsByFoilMap.keySet());
        notifyDataSetChanged();
    }

    public void updateSelectedFoil(CommerceOption commerceOption) {
        setSelectedFoil(commerceOption);
        notifyDataSetChanged();
    }

    /**
     * Resets to 0, then does a case-insensitive linear search; for foils ["gold", "silver"] and an
     * option id "SILVER" the result is 1. A null option or id throws inside the try, which is
     * logged and leaves 0.
     */
    private void setSelectedFoil(CommerceOption currentFoilOption) {
        mSelectedPosition = 0;
        try {
            for (String foilId : mFoils) {
                if (currentFoilOption.get_id().equalsIgnoreCase(foilId)) {
                    mSelectedPosition = mFoils.indexOf(foilId);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Returns the texture icon of the first option whose id matches case-insensitively; returns
     * null when none matches or when a null on the way throws.
     */
    private Uri getFoilIconUrl(String foilId) {
        try {
            for (CommerceOption commerceOption : mSkuOptions) {
                if (commerceOption.get_id().equalsIgnoreCase(foilId)) {
                    return Uri.parse(commerceOption.getAttributes().getTextureIcon());
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Falls back to false when no option matches or the check throws, so such foils render as
     * unavailable.
     */
    private boolean isOptionAvailable(String foilId) {
        try {
            for (CommerceOption commerceOption : mSkuOptions) {
                if (commerceOption.get_id().equalsIgnoreCase(foilId)) {
                    return OptionsDataManager.isOptionAvailable(mContext, commerceOption);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * Drops every entry equal to the id using case-sensitive equals, unlike the case-insensitive
     * lookups above; iterator removal avoids ConcurrentModificationException. The caller notifies
     * the adapter.
     */
    private void removeFoil(String foilId) {
        for (Iterator<String> iter = mFoils.iterator(); iter.hasNext(); ) {
            String foil = iter.next();
            if (foil.equals(foilId)) {
                iter.remove();
            }
        }
    }
}
