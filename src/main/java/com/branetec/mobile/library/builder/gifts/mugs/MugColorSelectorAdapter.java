/*
 * Shows mug color SKUs in a RecyclerView, each as an icon loaded from the SKU's color icon URI,
 * with a border on the selected one. The owner passes in the SKU list, sets a click listener and
 * calls selectedSku to choose the highlighted item. Tapping an unselected icon records that SKU as
 * selected, passes it to the listener and redraws every row. getPosition finds a SKU's index in
 * the list by id.
 */
package com.branetec.mobile.library.builder.gifts.mugs;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.toolbar.ToolbarItemClickListener;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MugColorSelectorAdapter extends RecyclerView.Adapter<MugColorSelectorAdapter.ColorSelectorViewHolder> {
    private List<SKUInfo> mSkus;
    private ToolbarItemClickListener<SKUInfo> mMugColorClickListener;
    /**
     * Compared by reference in onBindViewHolder, so a row shows as selected only when this is the
     * very object held in mSkus.
     */
    private SKUInfo mSelectedSku;


    MugColorSelectorAdapter(List<SKUInfo> skus) {
        this.mSkus = skus;
    }

    void setMugColorClickListener(ToolbarItemClickListener<SKUInfo> colorClickListener) {
        mMugColorClickListener = colorClickListener;
    }

    @Override
    public @NotNull
    ColorSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_square_icon_select_unselect, null);
        return new ColorSelectorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ColorSelectorViewHolder holder, final int position) {
        SKUInfo currentSku = mSkus.get(position);
        ImageView selectedBorder = holder.selectedBorder;
        ImageView mImageIcon = holder.mImageIcon;
        selectedBorder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A row whose SKU has no color icon gets no new image, so it keeps whatever image the view
        // already held.
        if (currentSku.getAttributes().getColorIdIcon() != null) {
            PicassoWrapper.getInstance(holder.mImageIcon.getContext())
                    .load(Uri.parse(currentSku.getAttributes().getColorIdIcon()))
                    .into(mImageIcon);
        }
        // Captured once per bind. A click on the icon that is already selected does nothing, and
        // the next notifyDataSetChanged rebinds every row with fresh values.
        boolean itemSelected = (mSelectedSku == currentSku) ? true : false;
        mImageIcon.setOnClickListener(view -> {
            if (!itemSelected) {
                notifyListeners(position);
            }
        });

        selectedBorder.setVisibility(itemSelected ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Matches by id, not by reference. Returns 0 when the list or the SKU is null or no id
     * matches, which is the same result as a match on the first item.
     */
    public int getPosition(SKUInfo mugSku) {
        int mugSKU_position = 0;
        if (mSkus != null && mugSku != null) {
            for (int i = 0; i < mSkus.size(); i++) {
                SKUInfo sku = mSkus.get(i);
                if (mugSku.get_id().equals(sku.get_id())) {
                    mugSKU_position = i;
                    break;
                }
            }
        }
        return mugSKU_position;
    }

    void selectedSku(SKUInfo sku) {
        mSelectedSku = sku;
        notifyDataSetChanged();
    }

    /**
     * The selection changes only when a listener is set. Without one, the rows are still redrawn
     * but keep the old selection.
     */
    private void notifyListeners(int position) {
        if (mMugColorClickListener != null && mSkus != null) {
            mSelectedSku = mSkus.get(position);
            mMugColorClickListener.onClick(mSelectedSku);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSkus.size();
    }

    class ColorSelectorViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedBorder;
        ImageView mImageIcon;

        ColorSelectorViewHolder(View v) {
            super(v);
            selectedBorder = v.findViewById(R.id.selected_border);
            mImageIcon = v.findViewById(R.id.image_icon);
        }

    }

}
