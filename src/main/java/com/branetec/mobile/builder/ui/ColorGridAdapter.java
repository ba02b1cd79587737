/*
 * Maps each grid position straight onto the color list, with no header rows, and inflates the same
 * color item layout for every view type.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.R;

import java.util.List;

public class ColorGridAdapter extends BaseColorGridAdapter {

	public ColorGridAdapter(Context context, List<String> colors, IColorSelectListener selectListener) {
		super(context, colors, selectListener);
	}

	@Override
	public int getItemCount() {
		// A null list gives an empty grid.
		return colorList == null ? 0 : colorList.size();
	}

	@Override
	public String getSelectedColor() {
		// Any out-of-range position, such as a negative one meaning nothing is selected, yields
		// null.
		if (mSelectedPosition >= 0 && mSelectedPosition < colorList.size()) {
			return colorList.get(mSelectedPosition);
		} else {
			return null;
		}
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.sfb_text_color_grid_item, parent, false);
		return new ColorViewHolder(view);
	}
}
