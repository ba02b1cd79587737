/*
 * Queues a network-type task on the task service that opens a background client session with the
 * given app credentials, so the caller returns at once.
 */
package com.branetec.internal.datamodel;

import android.content.Context;

import com.branetec.checkout.SFAppCredentials;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.util.CLogger;

import java.net.URL;

public class CTeamLiveSiteManager {
	private static final CLogger sLogger = CLogger.getInstance(CTeamLiveSiteManager.class.getName());

	public static void asyncGetPromos(Context context,final SFAppCredentials mSFAppCredentials, URL serverUrl) {
		// The application context is queued rather than the caller's, so the task keeps no
		// reference to a short-lived context such as an activity.
		CTaskService.enqueueTask(context.getApplicationContext(),
				new ATask() {
					@Override
					public void runTask(final Context context,
							CDatabase database) {

						CSessionManager.openBackgroundClientSession(context, mSFAppCredentials);

					}
				}, Type.NETWORK);
	}
}
