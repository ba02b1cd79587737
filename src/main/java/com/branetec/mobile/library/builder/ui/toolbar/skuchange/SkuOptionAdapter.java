/*
 * Shows SKU options as tiles, each with a dimensions label and an icon loaded through the Picasso
 * wrapper, and tracks which tile is highlighted. The highlighted index changes in two ways.
 * setSelectedIndex looks the SKU up by equality in the list. A tap on a tile first tells the click
 * listener and then stores the tapped position. Both paths rebind every row, so the highlight
 * colors always follow the one stored index.
 */
package com.branetec.mobile.library.builder.ui.toolbar.skuchange;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.toolbar.ToolbarItemClickListener;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SkuOptionAdapter extends RecyclerView.Adapter<SkuOptionAdapter.SkuOptionViewHolder> {

    private                  List<SKUInfo>                      mSkuOptions;
    private                  Context                            mContext;
    /**
     * -1 means no tile is highlighted; indexOf also gives -1 when the SKU is not in the list,
     * which clears the highlight.
     */
    private                  int                                mSelectedIndex      = -1;
    private ToolbarItemClickListener<SKUInfo> mItemClickListener;

    public SkuOptionAdapter(Context context, List<SKUInfo> skuOptions){
        mContext = context;
        mSkuOptions = skuOptions;
    }

    @Override
    public int getItemCount() {
        return mSkuOptions != null ? mSkuOptions.size() : -1;
    }

    public void setSelectedIndex(SKUInfo selectedSkuOPtion){
        if (mSkuOptions == null) return;
        // The lookup relies on SKUInfo equality, so the passed object must equal an entry of the
        // same list the adapter was built with.
        this.mSelectedIndex = mSkuOptions.indexOf(selectedSkuOPtion);
        this.notifyDataSetChanged();
    }

    public void setToolbarItemClickListener (ToolbarItemClickListener<SKUInfo> listener){
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(SkuOptionViewHolder skuOptionViewHolder, final int position) {
        final SKUInfo skuInfo = mSkuOptions.get(position);
        if (skuInfo.getAttributes().getDimensions() != null) {
            skuOptionViewHolder.optionSizeTitle.setText(skuInfo.getAttributes().getDimensions());
        }
        // A missing or empty icon string skips the load; a present one is scaled to fit inside 110
        // by 110 pixels without cropping.
        if (skuInfo.getAttributes().getDimensionsIcon() != null &&
                !skuInfo.getAttributes().getDimensionsIcon().isEmpty()) {
            Uri uri = Uri.parse(skuInfo.getAttributes().getDimensionsIcon());
            PicassoWrapper.getInstance(mContext).load(uri)
                   .priority(Picasso.Priority.NORMAL)
                   .resize(110, 110)
                   .centerInside()
                   .into(skuOptionViewHolder.skuItem);
        }
        // Only the row whose position equals the stored index gets the app default color for both
        // background and label; with index 2, rows 0, 1 and 3 get the builder background and the
        // light grey label.
        final int itemBackgroundColor = mSelectedIndex == position ? R.color.app_default_color : R.color.sfb_builder_background;
        final int labelColor = mSelectedIndex == position ? R.color.app_default_color : R.color.sf_builder_light_grey;
        skuOptionViewHolder.optionSizeTitle.setTextColor(mContext.getResources().getColor(labelColor));
        skuOptionViewHolder.skuItem.setBackgroundColor(skuOptionViewHolder.skuItem.getContext().getResources().getColor(itemBackgroundColor));
        // The listener is told before the index changes, then the full rebind moves the highlight
        // to this row.
        skuOptionViewHolder.skuItem.setOnClickListener((View v) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(skuInfo);
                }
                mSelectedIndex = position;
                this.notifyDataSetChanged();
            });

    }

    @Override
    public SkuOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SkuOptionViewHolder(LayoutInflater.from(viewGroup
                .getContext()).inflate(R.layout.sku_option_item_layout, null));
    }

    /**
     * Holds the icon and title views, found once when the row view is created and reused on every
     * bind.
     */
    protected class SkuOptionViewHolder extends RecyclerView.ViewHolder {

        protected ImageView skuItem;
        protected TextView optionSizeTitle;

        public SkuOptionViewHolder(View view) {
            super(view);
            skuItem = (ImageView) view.findViewById(R.id.sku_option_item);
            optionSizeTitle = (TextView) view.findViewById(R.id.product_size_title);
        }
    }
}
