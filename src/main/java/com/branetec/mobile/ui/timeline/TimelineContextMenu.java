/*
 * Handles clicks on a popup menu list for one cluster. It registers with the EventBus when built
 * and matches the clicked row by its shown text. On the make-something entry it posts a
 * MenuItemSelectedEvent carrying the parent view, the cluster and the popup, passing the activity
 * alongside.
 */
package com.branetec.mobile.ui.timeline;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.event.MenuItemSelectedEvent;
import com.branetec.mobile.component.util.EventBus;
import com.branetec.mobile.ui.timeline.clustermanager.Cluster;

public class TimelineContextMenu implements AdapterView.OnItemClickListener
{
    private static final String TAG = TimelineContextMenu.class.getName();
    private final Cluster cluster;
    private final View parentView;
    private final MainActivity mainActivity;
    private ListPopupWindow listPopupWindow;

    public TimelineContextMenu(Cluster cluster, TimelineListItem parentView
            , MainActivity mainActivity, ListPopupWindow listPopupWindow)
    {
        this.cluster = cluster;
        this.parentView = parentView;
        this.mainActivity = mainActivity;
        this.listPopupWindow = listPopupWindow;
        // Registration happens in the constructor, so every instance is registered as soon as it
        // exists.
        EventBus.getInstance().register(this);
    }

    private void launchSlideOutAnimationForMakeSomething()
    {
        MenuItemSelectedEvent clusterMenuItemSelectedEvent =
                new MenuItemSelectedEvent(parentView, cluster, listPopupWindow);

        // The event carries the same popup window instance this menu was built with.
        EventBus.getInstance().post(clusterMenuItemSelectedEvent, mainActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long cursor)
    {

        // Matches the row's text against the localized string, so the row view must be a TextView
        // and its text must equal the resource exactly.
        if (((TextView) view).getText().toString().contentEquals(mainActivity.getString(R.string.make_something)))
        {
            launchSlideOutAnimationForMakeSomething();
        }
        else if (((TextView) view).getText().toString().contentEquals(
                mainActivity.getString(R.string.timeline_list_item_text_createstory)))
        {
        }

    }
}
