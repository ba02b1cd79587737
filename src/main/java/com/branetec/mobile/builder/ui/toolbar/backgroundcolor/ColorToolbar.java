/*
 * Horizontal toolbar that fetches color strings through BuilderToolbarHelper, converts them to
 * color ints and shows them with a BackgroundColorAdapter. Nothing is shown until the colors
 * arrive, because the RecyclerView and adapter are built only in setColorIds. The listener, SKU
 * and selected color given before that point are kept or dropped as each setter below states.
 */
package com.branetec.mobile.builder.ui.toolbar.backgroundcolor;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolbarHelper;
import com.branetec.mobile.commons.logging.Logger;

import java.util.List;

public class ColorToolbar extends LinearLayout
{
   private final static String TAG = ColorToolbar.class.getName();

   private RecyclerView mRecyclerView;

   private BackgroundColorAdapter mAdapter;

   private List<Integer> mColorIds;

   private ColorToolbarHelper mColorToolbarHelper;

   private BackgroundColorAdapter.OnBackgroundColorSelectedListener mColorChangeListener;

   private SKUInfo mSku;

   public ColorToolbar(@NonNull Context context, @NonNull ColorToolbarHelper colorToolbarHelper,
         @NonNull DesignDataManager designDataManager, @NonNull BuilderToolbarHelper builderToolbarHelper)
   {
      super(context);
      mColorToolbarHelper = colorToolbarHelper;
      // The request starts in the constructor; with a null DesignDataManager no request is made
      // and the toolbar stays empty.
      requestBackgroundColors(designDataManager, builderToolbarHelper);
   }

   private void requestBackgroundColors(DesignDataManager designDataManager,
         BuilderToolbarHelper builderToolbarHelper)
   {
      if (designDataManager != null)
      {
         builderToolbarHelper.getColors(designDataManager, new BuilderToolbarHelper.ColorCallback()
         {

            @Override
            public void onColorsRecevied(List<String> colors)
            {
               setColorIds(colors);
            }

            @Override
            public void onError(Throwable e)
            {
               // The error is only logged; the toolbar keeps no colors and shows nothing.
               Logger.e(TAG, e.getMessage());
            }
         });
      }
   }

   private void setupRecyclerView()
   {
      mRecyclerView = new RecyclerView(getContext());
      LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
      LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      mRecyclerView.setLayoutManager(llm);
      mRecyclerView.setLayoutParams(layoutParams);
   }

   public void setColorIds(List<String> colorIds)
   {
      // Null for a null or empty list, which gives an adapter with no items; an unparsable string
      // throws from Color.parseColor, and that isn't caught here.
      mColorIds = mColorToolbarHelper.getColorIdsInInteger(colorIds);
      if (mAdapter == null)
      {
         // The adapter takes mSku only here, so setSku has to run before the first call for the
         // tracking to carry the SKU.
         mAdapter = new BackgroundColorAdapter(getContext(), mColorToolbarHelper, mColorIds, mSku);
      } else
      {
         mAdapter.setBackgroundColorIds(mColorIds);
      }
      // Applies a listener that was set before the adapter existed.
      if (mColorChangeListener != null)
      {
         mAdapter.setOnBackgroundColorSelected(mColorChangeListener);
      }
      setupRecyclerView();
      mRecyclerView.setAdapter(mAdapter);
      addView(mRecyclerView);
   }

   public void setOnColorSelectedListener(BackgroundColorAdapter.OnBackgroundColorSelectedListener colorChangeListener)
   {
      mColorChangeListener = colorChangeListener;
      if (mAdapter != null && mColorChangeListener != null)
      {
         mAdapter.setOnBackgroundColorSelected(mColorChangeListener);
      }

   }

   public void setSelectColor(final int color)
   {
      // Before the colors arrive there is no adapter, and the selection is dropped rather than
      // queued.
      if (mAdapter != null)
      {
         mAdapter.setColor(color);
      }
   }

   public void setSku(SKUInfo sku)
   {
      mSku = sku;
   }
}
