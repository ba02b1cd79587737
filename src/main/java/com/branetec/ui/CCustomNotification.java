/*
 * Builds and posts a notification whose custom layout shows a title, a description, one item line
 * and the posting time, and whose tap opens an order-detail intent. The constructor keeps the
 * application context, locale, intent and id, and writes the id into that intent as
 * "notification_id". postNotification first fills the RemoteViews, then builds the notification
 * and hands it to NotificationManager under that id. If the context or locale is null, the
 * constructor leaves every field unset and postNotification returns without posting.
 */
package com.branetec.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.cs;
import android.support.v4.app.ct;
import android.widget.RemoteViews;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * NAME:
 * <a CustomNotification>
 * 
 * DESCRIPTION:
 * <a Implementation of custimized notification>
 */
public class CCustomNotification
{
    
    /**
     * Null until createRemoteViewAndInitFields runs; createCustomizedNotification returns null
     * while it is unset.
     */
    protected RemoteViews contentView; 
    protected Context context;
    protected Locale locale;
    protected int notificationId;
 
    protected Intent orderDetailIntent; 
    
    
    public CCustomNotification(Context contextObj, Locale locale, Intent orderDetailIntent, int notificationId)
    {
        if ( contextObj == null || locale == null)
        {
            //do nothing
            return;
        }
        
        // The application context is not tied to an activity's lifecycle, so the notification can
        // be posted after the creating screen is gone.
        this.context = contextObj.getApplicationContext(); //use ApplicationContext, not the Activity context
        this.locale = locale;
        this.orderDetailIntent = orderDetailIntent;
        this.notificationId = notificationId;
        
        // The id is written into the caller's own intent object, so the opened screen can tell
        // which notification launched it.
        if( this.orderDetailIntent != null)
            this.orderDetailIntent.putExtra("notification_id", notificationId);
    }
    
    
    /**
     * On API 16 and later, the custom views become the expanded view at maximum priority; on
     * earlier versions they replace the standard content view. Auto-cancel dismisses the
     * notification when it is tapped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification createCustomizedNotification()
    {
        if (contentView == null)
            return null;
        
        // Notification will be built and show in notification window. 
        Notification notification = null;

        ct builderForCompat = new ct(context);
        builderForCompat.a(android.R.drawable.ic_dialog_alert);
        
        cs s = new cs();
        builderForCompat.a(s);

        //replace predefined notification view with customized notification view
        setButtonOnClickHandlers(contentView);
        
        notification = builderForCompat.c();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
        {
            notification.priority = Notification.PRIORITY_MAX;
            notification.bigContentView = this.contentView;  // Applications targeting API 16 in this case
        }
        else
        {
            notification.contentView = this.contentView;
        } 

        // Cancel notification when clicked
        notification.flags |=  Notification.FLAG_AUTO_CANCEL; 

        return notification;
    }

    /**
     * Uses the fixed request code 1 with cancel-and-update flags, so the pending intent carries
     * the current extras. It returns null when the context or intent is missing, and the tap
     * target then gets no action.
     */
    private PendingIntent getPendingIntentForViewingOrderHistory()
    {
        PendingIntent retVal = null;
        if ((context !=null) && (orderDetailIntent != null))
        {
            int uniqueRequestCode = 1;

            //FLAG_UPDATE_CURRENT - update PendingIntent extras
            retVal = PendingIntent.getActivity(context, uniqueRequestCode, this.orderDetailIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return retVal;
    }
    private void setButtonOnClickHandlers(RemoteViews contentView)
    {
        if ( context != null )
        {
            contentView.setOnClickPendingIntent(ViewIds.notificationLayout, getPendingIntentForViewingOrderHistory());
        }

    }
    protected void _postNotification(int id)
    {
        Notification notification = createCustomizedNotification();
        
        if (notification != null)
        {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling first removes any notification already shown under the same id before the
            // new one is posted.
            mNotificationManager.cancel(id);
            mNotificationManager.notify(id, notification);
        }
    }
    
    protected void createRemoteViewAndInitFields()
    {
        String notification_title = context.getResources().getString(StringIds.sf_notification_title);
        String notification_body_description = context.getResources().getString(StringIds.sf_custom_notification_description);
        String item1_title_format = context.getResources().getString(StringIds.sf_custom_notification_item1_title);

        contentView = new RemoteViews(context.getPackageName(), LayoutIds.sf_custom_notification);
        
        contentView.setTextViewText(ViewIds.notificationTitle, notification_title);  //set branetec title for the notification
        contentView.setTextViewText(ViewIds.notificationDesc, notification_body_description);  //set description for the notification
        contentView.setTextViewText(ViewIds.viewOrderSummary, item1_title_format); //set item1
        contentView.setTextViewText(ViewIds.notificationTime, getFormattedNotificationTime()); //set notification posted time
    }
    /**
     * The pattern gives a 24-hour time plus the locale's AM/PM marker, e.g. 14:05 becomes
     * "14:05PM". A null locale yields an empty string.
     */
    protected String getFormattedNotificationTime()
    {
        String retVal = "";
        if (locale!=null)
        {
            SimpleDateFormat t_formatter = new SimpleDateFormat("HH:mma", this.locale);
            
            retVal = t_formatter.format(new Date());
        }
        return retVal;
    }
    /**
     * Both the context and the locale must be set. The layout is rebuilt on each call, so the
     * shown time is the time of posting.
     */
    public void postNotification()
    {
        if ( (context == null) || (locale == null) )
            return;
     
        createRemoteViewAndInitFields();
        _postNotification(notificationId);
    }
   
}
