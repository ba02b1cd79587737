/*
 * Publishes the current shopping cart as a CCartUpdatedEvent without posting it through
 * OrderResource, unlike CartUpdateTask, which posts first. The cart from
 * CCartManager.getShoppingCart is sent as is.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.service.ATask;

final class ShoppingCartPublishTask extends ATask {

    private final CSFSession session;

    ShoppingCartPublishTask(final CSFSession session) {

        super();
        this.session = session;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        final Order cart = CCartManager.getShoppingCart(session);
        CEventManager.publish(context, new CCartUpdatedEvent(cart));
    }
}
