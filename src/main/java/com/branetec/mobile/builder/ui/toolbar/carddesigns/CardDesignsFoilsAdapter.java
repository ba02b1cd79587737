/*
 * Shows one round icon per foil as a RecyclerView row and reports a tap on a foil other than the
 * selected one through a listener. The foil ids are the key set of the map
 * CardDesignsToolbarHelper.getDesignsByFoil builds from the SKU, its options and the design group.
 * Each row's availability and texture icon are found by searching mSkuOptions for the first option
 * whose id matches the foil id, ignoring case. mSelectedPosition indexes into mFoils and is set
 * only by setSelectedFoil, from the constructor and updateSelectedFoil. Foils whose icon fails to
 * load or whose bind throws are removed from mFoils while the list is shown.
 */
package com.branetec.mobile.builder.ui.toolbar.carddesigns;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.h0;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.e_2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CardDesignsFoilsAdapter extends RecyclerView.g_2<CardDesignsFoilsAdapter.CardDesignFoilViewHolder> {


    private Context mContext;

    private List<CommerceOption> mSkuOptions;

    private DesignGroup mDesginGroup;

    /**
     * Foil ids in the iteration order of the map's key set; a row's position indexes straight into
     * this list.
     */
    private List<String> mFoils;

    /**
     * Index into mFoils of the highlighted row; it stays 0 when no foil matches the selected
     * option.
     */
    private int mSelectedPosition;

    /**
     * May be null, in which case taps do nothing.
     */
    private OnCardDesignFoilChangedListener mOnCardDesignFoilChangedListener;

    public CardDesignsFoilsAdapter(Context context,
                                   SKUInfo skuInfo,
                                   List<CommerceOption> skuOptions,
                                   DesignGroup designGroup,
                                   CommerceOption selectedFoilOption,
                                   OnCardDesignFoilChangedListener onCardDesignFoilChangedListener) {

        mContext = context;
        mSkuOptions = skuOptions;
        mDesginGroup = designGroup;
        mOnCardDesignFoilChangedListener = onCardDesignFoilChangedListener;

        // Only the map's keys are kept; its design lists are left to CardDesignsLayoutAdapter.
        Map<String, List<Design>> foilDesignsDictionary = CardDesignsToolbarHelper.getDesignsByFoil(skuInfo, skuOptions, designGroup);
        mFoils = new ArrayList(foilDesignsDictionary.keySet());

        // Must come after mFoils is filled, since setSelectedFoil searches that list.
        setSelectedFoil(selectedFoilOption);
    }

    public void updateSelectedFoil(CommerceOption option) {
        // Every row is redrawn so that both the old and the new selection change their borders.
        setSelectedFoil(option);
        notifyDataSetChanged();
    }

    public void updateSkuAndOptions(SKUInfo skuInfo, List<CommerceOption> commerceOptions) {
        mSkuOptions = commerceOptions;
        // The design group from the constructor is reused, and mSelectedPosition is left
        // unchanged, so it keeps its old index into the rebuilt list.
        Map<String, List<Design>> foilDesignsDictionary = CardDesignsToolbarHelper.getDesignsByFoil(skuInfo, commerceOptions, mDesginGroup);
        mFoils = new ArrayList(foilDesignsDictionary.keySet());
        notifyDataSetChanged();
    }


    @Override
    @h0
    public CardDesignsFoilsAdapter.CardDesignFoilViewHolder onCreateViewHolder(@h0 ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_design_foil_item, parent, false);
        return new CardDesignsFoilsAdapter.CardDesignFoilViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@h0 final CardDesignsFoilsAdapter.CardDesignFoilViewHolder holder, final int position) {

        try {

            // The selected row gets an app-colored 3dp border and the others a white 2dp one; at a
            // density of 2.0 that is 6 and 4 pixels, since the cast truncates.
            boolean isSelected = mSelectedPosition == position;
            holder.designFoilButton.setBorderColor(isSelected ? mContext.getResources().getColor(R.color.app_default_color) : mContext.getResources().getColor(R.color.sfb_primary_white));

            final int borderWidth;
            if (isSelected) {
                borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3F,
                        mContext.getResources().getDisplayMetrics());
            } else {
                borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F,
                        mContext.getResources().getDisplayMetrics());
            }
            holder.designFoilButton.setBorderWidth(borderWidth);

            // A foil with no matching option also counts as unavailable; its row is faded to 30%
            // with the slash shown, but its click listener is still set.
            if (isOptionAvailable(mFoils.get(position))) {
                holder.disabledSlash.setVisibility(View.GONE);
                holder.designFoilButton.setAlpha(1.0f);
            } else {
                holder.disabledSlash.setVisibility(View.VISIBLE);
                holder.designFoilButton.setAlpha(0.3f);
            }

            final String foilId = mFoils.get(position);
            // Null when no option matches or reading its attributes throws.
            Uri imageUri = getFoilIconUrl(foilId);

            PicassoWrapper.getInstance(mContext)
                    .load(imageUri)
                    .C(R.color.sfb_primary_white)
                    .p(holder.designFoilButton, new e_2() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // A foil whose icon fails to load is dropped from the list and the
                            // rows are redrawn.
                            removeFoil(foilId);
                            notifyDataSetChanged();
                        }
                    });

            holder.designFoilButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                    // The adapter never moves the selection itself; the highlight changes only
                    // when the owner calls updateSelectedFoil with the new option.
                    if (mOnCardDesignFoilChangedListener != null && mSelectedPosition != position) {
                        // The holder's current position is read at tap time, and
                        // FoilUtil.getFoilOptionById maps the id back to a CommerceOption from
                        // mSkuOptions.
                        String foilId = mFoils.get(holder.getAdapterPosition());
                        mOnCardDesignFoilChangedListener.onFoilChanged(FoilUtil.getFoilOptionById(foilId, mSkuOptions));
                    }
                }
            });



        } catch (Exception error) {
            error.printStackTrace();
            // Any failure while binding drops this foil from the list once the bind is over, and
            // the rows are redrawn.
            final String failedFoilId = mFoils.get(position);
            holder.itemView.post(() -> {
                removeFoil(failedFoilId);
                notifyDataSetChanged();
            });
        }

    }


    @Override
    public int getItemCount() {
        // Guards bind-time reads before any list exists.
        if (mFoils == null) {
            return 0;
        }
        return mFoils.size();
    }


    /**
     * Starts from 0 so that no match selects the first row; a null option throws inside the try
     * and also leaves 0. With foils ["gold", "silver"] and option id "SILVER", the
     * case-insensitive match gives 1.
     */
    private void setSelectedFoil(CommerceOption option) {
        mSelectedPosition = 0;
        try {
            for (String foil : mFoils) {
                if (option.get_id().equalsIgnoreCase(foil)) {
                    mSelectedPosition = mFoils.indexOf(foil);
                    break;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Delegates to OptionsDataManager for the first option whose id matches; false when none
     * matches or the lookup throws.
     */
    private boolean isOptionAvailable(String foilId) {
        boolean available = false;
        try {
            for (CommerceOption option : mSkuOptions) {
                if (option.get_id().equalsIgnoreCase(foilId)) {
                    available = OptionsDataManager.isOptionAvailable(mContext, option);
                    break;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return available;
    }

    /**
     * Parses the texture icon of the first option whose id matches; any exception here leaves
     * null.
     */
    private Uri getFoilIconUrl(String foilId) {
        Uri result = null;
        try {
            for (CommerceOption option : mSkuOptions) {
                if (option.get_id().equalsIgnoreCase(foilId)) {
                    result = Uri.parse(option.getAttributes().getTextureIcon());
                    break;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every exactly equal id, case-sensitive unlike the lookups above; it does not notify
     * the adapter, so callers do that.
     */
    private void removeFoil(String foilId) {
        Iterator<String> iterator = mFoils.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(foilId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Receives the option looked up for a tapped foil.
     */
    public interface OnCardDesignFoilChangedListener {
        void onFoilChanged(CommerceOption selectedFoilOption);
    }

    /**
     * Caches the icon and the slash overlay from card_design_foil_item so each bind only restyles
     * them.
     */
    public class CardDesignFoilViewHolder extends RecyclerView.d0 {

        private CircleImageView designFoilButton;

        private TextView disabledSlash;

        public CardDesignFoilViewHolder(View view) {
            super(view);
            designFoilButton = (CircleImageView) view.findViewById(R.id.design_foil_button);
            disabledSlash = (TextView) view.findViewById(R.id.design_foil_disabled_slash);
        }
    }

}
