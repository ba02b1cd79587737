/*
 * Grid adapter that shows one cell per color string, with each grid position equal to its list
 * index; selection state, binding and the color list come from BaseColorGridAdapter.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ColorGridAdapter extends BaseColorGridAdapter {


    public ColorGridAdapter(Context context, List<String> colorList, IColorSelectListener listener) {
        super(context, colorList, listener);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return colorList == null ? 0 : colorList.size();
    }

    @Override
    public String getSelectedColor() {
        // Returns null when the selected position falls outside the list, such as a negative
        // value.
        return (mSelectedPosition >= 0 && mSelectedPosition < colorList.size()) ? colorList.get(mSelectedPosition) : null;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Every view type uses the same color cell layout.
        View v = LayoutInflater.from(mContext).inflate(R.layout.sfb_text_color_grid_item, parent, false);
        return new BaseColorGridAdapter.ColorViewHolder(v);
    }

}
