/*
 * Fetches an order-confirmation offer for the session and, when one exists, caches it as an event
 * and publishes it. A null result does nothing. Any exception from fetching, caching or publishing
 * is logged as a warning and does not leave the task.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.checkout.OrderConfirmationOfferInfo;
import com.branetec.internal.api.OrderConfirmationOfferResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.COrderConfirmationOfferEvent;
import com.branetec.internal.service.ATask;

final class OrderConfirmationOfferTask extends ATask {

    private final CSFSession session;

    OrderConfirmationOfferTask(final CSFSession session) {

        super();
        this.session = session;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        try {
            final OrderConfirmationOfferInfo orderConfirmationOffer = OrderConfirmationOfferResource
                            .getResourceForConfirmationOrderOffer(session);

            if (orderConfirmationOffer != null) {
                // Cache the offer event
                final COrderConfirmationOfferEvent event = new COrderConfirmationOfferEvent(
                                orderConfirmationOffer);
                // Cached first, so the event is stored even if the publish call then throws.
                CCartManager.cacheOrderConfirmationOfferEvent(session, event);

                // Published on the session's context rather than on the task's context argument.
                CEventManager.publish(session.getContext(), event);
            }
        } catch (final Exception ex) {
            CCartManager.sLogger.warn(ex.toString(), ex);
        }
    }
}
