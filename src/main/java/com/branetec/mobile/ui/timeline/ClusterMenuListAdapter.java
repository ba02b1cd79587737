/*
 * ArrayAdapter of strings whose rows get the shared ViewStyler styling and centred text on every
 * getView call.
 */
package com.branetec.mobile.ui.timeline;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branetec.mobile.component.util.ViewStyler;

public class ClusterMenuListAdapter extends ArrayAdapter<String>
{
    public ClusterMenuListAdapter(Context context, int resource, String[] objects)
    {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);
        ViewStyler.apply(view);
        // ArrayAdapter built without a text view id needs the row layout to be a TextView, which
        // makes this cast hold.
        TextView textview = (TextView) view;
        textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return view;
    }
}
