/*
 * Lists background choices and highlights the one at mCurrentBackgroundSelectedPosition. Each
 * choice is a DesignAsset: either an image thumbnail loaded through PicassoWrapper or a solid fill
 * color. Each row is sized tall or wide according to the design orientation. A click only reports
 * the previous and new ids to the listener; the highlight moves through updateSelectedOption or
 * updateBackgrounds. Assets whose thumbnail fails to load, or whose loading throws during bind, go
 * through removeBackground, which also shifts or clears the selected position.
 */
package com.branetec.mobile.builder.ui.toolbar.backgrounddesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.builder.ui.toolbar.colorlayout.BackgroundLayoutToolbar;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

import h.c.a.g_2;

import java.util.List;

public class BackgroundToolbarAdapter extends RecyclerView.Adapter<BackgroundToolbarAdapter.BackgroundToolbarViewHolder>
{
   private static final String TAG = BackgroundToolbarAdapter.class.getName();

   /**
    * Side length of each square item and of the scaled placeholder.
    */
   private int mImageSize = BuilderToolBar.CHILD_TOOL_BAR_SIZE;

   private Context mContext;

   /**
    * Built on the first bind and then reused for every thumbnail.
    */
   private Drawable mPlaceholderDrawable;

   private BackgroundLayoutToolbar.OnBackgroundSelectedListener mToolbarListener;

   private List<DesignAsset> mBackgrounds;

   /**
    * Index into mBackgrounds; -1 after the highlighted asset was removed, meaning no row is
    * highlighted.
    */
   private int mCurrentBackgroundSelectedPosition;

   /**
    * Compared case-insensitively with "portrait"; any other value gets the wide sizes.
    */
   private String mDesignOrientation;

   public BackgroundToolbarAdapter(Context context, List<DesignAsset> designAssets,
         String currentBackgroundId, String orientation, BackgroundLayoutToolbar.OnBackgroundSelectedListener toolbarListener)
   {
      mContext = context;
      mToolbarListener = toolbarListener;
      mBackgrounds = designAssets;
      mDesignOrientation = orientation;
      selectInitialBackground(currentBackgroundId);
   }

   private Drawable getPlaceholderDrawable()
   {
      // The cast requires this resource to load as a BitmapDrawable; the bitmap is scaled to
      // mImageSize on both sides with filtering.
      Drawable myDrawable = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_placeholder);
      Bitmap placeholderBitmap = ((BitmapDrawable) myDrawable).getBitmap();
      return new BitmapDrawable(mContext.getResources(),
            Bitmap.createScaledBitmap(placeholderBitmap, mImageSize, mImageSize, true));
   }

   private void loadDesignBackgroundAsset(BackgroundToolbarViewHolder holder, DesignAsset designAsset)
   {
      Uri thumbnail = Uri.parse(designAsset.getThumbnail());
      int thumbnailHeight = 0;
      int thumbnailWidth = 0;
      // Portrait gives a tall thumbnail, with the long height and the short width; any other
      // orientation swaps them, matching the button sizes set at bind.
      if (mDesignOrientation.equalsIgnoreCase("portrait"))
      {
         thumbnailHeight = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
         thumbnailWidth = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
      } else
      {
         thumbnailHeight = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
         thumbnailWidth = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
      }
      // The request runs asynchronously, so its Callback can fire after the list has changed.
      PicassoWrapper.getInstance(mContext).load(thumbnail).G(thumbnailWidth, thumbnailHeight)
            .c()
            .D(mPlaceholderDrawable).p(holder.backgroundColorButton, new Callback()
      {
         @Override
         public void onSuccess()
         {

         }

         // A thumbnail that fails to load is dropped from the list
         @Override
         public void onError(Exception e)
         {
            // Uses the bound asset, since the holder has no position after a notify.
            BackgroundToolbarAdapter.this.removeBackground(designAsset);
         }
      });
   }

   private void loadSolidColorBackgroundAsset(BackgroundToolbarViewHolder holder, DesignAsset designAsset)
   {
      String colorCode = designAsset.getFill();
      // An unparsable fill throws here. onBindViewHolder catches it and removes the asset after
      // the bind.
      Integer color = Color.parseColor(colorCode);
      holder.backgroundColorButton.setBackgroundColor(color);
   }

   private View.OnClickListener onClickListener(final int position)
   {
      return view -> {
         HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
         // Clicking the highlighted row does nothing, and so does any click when no listener is
         // set.
         if (mCurrentBackgroundSelectedPosition != position && mToolbarListener != null)
         {
            // No background is marked after the marked one was removed, so there is no old id.
            String previousBgSelectedId = mCurrentBackgroundSelectedPosition < 0 ? null
                  : mBackgrounds.get(mCurrentBackgroundSelectedPosition).getId();
            // Uses the position captured at bind; notifyDataSetChanged after a removal rebinds the
            // rows and captures positions again.
            String newBgSelectedId = mBackgrounds
                  .get(position).getId();
            // Only reports the change; the highlight stays where it is until the caller updates
            // it.
            mToolbarListener.onBackgroundChanged(previousBgSelectedId, newBgSelectedId);
         }
      };
   }

   private void selectInitialBackground(String bgId)
   {
      // Defaults to the first row when no id is given or none matches.
      mCurrentBackgroundSelectedPosition = 0;
      if (bgId != null)
      {
         try
         {
            // A null list throws here; the catch prints it and the first row stays selected.
            for (DesignAsset asset : mBackgrounds)
            {
               if (asset.getId() != null && asset.getId().equalsIgnoreCase(bgId))
               {
                  // Matching ignores case, and the return makes the first match win.
                  mCurrentBackgroundSelectedPosition = mBackgrounds.indexOf(asset);
                  return;
               }
            }
         } catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }

   @Override
   public int getItemCount()
   {
      if (mBackgrounds == null)
      {
         return 0;
      }
      return mBackgrounds.size();
   }

   protected class BackgroundToolbarViewHolder extends RecyclerView.ViewHolder
   {
      protected ImageView selectionBorder;
      protected ImageView backgroundColorButton;

      public BackgroundToolbarViewHolder(View itemView)
      {
         super(itemView);
         selectionBorder = (ImageView) itemView.findViewById(R.id.background_color_border_selection);
         backgroundColorButton = (ImageView) itemView.findViewById(R.id.background_color_button);
      }
   }

   /**
    * Removes by equals and notifies the RecyclerView, so this must not run during a layout.
    * Removing an earlier row moves the selected one up; removing the selected one leaves none
    * marked.
    */
   public void removeBackground(DesignAsset background)
   {
      // Taken before the removal. An asset not in the list gives -1, which matches only when
      // nothing is highlighted, so the value stays -1.
      int index = mBackgrounds.indexOf(background);
      if (mBackgrounds.remove(background) && index < mCurrentBackgroundSelectedPosition)
      {
         // Example: with the highlight at 3, removing index 1 makes it 2, so it stays on the same
         // asset.
         mCurrentBackgroundSelectedPosition--;
      }
      else if (index == mCurrentBackgroundSelectedPosition)
      {
         mCurrentBackgroundSelectedPosition = -1;
      }
      notifyDataSetChanged();
   }

   public void updateBackgrounds(List<DesignAsset> backgrounds, String currentBackgroundId, String orientation)
   {
      mBackgrounds = backgrounds;
      mDesignOrientation = orientation;
      // There is no break, so the last match wins; with no match the old index is kept and applied
      // to the new list.
      for (DesignAsset asset : backgrounds)
      {
         if (asset.getId() != null && asset.getId().equalsIgnoreCase(currentBackgroundId))
         {
            mCurrentBackgroundSelectedPosition = mBackgrounds.indexOf(asset);
         }
      }
      notifyDataSetChanged();
   }

   public void updateSelectedOption(String currentBackgroundId)
   {
      // With no matching id nothing is notified and the highlight stays where it is.
      for (DesignAsset asset : mBackgrounds)
      {
         if (asset.getId() != null && asset.getId().equalsIgnoreCase(currentBackgroundId))
         {
            // The old and new rows are notified before the field changes; their rebinds run on a
            // later layout pass and read the new value.
            notifyItemChanged(mCurrentBackgroundSelectedPosition);
            notifyItemChanged(mBackgrounds.indexOf(asset));
            mCurrentBackgroundSelectedPosition = mBackgrounds.indexOf(asset);
            break;
         }
      }
   }

   @Override
   public void onBindViewHolder(BackgroundToolbarViewHolder holder, int position)
   {
      if (mBackgrounds == null)
      {
         return;
      }
      DesignAsset designAsset = mBackgrounds.get(position);
      if (mCurrentBackgroundSelectedPosition == position)
      {
         holder.selectionBorder.setVisibility(View.VISIBLE);
      } else
      {
         holder.selectionBorder.setVisibility(View.GONE);
      }
      // The listener captures this position, so it is refreshed at every bind.
      holder.backgroundColorButton.setOnClickListener(onClickListener(position));
      if (mPlaceholderDrawable == null)
      {
         mPlaceholderDrawable = getPlaceholderDrawable();
      }
      // Uses the same orientation rule as the thumbnail request, so the view size and the
      // requested image size agree.
      if (mDesignOrientation.equalsIgnoreCase("portrait"))
      {
         holder.backgroundColorButton.getLayoutParams().height = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
         holder.backgroundColorButton.getLayoutParams().width = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
      } else
      {
         holder.backgroundColorButton.getLayoutParams().height = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
         holder.backgroundColorButton.getLayoutParams().width = mContext.getResources()
               .getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
      }
      try
      {
         // An asset of neither kind gets no image or color set here.
         if (designAsset.isDesignBackground())
         {
            loadDesignBackgroundAsset(holder, designAsset);
         } else if (designAsset.isSolidColorBackground())
         {
            loadSolidColorBackgroundAsset(holder, designAsset);
         }
      } catch (Exception e)
      {
         e.printStackTrace();
         // Removed once the bind is over.
         holder.itemView.post(() -> removeBackground(designAsset));
      }
   }

   @g_2
   @Override
   public BackgroundToolbarViewHolder onCreateViewHolder(@g_2 ViewGroup parent, int viewType)
   {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      View newView = inflater.inflate(R.layout.background_color_button_layout_item, parent, false);
      // Replaces the inflated params with a square of mImageSize.
      newView.setLayoutParams(new RelativeLayout.LayoutParams(mImageSize, mImageSize));
      BackgroundToolbarViewHolder backgroundColorButtonVH = new BackgroundToolbarViewHolder(newView);
      return backgroundColorButtonVH;
   }
}
