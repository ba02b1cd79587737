/*
 * Fetches a promotion count on the task service's network queue, then reports it in two ways:
 * first as a broadcast carrying the count, then as a grant-promo event published through the event
 * manager.
 */
package com.branetec.internal.datamodel;

import android.content.Context;

import com.branetec.auth.ISFSession;
import com.branetec.internal.api.EcommercePromotionResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CGrantPromoEvent;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;

import android.content.Intent;

public class WalletManager {

	public static void getPromotions (final ISFSession session,
			Context applicationContext, final Long promotionId) {
		CTaskService.enqueueTask(applicationContext,
				new ATask() {
					@Override
					public void runTask(final Context context,
							CDatabase database) {
						
						// The session is cast to CSFSession, so passing any other ISFSession
						// implementation throws ClassCastException inside the task.
						int count = EcommercePromotionResource.getPromotionCount((CSFSession)session, promotionId);
						Intent intent = new Intent();
			        	intent.putExtra("promo_count", count);
						// Receivers must register for this action string and read the count from
						// the int extra promo_count.
						intent.setAction("android.intent.action.PROMO");
						context.sendBroadcast(intent);
						// The event is published after the broadcast is sent, and it carries no
						// count.
						CGrantPromoEvent grantPromoEvent = new CGrantPromoEvent();
						CEventManager.publish(context, grantPromoEvent);
					}
				}, Type.NETWORK);
	}
}
