/*
 * Horizontal strip of background choices. initialize builds a BackgroundToolbarAdapter and a
 * wrap-content RecyclerView for it. The update methods pass new data or a new selection to that
 * adapter and are ignored until initialize has run.
 */
package com.branetec.mobile.builder.ui.toolbar.backgrounddesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.builder.ui.toolbar.colorlayout.BackgroundLayoutToolbar;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;

import java.util.List;

public class BackgroundToolbar extends LinearLayoutCompat
{
   private RecyclerView mRecyclerView;

   private BackgroundToolbarAdapter mAdapter;

   public BackgroundToolbar(Context context)
   {
      super(context);
   }

   public BackgroundToolbar(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public BackgroundToolbar(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   /**
    * The listener goes straight to the adapter, which reports the previous and new background ids
    * when a row is clicked.
    */
   public void initialize(List<DesignAsset> backgrounds, String currentBackgroundId, String orientation,
         BackgroundLayoutToolbar.OnBackgroundSelectedListener listener)
   {
      mAdapter = new BackgroundToolbarAdapter(getContext(), backgrounds, currentBackgroundId, orientation, listener);
      LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
      mRecyclerView = new RecyclerView(getContext());
      mRecyclerView.setLayoutParams(layoutParams);
      mRecyclerView.setLayoutManager(llm);
      mRecyclerView.setAdapter(mAdapter);
      // The list is added as a child of this layout, so calling this again adds another list.
      addView(mRecyclerView);
   }

   public void updateBackgrounds(List<DesignAsset> backgrounds, String currentBackgroundId, String orientation)
   {
      // A null adapter means initialize hasn't run yet, and the call does nothing.
      if (mAdapter != null) mAdapter.updateBackgrounds(backgrounds, currentBackgroundId, orientation);
   }

   public void updateSelectedOption(String currentBackgroundId)
   {
      // Clicks don't move the highlight on their own; only this call or updateBackgrounds does.
      if (mAdapter != null) mAdapter.updateSelectedOption(currentBackgroundId);
   }
}
