/*
 * A notification variant for upload retries. It uses the shared custom layout but fixed
 * upload-retry summary and action texts. Posting follows the base class rules: context and locale
 * must be set, texts are built first, then the notification is posted.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.branetec.mobile.R;

import java.util.Locale;

public class CCustomUploadRetryNotification extends CCustomNotification {
	
	public CCustomUploadRetryNotification(Context context, Locale locale, Intent orderDetailIntent, int notificationId) {
		super(context, locale, orderDetailIntent, notificationId);
	}

	@Override
	protected void createRemoteViewAndInitFields(){
		//Get the notification texts
		String action = this.context.getResources().getString(R.string.sf_upload_retry_notification_action);
		String title = this.context.getResources().getString(R.string.sf_notification_title);
		String description = this.context.getResources().getString(R.string.sf_upload_retry_notification_summary);

		this.contentView = new RemoteViews(this.context.getPackageName(), R.layout.sf_custom_notification);
		
		this.contentView.setTextViewText(R.id.notificationTitle, title);
		this.contentView.setTextViewText(R.id.notificationDesc, description);
		this.contentView.setTextViewText(R.id.viewOrderSummary, action);
		this.contentView.setTextViewText(R.id.notificationTime, getFormattedNotificationTime());
		
	}
	
	@Override
	public void postNotification(){
		// Without a context or locale, nothing is built or posted.
		if(this.context == null || this.locale == null){
			return;
		}
		createRemoteViewAndInitFields();
		_postNotification();
	}
}
