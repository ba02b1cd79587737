/*
 * Shows the leading entries of a fixed font size list as one-line text rows; updateMaxFontSize
 * sets how many and refreshes the list, and until it is first called the count is zero.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;

import java.util.List;

/**
 * Adapter listing font sizes up to the current maximum font size index.
 */
public class FontSizeAdapter extends BaseAdapter {
    private Context mContext;
    private List<FontSize> fontSizes;
    private int maxFontSizeIndex = -1;

    public FontSizeAdapter(Context context, List<FontSize> fontSizes) {
        this.fontSizes = fontSizes;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The index is inclusive, so maxIndex 3 shows four rows. It must stay below the list size,
        // or the list lookup in getView throws IndexOutOfBoundsException.
        return maxFontSizeIndex + 1;
    }

    @Override
    public Object getItem(int position) {
        return fontSizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its holder in the tag, so the text view lookup happens once per
        // inflated row.
        if (convertView == null) {
            final LayoutInflater layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(android.R.layout.simple_list_item_1, null);
            viewHolder = new ViewHolder();
            viewHolder.fontSizeTextView = convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FontSize fontSize = fontSizes.get(position);
        // Only the name is shown; index and size are not displayed.
        HeapInternal.suppress_android_widget_TextView_setText(viewHolder.fontSizeTextView, fontSize.getName());
        return convertView;
    }

    public void updateMaxFontSize(int maxIndex) {
        maxFontSizeIndex = maxIndex;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView fontSizeTextView;
    }
}
