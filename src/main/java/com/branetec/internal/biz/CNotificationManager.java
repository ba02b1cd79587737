/*
 * Posts status-bar notifications for order outcomes and asset upload progress, each gated by a
 * user preference read through CPreferenceManager. Order events build an Intent for the order's
 * detail screen from the local order row, the remote Order and cached payment JSON. They post it
 * under the order's row id cast to int, so later events for the same order reuse that id. Failures
 * that can be retried open CBillingInfoActivity instead, with the order and payment passed as JSON
 * strings. Upload events share one lazily built ct instance and the fixed id 2000, and are updated
 * under the class lock.
 */
package com.branetec.internal.biz;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ct;

import com.branetec.DrawableIds;
import com.branetec.StringIds;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.api.v2.OrderResource;
import com.branetec.internal.api.PaymentResource;
import com.branetec.internal.biz.CCartManager.LocalStatus;
import com.branetec.internal.biz.CCartManager.OrderNotificationInfo;
import com.branetec.internal.biz.CCartManager.RemoteStatus;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.ui.CBillingInfoActivity;
import com.branetec.ui.CCustomNotification;
import com.branetec.ui.CCustomRetryNotification;
import com.branetec.ui.CMailPlacedOrderDetails;
import com.branetec.ui.CRetailPlacedOrderDetails;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifies users about upload and order events (on status bar).
 */
public class CNotificationManager {

    /**
     * Fixed id for the upload notification, so each progress or message update replaces the
     * previous upload entry instead of adding a new one.
     */
    private static final int NOTIFICATION_ID_UPLOAD = 2000;

    private static final CLogger sLogger = CLogger.getInstance(CNotificationManager.class.getName());

    /**
     * Created on the first upload update and reused afterwards; it is only read or written while
     * the CNotificationManager class lock is held.
     */
    private static ct s_uploadNotificationBuilder = null;

    public static void notifyImageUploadFailure() {
    }

    /**
     * Returns early when order status notifications are off; otherwise builds the detail intent
     * for the order row and hands it, with the session locale, to CCustomNotification.
     */
    public static final void notifyOrderFailed(CSFSession sfSession,
            CCartManager.OrderNotificationInfo orderNotificationInfo, Throwable error) {

        Context context = sfSession.getContext();

        if (!CPreferenceManager.isNotifyOrderStatusEnabled(context)) {
            sLogger.debug("Notify order status option is turned off");
            return;
        }

        Intent detailedOrderIntent = createOrderDetailedIntent(sfSession, orderNotificationInfo.getOrderRowId());
        final Locale locale = sfSession != null ? sfSession.getAppCredentials().getLocale() : null;
        // The int cast keeps the low 32 bits of the row id; for ids below 2^31 the notification id
        // equals the row id, e.g. row 17 gives id 17.
        notifyUsingCustomNotification(context, locale, (int) orderNotificationInfo.getOrderRowId(),
                detailedOrderIntent);
    }

    /**
     * Handling failed order due to credit card detail situations.
     * <p>
     * Retry-order logic is triggered from BillingInfoActivity Display Billing Info screen where user can edit/modify/save/replace credit card
     * details.<br>
     * But, we need to let the user to go to this activity directly from notification bar.
     */
    public static void notifyOrderFailedForRetry(CSFSession sfSession, SQLiteDatabase db,
            CDBOrder mOrder, Throwable exception) {

        // The payment cache key is scoped to user and locale by makeUniqueKey; a missing or
        // malformed cache entry ends in the PaymentResource lookup below.
        String paymentInfo = CPreferenceManager.getString(sfSession.getContext(),
                CPreferenceManager.makeUniqueKey(sfSession, CPreferenceManager.KEY_PAYMENT_INFO_CACHE),
                "");
        // The locally stored order JSON is tried first; if it does not parse, the order is fetched
        // from OrderResource by its order id.
        String compositeTagGuid = mOrder.getOrderJSON();
        PaymentType payment = null;
        Order order;
        try {
            order = Order.newFromJSON(new JSONObject(compositeTagGuid));
        } catch (JSONException e) {
            order = OrderResource.getInstance().get(sfSession, mOrder.getOrderId());
            e.printStackTrace();
        }

        if(order == null){
            // nothing to notify without an order
            return;
        }

        try {
            payment = PaymentType.newFromJSON(new JSONObject(paymentInfo));
        } catch (JSONException e) {
            sLogger.debug("No cached payment info", e);
            payment=PaymentResource.get(sfSession, order.getPaymentId());
        }
        Intent intent = new Intent(sfSession.getContext(), CBillingInfoActivity.class);
        // Order and payment are passed as JSON strings; a serialization failure only leaves that
        // extra out, and the notification is still posted.
        try {
            intent.putExtra("payment_info", payment.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            intent.putExtra("order", order.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("retry_order", true);
        intent.putExtra("billing_activity_title", sfSession.getContext().
                getResources().getString(StringIds.sf_billing_activity_title_for_cc_retry));

        // Posted under the local row id cast to int, with the triggering exception handed to the
        // retry notification.
        new CCustomRetryNotification(sfSession.getContext(), sfSession
                .getAppCredentials().getLocale(), intent, (int) mOrder.getRowId(), exception).postNotification();
    }


    /**
     * Posts a one-line message, such as the prefix, the order id and the confirmed text, only when
     * order notifications are enabled and the server reports the order as Confirmed; any other
     * status posts nothing.
     */
    public static final void notifyOrderStatusChanged(CSFSession mSFSession, OrderNotificationInfo orderNotificationInfo) {

        Context mContext = mSFSession.getContext();

        if (!CPreferenceManager.isNotifyOrderStatusEnabled(mContext)) {
            sLogger.debug("Notify order status option is turned off");
            return;
        }

        if (orderNotificationInfo.getRemoteStatus() == null) {
            // web order status is absent, skip this step.
            sLogger.debug("Server order status is absent, skipping notification.");
        }

        // A null remote status also stops here: the check above only logs, and needToNotify
        // returns false for null.
        if (!needToNotify(orderNotificationInfo)) {
            return;
        }

        String context = makeOneLinerPrefix(mContext, orderNotificationInfo);

        // compose the notification message
        String message = context + makeOneLinerOrderStatusUpdateSufix(mContext, orderNotificationInfo);

        int icon = DrawableIds.ic_notify_logo_v01;

        //add an intent to open order details by clicking on status notification in the status bar
        Intent detailedOrderIntent = createOrderDetailedIntent(mSFSession, orderNotificationInfo.getOrderRowId());
        // The detail intent may be null; an empty intent is then used so the notification is
        // still posted.
        if (detailedOrderIntent == null) {
            detailedOrderIntent = new Intent();
        }
        // The order row id cast to int serves as both the notification id and the PendingIntent
        // request code, so a later update for the same order replaces this one.
        notifyUsingGenericNotification(mContext, (int) orderNotificationInfo.getOrderRowId(), message, icon, detailedOrderIntent);
    }

    /**
     * Returns null when the remote order is unavailable, has no ship bins yet, or JSON handling
     * fails; notifyOrderStatusChanged replaces a null result with an empty Intent.
     */
    private static final Intent createOrderDetailedIntent(CSFSession mSFSession, long orderRowId) {
        Context mContext = mSFSession.getContext();
        CDBOrder order = CCartManager.findOrderByOrderRowId(mContext, orderRowId);
        Order orderObj = OrderResource.getInstance().get(mSFSession, order.getOrderId());
        Intent intentOrderDetails;
        if (orderObj == null) {
            intentOrderDetails = null;
        } else if (orderObj.getShipBinsList().isEmpty()) {
            //the shipbins have not yet been returned from the server
            intentOrderDetails = null;
        } else {
            // A local upload failure overrides the remote status text on the copy of the order
            // passed to the detail screen.
            if (LocalStatus.FAILED == order.getLocalStatus()) {
                orderObj.setStatus("Uploading Failed");
            }
            // Only the first ship bin decides the screen: RetailPickup opens the retail details,
            // and any other delivery method opens the mail details.
            ShipBin shipBin = orderObj.getShipBinsList().get(0);
            if ("RetailPickup".equals(shipBin.getDeliveryMethod())) {
                intentOrderDetails = new Intent(mContext, CRetailPlacedOrderDetails.class);
            } else {
                intentOrderDetails = new Intent(mContext, CMailPlacedOrderDetails.class);
            }
            intentOrderDetails.putExtra("order", CUiUtils.convertOrder2String(orderObj));
            try {
                // Cached payment JSON is attached only for non-retail orders; a missing or
                // malformed cache throws JSONException, which discards the whole intent, not just
                // the payment extra.
                if (!shipBin.getDeliveryMethod().equals("RetailPickup")) {
                    String paymentInfo = CPreferenceManager.getString(mContext,
                            CPreferenceManager.makeUniqueKey(mSFSession, CPreferenceManager.KEY_PAYMENT_INFO_CACHE),
                            "");
                    PaymentType payment = PaymentType.newFromJSON(new JSONObject(paymentInfo));
                    if (payment != null) {
                        intentOrderDetails.putExtra("payment_info",
                                payment.toJSON().toString());
                    }
                }
                setImageDetailsInIntent(mContext, intentOrderDetails, orderRowId);
            } catch (JSONException e) {
                intentOrderDetails = null;
            }
        }
        return intentOrderDetails;
    }

    
    /**
     * True only for RemoteStatus.Confirmed; a null status gives false because equals is called on
     * the constant.
     */
    private static boolean needToNotify(OrderNotificationInfo orderNotificationInfo) {
        if(CCartManager.RemoteStatus.Confirmed.equals(orderNotificationInfo.getRemoteStatus())) {
            return true;
        } 
        
        return false;
        
    }
    
    /**
     * Example: for order id 42 the result is the prefix string, a space, "42" and a trailing
     * space, so the suffix can be appended directly.
     */
    private static String makeOneLinerPrefix(Context context, OrderNotificationInfo orderNotificationInfo) {
        return context.getString(StringIds.sf_notification_order_prefix) + " " + orderNotificationInfo.getOrderId() + " ";
    }

    /**
     * Picks the confirmed text for Confirmed and the placed-order text for any other status.
     */
    private static String makeOneLinerOrderStatusUpdateSufix(Context mContext,
            OrderNotificationInfo orderNotificationInfo) {
        if (RemoteStatus.Confirmed.equals(orderNotificationInfo.getRemoteStatus())) {
            return mContext.getString(StringIds.sf_notification_order_confirmed);
        } else {
            return mContext.getString(StringIds.sf_notification_place_order_sucess);
        }
    }

    /**
     * Passes 0 and 0 as progress values and posts the message through the same shared upload
     * notification that progress updates use.
     */
    public static final void notifyUploadMessage(Context context, String message) {
        updateUploadNotification(context, message, 0, 0);
    }

    public static final void notifyUploadProgress(Context context, String detailsTagGuid, int progressValue,
            int maxValue) {
        // The displayed text is the fixed uploading string; progressValue and maxValue are passed
        // through unchanged, e.g. 3 of 10 assets.
        String contentTitle = context.getString(StringIds.sf_notification_order_uploading);
        updateUploadNotification(context, contentTitle, progressValue, maxValue);
    }

    private static final void updateUploadNotification(Context context, String message, int progressValue, int maxValue) {
        // Returns before touching the shared instance when upload notifications are turned off.
        if (!CPreferenceManager.isNotifyUploadStatusEnabled(context)) {
            sLogger.debug("Notify upload status option is turned off");
            return;
        }

        // The class lock serializes lazy creation and the update-then-post sequence, so concurrent
        // uploads cannot interleave their message and progress on the shared instance.
        synchronized (CNotificationManager.class) {
            if (s_uploadNotificationBuilder == null) {
                // Built from the application context so that the static instance does not keep the
                // caller's context.
                s_uploadNotificationBuilder = new ct(context.getApplicationContext());
                s_uploadNotificationBuilder
                        .a(context.getString(StringIds.sf_notification_title))
                        .e(true);
            }

            s_uploadNotificationBuilder
                    .b(message)
                    .a(DrawableIds.ic_notify_logo_v01)
                    .a(maxValue, progressValue, false);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the fixed upload id updates the existing status-bar entry in place.
            notificationManager.notify(NOTIFICATION_ID_UPLOAD, s_uploadNotificationBuilder.c());
        }
    }
    
    
    private static void notifyUsingGenericNotification(Context context, int notificationId, String message, int icon, Intent detailedOrderIntent)
    {
        
        PendingIntent pendingIntent;
        try{
             // Using the notification id as the request code gives each order its own
             // PendingIntent rather than one shared by all orders.
             pendingIntent = PendingIntent.getActivity(context,
                    notificationId, detailedOrderIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            // If no PendingIntent can be created, nothing is posted.
            sLogger
                    .error("Pending intent error", e);
            return;
        }

        ct notificationBuilder = new ct(context)
                .a(icon)
                .a(pendingIntent)
                .a(context.getString(StringIds.sf_notification_title))
                .b(message);

        sLogger.debug("sending notification: " + message + " with id=" + notificationId);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.c());
    }
    private static void notifyUsingCustomNotification(Context context, Locale locale, int notifyID, Intent detailedOrderIntent)
    {
        CCustomNotification mCustom = new CCustomNotification(context, 
                locale, detailedOrderIntent, notifyID);
        mCustom.postNotification();
        
    }
    
    /**
     * Ends each image detail with a newline, e.g. ["a", "b"] becomes "a\nb\n"; a null or empty
     * list adds no extra.
     */
    private static void setImageDetailsInIntent(Context context, Intent intent, Long orderRowId) {
        StringBuilder builder = new StringBuilder();
        List<String> listOfImageDetails = CCartManager.findOrderImageDetails(context, orderRowId);
        if (listOfImageDetails != null) {
            for (String imgDetail : listOfImageDetails) {
                builder.append(imgDetail).append("\n");
            }
            if (builder.length() > 0) {
                intent.putExtra("order_image_details", builder.toString());
            }
        }
    }
}
