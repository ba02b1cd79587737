package com.branetec.mobile.checkout.internal.datamodel;

import android.content.Context;

import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;

/**
 * Manages TeamLiveSite features.
 */
public class CTeamLiveSiteManager {

	private static final CLogger sLogger = CLogger.getInstance(CTeamLiveSiteManager.class.getName());

	/**
	 * Enqueues a network task that opens a background client session for the given credentials.
	 * 
	 * @param context The context
	 * @param appCred The app credentials
	 * @param promoUrl The promotions URL.
	 */
	public static void asyncGetPromos(Context context, final SFAppCredentials appCred, final URL promoUrl) {

		// Runs later on the NETWORK queue with the application context. The task only opens a
		// background client session for appCred.
		CTaskQueue.enqueueTask(context.getApplicationContext(), new ATask() {

			@Override
			public void runTask(Context context, CDatabase db) {

				// Uses the context the queue passes to runTask, not the caller's.
				CSessionManager.openBackgroundClientSession(context, appCred);
			}
		}, CTaskQueue.Type.NETWORK);

	}

}
