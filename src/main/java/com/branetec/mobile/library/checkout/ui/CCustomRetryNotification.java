/*
 * Posts the base notification with retry texts. When the stored throwable is a
 * CCreditCardProcessException, the description is chosen by its error type; otherwise the
 * retry_999 text is used.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.exception.CCreditCardProcessException;

import java.util.Locale;

public class CCustomRetryNotification extends CCustomNotification {
    private Throwable throwable;
    private static String descriptionPrefix = "sf_custom_notification_retry_";

    public CCustomRetryNotification(final Context _context, final Locale _locale, final Intent _orderDetailIntent, int _notificationId, Throwable _throwable) {
        super(_context, _locale, _orderDetailIntent, _notificationId);
        throwable = _throwable;
    }

    @Override
    protected void createRemoteViewAndInitFields() {
        String title = context.getResources().getString(R.string.sf_notification_title);
        String desc = context.getResources().getString(R.string.sf_custom_notification_retry_999);
        if (throwable instanceof CCreditCardProcessException) {
            try {
                // The resource name is the prefix plus the error type, so error type 12 gives
                // sf_custom_notification_retry_12. An unknown name gives identifier 0; getString
                // then throws Resources.NotFoundException, and the catch restores the default
                // text.
                int id = context.getResources().getIdentifier(descriptionPrefix + ((CCreditCardProcessException) throwable).getErrorType(), "string", context.getPackageName());
                desc = context.getResources().getString(id);
            } catch (Resources.NotFoundException e) {
                desc = context.getResources().getString(R.string.sf_custom_notification_retry_999);
            }
        }
        String item1 = context.getResources().getString(R.string.sf_custom_notification_retry_item1_title);

        contentView = new RemoteViews(context.getPackageName(), R.layout.sf_custom_notification);
        contentView.setTextViewText(R.id.notificationTitle, title);
        contentView.setTextViewText(R.id.notificationDesc, desc);
        contentView.setTextViewText(R.id.viewOrderSummary, item1);
        contentView.setTextViewText(R.id.notificationTime, getFormattedNotificationTime());
    }

    @Override
    public void postNotification() {
        // Same guard and order as the base method: nothing happens without a context and a locale,
        // and the view is built before it is posted.
        if (context == null || locale == null) {
            return;
        }

        createRemoteViewAndInitFields();
        _postNotification();
    }
}
