/*
 * Handles the order-transferred event. When the event carries a target order, the handler makes
 * that one object both the mail order and the pickup order and marks the transfer done. It then
 * starts the first post-transfer update and reports itself.
 */
package com.branetec.internal.controller;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.event.CEcommerceOrderTransferredEvent;
import com.branetec.internal.event.IEventListener;

class COrderTransferHandler$2 implements IEventListener<CEcommerceOrderTransferredEvent>
{

    COrderTransferHandler$2(COrderTransferHandler handler) {
        this.handler = handler;
    }

    final COrderTransferHandler handler;

    public void onEvent(CEcommerceOrderTransferredEvent event)
    {
        final Order o = event
            .getTargetOrder();
        if (o != null)
        {
            COrderTransferHandler.sLogger.debug("Order " + event.getSourceOrderId()
                + " is transferred to new account as " + o.get_id());
            // Clearing this first is what lets runPostTransferUpdate send its update on the next
            // line instead of returning idle.
            handler.mNeedOrderTransfer = false;
            handler.mConsumer.setMailOrder(o);
            handler.mConsumer.setP2ROrder(o);
            handler.runPostTransferUpdate();
            handler.updateControllerState(handler.mTransferRequestHandler, handler.mCallingActivity, handler.mConsumer);
        }
        else
        {
            // Without a target order, updateControllerState is not called for this listener.
            COrderTransferHandler.sLogger.debug("failed to transfer order");
        }
    }
}
