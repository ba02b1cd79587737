package com.branetec.mobile.commons.notification;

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

import annotations.nullness.NonNull;

/**
 * Helper methods related to notifications.
 */
public class NotificationUtil {
    public static final String UPLOAD_NOTIFICATION_GROUP_ID = "photo_upload_group";
    /**
     * Each channel gets one fixed ID. Posting again with the same ID replaces the notification
     * already shown, so each channel shows at most one notification at a time.
     */
    public static final int PROJECT_UPLOAD_NOTIFICATION_ID = 1012;
    public static final int MANUAL_UPLOAD_NOTIFICATION_ID = 1011;
    public static final int ORDER_UPLOAD_NOTIFICATION_ID = 1010;
    public static final int ORDER_NOTIFICATION_ID = 1100;
    public static final int PROMO_NOTIFICATION_ID = 1110;

    /**
     * Class to store information about the progress bar in a notification.
     */
    public static class ProgressBarInput {

        /**
         * Tracks the amount of items in a progress set.
         */
        private int mExpected;

        /**
         * Tracks the items in a progress set which have completed.
         */
        private int mCompleted;

        /**
         * Tracks the items in a progress set which have failed.
         */
        private int mFailed;

        /**
         * Tracks if the notification has completed.
         */
        private boolean mIsComplete;

        /**
         * Initializes the class.
         */
        public ProgressBarInput(int expected, int completed, int failed, boolean isComplete) {
            // No range checks are done here. showProgressBar passes these values to setProgress
            // unchanged, so expected is the bar's maximum and completed is measured against it.
            mExpected = expected;
            mCompleted = completed;
            mFailed = failed;
            mIsComplete = isComplete;
        }
    }

    /**
     * Class to store properties for a notification.
     */
    public static class NotificationProperties {

        /**
         * Background color of the icon.
         */
        private int mBackgroundColor;

        /**
         * The pending intent used when the user selects the notification.
         */
        private PendingIntent mContentIntent;

        /**
         * The message that appears below the notification title.
         */
        private String mContentText;

        /**
         * The custom view that appears below the notification title.
         */
        private RemoteViews mContentView;

        /**
         * The {@code Context} of this notification.
         */
        private Context mContext;

        /**
         * True if the notification is cancelled when it is selected by the user. False, if otherwise.
         */
        private boolean mIsAutoCancel;

        /**
         * The channel name. Only used for SDK 26 and greater. A user facing label for the notification channel.
         */
        private String mNotificationChannelName;

        /**
         * The notification category. Only used for SDK less than 26
         */
        private String mNotificationCompatCategory;

        /**
         * ID associated with this notification.
         */
        private int mNotificationId;

        /**
         * Tracks the relative priority level of the notification, default level is set to PRIORITY_DEFAULT.
         */
        private int mNotificationPriority;

        /**
         * The PendingIntent Object to be sent when the notification is cleared.
         */
        private PendingIntent mDismissedIntent;

        /**
         * Tracks whether or not the progress bar should appear on the notification, if the value is null, no progress bar will appear.
         */
        private ProgressBarInput mProgressBarProperties;

        /**
         * The resource Id to use as the small icon in the notification.
         */
        private int mNotificationIcon;

        /**
         * The notification channel ID for this notification. Only used for SDK 26 and greater.
         */
        private NotificationChannelId mNotificationChannelId;

        /**
         * The notification sound.
         */
        private Uri mNotificationSound;

        /**
         * Title for the notification.
         */
        private String mNotificationTitle;

        /**
         * Initializes the Class
         */
        public NotificationProperties(@NonNull Context context, @NonNull int notificationIcon, @NonNull NotificationChannelId notificationChannelId) {
            mContext = context;
            mNotificationIcon = notificationIcon;
            mNotificationChannelId = notificationChannelId;
            // The ID comes from the channel here. Calling setNotificationId afterwards overrides
            // it.
            assignNotificationId(notificationChannelId);
        }

        /**
         * Assigns the correct NotificationId based on the channel id.
         *
         * @param notificationChannelId The channel id for the notification.
         */
        private void assignNotificationId(NotificationChannelId notificationChannelId){

            switch(notificationChannelId){
                case ORDER_NOTIFICATION_CHANNEL:
                    this.setNotificationId(ORDER_NOTIFICATION_ID);
                    break;
                case PROJECT_UPLOAD_NOTIFICATION_CHANNEL:
                    this.setNotificationId(PROJECT_UPLOAD_NOTIFICATION_ID);
                    break;
                case MANUAL_UPLOAD_NOTIFICATION_CHANNEL:
                    this.setNotificationId(MANUAL_UPLOAD_NOTIFICATION_ID);
                    break;
                case ORDER_UPLOAD_NOTIFICATION_CHANNEL:
                    this.setNotificationId(ORDER_UPLOAD_NOTIFICATION_ID);
                    break;
                case PROMO_NOTIFICATION_CHANNEL:
                    this.setNotificationId(PROMO_NOTIFICATION_ID);
                    break;
                // Reached only by a channel with no case above. All such notifications share ID 1
                // and replace each other.
                default:
                    this.setNotificationId(1);
                    break;
            }
        }

        /**
         * Gets the background color for the notification.
         *
         * @return  background color for the notification.
         */
        public int getBackgroundColor() {
            return mBackgroundColor;
        }

        /**
         * Gets the pending intent used when the user selects the notification.
         *
         * @return The pending intent used when a user selects the notification.
         */
        public PendingIntent getContentIntent() {
            return mContentIntent;
        }

        /**
         * Gets the notification content text.
         *
         * @return The notification content text.
         */
        public String getContentText() {
            return mContentText;
        }

        /**
         * Gets the notification content view.
         *
         * @return The notification content view.
         */
        public RemoteViews getContentView() {
            return mContentView;
        }

        /**
         * Returns the Context associated with this notification.
         *
         * @return The Context associated with this notification.
         */
        public Context getContext(){
            return mContext;
        }

        /**
         * Gets a NotificationCompat.Builder object using the notification properties. This Build takes support library into account.
         *
         * @return A NotificationCompat.Builder object using the notification properties.
         */
        public NotificationCompat.Builder getLegacyNotificationBuilder() {

            // The channel ID is ignored below API 26, where this builder is used. So
            // "miscellaneous" does not need to match any NotificationChannelId.
            NotificationCompat.Builder LegacyNotificationBuilder = new NotificationCompat.Builder(mContext, "miscellaneous");

            // Category is applied only on this path. The API 26 builder never sets it.
            if(!TextUtils.isEmpty(getNotificationCompatCategory())){
                LegacyNotificationBuilder.setCategory(this.getNotificationCompatCategory());
            }

            if (!TextUtils.isEmpty(getNotificationTitle())) {
                LegacyNotificationBuilder.setContentTitle(getNotificationTitle());
            }

            if (!TextUtils.isEmpty(getContentText())) {
                LegacyNotificationBuilder.setContentText(getContentText());
            }

            // On this path the sound comes from the builder. On API 26 and later the channel's
            // sound is used instead.
            if(this.getNotificationSound() != null){
                LegacyNotificationBuilder.setSound(this.getNotificationSound());
            }

            if (getContentIntent() != null) {
                LegacyNotificationBuilder.setContentIntent(getContentIntent());
            }

            // 0 is not a valid resource ID, so it means no icon was given and the small icon stays
            // unset.
            if (getNotificationIcon() != 0) {
                LegacyNotificationBuilder.setSmallIcon(getNotificationIcon());
            }

            // A color of 0 (fully transparent) cannot be requested. It is treated as unset.
            if (getBackgroundColor() != 0) {
                LegacyNotificationBuilder.setColor(getBackgroundColor());
            }

            if (getContentView() != null) {
                LegacyNotificationBuilder.setContent(getContentView());
            }

            // Always applied, and 0 (PRIORITY_DEFAULT) when never set. Only this path uses
            // priority; API 26 and later uses the channel importance.
            LegacyNotificationBuilder.setPriority(this.getNotificationPriority());
            // A null dismissed intent is passed as is, so nothing is sent on dismissal.
            LegacyNotificationBuilder.setDeleteIntent(this.mDismissedIntent);
            LegacyNotificationBuilder.setAutoCancel(this.isAutoCancel());

            // Passing null for the platform builder sends showProgressBar into its compat branch.
            showProgressBar(null, LegacyNotificationBuilder);
            return LegacyNotificationBuilder;
        }

        /**
         * Gets the NotificationChannelId associated with this notification.
         *
         * @return The NotificationChannelId associated with this notification.
         */
        public NotificationChannelId getNotificationChannelId() {
            return mNotificationChannelId;
        }

        /**
         * Gets the NotificationChannel name associated with this notification. Null if not set.
         *
         * @return The NotificationChannel name associated with this notification.
         */
        public String getNotificationChannelName(){
            return mNotificationChannelName;
        }

        /**
         * Gets the notification category associated with this notification.
         *
         * @return The NotificationCompatCategory value associated with this notification.
         */
        public String getNotificationCompatCategory() {
            return mNotificationCompatCategory;
        }


        /**
         * Gets the PendingIntent for the notification dismissed event.
         *
         * @return PendingIntent activated when the notification is dismissed.
         */
        public PendingIntent getNotificationDismissedIntent() {
            return mDismissedIntent;
        }

        /**
         * Gets the notification icon ID.
         *
         * @return the notification icon ID.
         */
        public int getNotificationIcon() {
            return mNotificationIcon;
        }

        /**
         * Gets the notification ID.
         *
         * @return the notification ID.
         */
        public int getNotificationId() {
            return mNotificationId;
        }

        /**
         * Returns the priority level associated with this notification.
         *
         * @return the priority level associated with this notification.
         */
        public int getNotificationPriority() {
            return mNotificationPriority;
        }

        /**
         * Gets the notification sound.
         *
         * @return The notification sound.
         */
        public Uri getNotificationSound(){
            return mNotificationSound;
        }

        /**
         * Gets the notification title used in the content or content view.
         *
         * @return The notification title.
         */
        public String getNotificationTitle() {
            return mNotificationTitle;
        }

        /**
         * Gets a Notification.Builder object using the notification properties. This Build does NOT take support library into account.
         *
         * @return A Notification.Builder object using the notification properties.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        public Notification.Builder getSDK26NotificationBuilder() {

            // The enum's string value is the channel ID. It must match the channel that
            // showNotification creates before building.
            Notification.Builder android26NotificationBuilder = new Notification.Builder(mContext, this.getNotificationChannelId().toString());

            if (!TextUtils.isEmpty(getNotificationTitle())) {
                android26NotificationBuilder.setContentTitle(this.getNotificationTitle());
            }

            if (!TextUtils.isEmpty(getContentText())) {
                android26NotificationBuilder.setContentText(getContentText());
            }

            if (getContentIntent() != null) {
                android26NotificationBuilder.setContentIntent(getContentIntent());
            }

            if (getNotificationIcon() != 0) {
                android26NotificationBuilder.setSmallIcon(getNotificationIcon());
            }

            if (getBackgroundColor() != 0) {
                android26NotificationBuilder.setColor(getBackgroundColor());
            }

            if (getContentView() != null) {
                android26NotificationBuilder.setContent(getContentView());
            }

            // Builder sound is ignored on API 26 and later in favour of the channel's. For upload
            // channels, showNotification clears the channel sound.
            if(getNotificationSound() != null){
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                android26NotificationBuilder.setSound(getNotificationSound(), audioAttributes);
            }

            // Big-text style is set even when the content text is null or empty. This lets the
            // expanded notification show the whole text instead of one truncated line.
            android26NotificationBuilder.setStyle(new Notification.BigTextStyle().bigText(this.getContentText()));
            android26NotificationBuilder.setDeleteIntent(this.mDismissedIntent);
            android26NotificationBuilder.setAutoCancel(this.isAutoCancel());

            showProgressBar(android26NotificationBuilder, null);
            return android26NotificationBuilder;
        }

        /**
         * Returns true if this notification should be auto cancelled once tapped. False if it should not auto cancel.
         *
         * @return True if this notification should be auto cancelled once tapped. False if it should not auto cancel.
         */
        public boolean isAutoCancel() {
            return mIsAutoCancel;
        }

        /**
         * Sets the background color of a notification.
         *
         * @param backgroundColor Background color of a notification.
         */
        public void setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
        }

        /**
         * Sets a pending intent for the notification.
         *
         * @param contentIntent Pending intent for the notification.
         */
        public void setContentIntent(PendingIntent contentIntent) {
            mContentIntent = contentIntent;
        }

        /**
         * Sets the notification content text that appears below the notification title.
         *
         * @param contentText Notification content text that appears below the notification title.
         */
        public void setContentText(String contentText) {
            mContentText = contentText;
        }

        /**
         * Sets a custom view that appears below the notification title.
         *
         * @param contentView RemoteView to set as the content view for the notification.
         */
        public void setContentView(RemoteViews contentView) {
            mContentView = contentView;
        }

        /**
         * Sets a flag indicating whether the notification should be canceled when clicked by the user.
         *
         * @param isAutoCancel True if this notification should be auto cancelled once tapped. False if it should not auto cancel.
         */
        public void setIsAutoCancel(boolean isAutoCancel) {
            mIsAutoCancel = isAutoCancel;
        }

        /**
         * A user facing label for the notification channel. Only used for SDK 26 and greater.
         *
         * @param NotificationChannelName A user facing label for the notification channel.
         */
        public void setNotificationChannelName(String NotificationChannelName){
            mNotificationChannelName = NotificationChannelName;
        }

        /**
         * Sets a notification category associated with this notification.
         *
         * @param notificationCompatCategory The NotificationCompatCategory value associated with this notification.
         */
        public void setNotificationCompatCategory(String notificationCompatCategory) {
            mNotificationCompatCategory = notificationCompatCategory;
        }

        /**
         * Sets the notification dismissed intent associated with this notification.
         *
         * @param notificationDismissedIntent The pending intent that is activated when the notification is dismissed.
         */
        public void setNotificationDismissedIntent(PendingIntent notificationDismissedIntent) {
            mDismissedIntent =  notificationDismissedIntent;
        }

        /**
         * Sets the notification ID.
         *
         * @param notificationId the notification ID.
         */
        public void setNotificationId(int notificationId) {
            mNotificationId = notificationId;
        }

        /**
         * Sets the priority level associated with this notification.
         *
         * @param priority the priority level associated with this notification.
         */
        public void setNotificationPriority(int priority) {
            mNotificationPriority = priority;
        }

        /**
         * Set the notification sound.
         *
         * @param notificationSound The notification sound.
         */
        public void setNotificationSound(Uri notificationSound){
            mNotificationSound = notificationSound;
        }

        /**
         * Sets the notification title used in the content or content view.
         *
         * @param title the notification title.
         */
        public void setNotificationTitle(String title) {
            mNotificationTitle = title;
        }

        /**
         * Assigns the local mProgressBarProperties variable with the notifications progress bar properties.
         *
         * @param progressProperties the notifications progress bar properties.
         */
        public void setProgressBarProperties(ProgressBarInput progressProperties){
            mProgressBarProperties = progressProperties;
        }

        /**
         * Modifies the builder to display a progress bar in the UI.
         *
         * @param legacyNotificatiobBuilder NotificationBuilder to modify progress of.
         * @param notificationBuilder Notification Builder to modify progress of.
         */
        public void showProgressBar(Notification.Builder notificationBuilder, NotificationCompat.Builder legacyNotificatiobBuilder){
            // Without a ProgressBarInput no progress call is made, so the builder keeps whatever
            // progress it already has.
            if (mProgressBarProperties == null){
                return;
            }

            // Only one builder is updated. The platform builder wins when both are given.
            if(notificationBuilder != null){
                if(mProgressBarProperties.mIsComplete){
                    // A finished set with any failure drops the bar, since max 0 and progress 0
                    // hide it.
                    if(mProgressBarProperties.mFailed > 0){
                        notificationBuilder.setProgress(0, 0, false);
                    } else {
                        // Here mFailed is 0, so progress equals mCompleted. For example, expected
                        // 10 and completed 10 shows a full bar.
                        notificationBuilder.setProgress(mProgressBarProperties.mExpected, (mProgressBarProperties.mCompleted + mProgressBarProperties.mFailed), false);
                    }
                } else{
                    // While running, failures are not counted. Expected 10, completed 4, failed 2
                    // shows 4 of 10.
                    notificationBuilder.setProgress(mProgressBarProperties.mExpected, mProgressBarProperties.mCompleted, false);
                }
            } else if (legacyNotificatiobBuilder != null){
                // Same rules as the platform branch above.
                if(mProgressBarProperties.mIsComplete){
                    if(mProgressBarProperties.mFailed > 0){
                        legacyNotificatiobBuilder.setProgress(0, 0, false);
                    } else {
                        legacyNotificatiobBuilder.setProgress(mProgressBarProperties.mExpected, (mProgressBarProperties.mCompleted + mProgressBarProperties.mFailed), false);
                    }
                } else{
                    legacyNotificatiobBuilder.setProgress(mProgressBarProperties.mExpected, mProgressBarProperties.mCompleted, false);
                }
            }
        }
    }

    /**
     * Cancels the notification.
     *
     * @param context   Activity context
     */
    public static void cancelUploadNotification(Context context, int notificationID) {
        final NotificationManager notificationManager = (NotificationManager) context
                                                             .getSystemService(Context.NOTIFICATION_SERVICE);
        //if no notification id is passed, cancel all the upload notifications
        if(notificationID == 0){
            // Only the three upload IDs are cancelled. Order and promo notifications stay shown.
            notificationManager.cancel(PROJECT_UPLOAD_NOTIFICATION_ID);
            notificationManager.cancel(MANUAL_UPLOAD_NOTIFICATION_ID);
            notificationManager.cancel(ORDER_UPLOAD_NOTIFICATION_ID);
        } else {
            // Cancelling an ID that is not currently shown has no effect.
            notificationManager.cancel(notificationID);
        }
    }

    /**
     * Initiates the request to show the notification.
     *
     *@param
     *     properties     Notification properties.
     */
    public static void showNotification(final NotificationProperties properties) {

        // A null properties object is ignored without any notice.
        if(properties == null)
        {
            return;
        }

        final NotificationManager notificationManager = (NotificationManager) properties.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;

        // Channels exist only from API 26. Older versions build through NotificationCompat with no
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every show. Once a channel exists, re-creating it with the
            // same ID updates only its name and description. Changes to importance, sound or
            // vibration made here therefore reach only devices where the channel is new.
            NotificationChannel notificationChannel = new NotificationChannel(properties.getNotificationChannelId().toString(),
                    properties.getNotificationChannelName(), NotificationManager.IMPORTANCE_DEFAULT);

            // Each enum value has a distinct string, so this matches exactly the three upload
            // channels.
            if(properties.getNotificationChannelId().toString().equalsIgnoreCase(NotificationChannelId.PROJECT_UPLOAD_NOTIFICATION_CHANNEL.toString()) ||
                    properties.getNotificationChannelId().toString().equalsIgnoreCase(NotificationChannelId.MANUAL_UPLOAD_NOTIFICATION_CHANNEL.toString()) ||
                    properties.getNotificationChannelId().toString().equalsIgnoreCase(NotificationChannelId.ORDER_UPLOAD_NOTIFICATION_CHANNEL.toString())){
                //do not play sound for photo uploads
                notificationChannel.setSound(null, null);
                // A single 0 ms pattern plus the disabled flag keeps upload notifications from
                // vibrating.
                long[] vibration = {0};
                notificationChannel.setVibrationPattern(vibration);
                notificationChannel.enableVibration(false);
            }

            notificationManager.createNotificationChannel(notificationChannel);
            notification = properties.getSDK26NotificationBuilder().build();
        } else {
            // Below API 26 the priority and category from the properties take effect. On API 26
            // and later, IMPORTANCE_DEFAULT of the channel applies instead.
            notification = properties.getLegacyNotificationBuilder().build();
        }

        // A repeated ID replaces the earlier notification in place. This is what lets progress
        // updates reuse one notification.
        notificationManager.notify(properties.getNotificationId(), notification);
    }

    /**
     * Required Android Notification Channels.
     */
    public enum NotificationChannelId {
        /**
         * These strings are the channel IDs registered with the system. Changing one creates a new
         * channel and leaves the old one, with its user settings, in place.
         */
        PROJECT_UPLOAD_NOTIFICATION_CHANNEL("com.branetec.photo.project"),
        MANUAL_UPLOAD_NOTIFICATION_CHANNEL("com.branetec.photo.manual"),
        ORDER_UPLOAD_NOTIFICATION_CHANNEL("com.branetec.photo.order"),
        ORDER_NOTIFICATION_CHANNEL("com.branetec.order"),
        PROMO_NOTIFICATION_CHANNEL("com.branetec.promo");

        private String mValue;

        private NotificationChannelId(String s) {
            mValue = s;
        }

        /**
         * showNotification and getSDK26NotificationBuilder rely on this returning the channel ID,
         * not the constant name.
         */
        @Override
        public String toString() {
            return mValue;
        }

    }
}
