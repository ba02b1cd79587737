/*
 * Posts the base order notification with upload-retry texts, using the same layout and time stamp
 * as the other notifications.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.branetec.mobile.library.R;

import java.util.Locale;

public class CCustomUploadRetryNotification extends CCustomNotification {
    public CCustomUploadRetryNotification(final Context _context, final Locale _locale, final Intent _orderDetailIntent, int _notificationId) {
        super(_context, _locale, _orderDetailIntent, _notificationId);
    }

    @Override
    protected void createRemoteViewAndInitFields() {
        // The action text fills the item slot that the other notifications use for their first
        // item, and the summary fills the description slot.
        String action = context.getResources().getString(R.string.sf_upload_retry_notification_action);
        String title = context.getResources().getString(R.string.sf_notification_title);
        String summary = context.getResources().getString(R.string.sf_upload_retry_notification_summary);

        contentView = new RemoteViews(context.getPackageName(), R.layout.sf_custom_notification);
        contentView.setTextViewText(R.id.notificationTitle, title);
        contentView.setTextViewText(R.id.notificationDesc, summary);
        contentView.setTextViewText(R.id.viewOrderSummary, action);
        contentView.setTextViewText(R.id.notificationTime, getFormattedNotificationTime());
    }

    @Override
    public void postNotification() {
        // Without a context and a locale nothing is built or posted, matching the base class.
        if (context == null || locale == null) {
            return;
        }

        createRemoteViewAndInitFields();
        _postNotification();
    }
}
