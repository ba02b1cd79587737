/*
 * Feeds a spinner with every string from the given array except the one at the selected position,
 * so the dropdown offers only the alternatives. The full list and the selected index are kept, and
 * itemsAvailables is rebuilt from them whenever the selection changes. Positions passed to
 * getItem, getView and setSelectedItemPos are indexes into that reduced list, not into the
 * original array.
 */
package com.branetec.mobile.library.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link android.widget.Spinner} adapter that lists every item except the selected one
 */
public class SettingsSimplePrefDropDownAdapter extends BaseAdapter {
	private List<String> items;
	private ArrayList<String> itemsAvailables;
	private LayoutInflater mInflater;
	private int selectedPos;

	public SettingsSimplePrefDropDownAdapter(Context context, String[] items, int selectedItemPos) {
		// Arrays.asList gives a fixed-size list backed by the caller's array.
		this.items = Arrays.asList(items);
		this.selectedPos = selectedItemPos;
		initAvailableItems();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Initialize the list of available items to be rendered on the adapter list. Skip the selected item position
	 * 
	 */
	private void initAvailableItems() {
		itemsAvailables = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			// An index outside the array skips nothing, e.g. -1 with three items gives a count of
			// three.
			if (i != selectedPos) {
				itemsAvailables.add(items.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return itemsAvailables.size();
	}

	public String getSelectedItem() {
		return items.get(selectedPos);
	}

	public int getSelectedItemPos() {
		return selectedPos;
	}

	@Override
	public String getItem(int position) {
		return itemsAvailables.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Rows are inflated once and then recycled; the holder caches the text view so later binds
		// skip findViewById.
		if (itemView == null) {
			itemView = mInflater.inflate(R.layout.settings_autoupload_adapter_item, parent, false);
			FontUtils.setCustomFontRegularFromRoot((ViewGroup) itemView);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) itemView.findViewById(R.id.tVSettingsAdapterItem);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}
		viewHolder.textView.setText(getItem(position));

		return itemView;
	}

	/**
	 * Select a new position of the item selected on the adapter
	 *
	 * @param newSelectedPos
	 */
	public void setSelectedItemPos(int newSelectedPos) {
		// Maps a position in the reduced list back to the full list: with items A, B, C and B
		// selected, the available items are A, C, so position 1 gives C and selectedPos becomes 2.
		// indexOf returns the first match, so duplicate strings map to their first occurrence.
		this.selectedPos = items.indexOf(itemsAvailables.get(newSelectedPos));
		initAvailableItems();
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
