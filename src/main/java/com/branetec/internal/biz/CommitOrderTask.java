/*
 * Commits an order in the background. It records the order locally as COMMITTED, posts it, records
 * the server's copy as PROCESSING, clears the cached cart and then starts pending-order
 * processing.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.api.v2.OrderResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.service.ATask;

final class CommitOrderTask extends ATask {

    private final CSFSession session;
    private final Order      order;

    CommitOrderTask(final int delay, final CSFSession session, final Order order) {

        super(delay);

        this.session = session;
        this.order = order;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        // Marked locally before the network call, so the PROCESSING record below is written only
        // after the post returns.
        CCartManager.updateCDBOrder(session.getContext(), order, CCartManager$LocalStatus.COMMITTED, //
                        CCartManager$RemoteStatus.valueOf(order.getStatus()));

        final Order outOrder = OrderResource.getInstance().post(session, order);
        CCartManager.updateCDBOrder(database.getDatabase(), outOrder, CCartManager$LocalStatus.PROCESSING, //
                        CCartManager$RemoteStatus.valueOf(outOrder.getStatus()));

        // Clear shopping cart...
        CCartManager.removeCachedShoppingCart(session);

        // Runs last, after the cart cache is cleared and the local record holds the server's copy.
        CCartManager.asyncProcessPendingOrders(context);
    }
}
