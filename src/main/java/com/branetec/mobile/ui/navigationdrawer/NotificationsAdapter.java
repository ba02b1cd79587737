/*
 * Adapts a list of EventMsgList items into rows, each row being an AccountNotificationsLayout. The
 * adapter reuses recycled rows through a ViewHolder kept in the view tag. Each row forwards taps
 * to the shared NotificationsViewModel, but only for notifications that are not refunds and that
 * carry an order id.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.EventMsgList;
import com.branetec.mobile.library.ui.common.AccountNotificationsLayout;

import java.util.List;

public class NotificationsAdapter extends ArrayAdapter<EventMsgList>
{
	private NotificationsViewModel mNotificationsViewModel;


	private class ViewHolder
	{
		/**
		 * Holds the row's layout so a recycled view can be rebound without building a new layout.
		 */
		AccountNotificationsLayout mNotificationLayout;
	}

	public NotificationsAdapter (Context context, int resource, List<EventMsgList> objects, NotificationsViewModel notificationsViewModel)
	{
		super(context, resource, objects);
		mNotificationsViewModel = notificationsViewModel;
	}

	@NonNull
	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		View       rowView;
		final EventMsgList eventMsgList = getItem(position);

		if (convertView == null)
		{
			// creates a new "cell" in the view
			viewHolder = new ViewHolder();
			// A new row receives its notification through the constructor. A recycled row, handled
			// below, is rebound with setNotification and then repainted with fillUIWithData.
			viewHolder.mNotificationLayout = new AccountNotificationsLayout (getContext(), eventMsgList);

			// retrieves the view and sets the holder for the view
			rowView = viewHolder.mNotificationLayout.getRootView ();
			rowView.setTag(viewHolder);
		}
		else
		{
			// if you've been here before just get the holder
			viewHolder = (ViewHolder) convertView.getTag();
			rowView = convertView;
			viewHolder.mNotificationLayout.setNotification(eventMsgList);
			viewHolder.mNotificationLayout.fillUIWithData ();
		}

		// The listener is cleared and clickability is turned off in the else branch, so a recycled
		// row does not keep a tap handler left over from an earlier clickable notification.
		if (!viewHolder.mNotificationLayout.isRefundNotification() &&
				!viewHolder.mNotificationLayout.getNotificationOrderId().isEmpty())
		{
			viewHolder.mNotificationLayout.setOnClickListener(p_view ->
			{
				AccountNotificationsLayout layout = (AccountNotificationsLayout) p_view;
				if (layout == null) return;
				// The order id is read from the tapped view at click time, so it matches whatever
				// notification the row holds at that moment.
				String notificationOrderId = layout.getNotificationOrderId();
				mNotificationsViewModel.showOrderDetails(notificationOrderId);
			});

		}
		else
		{
			viewHolder.mNotificationLayout.setOnClickListener(null);
			viewHolder.mNotificationLayout.setClickable(false);
		}

		return rowView;
	}


	@Override
	public int getViewTypeCount ()
	{
		if (getCount() < 1)
		{
			return 1;
		}
		else return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType (int position)
	{
		return position;
	}
}
