/*
 * Posts status-bar notifications about orders and about upload progress. Order notifications are
 * built from a one-line title, made of a reference or description prefix plus a status suffix, and
 * detail lines. They are posted under an id taken from the order's row id, so a newer notice for
 * the same order replaces the older one. Upload notices share one builder kept in a static field,
 * created lazily, guarded by the class lock and reposted under a fixed id. Both builders wrap an
 * intent for COrderStatusActivity in a PendingIntent.
 */
package com.branetec.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.cz;

import com.branetec.auth.ISFSession;
import com.branetec.auth.SFSessionManager;
import com.branetec.DrawableIds;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.datamodel.COrder.RemoteOrderStatus;
import com.branetec.internal.datamodel.COrderManager.COrderNotificationInfo;
import com.branetec.StringIds;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CNotificationManager
{
    private static final CLogger sLogger = CLogger.getInstance(CNotificationManager.class.getName());
    private static final int NOTIFICATION_ID_GENERIC = 1999;
    /**
     * Created on the first upload update and then reused, so each later update changes the same
     * builder.
     */
    private static NotificationCompat.Builder s_uploadNotificationBuilder = null;
    /**
     * A fixed id, so each upload update replaces the previous upload notification instead of
     * adding a new one.
     */
    private static final int NOTIFICATION_ID_UPLOAD = 2000;


    /**
     * Adds the details-label line to the caller's list and returns that same list.
     */
    private static List<String> addCommonLines(Context context, COrderNotificationInfo info, List<String> lines)
    {
        lines.add(context.getString(StringIds.sf_notification_order_details_label, info.getDescription()));
        return lines;
    }

    /**
     * Falls back to the place-order success text for any status other than the three checked,
     * including null.
     */
    private static String makeOneLinerOrderStatusUpdateSufix(Context context, COrderNotificationInfo info)
    {
        String sufix = context.getString(StringIds.sf_notification_place_order_sucess);
        if (RemoteOrderStatus.CONFIRMED.equals(info.getRemoteStatus()))
        {
            sufix = context.getString(StringIds.sf_notification_order_confirmed);
        } else if (RemoteOrderStatus.SHIPPED.equals(info.getRemoteStatus()))
        {
            sufix = context.getString(StringIds.sf_notification_order_shipped);
        } else if (RemoteOrderStatus.VOIDED.equals(info.getRemoteStatus()))
        {
            sufix = context.getString(StringIds.sf_notification_order_voided);
        }
        return sufix;
    }

    /**
     * With a reference number, the result is the localized order prefix, a space, the reference
     * and a trailing space; otherwise it is the description plus a space. The suffix is appended
     * directly after it.
     */
    private static String makeOneLinerPrefix(Context context, COrderNotificationInfo info)
    {
        String prefix;
        if (info.getOrderReferenceNum() != null)
        {
            prefix = context.getString(StringIds.sf_notification_order_prefix) + " " + info.getOrderReferenceNum() + " ";
        } else
        {
            prefix = info.getDescription() + " ";
        }
        return prefix;
    }

    /**
     * Decides whether a status change of an order is shown to the user.
     * 
     * @param orderInfo
     *            - notification info holding the server side status of the order
     * @return - true if notification of this kind needs to be shown to the user.
     */
    private static boolean needToNotify(COrderNotificationInfo orderInfo)
    {
        // Only CONFIRMED and SHIPPED are shown; VOIDED, null and any other status return false.
        if (RemoteOrderStatus.CONFIRMED.equals(orderInfo.getRemoteStatus()))
        {
            return true;
        } else if (RemoteOrderStatus.SHIPPED.equals(orderInfo.getRemoteStatus()))
        {
            return true;
        }

        return false;
    }

    public static final void notifyOrderFailed(Context context, COrderNotificationInfo orderInfo, Throwable error)
    {
        if (!CPreferenceManager.isNotifyOrderStatusEnabled(context))
        {
            sLogger.debug("Notify order status option is turned off");
            return;
        }

        String localStatus = makeOneLinerPrefix(context, orderInfo)
                + context.getString(StringIds.sf_notification_place_order_failed);

        List<String> details = new ArrayList<String>();
        addCommonLines(context, orderInfo, details);
        details.add(BranetecUtils.makeFriendlyErrorMessage(error));

        // The long row id is narrowed to int, so ids above Integer.MAX_VALUE wrap to a different
        // notification id.
        int notifyId = (int) orderInfo.getOrderRowId();
        ISFSession session = SFSessionManager.getActiveSession();
        Locale locale;
        if (session != null)
        {
            locale = session.getAppCredentials().getLocale();
        } else
        {
            locale = context.getResources().getConfiguration().locale;
        }

        notifyUsingGenericNotification(context, notifyId, localStatus, details, DrawableIds.ic_notify_logo_v01, null);
    }

    public static final void notifyOrderStatusChanged(Context context, COrderNotificationInfo orderInfo)
    {
        if (!CPreferenceManager.isNotifyOrderStatusEnabled(context))
        {
            sLogger.debug("Notify order status option is turned off");
            return;
        }

        // A null status falls through to needToNotify, which returns false for it, so nothing is
        // posted.
        if (orderInfo.getRemoteStatus() == null)
        {
            sLogger.debug("Server order status is absent, skipping notification.");
        }

        if (!needToNotify(orderInfo))
        {
            return;
        }

        String localStatus = makeOneLinerPrefix(context, orderInfo)
                + makeOneLinerOrderStatusUpdateSufix(context, orderInfo);
        List<String> details = new ArrayList<String>();

        int icon = DrawableIds.ic_notify_logo_v01;
        int notifyId = (int) orderInfo.getOrderRowId();
        addCommonLines(context, orderInfo, details);
        notifyUsingGenericNotification(context, notifyId, localStatus, details, icon, null);
    }

    /**
     * Unlike the other order methods, this one posts without checking the preference and with no
     * detail lines. For row 42 and status "SHIPPED", the title is "Order 42 SHIPPED". A null
     * orderRowId throws on intValue().
     */
    public static final void notifyOrderStatusChanged(Context context, Long orderRowId, String remoteStatus)
    {
        int icon = DrawableIds.ic_notify_logo_v01;
        int notifyId = orderRowId.intValue();
        String localStatus = "Order " + orderRowId + " " + remoteStatus;
        notifyUsingGenericNotification(context, notifyId, localStatus, new ArrayList<String>(), icon, null);
    }

    public static final void notifyUploadMessage(Context context, String message)
    {
        // Zero progress and max are passed, so this posts a message with no progress bar.
        updateUploadNotification(context, message, 0, 0);
    }

    public static final void notifyUploadProgress(Context context, String message, int progress, int max)
    {
        updateUploadNotification(context, message, progress, max);
    }

    private static void notifyUsingCustomNotification(Context context, Locale locale, int notifyId)
    {
        CCustomNotification notification = new CCustomNotification(context, locale, null, notifyId);
        notification.postNotification();
    }

    /**
     * A new builder is made on each call. notifyId decides whether an earlier notification from
     * this class is replaced.
     */
    private static void notifyUsingGenericNotification(Context context, int notifyId, String title,
            List<String> details, int icon, Intent intent)
    {
        Intent targetIntent = new Intent(context, COrderStatusActivity.class);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).a(icon)
                .a(PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .e(true).a(context.getString(StringIds.sf_notification_title))
                .b(title);

        cz style = new cz(builder);
        style.b(title);
        for (String detail : details)
        {
            style.c(detail);
        }

        sLogger.debug("sending notification: " + title);
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(notifyId, builder.c());

    }

    private static final void updateUploadNotification(Context context, String message, int progress,
            int max)
    {
        if (!CPreferenceManager.isNotifyUploadStatusEnabled(context))
        {
            sLogger.debug("Notify upload status option is turned off");
            return;
        }

        // The class lock makes sure only one builder is created and keeps concurrent updates from
        // interleaving on it.
        synchronized (CNotificationManager.class)
        {
            if (s_uploadNotificationBuilder == null)
            {
                // Built from the application context, which the static field can hold without
                // keeping the caller's context.
                s_uploadNotificationBuilder = new NotificationCompat.Builder(context.getApplicationContext());
                Intent targetIntent = new Intent(context, COrderStatusActivity.class);
                s_uploadNotificationBuilder.a(context.getString(StringIds.sf_notification_title))
                        .a(PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .e(true);
            }
            // set update message
            s_uploadNotificationBuilder.b(message);
            s_uploadNotificationBuilder.a(DrawableIds.ic_notify_logo_v01);
            // setProgress(0, 0, false) removes the bar. Because the builder is shared, a plain
            // message after a progress update also clears that bar.
            s_uploadNotificationBuilder.setProgress(max, progress, false);

            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(NOTIFICATION_ID_UPLOAD, s_uploadNotificationBuilder.c());
        }
    }
}
