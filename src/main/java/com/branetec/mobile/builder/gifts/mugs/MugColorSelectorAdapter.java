/*
 * Shows a list of SKUs as round color swatches in a RecyclerView and keeps track of which one is
 * selected. The selection is held in mSelectedSku and matched by object identity. It changes in
 * two ways: from outside through selectedSku, or when the user taps an unselected swatch, which
 * goes through notifyListeners to the click listener. Either way every row is rebound with
 * notifyDataSetChanged, so the selection border moves to the new item.
 */
package com.branetec.mobile.builder.gifts.mugs;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.toolbar.ToolbarItemClickListener;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import h.c.a.g_2;

import java.util.List;

public class MugColorSelectorAdapter extends RecyclerView.Adapter<MugColorSelectorAdapter.ColorSelectorViewHolder> {


    /**
     * Held by reference and read directly by getItemCount, so it must be non-null before the
     * adapter is attached.
     */
    private List<SKUInfo> mSkus;
    private ToolbarItemClickListener<SKUInfo> mMugColorClickListener;
    private SKUInfo mSelectedSku;

    MugColorSelectorAdapter(List<SKUInfo> mSkus) {
        this.mSkus = mSkus;
    }

    /**
     * Rows are matched against this value with ==, so the argument must be the same object that is
     * stored in mSkus for any border to show.
     */
    void selectedSku(SKUInfo skuInfo) {
        mSelectedSku = skuInfo;
        notifyDataSetChanged();
    }

    void setMugColorClickListener(ToolbarItemClickListener<SKUInfo> mugColorClickListener) {
        this.mMugColorClickListener = mugColorClickListener;
    }


    /**
     * Marks the sku at the given position as selected and notifies the listener.
     *
     * @param position The position selected
     */
    private void notifyListeners(int position) {
        // Both checks guard the selection update and the callback; the rebind below runs in either
        // case.
        if (mMugColorClickListener != null && mSkus != null) {
            SKUInfo info = mSkus.get(position);
            mSelectedSku = info;
            mMugColorClickListener.onClick(info);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSkus.size();
    }

    @Override
    public void onBindViewHolder(ColorSelectorViewHolder viewHolder, final int i) {
        final SKUInfo sku = mSkus.get(i);

        ImageView imageView = viewHolder.mImageIcon;
        ImageView border = viewHolder.selectedBorder;

        border.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon image is loaded only when the SKU's attributes carry a color icon URI string.
        if(sku.getAttributes().getColorIdIcon() != null) {
            PicassoWrapper.getInstance(viewHolder.mImageIcon.getContext())
                    .load(Uri.parse(sku.getAttributes().getColorIdIcon())).o(imageView);
        }

        // Compares references, not equals(), and captures the result at bind time. The value stays
        // current because every change of selection rebinds all rows.
        final boolean isSelected = mSelectedSku == sku;
        imageView.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            // A tap on the swatch that is already selected does nothing, so the listener hears
            // only real changes.
            if (!isSelected) {
                notifyListeners(i);
            }
        });

        // INVISIBLE rather than GONE, so the border keeps its layout space whether or not it is
        // shown.
        border.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @g_2
    @Override
    public MugColorSelectorAdapter.ColorSelectorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against the RecyclerView.
        View v =
                LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.generic_circle_icon_select_unselect, null);
        return new ColorSelectorViewHolder(v);
    }

    class ColorSelectorViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedBorder;

        ImageView mImageIcon;

        ColorSelectorViewHolder(View itemView) {
            super(itemView);
            selectedBorder = (ImageView)itemView.findViewById(R.id.selected_border);
            mImageIcon = (ImageView)itemView.findViewById(R.id.image_icon);
        }
    }
}
