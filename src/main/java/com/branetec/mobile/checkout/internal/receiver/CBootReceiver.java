/*
 * An Android broadcast receiver whose onReceive ignores its context and intent and returns at
 * once, so the broadcasts it gets have no effect.
 */
package com.branetec.mobile.checkout.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.checkout.util.CLogger;

public class CBootReceiver extends BroadcastReceiver
{
	private final static CLogger sLogger = CLogger.getInstance(CBootReceiver.class.getName());

	@Override
  public void onReceive(Context context, Intent intent)
	{
	}
}
