/*
 * Queued task that, when run, passes its stored asset row id, session and upload state to
 * CAcctAssetManager.doPendingStepsForAsset. The priority given to the constructor goes to ATask
 * and appears in the debug log.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.asset.UploadState;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.service.ATask;

final class CAcctAssetManagerAssetStepsTask extends ATask
	{
	final long aaRowId;
	final CSFSession session;
	final UploadState state;

	CAcctAssetManagerAssetStepsTask(final int taskPriority, final long aaRowId, final CSFSession session, final UploadState state)
		{
		super(taskPriority);
		this.aaRowId = aaRowId;
		this.session = session;
		this.state = state;
		}

	@Override
	public void runTask(final Context context, final CDatabase database)
		{
		try
			{
			CAcctAssetManager.sLogger.debug("Working on assetRowId " + aaRowId + ", prio " + getPriority());
			CAcctAssetManager.doPendingStepsForAsset(session, database.getDatabase(), aaRowId, state);
			}
		finally
			{
			// Runs in finally, so removeUploadInProgress is called for this row whether the steps
			// return or throw.
			CAcctAssetManager.removeUploadInProgress(aaRowId);
			}
		}
	}
