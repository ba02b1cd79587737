/*
 * Builds notifications whose tap intent carries the notification's text as an extra under
 * NOTIFICATION_KEY.
 */
package com.oracle.cx.mobilesdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class NotificationBuilder extends NotificationCompat.Builder
{
	/**
	 * Set only by setContentText, so call that before either intent setter, or the extra is null.
	 */
	private CharSequence notificationText;

	public NotificationBuilder(Context context, String channelId)
	{
		super(context, channelId);
	}

	public void setActivityIntent(int requestCode, Intent intent, int flags)
	{
		intent.putExtra(ReferrerConstants.NOTIFICATION_KEY, notificationText);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, intent, flags);
		setContentIntent(pendingIntent);
	}

	public void setStackIntent(int requestCode, TaskStackBuilder stackBuilder, int flags)
	{
		// The extra goes on the last intent in the stack, which is the one the tap opens; the
		// stack must hold at least one intent.
		Intent intent = stackBuilder.editIntentAt(stackBuilder.getIntents().length - 1);
		intent.putExtra(ReferrerConstants.NOTIFICATION_KEY, notificationText);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, flags);
		setContentIntent(pendingIntent);
	}

	@Override
	public NotificationCompat.Builder setContentText(final CharSequence cs)
	{
		// The stored copy is trimmed with the builder's own length limit.
		notificationText = NotificationCompat.Builder.limitCharSequenceLength(cs);
		return super.setContentText(cs);
	}
}
