/*
 * Prepares the current cart for checkout in the background. It looks up the cart for the app's
 * label, and can copy the customer's payment and shipping ids onto it, post it to the server and
 * announce that checkout started. The three flags are independent, so a caller can, for example,
 * only publish the event. The delay goes to the ATask constructor.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.api.v2.OrderResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.event.CCheckoutStartedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.service.ATask;

final class CheckoutStartedTask extends ATask {

    private final CSFSession         session;
    private final CBranetecCustomer  consumer;
    private final boolean            needBillingShipping;
    private final boolean            needsOrderUpdate;
    private final boolean            sendCheckoutStartedEvent;

    CheckoutStartedTask(final int delay, final CSFSession session, final CBranetecCustomer consumer,
                    final boolean needBillingShipping, final boolean needsOrderUpdate, final boolean sendCheckoutStartedEvent) {

        super(delay);
        this.session = session;
        this.consumer = consumer;
        this.needBillingShipping = needBillingShipping;
        this.needsOrderUpdate = needsOrderUpdate;
        this.sendCheckoutStartedEvent = sendCheckoutStartedEvent;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        // The cart is found by a label built from the app key and the session's context.
        final String appId = session.getAppCredentials().getAppKey();
        final String labelCart = CCartManager.getCartLabel(appId, session.getContext());

        final Order order = CCartManager.getCartByLabel(session, labelCart);
        ShippingType shippingType = null;
        PaymentType paymentInfo = null;

        // A null customer, or one with no shipping or payment info, leaves the matching value
        // null. That skips the related update below and reaches the event as null.
        if (consumer != null && consumer.getShippingType() != null) {
            shippingType = consumer.getShippingType();
        }

        if (consumer != null && consumer.getPaymentInfo() != null) {
            paymentInfo = consumer.getPaymentInfo();
        }

        // Update the billing and shipping info
        if (needBillingShipping) {

            if (paymentInfo != null) {

                order.setPaymentId(paymentInfo.getOid());
            }

            if (shippingType != null) {

                // Every ship bin gets the same shipping address id, and an order with no ship bins
                // is left unchanged.
                for (final ShipBin oneOfShipBin : order.getShipBinsList()) {

                    oneOfShipBin.setShippingAddressId(shippingType.getOid());
                }
            }
        }

        // When no update is requested, outOrder is the local order, including any payment and
        // shipping ids set above that were never sent.
        Order outOrder = order;
        if (needsOrderUpdate) {
            outOrder = OrderResource.getInstance().post(session, order);
        }

        if (sendCheckoutStartedEvent) {
            CEventManager.publish(context, new CCheckoutStartedEvent(outOrder, shippingType, paymentInfo));
        }
    }
}
