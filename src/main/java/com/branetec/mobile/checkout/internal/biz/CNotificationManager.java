/*
 * Posts order-failure notifications only while the app is not in the foreground. isAppInForeground
 * scans the running processes for this package at foreground importance. Both notify methods
 * return early when it reports true; otherwise they build a custom notification from the app
 * locale and the given intent and post it.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.ui.CCustomNotification;
import com.branetec.mobile.checkout.ui.CCustomRetryNotification;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CNotificationManager
{
  public static final int ORDER_ERROR_NOTIFICATION_ID = 3000;
  private static final CLogger sLogger = CLogger.getInstance(CNotificationManager.class.getName());
  
  public static void cancelAllNotificatins(Context context)
  {
    ((NotificationManager)context.getSystemService("notification")).cancelAll();
  }
  
  public static boolean isAppInForeground(Context context)
  {
    // A null process list is treated as not in the foreground, so notifications are still posted.
    List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses();
    if (processes == null) {
      return false;
    }
    String packageName = context.getPackageName();
    Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
    while (iterator.hasNext())
    {
      ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
      // 100 == IMPORTANCE_FOREGROUND
      if ((processInfo.importance == 100) && (processInfo.processName.equals(packageName))) {
        return true;
      }
    }
    return false;
  }
  
  public static void notifyOrderFailedForPayment(CSFSession session, Intent intent)
  {
    Context context = session.getContext();
    if (isAppInForeground(context)) {
      return;
    }
    // Uses 3000, the same value as ORDER_ERROR_NOTIFICATION_ID, and unlike notifyOrderFailedNew
    // does not consult the order-status notification preference.
    new CCustomRetryNotification(context, CommonSettingsPreferences.getAppLocale(context), intent, 3000, null).postNotification();
  }
  
  public static final void notifyOrderFailedNew(CSFSession session, Intent intent)
  {
    Context context = session.getContext();
    if (isAppInForeground(context)) {
      return;
    }
    // The order-status preference defaults to on, so this returns early only after the user has
    // turned it off.
    if (!CPreferenceManager.isNotifyOrderStatusEnabled(context))
    {
      sLogger.debug("Notify order status option is turned off");
      return;
    }
    Locale locale = null;
    if (session != null) {
      locale = CommonSettingsPreferences.getAppLocale(context);
    }
    // Posted with notification id 1, separate from the payment-failure id 3000.
    notifyUsingCustomNotification(context, locale, 1, intent);
  }
  
  private static void notifyUsingCustomNotification(Context context, Locale locale, int notificationId, Intent intent)
  {
    new CCustomNotification(context, locale, intent, notificationId).postNotification();
  }
}
