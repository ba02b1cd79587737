/*
 * Shows a list of SKUInfo options in a RecyclerView, each row with the option's dimensions text
 * and dimensions icon, and highlights one selected row. The selection lives in mSelectedIndex. It
 * is set either from outside through setSelectedIndex, which looks the SKU up in the list, or by a
 * tap on a row's image. Both paths redraw every row so the old highlight is cleared. A tap also
 * forwards the tapped SKUInfo to the listener set through setToolbarItemClickListener, if one is
 * set.
 */
package com.branetec.mobile.builder.ui.toolbar.skuchange;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.toolbar.ToolbarItemClickListener;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SkuOptionAdapter extends RecyclerView.g_2<SkuOptionAdapter.SkuOptionViewHolder> {

    private List<SKUInfo> mSkuOptions;
    private Context mContext;
    /**
     * -1 means no row is highlighted; indexOf also yields -1 for a SKU not in the list, so such a
     * SKU clears the highlight.
     */
    private int mSelectedIndex = -1;
    private ToolbarItemClickListener<SKUInfo> mItemClickListener;

    public SkuOptionAdapter(Context context, List<SKUInfo> skuOptions) {

        mContext = context;
        mSkuOptions = skuOptions;
    }

    @Override
    public int getItemCount() {

        if(mSkuOptions != null) {
            return mSkuOptions.size();
        }
        return -1;
    }

    /**
     * Matches by SKUInfo equality through List.indexOf; the full refresh is needed because both
     * the previously highlighted row and the new one change.
     */
    public void setSelectedIndex(SKUInfo sku) {

        if(mSkuOptions == null) {
            return;
        }
        mSelectedIndex = mSkuOptions.indexOf(sku);
        notifyDataSetChanged();
    }

    public void setToolbarItemClickListener(ToolbarItemClickListener<SKUInfo> listener) {

        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final SkuOptionViewHolder holder, final int position) {

        // The text and image are only updated when the attributes supply them; the colors and
        // click handler are reset on every bind.
        final SKUInfo option = mSkuOptions.get(position);
        if(option.getAttributes().getDimensions() != null) {
            HeapInternal.suppress_android_widget_TextView_setText(holder.optionSizeTitle,
                    option.getAttributes().getDimensions());
        }

        // add image
        if(option.getAttributes().getDimensionsIcon() != null && !option.getAttributes().getDimensionsIcon().isEmpty()) {
            // The icon string is parsed as a Uri and handed to the PicassoWrapper loader, whose
            // call chain ends with holder.skuItem as its argument.
            Uri fileName = Uri.parse(option.getAttributes().getDimensionsIcon());
            PicassoWrapper.getInstance(mContext).load(fileName).E(Picasso.f_2.NORMAL).G(110, 110)
                    .c().o(holder.skuItem);
        }

        // The selected row uses app_default_color for both background and text; other rows get the
        // builder background and light grey text. For example, with mSelectedIndex 2, only the row
        // at position 2 gets app_default_color.
        int bgId = (mSelectedIndex == position) ?  R.color.app_default_color : R.color.sfb_builder_background;
        int textColorId = (mSelectedIndex == position) ? R.color.app_default_color : R.color.sf_builder_light_grey;

        holder.optionSizeTitle.setTextColor(mContext.getResources().getColor(textColorId));
        holder.skuItem.setBackgroundColor(holder.skuItem.getContext().getResources().getColor(bgId));


        // The lambda captures position at bind time; each selection change rebinds every row, so
        // the captured positions are refreshed.
        holder.skuItem.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            if(mItemClickListener != null) {
                mItemClickListener.onClick(option);
            }

            // Set after the listener runs, so the tapped row stays highlighted even if the
            // listener changed the selection through setSelectedIndex.
            mSelectedIndex = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public SkuOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SkuOptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_option_item_layout, null));
    }

    /**
     * Holds the two views each row updates, looked up once when the row is inflated.
     */
    protected class SkuOptionViewHolder extends RecyclerView.d0 {
        protected ImageView skuItem;
        protected TextView optionSizeTitle;

        public SkuOptionViewHolder(View view) {
            super(view);
            skuItem = (ImageView) view.findViewById(R.id.sku_option_item);
            optionSizeTitle = (TextView) view.findViewById(R.id.product_size_title);
        }
    }
}
