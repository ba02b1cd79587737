/*
 * Background task that posts an order through OrderResource and announces the server's reply as a
 * cart update. Listeners receive the returned order, not the one that was sent.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.api.v2.OrderResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.service.ATask;

final class CartUpdateTask extends ATask {

    private final CSFSession session;
    private final Order      order;

    CartUpdateTask(final CSFSession session, final Order order) {

        super();

        this.session = session;
        this.order = order;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        final Order outOrder = OrderResource.getInstance().post(session, order);
        CEventManager.publish(context, new CCartUpdatedEvent(outOrder));
    }
}
