/*
 * Prepends three rows to the color grid: a foil header at position 0, one foil swatch at 1 and a
 * solid-color header at 2, with list colors starting at 3. getColorForPosition and
 * getColorPosition shift by that offset so the base adapter's list indexing still applies, and the
 * foil swatch maps to FOIL_COLOR instead of a list entry. The span lookup makes the three leading
 * rows full width. Two flags set from outside decide whether the foil swatch is dimmed and which
 * message it shows.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.R;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import java.util.List;

public class FoilColorGridAdapter extends BaseColorGridAdapter {
	private static final int COLOR_ITEM_TYPE = 1;
	private static final int HEADER_ITEM_TYPE = 0;
	/**
	 * Count of leading rows before the first list color: adapter position equals list index plus
	 * 3.
	 */
	private static final int COLOR_LIST_OFFSET = 3;
	private static final int FOIL_HEADER_POSITION = 0;
	private static final int FOIL_ITEM_POSITION = 1;
	private static final int COLOR_HEADER_POSITION = 2;
	/**
	 * Color string returned for the foil swatch position and mapped back to it.
	 */
	public static final String FOIL_COLOR = "FOIL";


	private CommerceOption foilOption;
	private boolean isFoilCapable = true;
	private boolean isFoilAvailable = true;

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		TextView headerText;

		public HeaderViewHolder(final View itemView) {
			super(itemView);
			headerText = itemView.findViewById(R.id.header_title);
		}
	}

	public FoilColorGridAdapter(Context context, CommerceOption foilOption, List<String> colors, final IColorSelectListener selectListener) {
		super(context, colors, selectListener);
		this.foilOption = foilOption;
	}

	/**
	 * Pass the grid's span count so the three leading rows each fill a whole row and every color
	 * takes one cell.
	 */
	public static GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int gridSpanWidth) {
		return new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(final int position) {
				return (position == FOIL_HEADER_POSITION ||
						position == FOIL_ITEM_POSITION ||
						position == COLOR_HEADER_POSITION) ? gridSpanWidth : 1;
			}
		};
	}

	@Override
	protected String getColorForPosition(final int position) {
		if (position == FOIL_ITEM_POSITION) {
			return FOIL_COLOR;
		}
		// Position 5, for example, maps to list index 2.
		return super.getColorForPosition(position - COLOR_LIST_OFFSET);
	}

	@Override
	protected int getColorPosition(final String color) {
		if (color.equals(FOIL_COLOR)) {
			return FOIL_ITEM_POSITION;
		}

		// The inverse shift: list index 0 becomes position 3.
		return super.getColorPosition(color) + COLOR_LIST_OFFSET;
	}

	@Override
	public int getItemCount() {
		return colorList.size() + COLOR_LIST_OFFSET;	// +1 for foil option item; +1 for foil header; + 1 for solid color header
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? HEADER_ITEM_TYPE : COLOR_ITEM_TYPE;
	}

	@Override
	public String getSelectedColor() {
		// Goes through the position mapping, so a selected foil swatch reports FOIL_COLOR.
		return getColorForPosition(mSelectedPosition);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		switch (position) {
			case FOIL_HEADER_POSITION:
				if (holder instanceof HeaderViewHolder) {
					String title = mContext.getResources().getString(R.string.cards_builder_foil_title_caps);
					HeapInternal.suppress_android_widget_TextView_setText(((HeaderViewHolder) holder).headerText, title);
				}
				break;
			case FOIL_ITEM_POSITION:
				final ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
				boolean displaySelected = mSelectedPosition == position;
				String errorText;
				// Capability wins over availability when choosing the message: a text box that
				// cannot take foil shows that reason even if the text is also too long.
				boolean isFoilClickable = isFoilAvailable && isFoilCapable;
				if (!isFoilCapable) {
					errorText = mContext.getResources().getString(R.string.cards_builder_foil_unavailable_for_text_box);
				} else if (!isFoilAvailable) {
					errorText = mContext.getResources().getString(R.string.cards_builder_too_long_for_foil);
				} else {
					errorText = null;
				}

				colorViewHolder.displaySelected(displaySelected, errorText, isFoilClickable);

				Uri url = Uri.parse(foilOption.getAttributes().getTextureIcon());
				PicassoWrapper.getInstance(mContext).load(url).g(R.drawable.placeholder).o(colorViewHolder.circleImageView);

				// Dimming and the click listener follow availability only; capability reaches the
				// holder through errorText and isFoilClickable.
				if (isFoilAvailable) {
					((ColorViewHolder) holder).circleImageView.setAlpha(1f);
					setupClickListener(colorViewHolder, position);
				} else {
					colorViewHolder.circleImageView.setAlpha(0.5f);
					// Clearing the listener stops a recycled holder from keeping a click handler
					// from an earlier bind.
					colorViewHolder.circleImageView.setOnClickListener(null);
				}
				break;
			case COLOR_HEADER_POSITION:
				if (holder instanceof HeaderViewHolder) {
					String title = mContext.getResources().getString(R.string.cards_builder_solid_title_caps);
					HeapInternal.suppress_android_widget_TextView_setText(((HeaderViewHolder) holder).headerText, title);
				}
				break;
			default:
				// Color rows are bound by the base class with the adapter position unchanged.
				super.onBindViewHolder(holder, position);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
		final RecyclerView.ViewHolder result;
		// Any view type other than the header gets the color item layout.
		if (viewType != HEADER_ITEM_TYPE) {
			final View view = LayoutInflater.from(mContext).inflate(R.layout.sfb_text_color_grid_item, parent, false);
			result = new ColorViewHolder(view);
		} else {
			final View view = LayoutInflater.from(mContext).inflate(R.layout.sfb_text_view_grid_item, parent, false);
			result = new HeaderViewHolder(view);
		}

		return result;
	}

	public void setFoilAvailable(boolean foilAvailable) {
		isFoilAvailable = foilAvailable;
		// Rebinds every row, since the flags affect the foil swatch only at bind time.
		notifyDataSetChanged();
	}

	public void setFoilCapable(boolean foilCapable) {
		this.isFoilCapable = foilCapable;
		notifyDataSetChanged();
	}

	private boolean isHeader(int position) {
		return position == FOIL_HEADER_POSITION || position == COLOR_HEADER_POSITION;
	}
}
