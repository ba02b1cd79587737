/*
 * Queued task that stores a batch of upload items for the session's account. When run, it finds or
 * creates the account row from the session's namespace user id and email, then saves the items
 * with the item priority and request source. It then publishes a CUploadItemsPersistedEvent and
 * starts pending-asset processing asynchronously.
 */
package com.branetec.internal.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CUploadItemsPersistedEvent;
import com.branetec.internal.service.ATask;

import java.util.List;

final class CAcctAssetManagerSaveItemsTask extends ATask
	{
	final CSFSession session;
	final int itemPriority;
	final List origItems;
	final int reqSrc;

	CAcctAssetManagerSaveItemsTask(final int taskPriority, final CSFSession session, final List origItems, final int itemPriority, final int reqSrc)
		{
		super(taskPriority);

		this.session = session;
		this.origItems = origItems;
		this.itemPriority = itemPriority;
		this.reqSrc = reqSrc;
		}

	@Override
	public void runTask(final Context context, final CDatabase database)
		{
		final SQLiteDatabase db = database.getDatabase();
		// The account id returned here is the one saveUploadItems files the items under.
		final String accountId = CAccountManager.getOrInsertAcct(database.getDatabase(), session.getNamespaceUserId(),
				session.getUserData().getEmailAddress());

		CAcctAssetManager.saveUploadItems(session, origItems, context, db, accountId, itemPriority, reqSrc);
		CEventManager.publish(context, new CUploadItemsPersistedEvent());
		// Called last, so processing is only queued once saveUploadItems has returned and the
		// event is out.
		CAcctAssetManager.asyncProcessPendingAssets(context);
		}
	}
