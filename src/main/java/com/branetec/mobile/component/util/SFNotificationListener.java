/*
 * Receives Firebase Cloud Messaging pushes and shows them as system notifications, unless the push
 * notification SDK manager claims the message. For other messages, the "message" and
 * "adb_deeplink" data values pick a channel and a deep link. sendNotification then builds the
 * properties, attaches a tap intent that opens MainActivity and a dismiss intent that fires
 * PushNotificationDismissedReceiver, shows the notification and reports it to Splunk. A new token
 * is saved locally and given to the SDK manager, then the backend gets the transactional push
 * opt-in. An Exception during message handling is logged rather than thrown out of
 * onMessageReceived.
 */
package com.branetec.mobile.component.util;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.NotificationUtil;
import com.branetec.mobile.library.commons.notification.PushNotificationSDKManager;
import com.branetec.mobile.library.component.util.PushNotificationUtil;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SFNotificationListener extends FirebaseMessagingService {

    /**
     * Data key holding the optional deep link URL of an incoming message.
     */
    private static final String ADB_DEEP_LINK = "adb_deeplink";
    /**
     * Data key holding the notification body text.
     */
    private static final String ADB_PUSH_MESSAGE = "message";

    /**
     * Path to the Order History, after the app's deep link scheme
     */
    private static final String ORDER_HISTORY_URI = "://orderhistory";

    /**
     * Intent extra key set to true on the tap intent, marking launches of MainActivity that come
     * from a push notification.
     */
    public static final String NOTIFICATION_INTENT_EXTRAS = "fromPushNotification";

    /**
     * Picks a channel by substring match on the body and defaults to the promo channel. "Status"
     * or "Order ID" is checked before "Upload", so "Upload Status changed" goes to the order
     * channel and "Upload your photos" goes to the manual upload channel. A null or empty body
     * stays promo. Matching is case-sensitive, so a body with only "status" falls through to
     * promo.
     */
    private NotificationUtil.NotificationChannelId getChannelIdFromMessageBody(String msg) {
        NotificationUtil.NotificationChannelId channelId = NotificationUtil.NotificationChannelId.PROMO_NOTIFICATION_CHANNEL;
        if (TextUtils.isEmpty(msg)) return channelId;
        if (msg.contains("Status") || msg.contains("Order ID")) {
            // order-related notification
            channelId = NotificationUtil.NotificationChannelId.ORDER_NOTIFICATION_CHANNEL;
        } else if (msg.contains("Upload")) {
            // upload prompts notification
            channelId = NotificationUtil.NotificationChannelId.MANUAL_UPLOAD_NOTIFICATION_CHANNEL;
        }
        return channelId;
    }

    /**
     * The order channel gets the order progress label, all three upload channels share the upload
     * label, and every other channel, promo included, gets the promo label.
     */
    private String getNotificationChannelName(NotificationUtil.NotificationChannelId channelId) {
        switch (channelId) {
            case ORDER_NOTIFICATION_CHANNEL:
                return getString(R.string.settings_order_progress_notification_channel);
            case PROJECT_UPLOAD_NOTIFICATION_CHANNEL:
            case MANUAL_UPLOAD_NOTIFICATION_CHANNEL:
            case ORDER_UPLOAD_NOTIFICATION_CHANNEL:
                return getString(R.string.settings_upload_notification_channel);
            default:
                return getString(R.string.settings_promo_notification_channel);
        }
    }

    /**
     * Upload channels are tagged as progress; every other channel, including the order channel, is
     * tagged as promo.
     */
    private String getNotificationCompatCategory(NotificationUtil.NotificationChannelId channelId) {
        switch (channelId) {
            case PROJECT_UPLOAD_NOTIFICATION_CHANNEL:
            case MANUAL_UPLOAD_NOTIFICATION_CHANNEL:
            case ORDER_UPLOAD_NOTIFICATION_CHANNEL:
                return NotificationCompat.CATEGORY_PROGRESS;
            default:
                return NotificationCompat.CATEGORY_PROMO;
        }
    }

    /**
     * Uses the default notification sound and default priority, with auto-cancel so the
     * notification clears itself when tapped. Any exception while building is logged and turned
     * into null, which makes sendNotification show nothing.
     */
    private NotificationUtil.NotificationProperties getNotificationProperties(PendingIntent contentIntent, String messageBody, NotificationUtil.NotificationChannelId channelId) {
        NotificationUtil.NotificationProperties notificationProperties = null;
        try {
            notificationProperties = new NotificationUtil.NotificationProperties(this, R.drawable.ic_notify_logo_v02, channelId);
            notificationProperties.setNotificationSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationProperties.setNotificationCompatCategory(getNotificationCompatCategory(channelId));
            notificationProperties.setNotificationChannelName(getNotificationChannelName(channelId));
            notificationProperties.setNotificationPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationProperties.setNotificationTitle(getPushNotificationTitle());
            notificationProperties.setContentIntent(contentIntent);
            notificationProperties.setContentText(messageBody);
            notificationProperties.setIsAutoCancel(true);

        } catch (Exception ex) {
            Logger.e(ex);
            return null;
        }
        return notificationProperties;
    }

    /**
     * Upper-cases the first letter of the app name, so "shop" becomes "Shop"; if the result is
     * empty the title falls back to "Notification".
     */
    private String getPushNotificationTitle() {
        final String appName = HpBranetecApp.getAppName();
        String title = appName.substring(0, 1).toUpperCase() + appName.substring(1);
        return TextUtils.isEmpty(title) ? "Notification" : title;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void sendNotification(
            Uri deepLinkUri, String messageBody, NotificationUtil.NotificationChannelId channelId) {

        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(NOTIFICATION_INTENT_EXTRAS, true);
            // reuse an existing MainActivity, clearing the activities above it
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // pass the deep link url along
            if (deepLinkUri != null) {
                intent.setData(deepLinkUri);
            }

            // The tap intent can fire only once (FLAG_ONE_SHOT) and cannot be altered by whoever
            // holds the PendingIntent (FLAG_IMMUTABLE).
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // Create an Intent for the BroadcastReceiver.
            Intent dismissedIntent = new Intent(this, PushNotificationDismissedReceiver.class);
            // Extra id 1110 matches the request code of the broadcast PendingIntent created below.
            dismissedIntent.putExtra("com.branetec.mobile.notificationId", 1110);
            // Create a PendingIntent for the BroadcastReceiver.
            PendingIntent dismissedPendingIntent = PendingIntent.getBroadcast(this, 1110, dismissedIntent, 0);

            // Both intents must exist before this call because the content intent is passed into
            // the builder. A null result aborts without showing or reporting anything.
            NotificationUtil.NotificationProperties notificationProperties = getNotificationProperties(contentIntent, messageBody, channelId);
            if (notificationProperties == null) return;

            // Set the notification onDismissed property with PendingIntent.
            notificationProperties.setNotificationDismissedIntent(dismissedPendingIntent);
            NotificationUtil.showNotification(notificationProperties);

            // Splunk reporting on showing Push Notification
            SplunkReporter.getInstance().reportPushNotificationReceived("com.branetec.mobile", messageBody, notificationProperties);
        } catch (Exception ex) {
            // Any failure while building intents, showing or reporting is logged and the
            // notification is not retried.
            Logger.e(ex);
        }
    }

    /**
     * Sends this app's current system-level notification setting to the backend as the
     * transactional push preference for the active session. The request runs on the io scheduler.
     * Success needs no action, and a failure is only reported to Splunk as an app error event.
     */
    private void updateTransactinalMessagingPrefs() {
        final CSFSession session = (CSFSession) SFSessionManager.getActiveSession();
        final android.content.Context context = getApplicationContext();
        // areNotificationsEnabled is false when the user has blocked notifications for the app in
        // system settings, so optedIn reflects that block.
        final boolean optedIn = NotificationManagerCompat.from(context).areNotificationsEnabled();

        // update the backend with the current push notification opt in or out preference
        MessagingPreferencesManager.getInstance()
                .setCommunicationPreferences(session, NotificationsResource.PreferenceType.TRANSACTIONAL, PreferenceChannel.ChannelType.PUSH, optedIn)
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<MessagingPreferences>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(MessagingPreferences messagingPreferences) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SplunkReporter.getInstance().reportAppErrorEvent(
                                "messaging_prferences_retry_update_failed",
                                SFNotificationListener.class.getSimpleName(),
                                "Error on updateTransactinalMessagingPrefs() preferenceType= " + NotificationsResource.PreferenceType.TRANSACTIONAL,
                                e);
                    }
                });
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            PushNotificationSDKManager pushNotificationSDKManager = PushNotificationSDKManager.getInstance(getApplicationContext());
            // When the SDK manager recognizes the message as its own, it handles display entirely
            // and the local channel and deep link logic is skipped.
            if (pushNotificationSDKManager.mustTakeOverNotificationHandling(remoteMessage)) {
                pushNotificationSDKManager.handlePushNotification(remoteMessage);
            } else {
                // Both values may be absent: a null body still yields the promo channel, and a
                // null URL skips the explicit deep link.
                String messageBody = remoteMessage.getData().get(ADB_PUSH_MESSAGE);
                final String deepLinkUrl = remoteMessage.getData().get(ADB_DEEP_LINK);
                NotificationUtil.NotificationChannelId channelId = getChannelIdFromMessageBody(messageBody);
                Uri deepLinkUri = null;
                // For Deep Link
                if (!TextUtils.isEmpty(deepLinkUrl)) {
                    // An explicit deep link always wins. Only order messages without one get a
                    // default link, built from the app's scheme string plus "://orderhistory".
                    // Promo or upload messages without one open MainActivity with no data.
                    deepLinkUri = Uri.parse(deepLinkUrl);
                } else if (channelId == NotificationUtil.NotificationChannelId.ORDER_NOTIFICATION_CHANNEL) {
                    deepLinkUri = Uri.parse(getString(R.string.deep_link_scheme) + ORDER_HISTORY_URI);
                }
                Logger.d("Push notification message body: " + messageBody);
                Logger.d("Push notification deep link URI: " + deepLinkUrl);
                sendNotification(deepLinkUri, messageBody, channelId);
            }
        } catch (Exception ex) {
            // Exceptions from the SDK manager, URI parsing or display are logged so a bad message
            // does not crash the service.
            Logger.e(ex);
        }
    }

    /**
     * Called if Firebase Cloud Messaging Token is updated.
     *
     * @param token The Firebase Cloud Messaging Token.
     */
    @Override
    public void onNewToken(String token) {
        // Save the Firebase Cloud Messaging Registration Token
        new PushNotificationUtil().saveDeviceRegistrationToken(getApplicationContext(), token);
        // Pass the Firebase Cloud Messaging Token to the push notification SDK manager
        PushNotificationSDKManager.getInstance(getApplicationContext()).setFCMToken(token);
        // update transactional messaging preferences
        updateTransactinalMessagingPrefs();
    }
}
