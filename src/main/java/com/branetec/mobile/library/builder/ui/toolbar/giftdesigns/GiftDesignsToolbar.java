/*
 * Horizontal strip of design thumbnails backed by GiftDesignsLayoutAdapter. initialize inflates
 * its layout into the view and must run before the expand or update methods, which use the
 * inflated containers. An adapter is only created for a real default design; without one the
 * designs area is hidden and the update calls do nothing. The parent toolbar calls
 * expandToolbarStarted when a height animation begins and expandToolbar when it ends, which hides
 * the content while resizing and then re-sizes the list and its thumbnails.
 */
package com.branetec.mobile.library.builder.ui.toolbar.giftdesigns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;

public class GiftDesignsToolbar extends LinearLayout {

   private SKUInfo mSku;
   private DesignGroup mDesignGroup;

   private RecyclerView mLayoutsRecyclerView;
   private GiftDesignsLayoutAdapter mLayoutsAdapter;
   private LinearLayout mContentContainer;
   private RelativeLayout mDesignsContainer;

   private OnGiftDesignChangedListener mOnGiftDesignChangedListener;

   public GiftDesignsToolbar(Context context) {
      super(context);
   }

   public GiftDesignsToolbar(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   public GiftDesignsToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   private void setupLists(Design defaultDesign) {
      // A null or design-your-own default means no thumbnails are offered, so the container is
      // hidden and no adapter is made.
      if (defaultDesign != null && !defaultDesign.isDesignYourOwn()) {
         mLayoutsAdapter =
               new GiftDesignsLayoutAdapter(getContext(), mSku, mDesignGroup, defaultDesign,
                     mOnGiftDesignChangedListener);
         mLayoutsRecyclerView.setLayoutManager(
               new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
         mLayoutsRecyclerView.setAdapter(mLayoutsAdapter);
      } else {
         mDesignsContainer.setVisibility(View.GONE);
      }
   }

   public void expandToolbar(boolean isExpanded) {
      // The container width is set by weight alone (width 0): 0.7 of the row when expanded, all of
      // it when collapsed. The adapter is told the new state and rebinds so thumbnails take the
      // matching size.
      float containerWeight = 1.0f;
      if (mLayoutsAdapter != null) {
         if (isExpanded) {
            containerWeight = 0.7f;
         }
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
               0, LinearLayout.LayoutParams.MATCH_PARENT,
               containerWeight);
         mDesignsContainer.setLayoutParams(params);

         mLayoutsAdapter.setIsExpanded(isExpanded);
         mLayoutsAdapter.notifyDataSetChanged();
      }

      // Shown even when there is no adapter, undoing the hide done at animation start.
      mContentContainer.setVisibility(View.VISIBLE);
   }

   public void expandToolbarStarted() {
      mContentContainer.setVisibility(View.GONE);
   }

   public void initialize(SKUInfo sku, DesignGroup designGroup, Design defaultDesign,
         OnGiftDesignChangedListener onGiftDesignChangedListener) {
      this.mSku = sku;
      this.mDesignGroup = designGroup;
      this.mOnGiftDesignChangedListener = onGiftDesignChangedListener;

      LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflates with this view as parent, so the layout's views become children of this toolbar.
      View view = inflater.inflate(R.layout.gift_design_toolbar, this);
      mLayoutsRecyclerView = (RecyclerView) view
            .findViewById(R.id.gift_design_toolbar_layout_recyclerview);
      mDesignsContainer = (RelativeLayout) view
            .findViewById(R.id.gift_design_toolbar_layout_container);
      mContentContainer =
            (LinearLayout) view.findViewById(R.id.gift_design_toolbar_content_container);

      setupLists(defaultDesign);
   }

   public void updateSelectedDesign(Design design) {
      if (mLayoutsAdapter != null) {
         mLayoutsAdapter.updateSelectedDesign(design);
      }
   }

   /**
    * The SKU is stored even without an adapter, but the list only refreshes when one exists.
    */
   public void updateSkuAndOptions(SKUInfo mCurrentSKUOrder) {
      this.mSku = mCurrentSKUOrder;
      if (mLayoutsAdapter != null) {
         mLayoutsAdapter.updateSkuAndOptions(mCurrentSKUOrder);
      }
   }

   public interface OnGiftDesignChangedListener {
      /**
       * Receives the id of the tapped design, not the Design object.
       */
      void onDesignChange(String designId);
   }
}
