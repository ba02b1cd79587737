/*
 * Handles the cart-updated event, which answers both the order update before the transfer and each
 * update after it. When the event carries an order, the handler stores that order as the mail
 * order and a copy with store info as the pickup order. It starts the transfer if one is still
 * pending, then reports itself to the controller.
 */
package com.branetec.internal.controller;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CUiUtils;

import org.json.JSONException;

class COrderTransferHandler$1 implements IEventListener<CCartUpdatedEvent>
{

    COrderTransferHandler$1(COrderTransferHandler handler) {
        this.handler = handler;
    }

    final COrderTransferHandler handler;

    public void onEvent(CCartUpdatedEvent event)
    {
        final Order updatedOrder = event.getOrder();
        // A null order ends the handler without calling updateControllerState for it.
        if (updatedOrder != null)
        {
            // update order data on guest user level in app
            handler.mConsumer.setMailOrder(updatedOrder);
            try
            {
                // The JSON round trip makes the pickup order a separate object from the mail
                // order. If the round trip fails, the error is only printed and the pickup order
                // keeps its previous value.
                handler.mConsumer.setP2ROrder(CRetailPickupOrderView.setStoreInfo(
                    false, handler.mConsumer.getP2RStoreInfo(),
                    Order.newFromJSON(updatedOrder.toJSON())));
            }
            catch (JSONException e)
            {
                e.printStackTrace();

            }
            COrderTransferHandler.sLogger.debug("update completed(after user update): "
                + CUiUtils
                    .convertOrder2String(handler.mConsumer.getMailOrder()));

            // This is true only for the pre-transfer update. transferOrder runs before
            // updateControllerState, so the transfer listener is already expected when this one is
            // reported.
            if (handler.mNeedOrderTransfer)
            {
                COrderTransferHandler.sLogger.debug("running initial update - performing transfer");
                handler.transferOrder();
            }
            handler.updateControllerState(handler.mUpdateOrderHandler, handler.mCallingActivity, handler.mConsumer);
        }
    }

}
