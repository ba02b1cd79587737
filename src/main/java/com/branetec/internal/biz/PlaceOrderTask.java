/*
 * Places one locally stored order in the background by passing it and the raw SQLite database to
 * CCartManager.placeOrder. The delay goes to the ATask constructor.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.service.ATask;

final class PlaceOrderTask extends ATask {

    private final CSFSession session;
    private final CDBOrder   dbordre;

    PlaceOrderTask(final int delay, final CSFSession session, final CDBOrder dbordre) {

        super(delay);
        this.session = session;
        this.dbordre = dbordre;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        CCartManager.placeOrder(session, database.getDatabase(), dbordre);
    }
}
