/*
 * Task with no state of its own that runs CCartManager.processPendingOrders with the context and
 * database it receives.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.internal.database.CDatabase;
import com.branetec.internal.service.ATask;

final class ProcessPendingOrdersTask extends ATask {

    @Override
    public void runTask(final Context context, final CDatabase database) {

        CCartManager.processPendingOrders(context, database);
    }
}
