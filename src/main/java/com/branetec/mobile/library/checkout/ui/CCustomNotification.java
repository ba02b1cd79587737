/*
 * Builds an order notification from a custom RemoteViews layout and posts it through
 * NotificationUtil; tapping it opens the order detail intent. postNotification first calls
 * createRemoteViewAndInitFields, which subclasses override to fill the layout's title,
 * description, item and time fields. It then calls _postNotification, which wires the click
 * handler and hands the view to the order notification channel. Nothing is posted unless the
 * constructor received both a context and a locale.
 */
package com.branetec.mobile.library.checkout.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.notification.NotificationUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CCustomNotification {
  protected Context context;
  protected Locale locale;
  protected Intent orderDetailIntent;
  protected int notificationId;

  protected RemoteViews contentView;

  public CCustomNotification(final Context _context, final Locale _locale, final Intent _orderDetailIntent, int _notificationId) {
    // With a null context or locale every field stays null or 0, and postNotification later
    // returns without posting.
    if (_context != null && _locale != null) {
      // The application context is kept, so the notification holds no reference to an activity.
      context = _context.getApplicationContext();
      locale = _locale;
      orderDetailIntent = _orderDetailIntent;
      notificationId = _notificationId;
      if (orderDetailIntent != null) {
        // Writes into the caller's intent itself, so the launched screen receives the id as the
        // extra notification_id.
        orderDetailIntent.putExtra("notification_id", notificationId);
      }
    }
  }

  // The pending intent for viewing order detail when the notification is clicked
  @SuppressLint("UnspecifiedImmutableFlag")
  private PendingIntent getPendingIntentForViewingOrderHistory() {
    if (context != null && orderDetailIntent != null) {
      // The request code is the notification id. With FLAG_UPDATE_CURRENT, intents that match apart from
      // extras share one PendingIntent, and the latest extras replace earlier ones. FLAG_IMMUTABLE
      // is required from Android 12.
      return PendingIntent.getActivity(context, notificationId, orderDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    return null;
  }

  private void setButtonOnClickHandlers(RemoteViews _contentView) {
    if (context == null) {
      return;
    }

    // Makes the whole layout clickable with the same PendingIntent that is also set as the content
    // intent.
    _contentView.setOnClickPendingIntent(R.id.notificationLayout, getPendingIntentForViewingOrderHistory());
  }

  protected void _postNotification() {
    // Requires createRemoteViewAndInitFields to have run first; without a content view nothing is
    // posted.
    if (contentView == null) {
      return;
    }

    setButtonOnClickHandlers(contentView);
    NotificationUtil.NotificationProperties props = new NotificationUtil.NotificationProperties(context, R.drawable.ic_notify_logo_v02, NotificationUtil.NotificationChannelId.ORDER_NOTIFICATION_CHANNEL);
    props.setNotificationTitle(context.getResources().getString(R.string.settings_order_progress_notification_channel));
    props.setNotificationChannelName(context.getString(R.string.settings_order_progress_notification_channel));
    props.setNotificationCompatCategory(NotificationCompat.CATEGORY_MESSAGE);
    props.setContentIntent(getPendingIntentForViewingOrderHistory());
    props.setNotificationPriority(NotificationCompat.PRIORITY_MAX);
    props.setContentView(contentView);
    // Auto-cancel removes the notification once the user taps it.
    props.setIsAutoCancel(true);

    NotificationUtil.showNotification(props);
  }


  /**
   * Builds the RemoteViews of the notification; derived classes override this to show their own texts.
   */
  protected void createRemoteViewAndInitFields() {
    String title = context.getResources().getString(R.string.sf_notification_title);
    String desc = context.getResources().getString(R.string.sf_custom_notification_description);
    String item1 = context.getResources().getString(R.string.sf_custom_notification_item1_title);

    contentView = new RemoteViews(context.getPackageName(), R.layout.sf_custom_notification);
    contentView.setTextViewText(R.id.notificationTitle, title);
    contentView.setTextViewText(R.id.notificationDesc, desc);
    contentView.setTextViewText(R.id.viewOrderSummary, item1);
    contentView.setTextViewText(R.id.notificationTime, getFormattedNotificationTime());
  }

  protected String getFormattedNotificationTime() {
    if (locale == null) {
      return "";
    }

    // HH is the 24-hour clock and a adds the AM/PM marker, so 14:05 formats as 14:05PM and 09:30
    // as 09:30AM in an English locale.
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mma", locale);
    Date dt = new Date();
    return dateFormat.format(dt);
  }

  /**
   * Builds and shows the notification when a context and a locale are set
   */
  public void postNotification() {
    if (context == null || locale == null) {
      return;
    }

    createRemoteViewAndInitFields();
    _postNotification();
  }
}
