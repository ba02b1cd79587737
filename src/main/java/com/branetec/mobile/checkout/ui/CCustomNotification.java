/*
 * Builds and posts a notification with a custom layout that opens an order-detail intent when
 * tapped. The constructor keeps the application context, locale, intent and notification id, and
 * stamps the id into the intent's extras. postNotification first calls
 * createRemoteViewAndInitFields, which subclasses override to supply different texts. It then
 * calls _postNotification, which attaches the click PendingIntent to the layout and hands the
 * notification properties to NotificationUtil.
 */
package com.branetec.mobile.checkout.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.notification.NotificationUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CCustomNotification {
	protected Intent orderDetailIntent;
	protected int notificationId;
	protected Context context;
	protected Locale locale;
	protected RemoteViews contentView;
	
	public CCustomNotification(Context context, Locale locale, Intent orderDetailIntent, int notificationId) {
		// With a null context or locale, every field stays unset and postNotification does
		// nothing.
		if (context == null || locale == null) {
			return;
		}
		// Only the application context is kept, not the caller's context.
		this.context = context.getApplicationContext();
		this.locale = locale;
		this.orderDetailIntent = orderDetailIntent;
		this.notificationId = notificationId;
		if (orderDetailIntent != null) {
			// The notification id is stored in the intent under "notification_id".
			this.orderDetailIntent.putExtra("notification_id", this.notificationId);
		}
	}
	
	private PendingIntent getPendingIntentForViewingOrderHistory() {
        // A missing intent gives a null PendingIntent, so both the layout click and the content
        // intent are then null.
        if (context == null || orderDetailIntent == null) {
            return null;
        }
        
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras for the same id.
        return PendingIntent.getActivity(context, notificationId, orderDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
	private void setButtonOnClickHandlers(RemoteViews contentView) {
        if (context == null) {
            return;
        }
        
        // The whole notification layout root is tappable.
        contentView.setOnClickPendingIntent(R.id.notificationLayout, getPendingIntentForViewingOrderHistory());
        
    }
	
	protected void _postNotification(){
		// createRemoteViewAndInitFields must run first; without a content view nothing is posted.
		if (contentView == null) {
            return;
        }
		//Initialize the buttons and on-click handlers
		setButtonOnClickHandlers(contentView);
		
		NotificationUtil.NotificationProperties properties = new NotificationUtil.NotificationProperties(this.context, R.drawable.ic_notify_logo_v02, NotificationUtil.NotificationChannelId.ORDER_NOTIFICATION_CHANNEL);
		
		//Set notification title
		properties.setNotificationTitle(this.context.getResources().getString(R.string.settings_order_progress_notification_channel));
		
		//Get notification channel name
		String channelName = this.context.getString(R.string.settings_order_progress_notification_channel);
		
		//Set the notification channel name
		properties.setNotificationChannelName(channelName);
		
		//Set notification CompatCategory
		properties.setNotificationCompatCategory(NotificationCompat.CATEGORY_MESSAGE);
		
		// Set pending intent to get executed on click
		properties.setContentIntent(this.getPendingIntentForViewingOrderHistory());
		
		//Set the notification priority
		properties.setNotificationPriority(NotificationCompat.PRIORITY_MAX);
		
		properties.setContentView(contentView);
		// Auto-cancel removes the notification once it is tapped.
		properties.setIsAutoCancel(true);
		
		NotificationUtil.showNotification(properties);
		
	}
	
	protected void createRemoteViewAndInitFields(){
		//Get the notification title
		String title = this.context.getResources().getString(R.string.sf_notification_title);
		String description = this.context.getResources().getString(R.string.sf_custom_notification_description);
		String action = this.context.getResources().getString(R.string.sf_custom_notification_item1_title);
		
		
		this.contentView = new RemoteViews(this.context.getPackageName(), R.layout.sf_custom_notification);
		
		this.contentView.setTextViewText(R.id.notificationTitle, title);
		this.contentView.setTextViewText(R.id.notificationDesc, description);
		this.contentView.setTextViewText(R.id.viewOrderSummary, action);
		this.contentView.setTextViewText(R.id.notificationTime, getFormattedNotificationTime());
		
	}
	
	protected String getFormattedNotificationTime(){
		if(this.locale == null){
			return "";
		}
		// For example, 14:05 formats as "14:05PM" under an English locale.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mma", locale);
		String formattedDate = sdf.format(new Date());
		return formattedDate;
	}	
	
	public void postNotification(){
		// Both the context and the locale are required; otherwise nothing is built or posted.
		if(this.context == null || this.locale == null){
			return;
		}
		createRemoteViewAndInitFields();
		_postNotification();
	}
}
