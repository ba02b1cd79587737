/*
 * Feeds the designs strip: it lists the designs of a group that the current SKU supports, loads
 * each preview with Picasso at a size set by the expanded flag, and draws a border around the
 * selected design. A design whose image fails to load or render is removed from the list. Tapping
 * a thumbnail reports the design id to the listener only when it differs from the current
 * selection. The selection and SKU can change later, and each change refreshes the list.
 */
package com.branetec.mobile.library.builder.ui.toolbar.giftdesigns;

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

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

import java.util.Iterator;
import java.util.List;

public class GiftDesignsLayoutAdapter extends RecyclerView.Adapter<GiftDesignsLayoutAdapter.GiftDesignLayoutViewHolder> {

   private Context mContext;
   private SKUInfo mSku;
   private DesignGroup mDesignGroup;

   private boolean mIsExpanded;
   private List<Design> mDesigns;
   private Design mSelectedDesign;
   private GiftDesignsToolbar.OnGiftDesignChangedListener mOnGiftDesignChangedListener;

   public class GiftDesignLayoutViewHolder extends RecyclerView.ViewHolder {
      private ImageView designLayoutButton;
      private ImageView selectionBorder;
      private RelativeLayout container;

      public GiftDesignLayoutViewHolder(View view) {
         super(view);
         this.designLayoutButton =
               (ImageView) view.findViewById(R.id.gift_design_layout_button);
         this.selectionBorder =
               (ImageView) view.findViewById(R.id.gift_design_layout_border_selection);
         this.container =
               (RelativeLayout) view.findViewById(R.id.gift_design_layout_container);
      }
   }


   public GiftDesignsLayoutAdapter(Context mContext, SKUInfo mSku, DesignGroup designGroup,
         Design defaultDesign, GiftDesignsToolbar.OnGiftDesignChangedListener onGiftDesignChangedListener) {

      this.mContext = mContext;
      this.mSku = mSku;
      this.mDesignGroup = designGroup;
      this.mSelectedDesign = defaultDesign;
      this.mOnGiftDesignChangedListener = onGiftDesignChangedListener;
      this.mIsExpanded = false;
      // The constructor dereferences both the group and the SKU, so neither may be null; only
      // designs supported by this SKU id are kept.
      this.mDesigns = mDesignGroup.getDesignsSupportedBySku(mSku.get_id());
   }

   private Uri buildLayoutImageUri(Design design) {
      try {
         // Uses the first front surface's preview for the current SKU id and asks for PNG output
         // by appending a query parameter. Any failure, such as an empty front list, is logged and
         // gives a null Uri.
         String previewUrl = design.getDesignSurface().getFront().get(0)
               .getPreviewUrlMap().get(mSku.get_id());
         previewUrl += "&format=png";
         return Uri.parse(previewUrl);
      } catch (Exception e) {
         Logger.e(e);
      }

      return null;
   }

   /**
    * Scales the stock placeholder to the target size. The arguments are ordered height then width,
    * the reverse of createScaledBitmap.
    */
   private Drawable getPlaceholderDrawable(int height, int width) {
      Bitmap placeholderBitmap =
            ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_thumbnail_placeholder))
                  .getBitmap();
      placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, width, height, true);
      return new BitmapDrawable(mContext.getResources(), placeholderBitmap);
   }

   /**
    * Matches by id ignoring case. Returns -1 when nothing matches or the selection is null.
    */
   private int getSelectedDesignIndex() {
      try {
         for (Design design : mDesigns) {
            if (mSelectedDesign != null && design.getId().equalsIgnoreCase(mSelectedDesign.getId())) {
               // indexOf returns the first entry equal to the match, which is the one just found
               // unless an earlier entry is equal to it.
               return mDesigns.indexOf(design);
            }
         }
      } catch (Exception e) {
         Logger.e(e);
      }

      return -1;
   }

   private void removeLayout(Design design) {
      // Uses the iterator's remove so entries can be dropped while iterating. Every equal entry
      // goes, and the adapter is notified when one did, so this must not run during a layout.
      boolean removed = false;
      Iterator<Design> layouts = mDesigns.iterator();
      while (layouts.hasNext()) {
         if (layouts.next().equals(design)) {
            layouts.remove();
            removed = true;
         }
      }
      if (removed) {
         notifyDataSetChanged();
      }
   }

   private void renderLayoutImageOnItem(final GiftDesignLayoutViewHolder viewHolder,
         final Design design) {
      try {
         int containerWidth;
         int containerHeight;
         int imageWidth;
         int imageHeight;

         // Expanded thumbnails are square at the expanded height, and landscape designs are 120 px
         // wider; for a 200 px height a landscape preview is resized to 320 by 200, and
         // centerInside keeps its aspect within that box.
         if (mIsExpanded) {
            containerWidth =
                  (int) mContext.getResources().getDimension(R.dimen.card_design_toolbar_child_expanded_height);
            containerHeight =
                  mContext.getResources().getDimensionPixelSize(R.dimen.card_design_toolbar_child_expanded_height);
            imageWidth = containerHeight;
            imageHeight = imageWidth;
            if (design.getDesignOrientation().equalsIgnoreCase("landscape")) {
               imageWidth += 120;
            }
         } else {
            containerWidth =
                  (int) mContext.getResources().getDimension(R.dimen.gift_layouts_toolbar_child_height);
            containerHeight =
                  mContext.getResources().getDimensionPixelSize(R.dimen.gift_layouts_toolbar_child_height);
            imageWidth = containerHeight;
            imageHeight = imageWidth;
         }

         Uri imageUri = buildLayoutImageUri(design);
         // The placeholder uses the container height and the image width, so it matches the
         // expanded landscape width too.
         Drawable placeHolderDrawable = getPlaceholderDrawable(containerHeight, imageWidth);

         PicassoWrapper.getInstance(mContext)
               .load(imageUri)
               .resize(imageWidth, imageHeight)
               .centerInside()
               .placeholder(placeHolderDrawable)
               .into(viewHolder.designLayoutButton, new Callback() {
                  @Override
                  public void onError(Exception e) {
                     // A failed image load drops the design from the list and refreshes the strip.
                     removeLayout(design);
                  }

                  @Override
                  public void onSuccess() {
                  }
               });

         // The item container's height is set from containerWidth, which is read from the same
         // dimension as containerHeight.
         viewHolder.container.getLayoutParams().height = containerWidth;
      } catch (Exception e) {
         Logger.e(e);
         // Any other failure while rendering also drops the design, once the bind is over.
         viewHolder.itemView.post(() -> removeLayout(design));
      }
   }

   @Override
   public int getItemCount() {
      if (mDesigns == null) {
         return 0;
      } else {
         return mDesigns.size();
      }
   }

   public void setIsExpanded(boolean isExpanded) {
      this.mIsExpanded = isExpanded;
   }

   public void updateSelectedDesign(Design design) {
      this.mSelectedDesign = design;
      notifyDataSetChanged();
   }

   public void updateSkuAndOptions(SKUInfo newSKU) {
      // The list is filtered again for the new SKU id, so designs it does not support disappear
      // and the selection is redrawn against the new positions.
      mSku = newSKU;
      if (mDesignGroup != null) {
         mDesigns = mDesignGroup.getDesignsSupportedBySku(newSKU.get_id());
      }
      notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(@NonNull final GiftDesignLayoutViewHolder viewHolder, final int position) {
      final Design design = mDesigns.get(position);

      // A null selection or one with no match (index -1) leaves every border hidden.
      if (mSelectedDesign != null && getSelectedDesignIndex() == position) {
         viewHolder.selectionBorder.setVisibility(View.VISIBLE);
      } else {
         viewHolder.selectionBorder.setVisibility(View.GONE);
      }
      renderLayoutImageOnItem(viewHolder, design);

      viewHolder.designLayoutButton.setOnClickListener(
            v -> {
               // The position was captured at bind time, and the list can shrink through
               // removeLayout afterwards, so it is checked against the current count. Tapping the
               // design that is already selected does nothing.
               if (mOnGiftDesignChangedListener != null && position < getItemCount()
                     && (mSelectedDesign == null || getSelectedDesignIndex() != position)) {
                  mOnGiftDesignChangedListener.onDesignChange(mDesigns.get(position).getId());
               }
            }
      );
   }

   @Override
   @NonNull
   public GiftDesignLayoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.gift_design_layout_item, parent, false);
      return new GiftDesignLayoutViewHolder(itemView);
   }

}
