/*
 * Stateless helpers that turn color strings into ints and keep a list of (color, selected) pairs
 * in which the chosen color is flagged.
 */
package com.branetec.mobile.builder.ui.toolbar.backgroundcolor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ColorToolbarHelper
{

   public ColorToolbarHelper()
   {

   }

   public int getBackgroundColorFromView(View view)
   {
      if (view != null && view.getBackground() != null)
      {
         // Throws ClassCastException when the background isn't a ColorDrawable; 0 is returned for
         // a missing view or background.
         ColorDrawable cd = (ColorDrawable) view.getBackground();
         int colorCode = cd.getColor();
         return colorCode;
      }
      return 0;
   }

   public List<Integer> getColorIdsInInteger(List<String> bgColorIds)
   {
      // Empty input returns null, not an empty list, and the adapter treats null as having no
      // items.
      if (bgColorIds == null || bgColorIds.size() == 0)
      {
         return null;
      }
      List<Integer> colorIds = new ArrayList<>();
      for (String colorId : bgColorIds)
      {
         // Color.parseColor turns "#FF0000" into 0xFFFF0000, with full alpha; unknown strings
         // throw IllegalArgumentException.
         colorIds.add(Color.parseColor(colorId));
      }
      return colorIds;
   }

   // Pairs each color with whether it is the currently selected one
   public List<Pair<Integer, Boolean>> getConvertedColorIdsToSelectedPairMap(List<Integer> colorIds,
         int selectedColor)
   {
      if (colorIds == null || colorIds.size() == 0)
      {
         return null;
      } else
      {
         List<Pair<Integer, Boolean>> selectedColorPairs = new ArrayList<>();
         for (int colorId : colorIds)
         {
            // Every entry equal to selectedColor is flagged, so duplicate colors are all marked
            // here.
            Pair<Integer, Boolean> selectedColorPair = new Pair<>(colorId, (selectedColor == colorId));
            selectedColorPairs.add(selectedColorPair);
         }
         return selectedColorPairs;
      }
   }

   public void selectNewColor(List<Pair<Integer, Boolean>> selectedColorsMap, int colorId)
   {
      if (selectedColorsMap == null)
      {
         return;
      }
      for (int i = 0; i < selectedColorsMap.size(); i++)
      {
         int color = selectedColorsMap.get(i).first;
         if (color == colorId)
         {
            // Pair's fields are final, so the entry is replaced at the same index; only the first
            // match is marked.
            Pair<Integer, Boolean> colorToSelect = new Pair<>(colorId, true);
            selectedColorsMap.remove(i);
            selectedColorsMap.add(i, colorToSelect);

            return;
         }
      }
   }

   public void unSelectPreviousColor(List<Pair<Integer, Boolean>> selectedColorsMap, int colorId)
   {
      if (selectedColorsMap == null)
      {
         return;
      }
      for (int i = 0; i < selectedColorsMap.size(); i++)
      {
         Pair<Integer, Boolean> currentColorSelection = selectedColorsMap.get(i);
         if (currentColorSelection.first == colorId)
         {
            // Stops at the first match even when it is unflagged, so a later duplicate that is
            // flagged stays flagged.
            if (!currentColorSelection.second)
            {
               return;
            }
            Pair<Integer, Boolean> colorToSelect = new Pair<>(colorId, false);
            selectedColorsMap.remove(i);
            selectedColorsMap.add(i, colorToSelect);
            return;
         }
      }
   }
}
