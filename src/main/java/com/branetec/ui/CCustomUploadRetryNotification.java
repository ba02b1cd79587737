/*
 * Builds and posts a notification asking the user to retry an upload. It has no error to inspect,
 * so the title, summary and action label all come from fixed string resources. postNotification
 * does nothing when the context or locale is null; otherwise it fills contentView and then passes
 * notificationId to the base _postNotification.
 */
package com.branetec.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;

import java.util.Locale;

public class CCustomUploadRetryNotification extends CCustomNotification
{

    public CCustomUploadRetryNotification(final Context context, final Locale locale, final Intent pendingIntent, final int notificationId)
    {
        super(context, locale, pendingIntent, notificationId);
    }

    @Override
    protected void createRemoteViewAndInitFields()
    {        
        String deepLink = context.getResources().getString(StringIds.sf_upload_retry_notification_action);
        String notificationTitle = context.getResources().getString(StringIds.sf_notification_title);
        String notificationDesc = context.getResources().getString(StringIds.sf_upload_retry_notification_summary);
        
        // Uses the same sf_custom_notification layout and view ids as the card retry notification,
        // so only the texts differ between the two.
        contentView = new RemoteViews(context.getPackageName(), LayoutIds.sf_custom_notification);
        contentView.setTextViewText(ViewIds.notificationTitle, notificationTitle);
        contentView.setTextViewText(ViewIds.notificationDesc, notificationDesc);
        contentView.setTextViewText(ViewIds.viewOrderSummary, deepLink);
        contentView.setTextViewText(ViewIds.notificationTime, getFormattedNotificationTime());
    }

    @Override
    public void postNotification()
    {
        if (context == null || locale == null)
        {
            return;
        }
        
        createRemoteViewAndInitFields();
        _postNotification(notificationId);
    }

}
