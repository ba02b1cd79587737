/*
 * Builds and posts a custom retry notification whose description depends on the error that caused
 * the failure. The constructor stores the Throwable along with the base class fields.
 * postNotification checks the context and locale, then createRemoteViewAndInitFields fills
 * contentView with the title, description, action label and time. Only after that is
 * notificationId passed to the base class _postNotification.
 */
package com.branetec.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.internal.exception.CCreditCardProcessException;

import java.util.Locale;

public class CCustomRetryNotification extends CCustomNotification
{

    /**
     * Prefix of a string resource name; the error type of a CCreditCardProcessException is
     * appended to it, so an error type of 12 is looked up as sf_custom_notification_retry_12.
     */
    private static String descriptionPrefix = "sf_custom_notification_retry_";
    
    private Throwable throwable = null;
    
    public CCustomRetryNotification(final Context context, final Locale locale, final Intent pendingIntent, final int notificationId, final Throwable throwable)
    {
        super(context, locale, pendingIntent, notificationId);
        this.throwable = throwable;
    }

    @Override
    protected void createRemoteViewAndInitFields()
    {        
        String notificationTitle = context.getResources().getString(StringIds.sf_notification_title);
        // Generic retry text, kept when the Throwable is null or of any other type, and used again
        // as the fallback below.
        String notificationDesc = context.getResources().getString(StringIds.sf_custom_notification_retry_999);
        if (throwable instanceof CCreditCardProcessException)
        {
            try
            {
                // getIdentifier returns 0 when the package has no string of that name, and
                // getString(0) then throws Resources.NotFoundException, which the catch turns into
                // the generic text.
                notificationDesc = context.getResources().getString(context.getResources().getIdentifier(descriptionPrefix + ((CCreditCardProcessException)throwable).getErrorType(), "string", context.getPackageName()));
            }
            catch (Resources.NotFoundException e)
            {
                notificationDesc = context.getResources().getString(StringIds.sf_custom_notification_retry_999);
            }
        }
        String deepLink = context.getResources().getString(StringIds.sf_custom_notification_retry_item1_title);
        contentView = new RemoteViews(context.getPackageName(), LayoutIds.sf_custom_notification);
        contentView.setTextViewText(ViewIds.notificationTitle, notificationTitle);
        contentView.setTextViewText(ViewIds.notificationDesc, notificationDesc);
        contentView.setTextViewText(ViewIds.viewOrderSummary, deepLink);
        contentView.setTextViewText(ViewIds.notificationTime, getFormattedNotificationTime());
    }

    @Override
    public void postNotification()
    {
        // Without a context or locale nothing is built or posted, and the call returns silently.
        if (context == null || locale == null)
        {
            return;
        }
        
        createRemoteViewAndInitFields();
        _postNotification(notificationId);

    }
    
}
