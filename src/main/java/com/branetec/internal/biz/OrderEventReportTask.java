/*
 * Reports an order event in the background. It finds the local order record for the id, reads that
 * order's project ids from the database and passes them to CReportingManager with the event code,
 * the session and an optional throwable.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.internal.service.ATask;

final class OrderEventReportTask extends ATask {

    private final Long orderId;
    private final String eventCode;
    private final CSFSession session;
    private final Throwable th;

    OrderEventReportTask(final int delay, final Long orderId, final String eventCode, final CSFSession session, final Throwable th) {

        super(delay);
        this.orderId = orderId;
        this.eventCode = eventCode;
        this.session = session;
        this.th = th;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        // Looked up with the task's context, and the result goes straight to
        // getProjectIdsForOrder.
        final CDBOrder cdbOrder = CCartManager.findByOrderId(context, orderId);
        final String projectIds = CCartManager.getProjectIdsForOrder(database.getDatabase(), cdbOrder);

        // String.valueOf on a Long gives "null" when orderId is null and the decimal id otherwise,
        // e.g. 42 becomes "42".
        CReportingManager.reportOrderEvent( //
                        eventCode, // event code
                        session, // session
                        String.valueOf(orderId), // order id
                        projectIds, // project ids
                        th); // throwable
    }
}
