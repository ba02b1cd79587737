/*
 * Shows a row of colored circle buttons, one per color int, and keeps one of them marked as
 * selected. The colors are held as (color, selected) pairs that ColorToolbarHelper builds and
 * edits. mCurrentColorSelected remembers the marked color so its pair can be cleared later. A
 * click reads the button's color from its view tag and passes it to the listener together with a
 * popup response listener. Only the popup's OK moves the selection, through setupSelectedColor,
 * which rebinds every row.
 */
package com.branetec.mobile.builder.ui.toolbar.backgroundcolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;

import java.util.List;

public class BackgroundColorAdapter extends RecyclerView.Adapter<BackgroundColorAdapter.BackgroundCircleColorVH>
{

   protected Context mContext;

   protected ColorToolbarHelper mColorToolbarAdapterHelper;

   /**
    * Null when the color list is null or empty, and getItemCount then returns 0.
    */
   protected List<Pair<Integer, Boolean>> mSelectedColorMap;

   protected BackgroundColorAdapter.OnBackgroundColorSelectedListener mBackgroundColorSelectedListener;

   /**
    * Holds a color int, not a position. It is 0 when the constructor builds the pairs, so an entry
    * whose value is 0 starts out marked.
    */
   protected int mCurrentColorSelected;

   protected SKUInfo mSku;

   public BackgroundColorAdapter(Context context, ColorToolbarHelper colorToolbarHelper, List<Integer> colorIds,
         SKUInfo sku)
   {
      mContext = context;
      mColorToolbarAdapterHelper = colorToolbarHelper;
      mSelectedColorMap = mColorToolbarAdapterHelper.getConvertedColorIdsToSelectedPairMap(colorIds,
            mCurrentColorSelected);
      mSku = sku;
   }

   private int getButtonColor(View v)
   {
      // Reads the color int that updateButtonColor stored at bind time; a tag that isn't an
      // Integer fails this cast.
      return (int) v.getTag();
   }

   private void updateButtonColor(BackgroundCircleColorVH backgroundCircleColorVH, Pair<Integer, Boolean> selectedColor)
   {
      // Runs after setBackground at bind so the fill goes onto the new drawable, whose current
      // state must be a GradientDrawable.
      backgroundCircleColorVH.colorButton.setTag(selectedColor.first);
      ((GradientDrawable) backgroundCircleColorVH.colorButton.getBackground().getCurrent())
            .setColor(selectedColor.first);
   }

   @Override
   public int getItemCount()
   {
      if (mSelectedColorMap == null)
      {
         return 0;
      }
      return mSelectedColorMap.size();
   }

   public void setBackgroundColorIds(List<Integer> colorIds)
   {
      // Rebuilds the pairs against the current selection without notifying;
      // ColorToolbar.setColorIds then sets the adapter on a new RecyclerView, which binds from
      // scratch.
      mSelectedColorMap = mColorToolbarAdapterHelper.getConvertedColorIdsToSelectedPairMap(colorIds,
            mCurrentColorSelected);
   }

   public void setColor(int color)
   {
      setupSelectedColor(color);
   }

   public void setOnBackgroundColorSelected(OnBackgroundColorSelectedListener colorChangeListener)
   {
      mBackgroundColorSelectedListener = colorChangeListener;
   }

   protected void setupSelectedColor(final int color)
   {
      // The old flag is cleared before the new one is set, so picking the marked color again
      // clears it and then re-marks it, leaving it marked.
      mColorToolbarAdapterHelper.unSelectPreviousColor(mSelectedColorMap, mCurrentColorSelected);
      mColorToolbarAdapterHelper.selectNewColor(mSelectedColorMap, color);
      mCurrentColorSelected = color;
      // Only flags change, but every row rebinds so both the old and the new circle swap
      // drawables.
      notifyDataSetChanged();
   }


   @Override
   public void onBindViewHolder(BackgroundCircleColorVH backgroundCircleColorVH, int position)
   {
      final Pair<Integer, Boolean> selectedColor = mSelectedColorMap.get(position);
      backgroundCircleColorVH.colorButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            if (mBackgroundColorSelectedListener != null)
            {
               // Taken from the tag at click time; this local shadows the bound pair.
               final int selectedColor = getButtonColor(view);
               mBackgroundColorSelectedListener
                     .selectedColor(selectedColor, new HelpBubble.OnPopupWindowResponseListener()
                     {
                        @Override
                        public void onOkClicked()
                        {
                           if (mCurrentColorSelected != selectedColor)
                           {
                              setupSelectedColor(selectedColor);
                           }
                        }

                        @Override
                        public void onCancelClicked()
                        {

                        }
                     });
               // Fires on every click that reaches a listener, right after selectedColor returns,
               // whatever the popup answer turns out to be.
               TrackingManager.getInstance().trackBuilderApplyBackgroundColor(mContext, mSku);
            }

         }
      });

      Drawable newBackground;
      if (selectedColor.second)
      {
         newBackground = mContext.getResources().getDrawable(R.drawable.sfb_color_circle_selected);
      } else
      {
         newBackground = mContext.getResources().getDrawable(R.drawable.sfb_color_circle_unselected);
      }

      backgroundCircleColorVH.colorButton.setBackground(newBackground);
      updateButtonColor(backgroundCircleColorVH, selectedColor);
   }

   @Override
   public BackgroundCircleColorVH onCreateViewHolder(ViewGroup parent, int i)
   {
      // Inflated without a parent, so the root's layout params are set by hand to a square of the
      // toolbar child size.
      View newView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.background_circle_color_button_layout_item, null);
      int size = BuilderToolBar.CHILD_TOOL_BAR_SIZE;
      newView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
      BackgroundCircleColorVH backgroundCircleColorVH = new BackgroundCircleColorVH(newView);
      return backgroundCircleColorVH;
   }


   protected class BackgroundCircleColorVH extends RecyclerView.ViewHolder
   {
      View view;
      ImageButton colorButton;

      public BackgroundCircleColorVH(View itemView)
      {
         super(itemView);
         view = itemView;
         colorButton = (ImageButton) view.findViewById(R.id.background_color_button);
      }
   }

   public interface OnBackgroundColorSelectedListener
   {
      void selectedColor(int colorId, HelpBubble.OnPopupWindowResponseListener onPopupWindowResponseListener);
   }
}
