/*
 * Queued task that holds a session and an UploadItem and, when run, passes them with the task's
 * SQLite database to CAcctAssetManager.cancelUpload.
 */
package com.branetec.internal.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.asset.UploadItem;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.service.ATask;

final class CAcctAssetManagerCancelUploadTask extends ATask
	{
	final UploadItem uploadItem;
	final CSFSession session;

	CAcctAssetManagerCancelUploadTask(final int taskPriority, final CSFSession session, final UploadItem uploadItem)
		{
		super(taskPriority);

		this.session = session;
		this.uploadItem = uploadItem;
		}

	@Override
	public void runTask(final Context context, final CDatabase database)
		{
		// The database comes from the run call, not the constructor, so it is taken from the
		// CDatabase the task is run with.
		final SQLiteDatabase db = database.getDatabase();
		CAcctAssetManager.cancelUpload(session, db, uploadItem);
		}
	}
