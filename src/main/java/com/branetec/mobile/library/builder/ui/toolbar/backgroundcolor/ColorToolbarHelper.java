/*
 * Stateless conversions for the color toolbar: color strings to color ints, color ints to (color,
 * selected) pairs, and in-place updates that move the selected flag within such a list. androidx
 * Pair fields are final, so a flag change replaces the pair at its index rather than mutating it.
 * Null or empty input lists give null, and the two update methods return quietly on a null list.
 */
package com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ColorToolbarHelper {

    public ColorToolbarHelper() {

    }

    /**
     * Returns 0 for a null view or a missing background. Any other background must be a
     * ColorDrawable or the cast throws ClassCastException.
     */
    public int getBackgroundColorFromView(View colorButton) {
        int color = 0;
        if (null != colorButton && null != colorButton.getBackground()) {
            Drawable background = colorButton.getBackground();
            color = ((ColorDrawable) background).getColor();
        }
        return color;
    }

    /**
     * Gets string color values and returns conversion in integer format
     *
     * @param colorValues - string list of colors
     */
    public List<Integer> getColorIdsInInteger(List<String> colorValues) {

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so one bad
        // entry fails the whole conversion.
        if (null != colorValues && 0 != colorValues.size()) {
            List<Integer> colorIds = new ArrayList<Integer>();

            for (String color : colorValues) {
                colorIds.add(Color.parseColor(color));
            }

            return colorIds;
        }
        return null;
    }

    /**
     * Gets color int pairs with boolean identifying if the color is active (selected)
     *
     * @param colorIds      - list of color ids
     * @param selectedColor - last selected color
     */
    public List<Pair<Integer, Boolean>> getConvertedColorIdsToSelectedPairMap(List<Integer> colorIds,
                                                                              int selectedColor) {

        if (null != colorIds && 0 != colorIds.size()) {
            List<Pair<Integer, Boolean>> convertedList = new ArrayList<Pair<Integer, Boolean>>();

            for (Integer colorValue : colorIds) {
                // Unboxes to compare by value. For colors [red, blue] and selectedColor blue, the
                // result is [(red,false),(blue,true)].
                boolean isSelected = selectedColor == colorValue;
                convertedList.add(new Pair<Integer, Boolean>(colorValue, isSelected));
            }
            return convertedList;

        }
        return null;
    }

    public void selectNewColor(List<Pair<Integer, Boolean>> colorMap, int colorId) {
        int pos = -1;

        if (null == colorMap) { return; }

        // Only the first pair with this color is marked; later duplicates stay as they were.
        for (int curPos = 0; curPos < colorMap.size(); curPos++) {
            Pair<Integer, Boolean> colorSet = colorMap.get(curPos);
            if (colorSet.first == colorId) {
                pos = curPos;
                break;
            }
        }

        if (-1 != pos) {
            Pair<Integer, Boolean> newSelectedColorSet = new Pair<Integer, Boolean>(colorId, true);
            // Removing and adding at the same index keeps the list's order and size.
            colorMap.remove(pos);
            colorMap.add(pos, newSelectedColorSet);
        }
    }

    public void unSelectPreviousColor(List<Pair<Integer, Boolean>> colorMap, int colorId) {
        int pos = -1;

        if (null == colorMap) { return; }

        for (int curPos = 0; curPos < colorMap.size(); curPos++) {
            Pair<Integer, Boolean> colorSet = colorMap.get(curPos);
            if (colorSet.first == colorId) {
                pos = curPos;
                break;
            }
        }

        if (-1 != pos) {
            Pair<Integer, Boolean> oldSelectedColorSet = colorMap.get(pos);
            boolean isOldSelectedColor = oldSelectedColorSet.second;

            // Only a pair that is currently flagged is rewritten, so an already unselected color
            // is left alone.
            if (isOldSelectedColor) {
                Pair<Integer, Boolean> oldColorSet = new Pair<Integer, Boolean>(colorId, false);
                colorMap.remove(pos);
                colorMap.add(pos, oldColorSet);
            }
        }
    }
}
