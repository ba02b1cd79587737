/*
 * A notification variant for the retry case. It uses its own action text and picks its description
 * from the throwable it was given. A credit-card processing error selects a per-error-type string,
 * and anything else keeps the default _999 text.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.exception.CCreditCardProcessException;

import java.util.Locale;

public class CCustomRetryNotification extends CCustomNotification {
	private Throwable throwable;
	/**
	 * Joined with the exception's error type to form the string resource name.
	 */
	private static String descriptionPrefix = "sf_custom_notification_retry_";
	
	public CCustomRetryNotification(Context context, Locale locale, Intent orderDetailIntent, int notificationId, Throwable throwable) {
		super(context, locale, orderDetailIntent, notificationId);
		this.throwable = throwable;
	}

	@Override
	protected void createRemoteViewAndInitFields(){
		//Get the notification title
		String title = this.context.getResources().getString(R.string.sf_notification_title);
		String description = this.context.getResources().getString(R.string.sf_custom_notification_retry_999);
		if(throwable instanceof CCreditCardProcessException){
			try{
				int descKey = 0;
				CCreditCardProcessException ex = (CCreditCardProcessException) throwable;
				// For error type X this looks up "sf_custom_notification_retry_X". If it is
				// missing, getIdentifier returns 0, getString throws NotFoundException, and the
				// _999 text is used.
				descKey = this.context.getResources().getIdentifier(descriptionPrefix + ex.getErrorType(), "string", this.context.getPackageName());
				description = this.context.getResources().getString(descKey);
			}catch (Resources.NotFoundException e) {
				description = this.context.getResources().getString(R.string.sf_custom_notification_retry_999);
			}
		}
		String action = this.context.getResources().getString(R.string.sf_custom_notification_retry_item1_title);
		
		
		this.contentView = new RemoteViews(this.context.getPackageName(), R.layout.sf_custom_notification);
		
		this.contentView.setTextViewText(R.id.notificationTitle, title);
		this.contentView.setTextViewText(R.id.notificationDesc, description);
		this.contentView.setTextViewText(R.id.viewOrderSummary, action);
		this.contentView.setTextViewText(R.id.notificationTime, getFormattedNotificationTime());
		
	}
	
	@Override
	public void postNotification(){
		// Uses the same guard and call order as the base class: texts are built first, then the
		// notification is posted.
		if(this.context == null || this.locale == null){
			return;
		}
		createRemoteViewAndInitFields();
		_postNotification();
	}
}
