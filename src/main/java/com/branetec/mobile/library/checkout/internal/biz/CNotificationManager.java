/*
 * Posts order-failure notifications, but only while the app is not in the foreground, and can
 * cancel notifications. Both notify paths take the context from the session, check foreground
 * state against the running-process list, read the app locale, then build a custom notification
 * object and call postNotification. The payment path posts a retry notification under
 * ORDER_ERROR_NOTIFICATION_ID without reading any preference. The other path also requires the
 * order-status preference to be on.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.ui.CCustomNotification;
import com.branetec.mobile.library.checkout.ui.CCustomRetryNotification;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;
import java.util.Locale;

public class CNotificationManager {

    public static final int ORDER_ERROR_NOTIFICATION_ID = 3000;

    /**
     * Cancels every notification this app has posted, not only the order-failure ones.
     */
    public static void cancelAllNotificatins(final Context context) {
        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }

    /**
     * Only a process whose name exactly equals the package name counts, so a secondary process
     * with a suffixed name never makes this true. A null process list gives false.
     */
    public static boolean isAppInForeground(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (final ActivityManager.RunningAppProcessInfo pTask : processInfo) {
            // If the task is in a running foreground state, and the package
            // being asked for name matches that of the foreground process,
            // then we can be sure that the user has the app in the foreground.
            if (pTask.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && pTask.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void notifyOrderFailedForPayment(CSFSession session, Intent tapIntent) {
        final Context context = session.getContext();

        // The method returns before doing anything when the app is in the foreground, so a user
        // already in the app gets no system notification.
        if (isAppInForeground(context)) return;

        final Locale loc = CommonSettingsPreferences.getAppLocale(context);
        new CCustomRetryNotification(context, loc, tapIntent, ORDER_ERROR_NOTIFICATION_ID, null).postNotification();
    }

    public static final void notifyOrderFailedNew(CSFSession session, Intent tapIntent) {
        final Context context = session.getContext();
        if (isAppInForeground(context)) return;
        // The preference defaults to true, so only an explicit off value suppresses the
        // notification.
        if (!CPreferenceManager.isNotifyOrderStatusEnabled(context)) {
            Logger.d("Notify order status option is turned off");
            return;
        }
        final Locale loc = CommonSettingsPreferences.getAppLocale(context);
        // fixed placeholder id; the notification shows no order-specific content
        int orderId = 1;
        notifyUsingCustomNotification(context, loc, orderId, tapIntent);
    }

    private static void notifyUsingCustomNotification(Context context, Locale loc, int orderId, Intent tapIntent) {
        new CCustomNotification(context, loc, tapIntent, orderId).postNotification();
    }
}
