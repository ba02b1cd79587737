/*
 * Queued task that loads the last login session from the database through CSessionManager and
 * passes it to CAcctAssetManager.closeUnusedUploadSession.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.service.ATask;

final class CAcctAssetManagerCloseSessionTask extends ATask
    {
    CAcctAssetManagerCloseSessionTask(final int taskPriority)
        {
        super(taskPriority);
        }

    @Override
    public void runTask(final Context context, final CDatabase database)
        {
        final CSFSession session = CSessionManager.getLastLoginSessionFromDB(context, database);
        // When no session is stored the run does nothing.
        if (session != null)
            {
            CAcctAssetManager.closeUnusedUploadSession(session, database.getDatabase());
            }
        }
    }
