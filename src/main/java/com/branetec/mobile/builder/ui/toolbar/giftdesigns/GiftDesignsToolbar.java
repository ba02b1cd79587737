/*
 * Hosts the designs row of the gift builder. initialize inflates its layout into this view, finds
 * the recycler and containers, and creates a horizontal GiftDesignsLayoutAdapter when a preset
 * design is selected. The other methods rely on views found there, so initialize must run first.
 * During a height animation, expandToolbarStarted hides the content, and expandToolbar resizes it
 * and shows it again. SKU and selection changes are passed to the adapter when one exists.
 */
package com.branetec.mobile.builder.ui.toolbar.giftdesigns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.i0;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;

public class GiftDesignsToolbar extends LinearLayout {

    private SKUInfo mSku;
    private DesignGroup mDesignGroup;
    private OnGiftDesignChangedListener mOnGiftDesignChangedListener;

    private RecyclerView mLayoutsRecyclerView;
    private RelativeLayout mDesignsContainer;

    private LinearLayout mContentContainer;
    private GiftDesignsLayoutAdapter mLayoutsAdapter;

    public GiftDesignsToolbar(Context context) {
        super(context);
    }

    public GiftDesignsToolbar(Context context, @i0 AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftDesignsToolbar(Context context, @i0 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupLists(Design selectedDesign) {
        // No adapter is made when there is no selection or the selection is design-your-own. The
        // designs container is hidden instead, and later adapter calls do nothing.
        if(selectedDesign != null && !selectedDesign.isDesignYourOwn()) {
            mLayoutsAdapter = new GiftDesignsLayoutAdapter(getContext(), mSku, mDesignGroup, selectedDesign, mOnGiftDesignChangedListener);
            mLayoutsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mLayoutsRecyclerView.setAdapter(mLayoutsAdapter);
        } else {
            mDesignsContainer.setVisibility(View.GONE);
        }
    }

    public void expandToolbar(boolean bExpand) {

        float weight;
        if(mLayoutsAdapter != null) {
            // The width is zero so the weight decides the container's share: 0.7 when expanded and
            // 1 when collapsed. Notifying makes the items rebind at the new thumbnail size.
            weight = bExpand ? .7f : 1;
            LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
            mDesignsContainer.setLayoutParams(lp);
            mLayoutsAdapter.setIsExpanded(bExpand);
            mLayoutsAdapter.notifyDataSetChanged();
        }

        // Content is shown again whether or not an adapter exists, ending the hidden state set by
        // expandToolbarStarted.
        mContentContainer.setVisibility(View.VISIBLE);
    }

    public void expandToolbarStarted() {
        mContentContainer.setVisibility(View.GONE);
    }

    public void initialize(SKUInfo sku, DesignGroup designGroup, Design selectedDesign, OnGiftDesignChangedListener listener) {
        mSku = sku;
        mDesignGroup = designGroup;
        mOnGiftDesignChangedListener = listener;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the root, so the returned view is this toolbar itself.
        View view = inflater.inflate(R.layout.gift_design_toolbar, this);

        mLayoutsRecyclerView = view.findViewById(R.id.gift_design_toolbar_layout_recyclerview);
        mDesignsContainer = view.findViewById(R.id.gift_design_toolbar_layout_container);
        mContentContainer = view.findViewById(R.id.gift_design_toolbar_content_container);

        setupLists(selectedDesign);
    }

    public void updateSelectedDesign(Design selectedDesign) {
        if(mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSelectedDesign(selectedDesign);
        }
    }

    public void updateSkuAndOptions(SKUInfo sku) {
        mSku = sku;
        if(mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSkuAndOptions(sku);
        }
    }

    public interface OnGiftDesignChangedListener {
        /**
         * Receives only the id of the tapped design.
         */
        void onDesignChange(String designId);
    }

}
