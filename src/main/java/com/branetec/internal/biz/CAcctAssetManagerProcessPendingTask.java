/*
 * Queued task whose run only calls CAcctAssetManager.processPendingAssets with the context and
 * database it is given; its only state is the priority passed to ATask.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.internal.database.CDatabase;
import com.branetec.internal.service.ATask;

final class CAcctAssetManagerProcessPendingTask extends ATask
	{
	CAcctAssetManagerProcessPendingTask(final int taskPriority)
		{
		super(taskPriority);
		}

	@Override
	public void runTask(final Context context, final CDatabase database)
		{
		CAcctAssetManager.processPendingAssets(context, database);
		}
	}
