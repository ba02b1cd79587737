/*
 * Builds and posts the app's notifications from a mutable settings object. A caller creates
 * NotificationProperties with a context, icon and channel (the channel also fixes the notification
 * id), sets optional text, intents, sound, colour, custom view and progress, then passes it to
 * showNotification. On API 26 and above, that method registers the channel, muting sound and
 * vibration for the three upload channels, and builds the notification with the platform
 * Notification.Builder. Below API 26 it uses the NotificationCompat builder. Both builders call
 * showProgressBar to draw progress from a ProgressBarInput, and cancelUploadNotification removes
 * upload notifications by their fixed ids.
 */
package com.branetec.mobile.library.commons.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import org.jetbrains.annotations.NotNull;

public class NotificationUtil {
    /**
     * Fixed ids, one per channel. Posting again on the same channel with the same id replaces the
     * notification already shown.
     */
    public static final int MANUAL_UPLOAD_NOTIFICATION_ID = 1011;
    public static final int ORDER_NOTIFICATION_ID = 1100;
    public static final int ORDER_UPLOAD_NOTIFICATION_ID = 1010;
    public static final int PROJECT_UPLOAD_NOTIFICATION_ID = 1012;
    public static final int PROMO_NOTIFICATION_ID = 1110;
    public static final String UPLOAD_NOTIFICATION_GROUP_ID = "photo_upload_group";

    public static class NotificationProperties {
        private int mBackgroundColor;
        private PendingIntent mContentIntent;
        private String mContentText;
        private RemoteViews mContentView;
        private Context mContext;
        private PendingIntent mDismissedIntent;
        private boolean mIsAutoCancel;
        /**
         * Used as the channel's user-visible name when showNotification creates the channel on API
         * 26 and above.
         */
        private String mNotificationChannelName;
        /**
         * Selects the Android channel through its toString value and, in the constructor, the
         * notification id.
         */
        private NotificationChannelId mNotificationChannelId;
        private String mNotificationCompatCategory;
        private int mNotificationIcon;
        private int mNotificationId;
        /**
         * Applied only by the legacy builder. On API 26 and above, importance comes from the
         * channel created in showNotification instead.
         */
        private int mNotificationPriority;
        private Uri mNotificationSound;
        private String mNotificationTitle;
        /**
         * Optional. When it is null, showProgressBar adds no progress bar.
         */
        private ProgressBarInput mProgressBarProperties;

        public NotificationProperties(@NotNull Context context, @NotNull int notificationIcon, @NotNull NotificationChannelId notificationChannelId) {
            this.mContext = context;
            this.mNotificationIcon = notificationIcon;
            this.mNotificationChannelId = notificationChannelId;
            // The id is assigned here, so a later setNotificationId call overrides the channel's
            // default id.
            assignNotificationId(notificationChannelId);
        }

        /**
         * Maps each channel to its fixed id constant. The default of 1 applies to any constant
         * that has no case here.
         */
        private void assignNotificationId(NotificationChannelId channelId) {
            switch (channelId) {
                case MANUAL_UPLOAD_NOTIFICATION_CHANNEL:
                    setNotificationId(NotificationUtil.MANUAL_UPLOAD_NOTIFICATION_ID);
                    return;
                case ORDER_UPLOAD_NOTIFICATION_CHANNEL:
                    setNotificationId(NotificationUtil.ORDER_UPLOAD_NOTIFICATION_ID);
                    return;
                case PROJECT_UPLOAD_NOTIFICATION_CHANNEL:
                    setNotificationId(NotificationUtil.PROJECT_UPLOAD_NOTIFICATION_ID);
                    return;
                case ORDER_NOTIFICATION_CHANNEL:
                    setNotificationId(NotificationUtil.ORDER_NOTIFICATION_ID);
                    return;
                case PROMO_NOTIFICATION_CHANNEL:
                    setNotificationId(NotificationUtil.PROMO_NOTIFICATION_ID);
                    return;
                default:
                    setNotificationId(1);
                    return;
            }
        }

        public int getBackgroundColor() {
            return this.mBackgroundColor;
        }

        public PendingIntent getContentIntent() {
            return this.mContentIntent;
        }

        public String getContentText() {
            return this.mContentText;
        }

        public RemoteViews getContentView() {
            return this.mContentView;
        }

        public Context getContext() {
            return this.mContext;
        }

        public NotificationCompat.Builder getLegacyNotificationBuilder() {
            // Below API 26, where showNotification uses this builder, NotificationCompat ignores
            // the channel id, so the fixed "miscellaneous" id has no effect there.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mContext, "miscellaneous");
            // Each optional field is applied only when set: empty strings, null objects and a zero
            // icon or colour are skipped, which leaves the builder defaults in place.
            if (!TextUtils.isEmpty(getNotificationCompatCategory())) {
                builder.setCategory(getNotificationCompatCategory());
            }
            if (!TextUtils.isEmpty(getNotificationTitle())) {
                builder.setContentTitle(getNotificationTitle());
            }
            if (!TextUtils.isEmpty(getContentText())) {
                builder.setContentText(getContentText());
            }
            if (getNotificationSound() != null) {
                builder.setSound(getNotificationSound());
            }
            if (getContentIntent() != null) {
                builder.setContentIntent(getContentIntent());
            }
            if (getNotificationIcon() != 0) {
                builder.setSmallIcon(getNotificationIcon());
            }
            if (getBackgroundColor() != 0) {
                builder.setColor(getBackgroundColor());
            }
            if (getContentView() != null) {
                builder.setContent(getContentView());
            }
            // Priority, delete intent and auto-cancel are always applied, so an unset priority is
            // sent as 0 and an unset delete intent as null.
            builder.setPriority(getNotificationPriority());
            builder.setDeleteIntent(this.mDismissedIntent);
            builder.setAutoCancel(isAutoCancel());
            // Passing null for the platform builder makes showProgressBar draw on this compat
            // builder.
            showProgressBar(null, builder);
            return builder;
        }

        public NotificationChannelId getNotificationChannelId() {
            return this.mNotificationChannelId;
        }

        public String getNotificationChannelName() {
            return this.mNotificationChannelName;
        }

        public String getNotificationCompatCategory() {
            return this.mNotificationCompatCategory;
        }

        public PendingIntent getNotificationDismissedIntent() {
            return this.mDismissedIntent;
        }

        public int getNotificationIcon() {
            return this.mNotificationIcon;
        }

        public int getNotificationId() {
            return this.mNotificationId;
        }

        public int getNotificationPriority() {
            return this.mNotificationPriority;
        }

        public Uri getNotificationSound() {
            return this.mNotificationSound;
        }

        public String getNotificationTitle() {
            return this.mNotificationTitle;
        }

        @RequiresApi(api = 26)
        public android.app.Notification.Builder getSDK26NotificationBuilder() {
            // This channel string must match the id of the channel that showNotification
            // registers, which takes it from the same toString value.
            android.app.Notification.Builder builder = new android.app.Notification.Builder(this.mContext, getNotificationChannelId().toString());
            if (!TextUtils.isEmpty(getNotificationTitle())) {
                builder.setContentTitle(getNotificationTitle());
            }
            if (!TextUtils.isEmpty(getContentText())) {
                builder.setContentText(getContentText());
            }
            if (getContentIntent() != null) {
                builder.setContentIntent(getContentIntent());
            }
            if (getNotificationIcon() != 0) {
                builder.setSmallIcon(getNotificationIcon());
            }
            if (getBackgroundColor() != 0) {
                builder.setColor(getBackgroundColor());
            }
            if (getContentView() != null) {
                builder.setContent(getContentView());
            }
            if (getNotificationSound() != null) {
                // The sound is paired with fixed usage and content-type values. On API 26 and
                // above, the channel's own sound settings govern what the user actually hears.
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(5).setContentType(2).build();
                builder.setSound(getNotificationSound(), audioAttributes);
            }
            // Unlike the legacy builder, this one also sets the content text as expandable big
            // text, even when that text is null. Category and priority are not set here.
            builder.setStyle(new android.app.Notification.BigTextStyle().bigText(getContentText()));
            builder.setDeleteIntent(this.mDismissedIntent);
            builder.setAutoCancel(isAutoCancel());
            // Passing null for the compat builder makes showProgressBar draw on this platform
            // builder.
            showProgressBar(builder, null);
            return builder;
        }

        public boolean isAutoCancel() {
            return this.mIsAutoCancel;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
        }

        public void setContentIntent(PendingIntent intent) {
            this.mContentIntent = intent;
        }

        public void setContentText(String contentText) {
            this.mContentText = contentText;
        }

        public void setContentView(RemoteViews contentView) {
            this.mContentView = contentView;
        }

        public void setIsAutoCancel(boolean autoCancel) {
            this.mIsAutoCancel = autoCancel;
        }

        public void setNotificationChannelName(String channelName) {
            this.mNotificationChannelName = channelName;
        }

        public void setNotificationCompatCategory(String notificationCompatCategory) {
            this.mNotificationCompatCategory = notificationCompatCategory;
        }

        public void setNotificationDismissedIntent(PendingIntent notificationIntent) {
            this.mDismissedIntent = notificationIntent;
        }

        public void setNotificationId(int id) {
            this.mNotificationId = id;
        }

        public void setNotificationPriority(int notificationPriority) {
            this.mNotificationPriority = notificationPriority;
        }

        public void setNotificationSound(Uri notificationSound) {
            this.mNotificationSound = notificationSound;
        }

        public void setNotificationTitle(String notificationTitle) {
            this.mNotificationTitle = notificationTitle;
        }

        public void setProgressBarProperties(ProgressBarInput input) {
            this.mProgressBarProperties = input;
        }

        /**
         * Draws progress on whichever builder is non-null, preferring the platform one, and does
         * nothing when no progress properties are set. Arguments to setProgress are max, current
         * and indeterminate. While the batch is not complete, the bar shows completed out of
         * expected, for example 4 of 10. Once complete with any failure, setProgress(0, 0, false)
         * removes the bar. Once complete without failures, it shows completed plus failed out of
         * expected; for example, expected 10, completed 10, failed 0 gives a full 10/10 bar.
         */
        public void showProgressBar(android.app.Notification.Builder sdk26Builder, NotificationCompat.Builder legacyBuilder) {
            if (this.mProgressBarProperties != null) {
                if (sdk26Builder != null) {
                    if (ProgressBarInput.isComplete(this.mProgressBarProperties)) {
                        if (ProgressBarInput.getFailed(this.mProgressBarProperties) > 0) {
                            sdk26Builder.setProgress(0, 0, false);
                        } else {
                            sdk26Builder.setProgress(ProgressBarInput.getExpected(this.mProgressBarProperties), ProgressBarInput.getCompleted(this.mProgressBarProperties) + ProgressBarInput.getFailed(this.mProgressBarProperties), false);
                        }
                    } else {
                        sdk26Builder.setProgress(ProgressBarInput.getExpected(this.mProgressBarProperties), ProgressBarInput.getCompleted(this.mProgressBarProperties), false);
                    }
                } else if (legacyBuilder != null) {
                    if (ProgressBarInput.isComplete(this.mProgressBarProperties)) {
                        if (ProgressBarInput.getFailed(this.mProgressBarProperties) > 0) {
                            legacyBuilder.setProgress(0, 0, false);
                        } else {
                            legacyBuilder.setProgress(ProgressBarInput.getExpected(this.mProgressBarProperties), ProgressBarInput.getCompleted(this.mProgressBarProperties) + ProgressBarInput.getFailed(this.mProgressBarProperties), false);
                        }
                    } else {
                        legacyBuilder.setProgress(ProgressBarInput.getExpected(this.mProgressBarProperties), ProgressBarInput.getCompleted(this.mProgressBarProperties), false);
                    }
                }
            }
        }
    }

    /**
     * Each constant carries the string used as its Android channel id. toString returns that
     * string, so enum names never reach the system.
     */
    public enum NotificationChannelId {
        PROJECT_UPLOAD_NOTIFICATION_CHANNEL("com.branetec.photo.project"),
        MANUAL_UPLOAD_NOTIFICATION_CHANNEL("com.branetec.photo.manual"),
        ORDER_UPLOAD_NOTIFICATION_CHANNEL("com.branetec.photo.order"),
        ORDER_NOTIFICATION_CHANNEL("com.branetec.order"),
        PROMO_NOTIFICATION_CHANNEL("com.branetec.promo");
        
        private String mValue;

        private NotificationChannelId(String value) {
            this.mValue = value;
        }

        @Override
        public String toString() {
            return this.mValue;
        }
    }

    /**
     * Counts for one upload batch. The package-level static accessors take the instance explicitly
     * and are read by showProgressBar.
     */
    public static class ProgressBarInput {
        private int mCompleted;
        private int mExpected;
        private int mFailed;
        private boolean mIsComplete;

        public ProgressBarInput(int expected, int completed, int failed, boolean isComplete) {
            this.mExpected = expected;
            this.mCompleted = completed;
            this.mFailed = failed;
            this.mIsComplete = isComplete;
        }

        static int getCompleted(ProgressBarInput input) {
            return input.mCompleted;
        }

        static int getFailed(ProgressBarInput input) {
            return input.mFailed;
        }

        static boolean isComplete(ProgressBarInput input) {
            return input.mIsComplete;
        }

        static int getExpected(ProgressBarInput input) {
            return input.mExpected;
        }
    }

    /**
     * A type of 0 removes all three upload notifications. Any other value is cancelled as a
     * notification id, so 1010, for example, removes the order upload notification.
     */
    public static void cancelUploadNotification(Context context, int type) {
        // The "notification" service name is the one that returns a NotificationManager, hence the
        // cast.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (type == 0) {
            notificationManager.cancel(PROJECT_UPLOAD_NOTIFICATION_ID);
            notificationManager.cancel(MANUAL_UPLOAD_NOTIFICATION_ID);
            notificationManager.cancel(ORDER_UPLOAD_NOTIFICATION_ID);
        } else {
            notificationManager.cancel(type);
        }
    }

    public static void showNotification(NotificationProperties notificationProperties) {
        android.app.Notification notification;
        // A null properties object posts nothing and does not touch the notification service.
        if (notificationProperties == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) notificationProperties.getContext().getSystemService("notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelIdStr = notificationProperties.getNotificationChannelId().toString();
            // The channel is created on every call, with importance 3 and the name taken from the
            // properties.
            NotificationChannel androidChannel = new NotificationChannel(channelIdStr, notificationProperties.getNotificationChannelName(), 3);
            // Only the three upload channels lose sound and vibration. The comparison is on
            // channel strings and ignores case, so the order and promo channels keep the defaults
            // for their importance.
            if (channelIdStr.equalsIgnoreCase(NotificationChannelId.PROJECT_UPLOAD_NOTIFICATION_CHANNEL.toString()) || channelIdStr.equalsIgnoreCase(NotificationChannelId.MANUAL_UPLOAD_NOTIFICATION_CHANNEL.toString()) || channelIdStr.equalsIgnoreCase(NotificationChannelId.ORDER_UPLOAD_NOTIFICATION_CHANNEL.toString())) {
                // Vibration is turned off twice: by a single zero-length pattern and by disabling
                // vibration outright.
                long[] vibrationPatterns = new long[1];
                androidChannel.setSound(null, null);
                vibrationPatterns[0] = 0;
                androidChannel.setVibrationPattern(vibrationPatterns);
                androidChannel.enableVibration(false);
            }
            // On API 26 and above a channel must exist before a notification is posted to it, so
            // it is registered before the notification is built.
            notificationManager.createNotificationChannel(androidChannel);
            notification = notificationProperties.getSDK26NotificationBuilder().build();
        } else {
            notification = notificationProperties.getLegacyNotificationBuilder().build();
        }
        // Posting under the properties' id replaces any notification already shown under that id.
        // Repeated calls for one channel therefore update a single notification unless the id was
        // changed with setNotificationId.
        notificationManager.notify(notificationProperties.getNotificationId(), notification);
    }
}
