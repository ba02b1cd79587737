/*
 * Feeds a RecyclerView with return-address design previews and tracks one selected position. The
 * position starts unset and is claimed on bind by the first asset that EnvelopeUtil reports as
 * matching the given design asset id. A click moves the selection, redraws every row and notifies
 * the listener. Each row loads a preview from a URL built from the asset preview plus context,
 * option id and height parameters. An asset whose preview fails to load is removed from the list.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.ReturnAddressDesignsDialog.OnDesignAssetSelectedListener;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

import java.util.List;

public class ReturnAddressDesignListAdapter extends RecyclerView.Adapter<ReturnAddressDesignListAdapter.ReturnAddressViewHolder> {

    private static final CLogger LOGGER = CLogger.getInstance(ReturnAddressDesignListAdapter.class.getName());

    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created; URL building and image loading read it.
     */
    private Context mContext;
    /**
     * Held by reference rather than copied, so removals after failed preview loads also change the
     * caller's list.
     */
    private List<DesignAsset> mDesignAssetsList;
    private OnDesignAssetSelectedListener mAssetSelectedListener;
    private String mOptionId;
    private String mSkuId;
    private String mSelectedDesignAssetId;
    /**
     * Layout position of the selected row; NO_POSITION means none is chosen yet, which lets bind
     * adopt the already applied design.
     */
    private int mSelectedItemPosition = RecyclerView.NO_POSITION;

    public ReturnAddressDesignListAdapter(final String skuId,
                                          final String optionId,
                                          final String designAssetId,
                                          final List<DesignAsset> assets,
                                          OnDesignAssetSelectedListener assetSelectedListener) {
        mAssetSelectedListener = assetSelectedListener;
        mSelectedDesignAssetId = designAssetId;
        mDesignAssetsList = assets;
        mOptionId = optionId;
        mSkuId = skuId;
    }

    private DesignAsset getItem(final int position) {
        return mDesignAssetsList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDesignAssetsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ReturnAddressViewHolder holder, final int position) {
        final DesignAsset asset = getItem(position);
        holder.bind(asset);
    }

    @NonNull
    @Override
    public ReturnAddressViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.return_address_design_view, parent, false);
        return new ReturnAddressViewHolder(view);
    }

    /**
     * Non-static, so each holder reads and updates the adapter's shared selection state and asset
     * list.
     */
    protected class ReturnAddressViewHolder extends RecyclerView.ViewHolder {

        ImageView mReturnAddressDesignView;
        CheckBox mDesignSelectedCheck;
        FrameLayout mParentLayout;

        private ReturnAddressViewHolder(@NonNull final View itemView) {
            super(itemView);
            mDesignSelectedCheck = (CheckBox) itemView.findViewById(R.id.design_selected);
            mParentLayout = (FrameLayout) itemView.findViewById(R.id.return_address_preview_layout);
            mReturnAddressDesignView = (ImageView) itemView.findViewById(R.id.address_design_preview_item);
        }

        private void bind(final DesignAsset asset) {
            // A null asset leaves the row with whatever a recycled holder showed before.
            if (asset == null) return;
            setReturnAddressDesignPreview(asset);
            setOnClickListener(asset);
            // Only one bound row can claim the initial selection; after that, rows compare their
            // layout position with the stored one, so a recycled holder loses the mark when it
            // moves elsewhere.
            if (mSelectedItemPosition == RecyclerView.NO_POSITION && EnvelopeUtil.isDesignSurfaceAppliedToEnvelopeSurface(mSelectedDesignAssetId, asset)) {
                mSelectedItemPosition = getLayoutPosition();
                setDesignSelected();
            } else {
                if (mSelectedItemPosition == getLayoutPosition()) {
                    setDesignSelected();
                } else {
                    setDesignDeselected();
                }
            }
        }

        /**
         * Example: preview "p?x=1" with option "o" gives "p?x=1&cx=", then the context value, then
         * "&op=o&ht=600"; the leading ampersand expects the preview URL to already carry a query
         * string.
         */
        private String buildPreviewUrl(final DesignAsset asset) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(asset.getPreview())
                    .append("&cx=").append(CommonSettingsPreferences.getBranetecContext(mContext))
                    .append("&op=").append(mOptionId)
                    .append("&ht=").append(600);

            return urlBuilder.toString();
        }

        private void setDesignDeselected() {
            mDesignSelectedCheck.setVisibility(View.GONE);
            mReturnAddressDesignView.setSelected(false);
        }

        private void setDesignSelected() {
            mDesignSelectedCheck.setVisibility(View.VISIBLE);
            mReturnAddressDesignView.setSelected(true);
        }

        private void setOnClickListener(final DesignAsset asset) {
            // Tapping the selected row does nothing. Otherwise the position is stored, this row is
            // marked at once, the whole list is redrawn so the old row loses its mark, and the
            // listener gets the asset.
            this.itemView.setOnClickListener(view -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                if (mSelectedItemPosition != getLayoutPosition()) {
                    mSelectedItemPosition = getLayoutPosition();
                    setDesignSelected();
                    ReturnAddressDesignListAdapter.this.notifyDataSetChanged();
                    mAssetSelectedListener.onDesignAssetSelected(asset);
                }
            });
        }


        private void setReturnAddressDesignPreview(final DesignAsset asset) {

            String addressPreviewURl = buildPreviewUrl(asset);
            PicassoWrapper.getInstance(mContext)
                    .load(addressPreviewURl)
                    .C(R.drawable.ic_branetec_placeholder_new)
                    .into(mReturnAddressDesignView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(final Exception e) {
                            // Removing an item before the selected position shifts later items up
                            // while the stored position stays the same, so the mark can land on a
                            // different asset.
                            mDesignAssetsList.remove(asset);
                            ReturnAddressDesignListAdapter.this.notifyDataSetChanged();
                        }
                    });
        }


    }
}
