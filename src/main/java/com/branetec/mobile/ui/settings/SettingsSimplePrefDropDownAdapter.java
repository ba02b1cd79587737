package com.branetec.mobile.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.FontUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drop-down that lists every option except the selected one. Adapter positions index
 * itemsAvailables, not items.
 */
public class SettingsSimplePrefDropDownAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> items;
    private ArrayList<String> itemsAvailables;

    private int selectedPos;



    public SettingsSimplePrefDropDownAdapter(Context context, String[] stringTab, int posSelected) {
        super();

        // Arrays.asList returns a fixed-size list backed by the caller's array, so changes to that
        // array show through here.
        items = Arrays.asList(stringTab);

        this.selectedPos = posSelected;

        initAvailableItems();


        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds the list of options without the selected one. Example: items [A, B, C] with
     * selectedPos 1 gives [A, C]. If selectedPos is out of range, every item is listed.
     */
    private void initAvailableItems() {
        itemsAvailables = new ArrayList<>();

        for (int pos = 0; pos < items.size(); pos++) {
            if (pos != selectedPos) {
                itemsAvailables.add(items.get(pos));
            }
        }
    }

    public String getSelectedItem() {
        // Throws if selectedPos is outside items.
        return (items.get(selectedPos));
    }

    public int getSelectedItemPos() {
        return selectedPos;
    }


    @Override
    public int getCount() {
        return itemsAvailables.size();
    }

    @Override
    public String getItem(int position) {
        return itemsAvailables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.settings_autoupload_adapter_item, parent, false);
            FontUtils.setCustomFontRegularFromRoot((ViewGroup) convertView);

            // Creates a ViewHolder and store a reference to the child view
            // we want to bind data to.
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tVSettingsAdapterItem);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        HeapInternal.suppress_android_widget_TextView_setText(holder.textView, getItem(position));


        return convertView;
    }

    /**
     * pos is a position in the visible list. With [A, C] shown, pos 1 maps to "C", which is index
     * 2 in items. indexOf returns the first match, so duplicate labels resolve to the earliest
     * one. Observers are not notified here.
     */
    public void setSelectedItemPos(int pos) {
        selectedPos = items.indexOf(itemsAvailables.get(pos));

        initAvailableItems();
    }

    static public class ViewHolder {
        public TextView textView;
    }
}
